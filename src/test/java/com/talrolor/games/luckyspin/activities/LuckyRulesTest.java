package com.talrolor.games.luckyspin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.talrolor.apps.launcher.R;

import com.talrolor.games.luckyspin.model.LuckyInfo;
import com.talrolor.games.luckyspin.model.LuckyPhoneCard;
import com.talrolor.games.luckyspin.model.RewardItem;
import com.talrolor.games.luckyspin.model.UserInfo;
import com.talrolor.games.luckyspin.retrofit.Error;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stubs.server.ReplacementServer;

import zalvonor.LuckyCardListener;
import zalvonor.LuckyController;
import zalvonor.LuckyGameInfoListener;
import zalvonor.LuckyPrizeStyle;
import zalvonor.PhoneCardHistoryListener;
import zalvonor.UserController;

/**
 * LuckyController's rules: one game request at a time (a second spin while one runs is refused),
 * the server's refusals and an empty history reach the listener as errors once, a video watched
 * without a session is credited after signing in, and without a network
 * nothing is asked; a game server that keeps failing ends in the maintenance alert, which closes
 * the game.
 */
public class LuckyRulesTest extends LuckyGame {

    /** What a listener heard: the game info, the spin, the card, the history, or errors. */
    static class Heard implements LuckyGameInfoListener, LuckyCardListener, PhoneCardHistoryListener {
        final List<Object> events = new ArrayList<>();

        public void onGameInfo(LuckyInfo info, ArrayList<LuckyPrizeStyle> data, Integer total, Integer max) {
            events.add(info);
        }

        public void onSpinner(UserInfo info) {
            events.add(info);
        }

        public void onGetPhoneCard(RewardItem item) {
            events.add(item);
        }

        public void onSuccess(ArrayList<LuckyPhoneCard> cards) {
            events.add(cards);
        }

        public void onError(Error error) {
            events.add(error);
        }

        public void onError(com.talrolor.users.retrofit.Error error) {
            events.add(error);
        }
    }

    @Test
    public void oneRequestAtATimeServerRefusalsMaintenanceAndNoNetwork() throws Exception {
        LuckyController lucky = LuckyController.getInstance();
        Heard info = new Heard();
        lucky.getGameInfoWidthSession(user.sk, info);
        waitFor(() -> info.events.size() == 1);
        assertTrue(info.events.get(0) instanceof LuckyInfo);

        // No lucky card yet: the server's refusal is EmptyCard.
        Heard card = new Heard();
        lucky.exchangeLuckyToGift(user.sk, 1, card);
        waitFor(() -> !card.events.isEmpty());
        assertEquals(Error.EmptyCard, card.events.get(0));
        // The refusal is heard on the request's own thread; the request ends after it, on the main thread.
        waitForRequestEnd(lucky);

        // A second spin asked while the first runs is refused at once; the first one completes.
        Heard first = new Heard();
        Heard second = new Heard();
        lucky.spinner(user.sk, first);
        lucky.spinner(user.sk, second);
        assertEquals(List.of(Error.Request), second.events);
        waitFor(() -> first.events.size() == 1);
        assertTrue(first.events.get(0) instanceof UserInfo);

        // No phone card won yet: the history is Empty.
        Heard history = new Heard();
        lucky.luckyHistory(user.sk, history);
        waitFor(() -> !history.events.isEmpty());
        assertEquals(List.of(com.talrolor.users.retrofit.Error.Empty), history.events);

        // Without a session, a watched video is credited after signing in by device id.
        waitForRequestEnd(lucky);
        waitForRequestEnd(UserController.getInstance());
        Heard video = new Heard();
        lucky.viewVideo(null, video);
        waitFor(() -> !video.events.isEmpty());
        assertTrue(video.events.toString(), video.events.get(0) instanceof LuckyInfo);

        // The server's own error (no session) is heard once, on the main thread, for the game
        // info, the spin and the history alike.
        Heard refused = new Heard();
        lucky.getGameInfoWidthSession("", refused);
        waitFor(() -> refused.events.size() >= 1);
        waitForRequestEnd(lucky);
        lucky.spinner("", refused);
        waitFor(() -> refused.events.size() >= 2);
        waitForRequestEnd(lucky);
        lucky.luckyHistory("", refused);
        waitFor(() -> refused.events.size() >= 3);
        Thread.sleep(300);
        idle();
        assertEquals(List.of(Error.Exception, Error.Exception, com.talrolor.users.retrofit.Error.Exception), refused.events);

        // A failing server (500) while online is heard as Exception by both trades.
        Object telcos = rules().put("telcos", failingList());
        try {
            Heard failed = new Heard();
            lucky.exchangeLuckyToGift(user.sk, 1, failed);
            waitFor(() -> failed.events.size() == 1);
            waitForRequestEnd(lucky);
            lucky.luckyExchangePointToGift(10000, 1, user.sk, failed);
            waitFor(() -> failed.events.size() == 2);
            assertEquals(List.of(Error.Exception, Error.Exception), failed.events);
        } finally {
            rules().put("telcos", telcos);
        }

        systemMaintenanceClosesTheGame();

        // Without a network the spin is refused as Network before anything is asked.
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        Heard offline = new Heard();
        lucky.spinner(user.sk, offline);
        assertEquals(List.of(Error.Network), offline.events);
    }

    private void systemMaintenanceClosesTheGame() throws Exception {
        // The game server fails each game info request (its slices cannot be read).
        Map<String, Object> rules = rules();
        Object slices = rules.put("slices", failingList());
        LuckyActivity game;
        String maintenance = app.getString(R.string.lucky_alert_system_maintenance);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW).setClassName(app, "com.we.games.LuckyActivity_");
            game = Robolectric.buildActivity(LuckyActivity.class, intent).setup().get();
            waitFor(() -> dialogWith(R.id.msg, maintenance) != null);
        } finally {
            rules.put("slices", slices);
        }
        dialogWith(R.id.msg, maintenance).findViewById(R.id.action_positive).performClick();
        assertTrue(game.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> rules() throws Exception {
        return (Map<String, Object>) ReplacementServer.shared().data().json("lucky/game.json");
    }

    /** A list the game server cannot read, so each request that reads it fails. */
    private static List<Object> failingList() {
        return new ArrayList<Object>() {
            @Override
            public Iterator<Object> iterator() {
                throw new IllegalStateException("game server down");
            }
        };
    }
}
