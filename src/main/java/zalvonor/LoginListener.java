/*
 * Callbacks for a login attempt: success with the user, an error, or logout.
 */
package zalvonor;

import com.talrolor.users.models.User;
import com.talrolor.users.retrofit.Error;

public interface LoginListener {
    void onLogged(User user);

    void onError(Error error);

    void onLogout();
}
