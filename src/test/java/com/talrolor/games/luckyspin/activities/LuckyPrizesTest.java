/*
 * Plays through the prize screen in one test against the game rules in lucky/game.json. It spins
 * until a lucky card is won, then checks that the screen shows the card and the points. Tapping a
 * phone card it cannot afford gives the not-enough alert. The lucky card is then traded for a
 * MobiFone card whose PIN reappears on the history tab of a fresh screen. Finally the rules are
 * changed so a spin pays 10000 points, and the card amounts are emptied so the points trade first
 * fails. The maintenance alert's retry then succeeds once the amounts are restored.
 */
package com.talrolor.games.luckyspin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.server.ReplacementServer;
import zalvonor.LuckyController;

/** The prize screen: the phone cards on sale, a lucky card traded for a phone card, the history. */
public class LuckyPrizesTest extends LuckyGame {

    @Test
    public void prizesTradeALuckyCardForAPhoneCardKeptInTheHistory() throws Exception {
        LuckyActivity game = open();
        // A round of the wheel holds one lucky card.
        while (gameInfo().getJSONObject("info").getInt("luckyPoint") == 0) {
            spin(game);
        }
        int points = gameInfo().getJSONObject("info").getInt("point");

        Activity prizes = Robolectric.buildActivity(LuckyPrizeActivity.class,
                new Intent(game, LuckyPrizeActivity.class)).setup().get();
        // The loading view going away marks the end of the prize screen's data request.
        waitFor(() -> prizes.findViewById(R.id.loading).getVisibility() == View.GONE);
        // Html.fromHtml(...).toString() removes the markup so the plain text on screen can be
        // compared.
        assertEquals(Html.fromHtml(app.getString(R.string.lucky_you_have_cards, "1")).toString(), text(prizes, R.id.cards_tv));
        assertEquals(String.valueOf(points), text(prizes, R.id.current_points));

        // The phone cards on sale (LuckyCardAdapter): too dear for these points.
        RecyclerView cards = prizes.findViewById(R.id.recycler_view);
        assertEquals(6, cards.getAdapter().getItemCount());
        // Without a measure and layout at 1080×1920, the list has no laid-out children to tap.
        layout(prizes);
        // A row spans the list, so a tap on its right lands on it.
        assertEquals(cards.getWidth(), cards.getChildAt(0).getWidth());
        cards.getChildAt(0).performClick();
        assertNotNull(dialogWith(R.id.msg, app.getString(R.string.lucky_alert_not_enough_xu)));

        // The lucky card for a MobiFone card.
        prizes.findViewById(R.id.relative_layout).performClick();
        // Tapping the lucky card area opens the carrier chooser, which is found by its header
        // text.
        Dialog carrier = dialogWith(R.id.header, app.getString(R.string.lucky_choose_carrier));
        carrier.findViewById(R.id.mobi).performClick();
        carrier.findViewById(R.id.action_positive).performClick();
        waitFor(() -> dialogWith(R.id.header, app.getString(R.string.lucky_rewarded_header)) != null);
        Dialog reward = dialogWith(R.id.header, app.getString(R.string.lucky_rewarded_header));
        String pin = ((TextView) reward.findViewById(R.id.code)).getText().toString();
        assertEquals(13, pin.length());
        // Once the only lucky card is traded, the count line switches to the no-card text.
        assertEquals(app.getString(R.string.lucky_have_no_card), text(prizes, R.id.cards_tv));

        // The history tab of a new prize screen lists it.
        Activity again = Robolectric.buildActivity(LuckyPrizeActivity.class, new Intent(game, LuckyPrizeActivity.class)).setup().get();
        ((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        // historyList finds the page that has a text_view, not the pager's current item.
        RecyclerView history = historyList(again);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        layout(again);
        View row = history.getChildAt(0);
        assertEquals(Html.fromHtml(app.getString(R.string.lucky_congratulation_code_card, pin)).toString(),
                ((TextView) row.findViewById(R.id.code)).getText().toString());
        // The drawable's resource id ties the row to the MobiFone carrier chosen above.
        assertEquals(R.drawable.ic_lucky_mang_mobi, shadowOf(((ImageView) row.findViewById(R.id.image_view)).getDrawable()).getCreatedFromResId());

        // 10000 points for a phone card: the game server first fails the trade (it knows no card
        // amount), and the maintenance alert's retry trades the points again, not a lucky card.
        @SuppressWarnings("unchecked")
        Map<String, Object> rules = (Map<String, Object>) ReplacementServer.shared().data().json("lucky/game.json");
        // Eight slices all paying 10000 points make the next spin's result certain; put returns
        // the old slices, which are restored right after.
        Object slices = rules.put("slices", Collections.nCopies(8, Map.of("kind", "point", "value", 10000.0)));
        spin(game);
        rules.put("slices", slices);
        // Balance after the 10000-point spin; the final assertion expects exactly 10000 less.
        int rich = gameInfo().getJSONObject("info").getInt("point");
        Activity trade = Robolectric.buildActivity(LuckyPrizeActivity.class, new Intent(game, LuckyPrizeActivity.class)).setup().get();
        waitFor(() -> trade.findViewById(R.id.loading).getVisibility() == View.GONE);
        layout(trade);
        ((RecyclerView) trade.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Dialog telco = dialogWith(R.id.header, app.getString(R.string.lucky_choose_carrier));
        telco.findViewById(R.id.vina).performClick();
        // An empty card list makes the server fail the trade; the old value is kept so it can be
        // restored in finally.
        Object amounts = rules.put("cards", List.of());
        String maintenance = app.getString(R.string.lucky_alert_server_maintenance);
        try {
            telco.findViewById(R.id.action_positive).performClick();
            waitFor(() -> dialogWith(R.id.msg, maintenance) != null);
            // The retry would be dropped while the controller's request flag is still set.
            waitForRequestEnd(LuckyController.getInstance());
        } finally {
            rules.put("cards", amounts);
        }
        dialogWith(R.id.msg, maintenance).findViewById(R.id.action_positive).performClick();
        // Waiting for either dialog lets the assertion below report a failed retry instead of a
        // timeout.
        waitFor(() -> dialogWith(R.id.header, app.getString(R.string.lucky_rewarded_header)) != null
                || dialogWith(R.id.msg, maintenance) != null);
        assertNotNull("the retry traded no points", dialogWith(R.id.header, app.getString(R.string.lucky_rewarded_header)));
        // The balance falls by exactly one card's 10000 points, so the retry traded points once.
        assertEquals(String.valueOf(rich - 10000), text(trade, R.id.current_points));
    }
}
