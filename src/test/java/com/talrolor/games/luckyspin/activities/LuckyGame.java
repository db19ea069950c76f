package com.talrolor.games.luckyspin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.talrolor.users.models.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.ReplacementServer;
import zalvonor.ApiHelper;
import zalvonor.LoginListener;
import zalvonor.UserController;

/**
 * The lucky spin game, opened as the home screen opens it ("com.we.games.LuckyActivity_"), for a
 * user signed in through the sign-in stand-in, against the game server of the replacement server.
 * Each job is a test class of its own (the app starts once per test JVM).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class LuckyGame {
    protected Application app;
    protected User user;

    @Before
    public void setUp() throws Exception {
        // The game server's day is chosen so that it is noon there now: no new day tops the turns
        // up while a test plays.
        @SuppressWarnings("unchecked")
        Map<String, Object> rules = (Map<String, Object>) ReplacementServer.shared().data().json("lucky/game.json");
        int hours = Math.floorMod(12 - Instant.now().atZone(ZoneOffset.UTC).getHour(), 24);
        rules.put("zoneOffsetHours", (double) (hours > 12 ? hours - 24 : hours));
        app = RuntimeEnvironment.getApplication();
        user = signIn();
    }

    /** Signs in with the sign-in stand-in's account, as the game's login popup does. */
    protected User signIn() throws Exception {
        UserController users = UserController.getInstance();
        // The controller first signs the device in by itself.
        waitFor(() -> users.getUser().sk != null);
        // Its user is heard before its request ends (on the main thread, after); a sign-in before then is dropped.
        waitForRequestEnd(users);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final User[] signed = new User[1];
        String before = users.getUser().sk;
        users.loginByFacebook(host, new LoginListener() {
            @Override
            public void onLogged(User user) {
                signed[0] = user;
            }

            @Override
            public void onError(com.talrolor.users.retrofit.Error error) {
            }

            @Override
            public void onLogout() {
            }
        });
        waitFor(() -> signed[0] != null && signed[0].sk != null && !signed[0].sk.equals(before));
        return signed[0];
    }

    protected LuckyActivity open() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(app, "com.we.games.LuckyActivity_");
        LuckyActivity game = Robolectric.buildActivity(LuckyActivity.class, intent).setup().get();
        waitFor(() -> game.findViewById(R.id.relative_layout).getVisibility() == View.VISIBLE);
        return game;
    }

    /** Spins once, waits for the wheel to stop, closes the prize popup; the popup's message. */
    protected String spin(LuckyActivity game) throws Exception {
        game.findViewById(R.id.spin).performClick();
        waitFor(() -> dialogWith(R.id.header, app.getString(R.string.lucky_congratulation)) != null);
        Dialog gift = dialogWith(R.id.header, app.getString(R.string.lucky_congratulation));
        String message = ((TextView) gift.findViewById(R.id.msg)).getText().toString();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        idle();
        return message;
    }

    /** The message the prize popup gives for what the spin changed on the server. */
    protected String prizeMessage(JSONObject before, JSONObject after) throws Exception {
        if (after.getInt("luckyPoint") > before.getInt("luckyPoint")) {
            return app.getString(R.string.lucky_received_card_10K);
        }
        if (after.getInt("numSpin") == before.getInt("numSpin")) {
            return app.getString(R.string.lucky_received_one_more_turn);
        }
        int gained = after.getInt("point") - before.getInt("point");
        switch (gained) {
            case 40:
                return app.getString(R.string.lucky_received_40xu);
            case 80:
                return app.getString(R.string.lucky_received_80xu);
            case 100:
                return app.getString(R.string.lucky_received_100xu);
            default:
                assertTrue("points " + gained, gained <= 0 && gained >= -20);
                return app.getString(R.string.lucky_lost_20xu);
        }
    }

    /** The game server's answer to lucky_getgameinfo for the signed-in user. */
    protected JSONObject gameInfo() throws Exception {
        URL url = new URL(ApiHelper.url("http://s1.luckyspin.example/mapi/v2/luckyspin?method=lucky_getgameinfo&session=" + user.sk));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(0, reply.getInt("ec"));
            return reply.getJSONObject("da");
        } finally {
            connection.disconnect();
        }
    }

    protected static RecyclerView historyList(Activity prizes) {
        ViewPager pager = prizes.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.text_view) != null) {
                return page.findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no history page");
    }

    protected static Dialog dialogWith(int id, String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            View view = dialog.findViewById(id);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the controller (UserController, LuckyController) has no request running: a
     * request's result or refusal is heard before its end, which clears _requesting on the main thread.
     */
    protected static void waitForRequestEnd(Object controller) throws Exception {
        Field requesting = controller.getClass().getDeclaredField("_requesting");
        requesting.setAccessible(true);
        waitFor(() -> {
            try {
                return !requesting.getBoolean(controller);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
