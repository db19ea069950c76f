/*
 * Callback that reports a picked date as a Calendar with the picker's id.
 */
package zalvonor;

import java.util.Calendar;

public interface DatePickerListener {
    void onDateChanged(Calendar c, int pickerId);
}
