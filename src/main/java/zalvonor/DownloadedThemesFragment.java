/*
 * Shows the themes saved in the local database as a three-column grid, together with a built-in
 * default theme entry. loadThemeFromDatabase reads every ThemeDown row on an io thread and adds
 * the default entry when data.contains does not find it. It then drops stale rows and deletes them
 * from the database: file themes (types 2 and 3) whose file is missing, and app themes (type 1)
 * whose package name is empty or not installed. The remaining entries are marked installed and
 * added to the adapter on the main thread, and the grid is redrawn once the stream completes.
 * Tapping an entry opens ThemeDetailActivity with the model passed under "ARG_THEME".
 */
package zalvonor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.models.IModel;
import com.talrolor.stores.theme.activities.ThemeDetailActivity;
import com.talrolor.stores.theme.models.ThemeDown;
import com.litesuits.orm.LiteOrm;
import com.we.base.widget.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

public class DownloadedThemesFragment extends BaseFragment  {
    private DownThemeAdapter _adapter;

    private RecyclerView mRecyclerView;
    private MultiStateView mStateView;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Holds STATE_NONE or STATE_REMOVE and starts at STATE_NONE.
     */
    public int _state = 0;
    public static final int STATE_NONE = 0;
    public static final int STATE_REMOVE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_fragment_theme_downloaded, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        mStateView = (MultiStateView) view.findViewById(R.id.state_view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The list loads once from the database, so pull-to-refresh is switched off.
        mRefreshLayout.setEnabled(false);
        _adapter = new DownThemeAdapter();
        _adapter.setClickCallback(_callback);
        // The second argument is the span count, so the grid has three columns.
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mLayoutManager.offsetChildrenHorizontal(8);
        mLayoutManager.offsetChildrenVertical(8);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(_adapter);
        loadThemeFromDatabase();
    }

    /**
     * Builds an in-memory entry for the launcher's own theme. It has type 1 and id 0, and appId is
     * this app's package name, so the type-1 check in loadThemeFromDatabase tests this app's own
     * package.
     */
    private ThemeDown getThemeDefault() {
        Context context = App.getContext();
        ThemeDown model = new ThemeDown();
        model.title = context.getString(R.string.theme_default_title);
        model.type = 1;
        model.appId = context.getPackageName();
        model.id = 0;
        model.thumb = "http://static.launcher-store.example/theme/thumbs/0.jpg";
        model.thumbs = new String[]{"http://static.launcher-store.example/theme/thumbs/0.jpg"};
        return model;
    }

    /**
     * Turns a title into a file name by replacing spaces with underscores and appending
     * ".cybertheme", so "Dark Blue" becomes Dark_Blue.cybertheme. getName keeps only the last path
     * segment, so separators in a title cannot reach another directory. The file lies under the
     * public external storage directory named by RxDownloader.DIRECTORY_DOWNLOADS.
     */
    private static File getThemeFile(String title) {
        String name = new File(title.replace(" ", "_") + ".cybertheme").getName();
        return Environment.getExternalStoragePublicDirectory(RxDownloader.DIRECTORY_DOWNLOADS + File.separator + name);
    }

    private void loadThemeFromDatabase() {
        final LiteOrm liteOrm = App.getLiteOrm();
         // defer delays the query until subscription, so with subscribeOn(Schedulers.io()) the
         // database read runs off the main thread.
         Observable.<ThemeDown>defer(new Callable<ObservableSource<ThemeDown>>() {
            @Override
            public ObservableSource<ThemeDown> call() throws Exception {
                ArrayList<ThemeDown> data = liteOrm.query(ThemeDown.class);
                ThemeDown theme = getThemeDefault();
                // Whether the default entry is added twice depends on how ThemeDown defines
                // equality.
                if (!data.contains(theme)){
                    data.add(theme);
                }
                return  Observable.fromIterable(data);
            }
        }).flatMap(new Function<ThemeDown, ObservableSource<ThemeDown>>() {
             @Override
             public ObservableSource<ThemeDown> apply(ThemeDown model) throws Exception {
                 // File-based themes whose file is gone are removed from the database
                 if(model.type == 3 || model.type == 2) {
                     // A row with no stored dir falls back to the path derived from its title, and
                     // that path is set only on the in-memory model.
                     if(TextUtils.isEmpty(model.dir)) {
                         File theme = getThemeFile(model.title);
                         model.dir = theme.getAbsolutePath();
                     }
                     File file = new File(model.dir);
                     if (!file.exists()){
                         liteOrm.delete(model);
                         // A deleted row is left out of the stream.
                         model = null;
                         return Observable.empty();
                     }
                 }
                 // App-based themes whose package is not installed are removed as well
                 if (model.type == 1 ){
                     // An app theme with no package name cannot be checked, so it is deleted in
                     // the same way as one whose package is not installed.
                     if ( TextUtils.isEmpty(model.appId)){
                         liteOrm.delete(model);
                         model = null;
                     }else{
                         if ( !PackageUtils.isPackageInstalled(model.appId)) {
                             liteOrm.delete(model);
                             model = null;
                         }
                     }
                 }
                 // A null model means the row was deleted, so nothing is emitted for it.
                 return model == null ? Observable.<ThemeDown>empty() : Observable.just(model);
             }
         })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ThemeDown>() {
                    @Override
                    public void accept(ThemeDown model) throws Exception {
                        if (model != null){
                            // Every entry that reaches the grid is flagged as installed before it
                            // is added.
                            model.installed = true;
                            _adapter.add(model);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On an error the stream stops, and the grid keeps only the entries added
                        // before the failure.
                        throwable.printStackTrace();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                         // Entries are added one at a time through _adapter.add, and the whole
                         // grid is redrawn here once the stream has delivered all of them.
                         _adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private BaseItemAdapter.ItemClickListener _callback = new BaseItemAdapter.ItemClickListener() {
        @Override
        public void onClick(IModel model, int position) {
                // The tapped model goes to the detail screen as an extra, and no result is
                // expected back.
                Intent intent = new Intent(getActivity(),ThemeDetailActivity.class);
                intent.putExtra("ARG_THEME", model);
                startActivity(intent);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
