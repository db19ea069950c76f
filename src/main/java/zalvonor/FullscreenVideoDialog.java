/*
 * Shows a full-screen dialog whose player resumes an inline ad video at the position it was
 * handed. The dialog adds a collapse button, a skip label that counts down closeDelay seconds, and
 * back-key handling. Collapse, back, skip, completion and player error all go through handBack,
 * which reads the position, cancels the timer, stops the player, dismisses, and reports one event
 * to the inline video with the position and the remaining skip delay. The handedBack flag keeps
 * that report to a single one, and onDestroyView checks it so the player is not stopped twice.
 */
package zalvonor;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvero.android.ads.mediation.partners.VmaxAdPlayer;

/**
 * Plays an inline VAST video full screen, from where the inline player stopped. Collapsing (its
 * button or back) hands the position and the seconds left before skip back to the inline video
 * ("COLLAPSE_RESUME_VIDEO"); the end of the video hands back "COLLAPSE_VIDEO_COMPLETE", and the
 * skip button "VIDEO_DISSMISSED_IN_FULLSCREEN". A dismiss by the host (pause) sends nothing.
 */
public class FullscreenVideoDialog extends DialogFragment {

	private VastInlineVideo inlineVideo;
	private VmaxAdPlayer inlinePlayer;
	private VmaxAdPlayer player;
	private int duration;
	private int startPosition;
	private String videoUrl;
	private String adSpotId;
	/**
	 * Seconds before skipping is allowed: a negative value hides the skip label, 0 allows it at
	 * once, and the countdown lowers it toward 0.
	 */
	private int closeDelay;
	private CountDownTimer skipTimer;
	/**
	 * Set by the first handBack; any later exit is ignored, so the inline video receives exactly
	 * one event.
	 */
	private boolean handedBack = false;

	/**
	 * Used when the system recreates the fragment; it leaves inlineVideo null, which onCreate and
	 * onCreateView treat as nothing to play.
	 */
	public FullscreenVideoDialog() {
	}

	public FullscreenVideoDialog(VastInlineVideo inlineVideo, VmaxAdPlayer inlinePlayer, int duration, int position,
			String videoUrl, String adSpotId, int closeDelay, VastAdController adData) {
		this.inlineVideo = inlineVideo;
		this.inlinePlayer = inlinePlayer;
		this.duration = duration;
		this.startPosition = position;
		this.videoUrl = videoUrl;
		this.adSpotId = adSpotId;
		this.closeDelay = closeDelay;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		if (inlineVideo == null) {
			// Recreated by the system without its video: nothing to play.
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				// Every back event is consumed, but only key-up hands back, so one press reports
				// once and key-down alone does not close the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					handBack("COLLAPSE_RESUME_VIDEO");
					return true;
				}
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		root.setBackgroundColor(Color.BLACK);
		if (inlineVideo == null) {
			return root;
		}
		player = new VmaxAdPlayer(getActivity());
		root.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		ImageView collapse = new ImageView(getActivity());
		collapse.setImageResource(android.R.drawable.ic_menu_revert);
		collapse.setPadding(AdUtils.dpToPx(8), AdUtils.dpToPx(8), AdUtils.dpToPx(8), AdUtils.dpToPx(8));
		collapse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handBack("COLLAPSE_RESUME_VIDEO");
			}
		});
		root.addView(collapse, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

		final TextView skip = new TextView(getActivity());
		skip.setTextColor(Color.WHITE);
		skip.setBackgroundColor(0x99000000);
		skip.setPadding(AdUtils.dpToPx(12), AdUtils.dpToPx(6), AdUtils.dpToPx(12), AdUtils.dpToPx(6));
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing while the countdown is still above 0.
				if (closeDelay <= 0) {
					handBack("VIDEO_DISSMISSED_IN_FULLSCREEN");
				}
			}
		});
		root.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		if (closeDelay < 0) {
			skip.setVisibility(View.GONE);
		} else {
			startSkipTimer(skip);
		}

		player.addPlayerListener(new VmaxAdPlayer.PlayerListener() {
			@Override
			public void onPlay() {
				// The video seeks to startPosition before playing, so it resumes where the inline
				// player, or an earlier stop, left off.
				player.seekTo(startPosition);
				player.play();
			}

			@Override
			public void onCompleted() {
				handBack("COLLAPSE_VIDEO_COMPLETE");
			}

			@Override
			public void onError() {
				// A playback error ends full screen the same way as the skip button.
				handBack("VIDEO_DISSMISSED_IN_FULLSCREEN");
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onResume() {
			}
		});
		Log.d("vmax", "fullscreen video for " + adSpotId + " from " + startPosition + " of " + duration);
		// The URL is trimmed first, so whitespace around it in the ad data does not break loading.
		player.setVideoPath(videoUrl.trim());
		return root;
	}

	private void startSkipTimer(final TextView skip) {
		// A zero delay needs no timer: the label reads Skip at once and skipTimer stays null.
		if (closeDelay == 0) {
			skip.setText("Skip");
			return;
		}
		// The timer runs one second longer than the delay, so the first tick still shows the full
		// count. Each tick shows closeDelay and then lowers it: a delay of 5 shows 5, 4, 3 and so
		// on, until onFinish sets 0 and shows Skip.
		skipTimer = new CountDownTimer((closeDelay + 1) * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				skip.setText(String.valueOf(closeDelay));
				closeDelay--;
			}

			@Override
			public void onFinish() {
				closeDelay = 0;
				skip.setText("Skip");
			}
		}.start();
	}

	/**
	 * A stopped host releases the player; prepared again, it goes on from here.
	 */
	@Override
	public void onStop() {
		startPosition = getCurrentPosition();
		super.onStop();
	}

	/**
	 * Position in the full-screen player, or where it started before it played.
	 */
	public int getCurrentPosition() {
		// A position of 0 counts as not yet played, so a player that has not started does not lose
		// the start position.
		if (player != null && player.getCurrentPosition() > 0) {
			return player.getCurrentPosition();
		}
		return startPosition;
	}

	private void handBack(String event) {
		if (handedBack) {
			return;
		}
		handedBack = true;
		// The position is read before the player is stopped.
		int position = getCurrentPosition();
		if (skipTimer != null) {
			skipTimer.cancel();
		}
		if (player != null) {
			player.stopPlayback();
		}
		dismissAllowingStateLoss();
		// Only a collapse makes the inline player visible again; completion and skip leave it as
		// it is.
		if (inlinePlayer != null && "COLLAPSE_RESUME_VIDEO".equals(event)) {
			inlinePlayer.setVisibility(View.VISIBLE);
		}
		// Without a timer, closeDelay is passed as is: negative when skipping is off, 0 when it
		// was immediate. With a timer it is clamped at 0, in case the countdown went below zero.
		inlineVideo.onInstreamEvent(event, position, skipTimer == null ? closeDelay : Math.max(closeDelay, 0));
	}

	@Override
	public void onDestroyView() {
		if (skipTimer != null) {
			skipTimer.cancel();
		}
		// handBack has already stopped the player, so it is stopped here only when the dialog goes
		// away by another route, such as a dismiss by the host.
		if (player != null && !handedBack) {
			player.stopPlayback();
		}
		super.onDestroyView();
	}
}
