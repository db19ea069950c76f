/*
 * Lets the user edit news categories and browse sources, with a confirm action that appears only
 * after an edit. The category adapter reports edits through CategoryChangeCallback, which sets
 * _changed and rebuilds the options menu so onCreateOptionsMenu shows or hides the confirm item.
 * Confirming calls the adapter's update and finishes with RESULT_OK. Leaving by the toolbar arrow
 * or a back press forwarded by the host finishes with RESULT_CANCELED, asking first when there are
 * unconfirmed edits.
 */
package com.talrolor.news.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.talrolor.App;
import com.talrolor.activities.AActivity;

import zalvonor.BaseFragment;
import zalvonor.NewsCategoryAdapter;
import com.talrolor.apps.launcher.R;
import zalvonor.SourceAdapter;

public class CategoryFragment extends BaseFragment {

    /**
     * Implemented below and handed to NewsCategoryAdapter, which passes a flag that the fragment
     * stores as _changed.
     */
    public interface CategoryChangeCallback {
        public void onChange(boolean changed);
    }

    private NewsCategoryAdapter _adapter;
    private SourceAdapter _sourcePageAdapter;
    private HorizontalScrollView mHorizontalScrollview;
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView_source;
    private RecyclerView mRecyclerView_category;

    /**
     * False until the adapter reports otherwise; it sets the confirm item's visibility and decides
     * whether leaving needs a confirmation dialog.
     */
    private boolean _changed;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment, so the confirm item could never appear.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_fragment_category_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mToolbar = view.findViewById(R.id.toolbar);
        mHorizontalScrollview = view.findViewById(R.id.horizontalScrollview);
        mRecyclerView_source = view.findViewById(R.id.recycler_view_source);
        mRecyclerView_category = view.findViewById(R.id.recycler_view_category);


        // Must run after the source RecyclerView is looked up above, since it sets that view's
        // layout manager and adapter.
        updateUI_SourcePage();

        AActivity a = (AActivity) getActivity();
        a.setSupportActionBar(mToolbar);
        // These act on the toolbar just installed as the support action bar, showing the up arrow
        // whose click the listener below turns into onBackPressed.
        a.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        a.getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        _adapter = new NewsCategoryAdapter();
        _adapter.setCallback(new CategoryChangeCallback() {

            @Override
            public void onChange(boolean changed) {
                _changed = changed;
                // Rebuilds the menu so onCreateOptionsMenu runs again and applies the new flag to
                // the confirm item.
                getActivity().invalidateOptionsMenu();
            }
        });
        mRecyclerView_category.setHasFixedSize(true);
        mRecyclerView_category.setAdapter(_adapter);
    }

    private void updateUI_SourcePage() {
        GridLayoutManager mGridmanager = new GridLayoutManager(App.getContext(),2,GridLayoutManager.HORIZONTAL, false);

        LinearLayoutManager mmLinearLayout = new LinearLayoutManager(App.getContext());
        mmLinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mmLinearLayout.setInitialPrefetchItemCount(6);

        _sourcePageAdapter = new SourceAdapter();

        mRecyclerView_source.setLayoutManager(mGridmanager);
        mRecyclerView_source.setAdapter(_sourcePageAdapter);

        _sourcePageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu is inflated afresh on every rebuild and the confirm item's visibility set from
        // _changed, so it follows the latest callback.
        inflater.inflate(R.menu.news_comfirm_edit_category, menu);
        if (_changed) {
            menu.findItem(R.id.action_comfirm).setVisible(true);
        } else {
            menu.findItem(R.id.action_comfirm).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_comfirm) {
            // The adapter's update runs before finishing, and RESULT_OK tells the caller the edits
            // were confirmed.
            _adapter.update();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // check change
        if (_changed) {
            // Unconfirmed edits: OK discards them and leaves with RESULT_CANCELED, while Cancel,
            // having no listener, only closes the dialog and stays on this screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog);
            builder.setTitle(R.string.alert_exit_title);
            builder.setMessage(R.string.alert_exit_msg);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
            });

            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else {
            // Nothing changed, so leave at once with the same cancelled result.
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }
}
