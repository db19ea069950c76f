/*
 * Fills a SettingView with two titled sections and handles clicks on it. The constructor reads
 * both titles from resources and passes them to setHeaderData first. It then adds the first
 * section (payment and news screens) and the second (store rating and about screen). onItemClick
 * reads the tapped SettingItem back from the list and runs its performClick. onClick opens
 * ResolverActivity, and onDestroy drops the stored view reference.
 */
package zalvonor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.talrolor.apps.launcher.R;
import com.talrolor.apps.settings.AboutActivity;
import com.talrolor.news.activities.SettingsActivity;
import com.we.intro.ResolverActivity;
import com.we.settings.activities.PayManagementActivity;
import com.we.settings.activities.SettingActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class SettingPresenter implements Presenter {
    public static final String FAST_CHARGING = "FAST_CHARGING";

    public static final String AUTO_BOOSTER = "AUTO_BOOSTER";
    public static final String TOGGLES = "TOGGLES";
    public static final String CLEAR_NOTIFICATION = "CLEAR_NOTIFICATION";

    SettingView view;

    /**
     * The preferences file is named after SettingActivity's fully qualified class name, so any
     * code reading these settings must use this same key.
     */
    public static String getSharedPreferencesKey() {
        return SettingActivity.class.getName();
    }

    @Override
    public void onResume() {
    }

    public SettingPresenter(SettingView view) {
        this.view = view;
        Context context = LauncherAppState.getInstance().getContext();
        String setting = context.getString(R.string.setting_setting);
        String more = context.getString(R.string.setting_more);
        ArrayList<String> headers = new ArrayList<>();
        headers.add(setting);
        headers.add(more);
        view.setHeaderData(headers);
        addSetting(context, setting);
        addMore(context, more);
    }

    private void addSetting(Context context, String setting) {
        context.getSharedPreferences(getSharedPreferencesKey(), Context.MODE_PRIVATE);
        ArrayList<SettingItem> settings = new ArrayList<>();
        addPaySettings(context, settings);
        addNewsSettings(context, settings);
        view.addSetting(setting, settings);
    }

    private void addPaySettings(Context context, ArrayList<SettingItem> settings) {
        SettingItem settingItem = new SettingItem(context.getString(R.string.setting_pay), null, R.drawable.right_arrow, null);
        settingItem.intent = new Intent(context, PayManagementActivity.class);
        // NEW_TASK lets the Intent start from a Context that is not an Activity, which Android
        // otherwise refuses.
        settingItem.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settings.add(settingItem);
    }

    private void addNewsSettings(Context context, ArrayList<SettingItem> settings) {
        SettingItem settingItem = new SettingItem(context.getString(R.string.setting_news), null, R.drawable.right_arrow, null);
        settingItem.intent = new Intent(context, SettingsActivity.class);
        settingItem.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settings.add(settingItem);
    }

    private void addMore(Context context, String more) {
        ArrayList<SettingItem> settings = new ArrayList<>();
        Intent intent;
        String appPackageName = context.getPackageName();
        try {
            // The store app's market URI is tried first. If resolveActivity returns null, that
            // case is thrown as ActivityNotFoundException, so the same catch switches to the
            // store's web listing for this package.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            if (intent.resolveActivity(context.getPackageManager()) == null) throw new ActivityNotFoundException();
        } catch (ActivityNotFoundException anfe) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        SettingItem settingItem = new SettingItem(context.getString(R.string.setting_ratting), null, 0, intent);
        settings.add(settingItem);

        settingItem = new SettingItem(context.getString(R.string.setting_about), null, R.drawable.right_arrow, new Intent(context, AboutActivity.class));
        settingItem.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settings.add(settingItem);
        view.addMore(more, settings);
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onClick(View context) {
        Intent intentSetting = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
        intentSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The View parameter is named context, and ResolverActivity is launched through that
        // view's Context.
        Intent introIntent = new Intent(context.getContext(), ResolverActivity.class);


        context.getContext().startActivity(introIntent);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 14 additionally shows the launch log
        if (position == 14) {
            // Reads launches.log from app-private storage line by line, ending each line with a
            // newline. It then shows the text in a dialog whose DELETE button removes the file.
            File dir = view.getContext().getFilesDir();
            final File file = new File(dir, "launches.log");
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();

                new AlertDialog.Builder(view.getContext())
                        .setTitle("Logs")
                        .setMessage(text.toString())
                        .setNegativeButton("DELETE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                file.delete();
                            }
                        })
                        .create()
                        .show();


            } catch (IOException e) {
                // A missing or unreadable log file only prints a stack trace. No dialog appears,
                // and the click still falls through to the item handling below.
                e.printStackTrace();
            }


        }
        // This runs for every position, including 14, so that row also performs its own action. A
        // null item is ignored.
        SettingItem settingItem = (SettingItem) parent.getItemAtPosition(position);
        if (settingItem != null) {
            settingItem.performClick(view.getContext());
        }
    }
}
