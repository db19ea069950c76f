package com.dorvero.android.ads.mediation.partners;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import zalvonor.ProgressProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Video view of VAST ads on the host's media player. Its listeners hear when the video is ready,
 * completes, fails, is paused and is started again; VastTrackingTask polls its position.
 */
public class VmaxAdPlayer extends VideoView implements ProgressProvider {

	/**
	 * onPlay: the video is prepared. onResume: playback started again after a pause.
	 */
	public interface PlayerListener {
		void onPlay();

		void onCompleted();

		void onError();

		void onPause();

		void onResume();
	}

	private final List<PlayerListener> listeners = new ArrayList<PlayerListener>();
	private boolean paused = false;

	public VmaxAdPlayer(Context context) {
		this(context, null);
	}

	public VmaxAdPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				for (PlayerListener listener : new ArrayList<PlayerListener>(listeners)) {
					listener.onPlay();
				}
			}
		});
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				for (PlayerListener listener : new ArrayList<PlayerListener>(listeners)) {
					listener.onCompleted();
				}
			}
		});
		super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				for (PlayerListener listener : new ArrayList<PlayerListener>(listeners)) {
					listener.onError();
				}
				return true;
			}
		});
	}

	/**
	 * Adds a listener.
	 */
	public void addPlayerListener(PlayerListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes a listener.
	 */
	public void removePlayerListener(PlayerListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Starts playback; after a pause the listeners hear onResume.
	 */
	public void play() {
		boolean wasPaused = paused;
		paused = false;
		start();
		if (wasPaused) {
			for (PlayerListener listener : new ArrayList<PlayerListener>(listeners)) {
				listener.onResume();
			}
		}
	}

	@Override
	public void pause() {
		boolean wasPlaying = isPlaying();
		super.pause();
		if (wasPlaying) {
			paused = true;
			for (PlayerListener listener : new ArrayList<PlayerListener>(listeners)) {
				listener.onPause();
			}
		}
	}

	@Override
	public int getPosition() {
		return getCurrentPosition();
	}
}
