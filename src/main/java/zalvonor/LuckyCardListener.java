/*
 * Result callback for a phone-card exchange: the reward item, or an error.
 */
package zalvonor;

import com.talrolor.games.luckyspin.model.RewardItem;
import com.talrolor.games.luckyspin.retrofit.Error;

public interface LuckyCardListener {

    void onGetPhoneCard(RewardItem item);

    void onError(Error error);

}
