/*
 * Result callback for a lucky-game request: game info with prize styles and counts, spinner user
 * info, or an error.
 */
package zalvonor;

import com.talrolor.games.luckyspin.model.LuckyInfo;
import com.talrolor.games.luckyspin.model.UserInfo;
import com.talrolor.games.luckyspin.retrofit.Error;

import java.util.ArrayList;

public interface LuckyGameInfoListener {

    void onGameInfo(LuckyInfo info, ArrayList<LuckyPrizeStyle> data, Integer total, Integer maxPerSlot);

    void onSpinner(UserInfo _info);

    void onError(Error error);

}
