package com.talrolor.games.luckyspin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.text.Html;

import com.talrolor.apps.launcher.R;

import org.json.JSONObject;
import org.junit.Test;

/** Each spin stops on the prize the server draws and the turns go down; with none left, the code's offer. */
public class LuckySpinTest extends LuckyGame {

    @Test
    public void spinningStopsOnTheServersPrizeUntilNoTurnIsLeft() throws Exception {
        LuckyActivity game = open();
        int turns = gameInfo().getJSONObject("info").getInt("numSpin");
        while (turns > 0) {
            JSONObject before = gameInfo().getJSONObject("info");
            String message = spin(game);
            JSONObject after = gameInfo().getJSONObject("info");
            assertEquals(prizeMessage(before, after), message);
            turns = after.getInt("numSpin");
            assertEquals(Html.fromHtml(app.getString(R.string.lucky_count_turn_around, turns + "")).toString(),
                    text(game, R.id.turns));
            assertEquals(String.valueOf(after.getInt("point")), text(game, R.id.current_points));
        }
        // No turn left: the code offers a video (the ad is ready and videos are left) instead.
        game.findViewById(R.id.spin).performClick();
        idle();
        Dialog offer = dialogWith(R.id.header, app.getString(R.string.lucky_video_header));
        assertNotNull(offer);
    }
}
