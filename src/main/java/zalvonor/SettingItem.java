/*
 * One row of the settings list: a title, subtitle, icon and optional Intent. A click starts the
 * Intent, or shows a short R.string.building toast when no Intent is set.
 */
package zalvonor;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talrolor.apps.launcher.R;

public class SettingItem {
    public String title;
    public String subtitle;
    public int icon;
    public Intent intent;

    public SettingItem(String title, String subtitle, int icon, Intent intent) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.intent = intent;
    }

    public void performClick(Context context) {
        if (intent == null) {
            Toast.makeText(context, R.string.building, Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(intent);
        }
    }
}
