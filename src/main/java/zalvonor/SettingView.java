/*
 * Receives the presenter's section titles, then each section's header paired with its items.
 */
package zalvonor;

import java.util.ArrayList;

public interface SettingView {

    void setHeaderData(ArrayList<String> str);

    void addSetting(String header, ArrayList<SettingItem> settings);

    void addMore(String header, ArrayList<SettingItem> settings);
}
