/*
 * Wraps the system DownloadManager so that each enqueued download is observed through a
 * PublishSubject, which emits the local file URI once and completes, or signals an error.
 * download() enqueues a request, files its subject under the DownloadManager id, and files that id
 * under a caller key. The receiver registered in the constructor handles ACTION_DOWNLOAD_COMPLETE
 * broadcasts, finishes the matching subject and drops both map entries. isDownloading and
 * getDownloading read the key map, so a key counts as downloading only until its completion
 * broadcast arrives. A PublishSubject does not replay, so a subscriber that attaches after the
 * broadcast receives nothing.
 */
package zalvonor;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.LongSparseArray;

import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import io.reactivex.Observable;

/**
 * This class will create object Observable
 * allow Subscriber to listen download once.
 */
public class RxDownloader {
    private static RxDownloader mRxDownloader;
    private DownloadManager mDownloadManager;
    private Context mContext;
    /**
     * Maps each download id to the subject waiting on it; entries are removed only in the
     * receiver.
     */
    private LongSparseArray<PublishSubject<String>> mSubjectMap = new LongSparseArray<>();
    /**
     * Maps each caller key to a download id; enqueuing the same key again overwrites the older id.
     */
    private Map<String, Long> mKeyMap = new HashMap<>();
    /**
     * Relative to external public storage; WallpaperUtils looks for downloaded files in this same
     * folder.
     */
    public static final String DIRECTORY_DOWNLOADS = "Cyber" + File.separator + "themes";

    private RxDownloader(Context context) {
        mContext = context;
        // The singleton registers a single receiver on the application context that getInstance
        // passes in, so completion broadcasts reach it regardless of which screen started the
        // download.
        context.registerReceiver(new DownloadCompleteReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static RxDownloader getInstance(Context context) {
        if (null == mRxDownloader) {
            // Keeping the application context means the singleton holds no activity.
            mRxDownloader = new RxDownloader(context.getApplicationContext());
        }
        return mRxDownloader;
    }

    public Observable<String> download(String url, String title) {
        return download(url, title, "*/*");
    }

    public Observable<String> download(String url, String title, String mimeType) {
        return download(url, getDefaultRequest(url, title, mimeType));
    }

    public Observable<String> download(String key, DownloadManager.Request request) {
        // The DownloadManager service is fetched lazily on first use, both here and in
        // getDownloading.
        if (null == mDownloadManager) {
            mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        long downloadID = mDownloadManager.enqueue(request);
        PublishSubject<String> subject = PublishSubject.create();
        // The subject is stored before the method returns, so a completion broadcast for this id
        // can find it.
        mSubjectMap.put(downloadID, subject);
        Logger2.d("RxDownloader", "download: " + key);
        mKeyMap.put(key, downloadID);
        return subject;
    }

    public Observable<String> getDownloading(String key) {
        if (null == mDownloadManager) {
            mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        // The key must be present: a missing key yields a null Long, and unboxing it throws.
        long id = mKeyMap.get(key);
        return mSubjectMap.get(id);
    }

    public boolean isDownloading(String key) {
        return mKeyMap.containsKey(key);
    }

    private DownloadManager.Request getDefaultRequest(String uri, String title, String mimeType) {
        // For example, title theme.zip is saved as Cyber/themes/theme.zip under external public
        // storage; VISIBILITY_VISIBLE shows the system progress notification while the download
        // runs.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ApiHelper.url(uri)));
        request.setMimeType(mimeType);
        request.setDestinationInExternalPublicDir(DIRECTORY_DOWNLOADS, title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        return request;
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        private DownloadCompleteReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // 0 is used when the broadcast lacks the id, and that value matches no stored subject.
            long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
            PublishSubject<String> subject = mSubjectMap.get(downloadID);
            // No subject means the download was not started by this object or has already been
            // handled; any leftover key for the id is still cleared.
            if (null == subject) {
                mSubjectMap.remove(downloadID);
                removeKey(downloadID);
                return;
            }
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadID);
            Cursor cursor = mDownloadManager.query(query);
            if (!cursor.moveToFirst()) {
                cursor.close();
                // Removing the download from DownloadManager deletes its record and any partial
                // file before the subscriber receives the error.
                mDownloadManager.remove(downloadID);
                subject.onError(new IllegalStateException("Cursor empty, this shouldn't happened"));
                mSubjectMap.remove(downloadID);
                removeKey(downloadID);
            } else {
                int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL != cursor.getInt(statusIndex)) {
                    cursor.close();
                    mDownloadManager.remove(downloadID);
                    subject.onError(new IllegalStateException("Download Failed"));
                    mSubjectMap.remove(downloadID);
                    removeKey(downloadID);
                } else {
                    // The local URI string is emitted exactly as DownloadManager reports it, and
                    // the finished download is left in place.
                    int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String downloadedPackageUriString = cursor.getString(uriIndex);
                    cursor.close();
                    subject.onNext(downloadedPackageUriString);
                    subject.onComplete();
                    mSubjectMap.remove(downloadID);
                    removeKey(downloadID);
                }
            }
        }
    }

    private void removeKey(long id) {
        Set<String> keys = mKeyMap.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // The Long from the map is unboxed, so this compares values, not object identity.
            if (mKeyMap.get(key) == id) {
                mKeyMap.remove(key);
                // Returns right after the removal, before the iterator advances again, which keeps
                // it from throwing ConcurrentModificationException; only the first key with this
                // id is removed.
                return;
            }
        }
    }
}
