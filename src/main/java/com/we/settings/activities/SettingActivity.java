/*
 * Settings list screen that acts as the view for a SettingPresenter. Widgets are created on a
 * background executor, and then initialize runs on the UI thread to build the presenter, toolbar,
 * optional header and adapter before calling presenter.onResume. The presenter fills the list
 * through setHeaderData, addSetting and addMore, which all feed one SectionedAdapter, and header
 * and item clicks go back to the presenter.
 */
package com.we.settings.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.talrolor.apps.launcher.R;
import com.we.base.main.BaseActivity;

import zalvonor.ApiHelper;
import zalvonor.DefaultAppManager;
import zalvonor.HeaderAdapter;
import zalvonor.Presenter;
import zalvonor.SectionedAdapter;
import zalvonor.SettingItem;
import zalvonor.SettingItemAdapter;
import zalvonor.SettingPresenter;
import zalvonor.SettingView;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity implements SettingView {

    ListView listView;

    SectionedAdapter adapter;
    HeaderAdapter headerAdapter;
    SettingItemAdapter settingAdapter;
    SettingItemAdapter moreAdapter;

    Presenter presenter;

    /**
     * Creates the list and adapters off the UI thread, then posts initialize so that presenter and
     * toolbar setup find these fields assigned.
     */
    private void initView() {

        listView = (ListView) findViewById(R.id.listview);
        adapter = new SectionedAdapter();
        headerAdapter = new HeaderAdapter();
        settingAdapter = new SettingItemAdapter();
        moreAdapter = new SettingItemAdapter();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initialize();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        ApiHelper.getDispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
    }

    @Override
    protected void initialize() {

        presenter = new SettingPresenter(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_arrow_black);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The header appears only while the app is not the default; its clicks go to the
        // presenter. It is added before setAdapter, which ListView required on older platform
        // versions.
        if (!DefaultAppManager.getManager().isDefault(this)) {
            View header = LayoutInflater.from(this).inflate(R.layout.settings_header, null);
            header.setOnClickListener(presenter);
            listView.addHeaderView(header);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(presenter);
        // Called after the adapter is attached, so the presenter's callbacks below have a list to
        // fill.
        presenter.onResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is created in initialize, which may not have run if the activity is destroyed
        // first.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void setHeaderData(ArrayList<String> names) {
        headerAdapter.setHeaders(names);
        adapter.setHeaderAdapter(headerAdapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call adds a section that reuses the single settingAdapter instance with the new list,
     * then redraws the list.
     */
    @Override
    public void addSetting(String title, ArrayList<SettingItem> settings) {
        settingAdapter.setInfos(settings);
        adapter.addSection(title, settingAdapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addMore(String title, ArrayList<SettingItem> settings) {
        moreAdapter.setInfos(settings);
        adapter.addSection(title, moreAdapter);
        adapter.notifyDataSetChanged();
    }
}
