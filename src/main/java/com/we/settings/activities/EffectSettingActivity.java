/*
 * Lets the user pick the page-switch effect from a grid of six choices and stores the choice as an
 * int in a private preferences file named after this class. onCreate hands view lookup and adapter
 * creation to a background executor, which then posts initialize to the UI thread, so initialize
 * always finds those fields already set. getEffect reads the stored number through the
 * LauncherAppState context, so it works without this activity. A grid tap writes a new number,
 * rebuilds the grid list from the stored value and passes the new effect to the preview presenter.
 */
package com.we.settings.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talrolor.apps.launcher.R;
import com.we.base.main.BaseActivity;
import com.we.launcher.Effect;

import zalvonor.ApiHelper;
import zalvonor.CubeEffectPresenter;
import zalvonor.EffectAdapter;
import zalvonor.EffectPagerAdapter;
import zalvonor.EffectItem;
import zalvonor.LauncherAppState;
import zalvonor.PageSource;

import java.util.ArrayList;

public class EffectSettingActivity extends BaseActivity {
    EffectAdapter adapter;
    EffectPagerAdapter pagerAdapter;
    GridView gridView;
    ViewPager viewPager;
    /**
     * Key of the stored effect number inside the preferences file named by
     * getSharedPreferencesKey.
     */
    protected static final String EFFECT_UPDATE = "effect.update";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.effect_setting_activity);
        ApiHelper.getDispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.effect_gv);
        viewPager = (ViewPager) findViewById(R.id.preview_vp);
        adapter = new EffectAdapter();
        pagerAdapter = new EffectPagerAdapter();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initialize();
            }
        });
    }

    /**
     * The class's fully qualified name serves as the preferences file name, so updateEffect here
     * and the static getEffect open the same file.
     */
    public static String getSharedPreferencesKey() {
        return EffectSettingActivity.class.getName();
    }

    public void updateEffect(int effect) {
        String sharedPreferencesKey = getSharedPreferencesKey();
        SharedPreferences prefs = getSharedPreferences(
                sharedPreferencesKey,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(EffectSettingActivity.EFFECT_UPDATE, effect);
        // commit writes the value before returning, so the getEffect call that follows in the
        // click handler sees the new number.
        editor.commit();
    }

    public static Effect getEffect() {
        String sharedPreferencesKey = getSharedPreferencesKey();
        SharedPreferences sharedPreferences =
                LauncherAppState.getInstance().getContext().getSharedPreferences(
                        sharedPreferencesKey,
                        Context.MODE_PRIVATE);
        // When nothing has been stored yet, the default 1 makes a fresh install behave the same as
        // a stored 1.
        int effectVal = sharedPreferences.
                getInt(EFFECT_UPDATE, 1);
        Effect effect = Effect.valueOf(effectVal);
        return effect;
    }

    @Override
    protected void initialize() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The item list is built before the adapter is attached, so the grid's first layout
        // already shows the stored effect as checked.
        this.initializationAdapter();

        gridView.setAdapter(adapter);
        viewPager.setAdapter(pagerAdapter);

        // The preview pages with the stored effect; a tap on an effect stores it, marks it as the
        // one in use and previews it.
        final CubeEffectPresenter presenter = new CubeEffectPresenter(new PageSource() {
            @Override
            public int getCurrentPage() {
                return viewPager.getCurrentItem();
            }

            // getChildAt indexes the ViewPager's currently attached child views, not adapter
            // positions.
            @Override
            public View getPageAt(int position) {
                return viewPager.getChildAt(position);
            }
        });
        // The presenter starts with the stored effect and then follows page scrolls as a
        // page-change listener.
        presenter.setEffect(getEffect());
        viewPager.addOnPageChangeListener(presenter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EffectItem item = (EffectItem) adapter.getItem(position);
                // The stored number is the one Effect.valueOf reads: 1 for the first effect.
                updateEffect(item.value.ordinal() + 1);
                // Clears any Y rotation left on the attached preview pages before the presenter
                // switches effect, so no page keeps a tilt from the previous one.
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    viewPager.getChildAt(i).setRotationY(0);
                }
                presenter.setEffect(item.value);
                // Rebuilding the list re-reads the stored number, so the checked flag moves to the
                // item matching what was just written; notifyDataSetChanged then redraws the grid.
                initializationAdapter();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the six grid items in a fixed order, each flagged only when its effect equals the
     * stored one. Since the stored value is a single Effect, at most one item is flagged, and none
     * if it matches none of the six. The new list replaces the adapter's data; callers refresh the
     * view themselves.
     */
    void initializationAdapter() {
        ArrayList<EffectItem> items = new ArrayList<>();
        Effect effect = getEffect();
        items.add(new EffectItem(R.drawable.thum_classic, Effect.Standard, effect == Effect.Standard, R.string.screen_effect_standard));
        items.add(new EffectItem(R.drawable.thum_cube, Effect.Cube, effect == Effect.Cube, R.string.screen_effect_cube));
        items.add(new EffectItem(R.drawable.thum_fade, Effect.Fade, effect == Effect.Fade, R.string.screen_effect_fade));
        items.add(new EffectItem(R.drawable.thum_page, Effect.Page, effect == Effect.Page, R.string.screen_effect_page));
        items.add(new EffectItem(R.drawable.thum_rotation, Effect.Rotation, effect == Effect.Rotation, R.string.screen_effect_rotate));
        items.add(new EffectItem(R.drawable.thum_windmill, Effect.Windmill, effect == Effect.Windmill, R.string.screen_effect_windmill));

        adapter.setEffects(items);
    }
}
