package com.talrolor.games.luckyspin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.text.Html;
import android.view.View;

import com.talrolor.apps.launcher.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Watching a rewarded video (the ad stand-in) adds the turn the game grants. */
public class LuckyVideoTest extends LuckyGame {

    @Test
    public void watchingARewardedVideoAddsATurn() throws Exception {
        LuckyActivity game = open();
        JSONObject before = gameInfo();
        // The game scrolls to its video button where the screen is too short for it (as here).
        View button = game.findViewById(R.id.play_video);
        button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
        Rect shown = new Rect();
        assertTrue(button.getGlobalVisibleRect(shown) && shown.height() == button.getHeight());
        button.performClick();
        idle();
        // The ad stand-in shows its video as a dialog; closing it is watching it to the end.
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        video.dismiss();
        int turns = before.getJSONObject("info").getInt("numSpin") + before.getInt("bonus");
        String expected = Html.fromHtml(app.getString(R.string.lucky_count_turn_around, turns + "")).toString();
        waitFor(() -> expected.equals(text(game, R.id.turns)));
        assertEquals(before.getInt("video") - 1, gameInfo().getInt("video"));
    }
}
