package zalvonor;

import android.graphics.Rect;

/**
 * Told the system window insets (status and navigation bars) that the launcher window draws under.
 */
public interface InsetsListener {
    void setInsets(Rect insets);
}
