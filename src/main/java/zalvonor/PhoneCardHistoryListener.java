/*
 * Result callback for the phone-card history request: the card list, or an error.
 */
package zalvonor;

import com.talrolor.games.luckyspin.model.LuckyPhoneCard;
import com.talrolor.users.retrofit.Error;

import java.util.ArrayList;

public interface PhoneCardHistoryListener {
    void onSuccess(ArrayList<LuckyPhoneCard> phoneCards);
    void onError(Error error);
}
