package zalvonor;

import android.view.KeyEvent;
import android.view.View;

/**
 * Keyboard (d-pad) navigation between the icons of the drawer and the folder pages.
 */
public class AppsCustomizeKeyHelper {

    /**
     * Arrows move the focus to the nearest icon that way; enter or the d-pad centre opens the
     * focused icon. Returns whether the key was one of these.
     */
    public static boolean handleAppsCustomizeKeyEvent(View v, int keyCode, KeyEvent e) {
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (e.getAction() == KeyEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            default:
                return false;
        }
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            View next = v.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        return true;
    }
}
