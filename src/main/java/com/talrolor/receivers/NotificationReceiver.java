/*
 * Turns each of several custom broadcast actions into a screen launch. The incoming action is
 * compared with each known string in turn, and the match either starts an activity or hands a new
 * action string to Launcher.lauching. A receiver's context is not an activity, so every
 * startActivity call here first adds FLAG_ACTIVITY_NEW_TASK. An action that matches no branch is
 * ignored.
 */
package com.talrolor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talrolor.news.activities.NewsActivity;
import com.talrolor.stores.wallpaper.models.Wallpaper;
import com.we.launcher.BoosterActivity;
import com.we.launcher.Launcher;

import java.util.ArrayList;
import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent data) {
        String action = data.getAction();
        // The serializable "data" extra is passed on as-is under ARG_THEME, the key that
        // ThemeDetailActivity reads.
        if ("com.talrolor.action.CYBER_THEME".equals(action)) {
            Intent courseLogin = new Intent();
            courseLogin.setClassName(context, "com.talrolor.stores.theme.activities.ThemeDetailActivity");
            courseLogin.putExtra("ARG_THEME", data.getSerializableExtra("data"));
            courseLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(courseLogin);
        } else if ("com.talrolor.action.CYBER_WALLPAPER".equals(action)) {
            Intent courseLogin = new Intent();
            courseLogin.setClassName(context, "com.talrolor.stores.wallpaper.activities.WallpaperDetailActivity");

            // The detail screen takes a list under ARG_WALLPAPER, so the single parcelable
            // wallpaper is wrapped in a one-element list. The cast works because the list was
            // created as an ArrayList.
            List<Wallpaper> wallpapers = new ArrayList<>();
            wallpapers.add((Wallpaper) data.getParcelableExtra("data"));
            courseLogin.putExtra("ARG_WALLPAPER", (ArrayList<Wallpaper>) wallpapers);
            courseLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(courseLogin);
        } else if ("com.talrolor.action.CYBER_GAMES".equals(action)) {
            Intent courseLogin = new Intent();
            // Targets the activity by an explicit package and class name, not by this context's
            // package.
            courseLogin.setClassName("com.talrolor.apps.launcher", "com.we.games.LuckyActivity_");
            courseLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(courseLogin);
        } else if ("com.talrolor.action.CYBER_NEWS".equals(action)) {
            Intent news = new Intent(context, NewsActivity.class);
            news.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(news);
        } else if ("com.talrolor.action.CYBER_BOOST".equals(action)) {
            Intent mAction_booster = new Intent(context, BoosterActivity.class);
            mAction_booster.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mAction_booster);
        } else if ("com.talrolor.action.CLASSIFY".equals(action)) {
            Launcher.lauching(context, "com.talrolor.action.CYBER_CATEGORIZE");
        } else if ("com.talrolor.action.CYBER_RESET_DEFAULT".equals(action)) {
            Launcher.lauching(context, "com.talrolor.action.CYBER_RESET_DEFAULT");
        } else if ("com.talrolor.action.VIEW".equals(action)) {
            // Opens whatever the "data" string extra points at with the system handler for
            // ACTION_VIEW.
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getStringExtra("data")));
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }
}
