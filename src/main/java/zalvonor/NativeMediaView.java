/*
 * Plays a VAST video creative inside a native ad tile, in an inline view that can be expanded into
 * a full-screen popup and collapsed back. The constructor inflates a layout and finds its child
 * views by resource name. startPlayback then hands the URL to the video view, which reports back
 * through onPrepared, onError and onCompletion while a timeout timer waits for preparation.
 * autoStartIfVisible starts or resumes play once at least half the view is visible, and pauseVideo
 * and resumeVideo save and restore the player position in a shared map. Progress updates run
 * through a Handler message loop, and tracking URLs for impressions, clicks, errors and playback
 * events come from the cached ad controller and are sent through a request manager.
 */
package zalvonor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.vast.VmaxNativeVastView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for the media player callbacks and for clicks on the replay,
 * fullscreen, collapse and video views; onClick tells these apart by resolving each resource id by
 * name.
 */
public class NativeMediaView extends RelativeLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
   private String videoUrl;
   private MediaPlayer mediaPlayer;
   private RelativeLayout mediaLayout;
   /**
    * Set in onPrepared; the timeout handler reports an error only while this is still false.
    */
   private boolean prepared = false;
   /**
    * True after playback finishes, until replay or a new prepare clears it; gates the complete,
    * pause and resume tracking events.
    */
   private boolean completed = false;
   private boolean playbackDone = false;
   private boolean loading = false;
   private boolean started = false;
   private boolean interrupted = false;
   /**
    * True while the popup is showing; onClick uses it to choose between expanding and opening the
    * click-through link.
    */
   public boolean expanded = false;
   /**
    * Set just before a click-through dismisses the popup, so the dismiss listener skips
    * onCollapse.
    */
   private boolean clickThrough = false;
   private boolean paused = false;
   /**
    * Lets notifyExpanded report only once; pauseVideo sets it back to true.
    */
   private boolean trackingEnabled = true;
   private boolean autoPlay = true;
   /**
    * Holds the keys do_video_paused and video_paused_position, which pauseVideo writes and
    * resumeVideo reads.
    */
   private HashMap pausedState;
   private VmaxNativeVastView videoView;
   private boolean muted;
   private VmaxAdView adView;
   private ProgressBar progressBar;
   private FrameLayout progressContainer;
   private FrameLayout fullscreenContainer;
   private FrameLayout smallscreenContainer;
   private FrameLayout replayContainer;
   private TileCallback nativeListener;
   private boolean playing;
   private ProgressBar loadingBar;
   private TextView errorText;
   private TextView progressCountText;
   private String adKey;
   private int skipOffset;
   private VastAdController adData;
   /**
    * Receives message 2 to show and refresh the progress bar, and message 1 to hide it.
    */
   private ProgressHandler progressHandler;
   /**
    * Counts down the ad view's timeout from launchVastVideo; onPrepared, onError and release
    * cancel and clear it.
    */
   private CountDownTimer timeoutTimer;
   private PopupWindow popup;
   private String linkUrl;
   private boolean suppressPauseEvent;

   private VastTrackingTask videoTracker;
   private VideoViewListener videoListener;

   /**
    * Looks up the cached ad controller under the ad key joined with the ad view's hash, then
    * inflates the media layout and finds each child by its resource name in the app package. Any
    * exception is only printed, so on failure the view has no layout and any field not yet reached
    * stays null.
    */
   public NativeMediaView(Context appContext, String videoUrl, VmaxAdView vmaxAdView, String adKey, boolean muted, int skipOffset) {
      super(appContext);

      try {
         this.videoUrl = videoUrl;
         this.adView = vmaxAdView;
         this.adKey = adKey;
         this.skipOffset = skipOffset;
         this.adData = (VastAdController) AdCacheManager.getInstance().getCache().get(this.adKey + vmaxAdView.getHash());
         this.pausedState = new HashMap();
         this.muted = muted;

         LayoutInflater inflater = (LayoutInflater) appContext.
                 getSystemService(Context.LAYOUT_INFLATER_SERVICE);

         // Resources are resolved by name at run time, so the layout and every id must exist under
         // these exact names in the host app's package.
         int mediaLayoutId = appContext.getResources().getIdentifier("vmax_native_mediaview_layout", "layout", appContext.getPackageName());
         this.mediaLayout = (RelativeLayout) inflater.inflate(mediaLayoutId, null);

         int videoViewId = this.getResources().getIdentifier("vv_vast_video", "id", appContext.getPackageName());
         this.videoView = (VmaxNativeVastView) this.mediaLayout.findViewById(videoViewId);

         int progressBarId = this.getResources().getIdentifier("mediacontroller_progress", "id", appContext.getPackageName());
         this.progressBar = (ProgressBar) this.mediaLayout.findViewById(progressBarId);

         int progressCountTextId = this.getResources().getIdentifier("progressCount", "id", appContext.getPackageName());
         this.progressCountText = (TextView) this.mediaLayout.findViewById(progressCountTextId);

         int progressContainerId = this.getResources().getIdentifier("progressLayout", "id", appContext.getPackageName());
         this.progressContainer = (FrameLayout) this.mediaLayout.findViewById(progressContainerId);

         int mediaControlsId = this.getResources().getIdentifier("replayLayout", "id", appContext.getPackageName());
         this.replayContainer = (FrameLayout) this.mediaLayout.findViewById(mediaControlsId);

         int vmaxMediaViewLayoutCopyId = this.getResources().getIdentifier("fullscreenLayout", "id", appContext.getPackageName());
         this.fullscreenContainer = (FrameLayout) this.mediaLayout.findViewById(vmaxMediaViewLayoutCopyId);

         int smallscreenContainerId = this.getResources().getIdentifier("smallscreenLayout", "id", appContext.getPackageName());
         this.smallscreenContainer = (FrameLayout) this.mediaLayout.findViewById(smallscreenContainerId);

         // Created only after the video view, progress bar and count text are found, because it
         // keeps weak references to those three views.
         this.progressHandler = new ProgressHandler(this.videoView, this.progressBar, this.progressCountText);


         int resId = this.getResources().getIdentifier("pb_video_loading", "id", appContext.getPackageName());
         this.loadingBar = (ProgressBar) this.mediaLayout.findViewById(resId);

         resId = this.getResources().getIdentifier("video_errortext", "id", appContext.getPackageName());
         this.errorText = (TextView) this.mediaLayout.findViewById(resId);

         // Clears any existing children so the inflated layout is the only child.
         this.removeAllViews();
         this.addView(this.mediaLayout);
      } catch (Exception e) {
         e.printStackTrace();
      }


   }

   /**
    * Shows and refreshes the progress bar at once by sending message 2, then replaces any pending
    * hide with one due after time milliseconds. With time 0 no hide is scheduled and the obtained
    * message is never sent. Callers pass 3600000*10, which is 36,000,000 ms, or ten hours.
    */
   private void scheduleProgressHide(int time) {
      this.progressHandler.sendEmptyMessage(2);
      Message msg = this.progressHandler.obtainMessage(1);
      if(time != 0) {
         this.progressHandler.removeMessages(1);
         this.progressHandler.sendMessageDelayed(msg, (long)time);
      }
   }

   /**
    * Registers this view for prepare, completion, error and click callbacks before the URI is set,
    * so the first prepare or error result is not missed, and then starts the preparation timeout.
    * Nothing happens if the video view was not found.
    */
   private void launchVastVideo(String url) {
      try {
         if(this.videoView != null) {
            this.videoView.setOnPreparedListener(this);
            this.videoView.setOnCompletionListener(this);
            this.videoView.setOnErrorListener(this);
            this.replayContainer.setOnClickListener(this);
            this.fullscreenContainer.setOnClickListener(this);
            this.smallscreenContainer.setOnClickListener(this);
            Log.i("vmax", "launchVastVideo: " + url);
            this.videoView.setVideoURI(Uri.parse(url.trim()));
            this.startTimeoutTimer();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Sets the bar to position*1000/duration and the text to the whole seconds left, and returns
    * the position so the handler can align its next tick. For example, position 15,000 ms of
    * 60,000 ms gives progress 250 and text 45 (60 - 15). The product is computed as a long because
    * position times 1000 would overflow an int past about 35.8 minutes. With a duration of zero or
    * less nothing is drawn, but the position is still returned.
    */
   private static int updateProgress(VmaxNativeVastView vv, ProgressBar pb, TextView progressTextView) {
      int position = 0;
      if(vv != null) {
         position = vv.getCurrentPosition();
         int duration = vv.getDuration();
         if(pb != null && duration > 0) {
            pb.setProgress((int)((long)position * (long)1000 / (long)duration));
            progressTextView.setText((duration / 1000 - position / 1000) + "");
         }
      }

      return position;
   }

   /**
    * Fetches the tracking URLs stored for the named VAST event, logs each one and fires them
    * together. A null controller or list ends in the catch block, so the event is dropped without
    * the caller hearing of it.
    */
   private void fireVastEvent(String eventName) {
      String vastMarker = null;
      AdRequestManager requestManager = new AdRequestManager();

      try {
         List urlList = this.adData.getCreativeValues(eventName);
         for(int i = 0; i < urlList.size(); ++i) {
            vastMarker = (String)urlList.get(i);
            Log.d("vmax", "Firing VAST Event: " + eventName + " VAST url=" + vastMarker);
         }
         requestManager.fireVastTrackEvent(urlList);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Moves the media layout into a focusable full-screen popup over the ad view, on an opaque
    * black background, and restores it when the popup closes. The dismiss listener is registered
    * before anything is shown, so every close, whatever its cause, runs the restore path.
    */
   private void showPopup() {

      try {
         this.popup = new PopupWindow(adView, -1, -1, true);
         this.popup.setBackgroundDrawable(new ColorDrawable(-16777216));
         this.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
               Log.i("vmax", "popup dismissed");
               final View pv = NativeMediaView.this.mediaLayout;
               // The layout must leave the popup before it can be added back here, since a view
               // can have only one parent.
               if (pv.getParent() != null) {
                  ((ViewGroup) pv.getParent()).removeView(pv);
               }

               // A click-through sets clickThrough before dismissing, so onCollapse is reported
               // only for a plain collapse.
               if (NativeMediaView.this.videoListener != null && !NativeMediaView.this.clickThrough) {
                  NativeMediaView.this.videoListener.onCollapse();
               }

               NativeMediaView.this.adData.resumeAd();

               NativeMediaView.this.addView(pv);
               NativeMediaView.this.mediaLayout.requestFocus();
               NativeMediaView.this.expanded = false;
               NativeMediaView.this.videoView.setFullScreen(false);
               NativeMediaView.this.smallscreenContainer.setVisibility(GONE);
               if (NativeMediaView.this.videoView != null) {
                  NativeMediaView.this.videoView.setVisibility(VISIBLE);
               }
               NativeMediaView.this.fullscreenContainer.setVisibility(VISIBLE);
               // Expanded play forces full volume, so the muted setting has to be applied again on
               // collapse.
               if (NativeMediaView.this.muted) {
                  NativeMediaView.this.videoView.setVolume(0.0F);
               } else {
                  NativeMediaView.this.videoView.setVolume(1.0F);
               }
            }
         });

         // onExpand is reported before the popup is shown.
         if (this.videoListener != null) {
            this.videoListener.onExpand();
         }

         // Detached from this view first, as setContentView needs a view without a parent.
         final ViewGroup pv = mediaLayout;
         if (pv.getParent() != null) {
            ((ViewGroup) pv.getParent()).removeView(pv);
         }

         this.smallscreenContainer.setVisibility(VISIBLE);
         // Reset on each expansion, so an earlier click-through does not suppress the next
         // onCollapse.
         this.clickThrough = false;

         this.fullscreenContainer.setVisibility(GONE);
         this.popup.setContentView(pv);

         this.videoView.setFullScreen(true);

         this.videoView.setVolume(1.0F);
         showPopupWhenActive();
      } catch (Exception e){
         e.printStackTrace();
      }

   }

   /**
    * Shows the popup only when the ad view's context, after unwrapping a MutableContextWrapper, is
    * an Activity that is not finishing and, on API 17 and above, not destroyed. A context that is
    * not an Activity fails the cast and is only logged. The popup is shown centred (gravity 17)
    * 100 ms later, through a Handler on the calling thread's looper.
    */
   private void showPopupWhenActive() {

      try {
         Context context = adView.getContext();
         if(context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper)context).getBaseContext();
         }
         WeakReference<Activity> mWeakActivity = new WeakReference<Activity>((Activity)context);
         boolean isTargetActivityFinished = false;
         if (Build.VERSION.SDK_INT >= 17) {
            isTargetActivityFinished = mWeakActivity.get().isDestroyed();
         }

         Log.i("vmax", "WeakReference Activity isTargetActivityFinished: " + isTargetActivityFinished);
         if (mWeakActivity.get() != null && !mWeakActivity.get().isFinishing() && !isTargetActivityFinished) {
            Log.i("vmax", "WeakReference Activity." );

            final Handler h = new Handler();
            h.postDelayed(new Runnable() {
               @Override
               public void run() {
                  // Errors from showing are only logged, and the popup then stays hidden.
                  try {
                     NativeMediaView.this.popup.showAtLocation(NativeMediaView.this.adView, 17, 0, 0);
                  } catch (Exception e) {
                     Log.i("vmax", "WeakReference icon Popup showAtLocation ." + e.getMessage());
                  }
               }
            } , 100);

         } else {
            Log.i("vmax", "Cannot show icon PopUp on finish of Activity.");
         }
      } catch (Exception e) {
         e.printStackTrace();
         Log.i("vmax", "WeakReference icon: " + e.getMessage());
      }

   }

   /**
    * Counts down adView.getTimeOut() milliseconds with empty one-second ticks. On finish, if the
    * video is still not prepared, it reports the error to the tile callback and stops playback on
    * a new thread. onPrepared and onError also call onFinish directly before cancelling, so this
    * check runs then as well.
    */
   private void startTimeoutTimer() {
      this.timeoutTimer = new CountDownTimer((long)this.adView.getTimeOut(), 1000L) {
         public void onFinish() {
            Log.i("vmax", "Native Video Timed out ");
            if(!NativeMediaView.this.prepared) {
               try {
                  if(NativeMediaView.this.nativeListener != null) {
                     NativeMediaView.this.nativeListener.onTileError("Could not prepare Video");
                  }

                  (new Thread() {
                     public void run() {
                        NativeMediaView.this.stopVideo();
                     }
                  }).start();
               } catch (Exception e) {
                  ;
               }
            }

         }

         public void onTick(long millisUntilFinished) {
         }
      }.start();
   }

   /**
    * Ignores any exception; besides its normal use, it runs on a background thread from the
    * timeout.
    */
   private void stopVideo() {
      try {
         if(this.videoView != null) {
            this.videoView.stopPlayback();
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Stops the tracker, drops the reference and resets the ad controller's state.
    */
   private void releaseTracker() {
      if(this.videoTracker != null) {
         this.videoTracker.stopTracking(true);
      }

      this.videoTracker = null;
      this.adData.resetAd();
   }

   /**
    * Restarts from the beginning after completion: it hides the replay button, clears completed so
    * the pause and resume events can fire again, and shows the progress bar for ten hours.
    */
   private void replayVideo() {
      this.replayContainer.setVisibility(GONE);
      this.completed = false;
      this.progressContainer.setVisibility(VISIBLE);
      this.scheduleProgressHide(3600000*10);
      this.videoView.seekTo(0);
      this.videoView.start();
   }

   /**
    * Sends the controller's click tracking URLs; failures are only printed.
    */
   private void fireClickTrackers() {
      AdRequestManager requestManager = new AdRequestManager();

      try {
         requestManager.fireVastClickTrack(this.adData.getClickTrackers());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Sends the error event to the controller's ad tag URLs, but only when the controller holds a
    * non-null payload.
    */
   private void fireAuxiliaryEvents() {
      // firing VAST  error tag
      AdRequestManager requestManager = new AdRequestManager();
      if((VastDocument)this.adData.getPayload() != null) {
         requestManager.fireVastErrorEvent(this.adData.getAdTagUrls());
      }
   }

   /**
    * Appends extra impression URLs, which fireImpression sends and then clears; ignored when there
    * is no controller or no impression list.
    */
   public void addTrackingUrls(List<String> urls) {
      if(this.adData != null && this.adData.getImpressions() != null) {
         this.adData.getImpressions().addAll(urls);
      }
   }

   public boolean isExpanded() {
      return this.expanded;
   }

   /**
    * Reports progress code 2 to the controller once; later calls do nothing until pauseVideo
    * re-enables tracking.
    */
   public void notifyExpanded() {
      if(this.trackingEnabled) {
         this.adData.notifyProgress(2);
         this.trackingEnabled = false;
      }

   }

   public boolean isPaused() {
      return this.paused;
   }

   public boolean isPlaying() {
      return this.playing;
   }

   public boolean isStarted() {
      return this.started;
   }

   /**
    * Without a URL, the error tracking URLs are fired and the tile callback gets an error instead
    * of a launch.
    */
   public void startPlayback() {
      if(!TextUtils.isEmpty(this.videoUrl)) {
         this.launchVastVideo(this.videoUrl);
      } else {
         this.fireAuxiliaryEvents();
         if(this.nativeListener != null) {
            this.nativeListener.onTileError("Could not prepare Video. Video Url missing.");
         }
      }

   }

   /**
    * Tears down in order: tracker and controller state first, then the pending timeout, then
    * playback and the player.
    */
   public void release() {
      this.releaseTracker();
      if(this.timeoutTimer != null) {
         this.timeoutTimer.cancel();
         this.timeoutTimer = null;
      }
      if(this.videoView != null) {
         this.videoView.stopPlayback();
         this.videoView.releasePlayer();
      }

   }

   /**
    * Returns the skip offset capped at the video length in whole seconds, or -1 without a video
    * view. For example, an offset of 5 gives 3 with a 3,500 ms video and 5 with a 30,000 ms video.
    */
   public int getAdSkipTime() {
      int sTime = -1;
      if (videoView != null) {
         int videoDur = videoView.getDuration();
         sTime = (skipOffset <= videoDur / 1000 ) ? skipOffset : videoDur / 1000;
      }
      return sTime;
   }

   /**
    * This getter and getDuration both return -1 when there is no video view.
    */
   public int getCurrentPosition() {
      return this.videoView != null?this.videoView.getCurrentPosition():-1;
   }

   public int getDuration() {
      return this.videoView != null?this.videoView.getDuration():-1;
   }

   public boolean isCompleted() {
      return this.completed;
   }

   /**
    * Pauses play, hides the video and its surface, and records the position so resumeVideo can
    * seek back to it. The position is saved only when the prepared player is playing; otherwise
    * resumeVideo only shows the view again. The pause event is sent only when a playing video is
    * paused before completion, and the paused flag lets progress code 1 reach the controller only
    * once per pause. On any exception the controls are hidden and the error text is shown.
    */
   public void pauseVideo() {
      int pausePos = 0;
      try {
         trackingEnabled = true;
         Log.e("vmax", "handlePauseVideo ");
         // After completion these controls stay as they are, so the replay button remains usable.
         if(!this.completed) {
            fullscreenContainer.setVisibility(GONE);
            replayContainer.setVisibility(GONE);
         }
         if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePos = mediaPlayer.getCurrentPosition();
            this.pausedState.put("video_paused_position", pausePos);
            this.pausedState.put("do_video_paused", true);
         }
         Log.i("vmax", "handlePauseVideo pausePos: " + pausePos);
         if(this.videoView.isPlaying()) {

            this.videoView.pause();
            try {
               if(!suppressPauseEvent && !completed) {
                  this.fireVastEvent("pause");
               }
            } catch (Exception e) {
               ;
            }
         }

         if(this.videoView != null) {
            this.videoView.setVisibility(INVISIBLE);
            this.videoView.onSurfaceTextureDestroyed(this.videoView.currentTexture);
         }
         if(!paused) {
            paused = true;
            playing = false;
            adData.notifyProgress(1);
         }
      } catch (Exception e) {
         e.printStackTrace();

         fullscreenContainer.setVisibility(GONE);
         progressContainer.setVisibility(GONE);
         replayContainer.setVisibility(GONE);

         loadingBar.setVisibility(GONE);
         errorText.setVisibility(VISIBLE);

      }
   }
   /**
    * Shows the video again and, when pauseVideo saved a position, seeks the prepared player there
    * and restarts it. The saved flag and position are reset before seeking, so a second resume
    * does not seek again. The fullscreen button comes back only while collapsed, and the resume
    * event is sent only before completion.
    */
   public void resumeVideo(){
      try {
         Log.e("vmax", "handleResumeVideo");
         videoView.setOnClickListener(this);
         if (videoView != null) {
            this.videoView.setVisibility(VISIBLE);
         }
         if(pausedState.containsKey("do_video_paused") && ((Boolean) pausedState.get("do_video_paused"))) {

            int seekTo = ((Integer)this.pausedState.get("video_paused_position")).intValue();
            this.pausedState.put("do_video_paused", false);
            this.pausedState.put("video_paused_position", 0);
            mediaPlayer.seekTo(seekTo);
            mediaPlayer.start();
            if(!expanded) {
               fullscreenContainer.setVisibility(VISIBLE);
            }
            progressContainer.setVisibility(VISIBLE);
            scheduleProgressHide(3600000*10);
            if(!completed) {
               this.fireVastEvent("resume");
            }
         }
         paused = false;
         playing = true;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Acts only when at least 50 percent of this view is visible. A video that has started is
    * resumed. Otherwise, with autoplay on, playback starts, the progress bar shows for ten hours,
    * a new tracking task starts with the skip offset, and the companion is hidden. With autoplay
    * off and no earlier start, nothing happens.
    */
   public void autoStartIfVisible() {
      if(VmaxNativeAd.getVisiblePercent((View) this) >= 50) {
         if (started) {
            this.resumeVideo();
            return;
         }
         if (autoPlay) {

            videoView.start();
            progressContainer.setVisibility(VISIBLE);
            scheduleProgressHide(3600000*10);


            videoTracker = new VastTrackingTask(videoView, true);
            videoTracker.startTracking(adData, skipOffset);

            this.started = true;

            adData.hideCompanion();
         }

      }

   }

   /**
    * Merges the creativeView URLs into the impression list, logs each one and sends them all. It
    * then clears the list, so a later call sends only URLs added since, and ends by muting the ad
    * on the controller.
    */
   public void fireImpression() {
      String vastMarker = null;
      AdRequestManager requestManager = new AdRequestManager();
      List impressions = this.adData.getCreativeValues("creativeView");
      if(impressions != null && impressions.size() > 0) {
         this.adData.getImpressions().addAll(impressions);
      }

      for(int i = 0; i < this.adData.getImpressions().size(); ++i) {
         vastMarker = (String)this.adData.getImpressions().get(i);
         Log.d("vmax", "Firing VAST Event: Impression VAST url=" + vastMarker);
      }

      requestManager.fireVastImpression(this.adData.getImpressions());
      if(this.adData != null && this.adData.getImpressions() != null) {
         this.adData.getImpressions().clear();
      }

      if(this.adData != null) {
         this.adData.muteAd();
      }

   }

   /**
    * Pauses only the video view, without saving the position, firing events or changing the paused
    * flag.
    */
   public void pauseVideoView() {
      if(this.videoView != null) {
         this.videoView.pause();
      }

   }

   /**
    * The replay button restarts play and the collapse button dismisses the popup. While collapsed,
    * any other registered view, that is the fullscreen button or the video itself, pauses the ad
    * and expands it. While expanded, only a click on the video acts, and it opens the link.
    */
   @Override
   public void onClick(View v) {
      Log.i("vmax", "MediaView onclick");
      if(v.getId() == this.getResources().getIdentifier("replayLayout", "id", this.getContext().getPackageName())) {
         this.replayVideo();
      } else if(v.getId() == this.getResources().getIdentifier("smallscreenLayout", "id", this.getContext().getPackageName())) {
         this.popup.dismiss();
      } else if(this.expanded) {
         if(v.getId() == this.getResources().getIdentifier("vv_vast_video", "id", this.getContext().getPackageName())) {
            try {
               // Click trackers fire before any link is opened, even when no link is set.
               this.fireClickTrackers();
               final String e = this.linkUrl;
               if(e != null && !TextUtils.isEmpty(e)) {
                  boolean intentAvailable = IntentUtils.isIntentAvailable(this.getContext(), e);
                  Uri uri = Uri.parse(e);
                  String scheme = uri.getScheme();
                  Log.d("vmax", "isIntentAvailable=" + intentAvailable);
                  Intent intent = new Intent("android.intent.action.VIEW");
                  // Tried in order: the link as it is, then an intent: URI, then that intent's
                  // browser_fallback_url extra. After each successful launch the ad is skipped,
                  // and if a video listener is set, the popup closes and onLeave is reported.
                  if(intentAvailable) {
                     intent.setData(uri);
                     this.getContext().startActivity(intent);
                     this.adData.skipAd();
                     if(this.videoListener != null) {
                        this.clickThrough = true;
                        this.popup.dismiss();
                        this.videoListener.onLeave();
                     }
                  } else if("intent".equals(scheme)) {
                     // The parsed intent is made browsable and its component, selector and URI
                     // grant flags are cleared, so only its data decides which app receives it and
                     // no URI read or write grant is passed on.
                     Intent intent1 = Intent.parseUri(e, Intent.URI_INTENT_SCHEME);
                     intent1.addCategory(Intent.CATEGORY_BROWSABLE);
                     intent1.setComponent(null);
                     if(Build.VERSION.SDK_INT >= 15) {
                        intent1.setSelector(null);
                     }
                     intent1.setFlags(intent1.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                     boolean deviceCanHandleIntentFD = IntentUtils.deviceCanHandleIntent(this.getContext(), intent1);
                     Log.d("vmax", "Deeplink deviceCanHandleIntent for VAST=" + deviceCanHandleIntentFD);
                     if(deviceCanHandleIntentFD) {
                        this.getContext().startActivity(intent1);
                        this.adData.skipAd();
                        if(this.videoListener != null) {
                           this.clickThrough = true;
                           this.popup.dismiss();
                           this.videoListener.onLeave();
                        }
                     } else {
                        // Opened with the plain VIEW intent when some app can handle it; otherwise
                        // the click does nothing more.
                        String stringExtra = intent1.getStringExtra("browser_fallback_url");
                        Log.d("vmax", "Deeplink fallbackUrl=" + stringExtra);
                        deviceCanHandleIntentFD = IntentUtils.isIntentAvailable(this.getContext(), stringExtra);
                        if(deviceCanHandleIntentFD) {
                           intent.setData(Uri.parse(stringExtra));
                           this.getContext().startActivity(intent);
                           this.adData.skipAd();
                           if(this.videoListener != null) {
                              this.clickThrough = true;
                              this.popup.dismiss();
                              this.videoListener.onLeave();
                           }
                        }
                     }
                  }
               }
            } catch (Exception ex) {
               ;
            }
         }

      } else {
         adData.pauseAd();
         Log.i("vmax", "MediaView onclick expand");
         expanded = true;

         showPopup();

      }
   }

   /**
    * Sends the complete event and the end notification only on a completion that is not
    * interrupted and comes while isAudioOnly() is false; afterwards setAudioOnly receives true. It
    * then marks playback done and swaps the progress bar for the replay button.
    */
   @Override
   public void onCompletion(MediaPlayer mp) {
      try {
         if (!completed && !interrupted && !adData.isAudioOnly()) {
            this.fireVastEvent("complete");
            adData.notifyVideoEnd(true);
         }
         completed = true;
         playbackDone = true;
         adData.setAudioOnly(playbackDone);
         loading = false;
         replayContainer.setVisibility(VISIBLE);
         progressContainer.setVisibility(INVISIBLE);
      } catch (Exception e){
         e.printStackTrace();
      }

   }

   /**
    * Ends the timeout early by running its onFinish, which, when the video is not yet prepared,
    * also reports the prepare error and stops playback. It then hides the video and controls and
    * shows the error text. Returning true marks the error as handled, so MediaPlayer does not go
    * on to call onCompletion.
    */
   @Override
   public boolean onError(MediaPlayer mp, int what, int extra) {
      try {
         if(this.timeoutTimer != null) {
            this.timeoutTimer.onFinish();
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      videoView.setVisibility(INVISIBLE);
      replayContainer.setVisibility(GONE);
      loadingBar.setVisibility(GONE);
      progressContainer.setVisibility(GONE);
      errorText.setVisibility(VISIBLE);
      fullscreenContainer.setVisibility(GONE);
      if(this.nativeListener != null) {
         this.nativeListener.onTileError("Error occured in video");
      }

      Log.i("vmax", "onError what: " + what + " onError extra: " + extra);
      this.loading = false;
      fireAuxiliaryEvents();

      return true;
   }

   /**
    * Marks the video prepared and keeps the player for pauseVideo and resumeVideo. prepared is set
    * before the timeout's onFinish is called here, so that call only logs before the timer is
    * cancelled. It then reports the tile ready, applies the muted setting and shows the fullscreen
    * button. If the video had completed, completed is cleared; otherwise any existing tracker is
    * stopped.
    */
   @Override
   public void onPrepared(MediaPlayer mp) {
      try {
         Log.i("vmax", "onPrepared vast view");
         this.prepared = true;
         this.mediaPlayer = mp;

         try {
            if (this.timeoutTimer != null) {
               this.timeoutTimer.onFinish();
               this.timeoutTimer.cancel();
               this.timeoutTimer = null;
            }
         } catch (Exception e) {
            ;
         }

         if (this.nativeListener != null) {
            this.nativeListener.onTileReady((ViewGroup) null);
         }

         if (this.muted) {
            this.videoView.setVolume(0.0F);
         } else {
            this.videoView.setVolume(1.0F);
         }
         fullscreenContainer.setVisibility(VISIBLE);
         videoView.setOnClickListener(this);
         if (!completed) {

            if (this.videoTracker != null) {
               this.videoTracker.stopTracking(true);
            }
         } else {
            completed = false;
         }
         loadingBar.setVisibility(GONE);
      } catch (Exception e){
         e.printStackTrace();
      }
   }

   /**
    * With false, autoStartIfVisible never starts a video that has not started yet.
    */
   public void setAutoPlayMode(boolean autoPlay) {
      this.autoPlay = autoPlay;
   }

   /**
    * The target opened by a click on the video while expanded.
    */
   public void setLinkURL(String linkURL) {
      this.linkUrl = linkURL;
   }

   /**
    * Receives the ready and error reports.
    */
   public void setNativeViewListener(TileCallback nativeListener) {
      this.nativeListener = nativeListener;
   }

   public void setVmaxNativeVideoViewListener(VideoViewListener videoViewListener) {
      this.videoListener = videoViewListener;
   }

   /**
    * Static and holding only weak references, so delayed messages waiting in the queue do not keep
    * the views alive. Message 1 hides the bar; message 2 shows it, refreshes it and, while the
    * video plays, posts itself again.
    */
   static class ProgressHandler extends Handler {
      private WeakReference<ProgressBar> progressBarRef;
      private WeakReference<VmaxNativeVastView> videoViewRef;
      private WeakReference<TextView> countTextRef;

      ProgressHandler(VmaxNativeVastView vv, ProgressBar pb, TextView countText) {
         this.progressBarRef = new WeakReference(pb);
         this.videoViewRef = new WeakReference(vv);
         this.countTextRef = new WeakReference(countText);
      }

      public void handleMessage(Message msg) {
         int pos = 0;

         try {
            switch(msg.what) {
               case 1:
                  // The visibility values 4 and 0 below are View.INVISIBLE and View.VISIBLE.
                  if(this.progressBarRef.get() != null) {
                     ProgressBar bar = (ProgressBar)this.progressBarRef.get();
                     bar.setVisibility(4);
                  }
                  break;
               case 2:
                  if(this.progressBarRef.get() != null) {
                     ((ProgressBar)this.progressBarRef.get()).setVisibility(0);
                     if (videoViewRef.get() != null && countTextRef.get() != null) {
                        pos = NativeMediaView.updateProgress((VmaxNativeVastView) this.videoViewRef.get(), (ProgressBar) this.progressBarRef.get(), (TextView) this.countTextRef.get());
                     }
                  }

                  // keep refreshing while the video plays, aligned to the next full second
                  if(this.videoViewRef.get() != null && ((VmaxNativeVastView)this.videoViewRef.get()).isPlaying()) {
                     Message msg1 = this.obtainMessage(2);
                     // For example, at position 15,300 ms the next tick comes 700 ms later, at
                     // 16,000 ms; if no refresh ran, pos stays 0 and the delay is a full second.
                     this.sendMessageDelayed(msg1, (long)(1000 - pos % 1000));
                  }
                  break;
               default:
                  break;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * onExpand comes before the popup is shown, onCollapse after a dismiss that was not a
    * click-through, and onLeave after a click launches an external activity.
    */
   public interface VideoViewListener {
      void onExpand();

      void onCollapse();

      void onLeave();
   }
}
