/*
 * Names the numbered screen transition effects, maps a stored number back to an effect and gives
 * an effect's display label.
 */
package com.we.launcher;

import android.content.Context;

import com.talrolor.apps.launcher.R;

import zalvonor.LauncherAppState;

public enum Effect {

	Standard(1),

	Cube(2),

	Fade(3),

	Page(4),

	Rotation(5),

	Windmill(6);

	final int value;

	Effect(int v) {
		value = v;
	}

	/**
	 * Any number not matched falls back to Standard; for example valueOf(9) returns Standard.
	 */
	public static Effect valueOf(int v) {
		Effect result = Standard;
		for (Effect effect : Effect.values()) {
			if (v == effect.value) {
				return effect;
			}
		}
		return result;
	}

	public static String stringOf(Effect effect) {
		String result;
		Context context = LauncherAppState.getInstance().getContext();

		// Only Cube has its own label; every other effect gets the standard one.
		switch (effect) {
		case Cube:
			result = context.getResources().getString(
					R.string.screen_effect_cube);
			break;
		default:
			result = context.getResources().getString(
					R.string.screen_effect_standard);
			break;
		}
		return result;
	}

}
