/*
 * Keeps one PublishSubject per permission with an open request. A caller asking again joins the
 * pending answer instead of starting a second dialog. request answers granted permissions at once
 * and starts ShadowActivity a single time for those with no subject yet. It then merges all
 * streams in the order the permissions were asked. Each result removes and completes its subject,
 * so a later request asks anew.
 */
package zalvonor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.talrolor.activities.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions as part of an Rx chain. Permissions already granted answer at once;
 * the others are asked for through ShadowActivity, whose result comes back through
 * onRequestPermissionsResult. A permission asked for again while its request is open waits for
 * that same answer.
 */
public class PermissionManager {
    private static PermissionManager sInstance;

    private final Context mContext;
    private final Map<String, PublishSubject<Permission>> mSubjects = new HashMap<>();

    public static PermissionManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, not the caller's, so the singleton does not hold on
            // to an activity.
            sInstance = new PermissionManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private PermissionManager(Context context) {
        mContext = context;
    }

    /**
     * For each item from upstream, asks for the permissions and emits true only when all of them
     * are granted.
     */
    public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
        return new ObservableTransformer<T, Boolean>() {
            @Override
            public ObservableSource<Boolean> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(T trigger) {
                        // buffer(permissions.length) collects one result per permission into a
                        // single list, so the map sees every answer together. A single denial
                        // makes the whole emission false.
                        return request(permissions).buffer(permissions.length).map(new Function<List<Permission>, Boolean>() {
                            @Override
                            public Boolean apply(List<Permission> results) {
                                for (Permission permission : results) {
                                    if (!permission.granted) {
                                        return false;
                                    }
                                }
                                return true;
                            }
                        });
                    }
                });
            }
        };
    }

    /**
     * Synchronized with onRequestPermissionsResult, so the subject map is never read and changed
     * at the same time.
     */
    private synchronized Observable<Permission> request(String... permissions) {
        List<Observable<Permission>> results = new ArrayList<>(permissions.length);
        List<String> unrequested = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
                results.add(Observable.just(new Permission(permission, true)));
                continue;
            }
            PublishSubject<Permission> subject = mSubjects.get(permission);
            // Only a permission with no open subject is added to the list sent to ShadowActivity.
            // One already pending just joins the existing subject.
            if (subject == null) {
                subject = PublishSubject.create();
                mSubjects.put(permission, subject);
                unrequested.add(permission);
            }
            results.add(subject);
        }
        if (!unrequested.isEmpty()) {
            Intent intent = new Intent(mContext, ShadowActivity.class);
            intent.putExtra("permissions", unrequested.toArray(new String[unrequested.size()]));
            // NEW_TASK is needed because the start comes from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        // concatEager subscribes to every source at once, so a subject's answer is buffered and
        // not missed while earlier sources are pending. It still emits in the order the
        // permissions were given.
        return Observable.concatEager(results);
    }

    public synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            // The subject is removed before it emits, so the next request for this permission
            // opens a new dialog. A permission with no waiting subject is skipped.
            PublishSubject<Permission> subject = mSubjects.remove(permissions[i]);
            if (subject == null) {
                continue;
            }
            subject.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
            // Completing the subject lets concatEager move on to the next source, and lets the
            // buffer above close.
            subject.onComplete();
        }
    }
}
