package zalvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talrolor.App;
import com.talrolor.users.models.User;
import com.talrolor.users.retrofit.Error;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubs.server.ReplacementServer;

/**
 * The device account made at start, then sign-in (the stand-in's local account),
 * the user as the server gives it and as kept in the ORM for the next start, and sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @BeforeClass
    public static void server() throws Exception {
        ReplacementServer.shared();
    }

    private static ArrayList<User> stored() {
        return App.getLiteOrm().query(User.class);
    }

    /** The request's result is heard before it ends (its end comes later, on the main thread). */
    private static void waitForRequestEnd() throws Exception {
        final Field requesting = UserController.class.getDeclaredField("_requesting");
        requesting.setAccessible(true);
        ConfigTest.waitFor(() -> !requesting.getBoolean(UserController.getInstance()));
    }

    @Test
    public void signInSeeUserSignOut() throws Exception {
        ConfigTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored().size() == 1 && "dvid".equals(UserController.getInstance().getUser().ty);
            }
        });
        waitForRequestEnd();
        final User[] logged = new User[1];
        final boolean[] out = new boolean[1];
        LoginListener listener = new LoginListener() {
            @Override
            public void onLogged(User user) {
                logged[0] = user;
            }

            @Override
            public void onError(Error error) {
                throw new AssertionError(error);
            }

            @Override
            public void onLogout() {
                out[0] = true;
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UserController.getInstance().loginByFacebook(activity, listener);
        ConfigTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged[0] != null && "fb".equals(logged[0].ty);
            }
        });
        User user = UserController.getInstance().getUser();
        assertEquals(logged[0].uid, user.uid);
        assertTrue(user.uid.startsWith("f"));
        assertTrue(user.dn.length() > 0);
        // Kept for the next start: the one stored user is the signed-in one.
        assertEquals(1, stored().size());
        assertEquals(user.uid, stored().get(0).uid);
        waitForRequestEnd();
        // The next start (a new process, so a new controller) signs in as the stored user.
        Field instance = UserController.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals(user.uid, UserController.getInstance().getUser().uid);
        assertEquals("fb", UserController.getInstance().getUser().ty);

        UserController.getInstance().logoutWithFacebook(listener);
        ConfigTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return out[0];
            }
        });
        assertEquals(0, stored().size());
        // Signed out: the account is no longer the current user.
        assertNotEquals(user.uid, UserController.getInstance().getUser().uid);
    }
}
