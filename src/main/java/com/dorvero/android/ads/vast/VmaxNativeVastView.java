/*
 * Wraps one MediaPlayer that draws on this view's texture. setVideoURI creates the player and
 * prepares it asynchronously; onSurfaceTextureAvailable gives it a Surface, either handing the
 * Surface to an existing player or opening the player then if a URI was already set. Until the
 * prepared callback runs, start, seekTo and setVolume are stored in fields and applied inside that
 * callback, while the getters report 0 or false. The host's three listeners are called from the
 * player's own callbacks. stopPlayback keeps the player but clears prepared; releasePlayer drops
 * both player and surface.
 */
package com.dorvero.android.ads.vast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import zalvonor.ProgressProvider;

/**
 * Video view of native VAST ads: a TextureView drawing the host's media player, so the video can
 * move between the ad tile and a full-screen popup. The player is prepared once the URI is set and
 * a surface exists; start or seek before that is applied when it is prepared.
 */
public class VmaxNativeVastView extends TextureView implements TextureView.SurfaceTextureListener, ProgressProvider {

	/**
	 * The texture the player draws on while the view is on screen.
	 */
	public SurfaceTexture currentTexture;

	/**
	 * Created by openPlayer, at most one at a time; it returns to null only in releasePlayer.
	 */
	private MediaPlayer player;
	/**
	 * Wraps the current SurfaceTexture; released and nulled when the texture is destroyed or the
	 * player is released.
	 */
	private Surface surface;
	private Uri uri;
	/**
	 * Set in the prepared callback and cleared on error, stop and release; each player call that
	 * needs a prepared player checks it first.
	 */
	private boolean prepared = false;
	private boolean startWhenPrepared = false;
	/**
	 * -1 means no pending seek; a value of 0 or more is applied once in onPrepared and then reset.
	 */
	private int seekWhenPrepared = -1;
	/**
	 * One level for both channels, kept so that a player prepared later starts at it.
	 */
	private float volume = 1.0F;
	private boolean fullScreen = false;
	/**
	 * Read only when the player fires, so these may be set before or after setVideoURI.
	 */
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;

	public VmaxNativeVastView(Context context) {
		this(context, null);
	}

	public VmaxNativeVastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;
		// openPlayer returns early while a player exists, so a new URI is used only after
		// releasePlayer.
		openPlayer();
	}

	private void openPlayer() {
		if (uri == null || player != null) {
			return;
		}
		try {
			player = new MediaPlayer();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Volume and any pending seek are applied before the host listener runs, so
					// the listener already sees the seeked position.
					prepared = true;
					mp.setVolume(volume, volume);
					if (seekWhenPrepared >= 0) {
						mp.seekTo(seekWhenPrepared);
						seekWhenPrepared = -1;
					}
					if (preparedListener != null) {
						preparedListener.onPrepared(mp);
					}
					// Checked after the host listener, so a pause() called from inside that
					// listener cancels the pending start.
					if (startWhenPrepared) {
						startWhenPrepared = false;
						mp.start();
					}
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (completionListener != null) {
						completionListener.onCompletion(mp);
					}
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// A false return, which also happens when no error listener is set, makes
					// MediaPlayer call the completion listener as well.
					prepared = false;
					return errorListener != null && errorListener.onError(mp, what, extra);
				}
			});
			player.setDataSource(getContext(), uri);
			if (surface != null) {
				player.setSurface(surface);
			}
			player.prepareAsync();
		} catch (Exception e) {
			// The error listener gets MEDIA_ERROR_UNKNOWN with whatever player was assigned, which
			// is null only if the constructor threw; a non-null player stays assigned, so
			// openPlayer does not try again.
			Log.d("vmax", "native video not opened: " + e);
			if (errorListener != null) {
				errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public void start() {
		if (player != null && prepared) {
			player.start();
		} else {
			// For example, start() right after setVideoURI plays as soon as the player becomes
			// ready.
			startWhenPrepared = true;
		}
	}

	public void pause() {
		// Also clears a pending start, so a pause before preparation keeps the video stopped once
		// it is ready.
		startWhenPrepared = false;
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public void seekTo(int position) {
		if (player != null && prepared) {
			player.seekTo(position);
		} else {
			// Only the latest pending seek is kept: two calls before preparation leave the second
			// position.
			seekWhenPrepared = position;
		}
	}

	public boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	public int getCurrentPosition() {
		// Returns 0 until prepared, so a progress poller never calls into an unprepared player.
		return player != null && prepared ? player.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return player != null && prepared ? player.getDuration() : 0;
	}

	@Override
	public int getPosition() {
		return getCurrentPosition();
	}

	public void setVolume(float volume) {
		this.volume = volume;
		if (player != null && prepared) {
			player.setVolume(volume, volume);
		}
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		requestLayout();
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	/**
	 * Stops playback; the prepared state is lost.
	 */
	public void stopPlayback() {
		startWhenPrepared = false;
		if (player != null) {
			try {
				// stop() throws IllegalStateException in states where stopping is invalid; that
				// case is ignored and prepared is cleared anyway.
				player.stop();
			} catch (IllegalStateException ignored) {
			}
			prepared = false;
		}
	}

	/**
	 * Releases the player and the surface.
	 */
	public void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		if (surface != null) {
			surface.release();
			surface = null;
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		currentTexture = texture;
		// A new Surface for each texture; the previous one was released in
		// onSurfaceTextureDestroyed.
		surface = new Surface(texture);
		if (player != null) {
			player.setSurface(surface);
		} else {
			// Covers a URI that was set before the view had a texture.
			openPlayer();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
	}

	/**
	 * The player keeps its state but stops drawing until a new surface is available.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		// The player is detached before the Surface is released, so it never draws into a released
		// Surface.
		if (player != null) {
			try {
				player.setSurface(null);
			} catch (IllegalStateException ignored) {
			}
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
		// Returning true lets TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}
}
