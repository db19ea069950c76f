/*
 * Drives an inline VAST video ad inside a host container, taking its controller from a cache keyed
 * by spot id plus view hash. prepareAd loads the video path and showAd plays it; onPlay starts a
 * once-per-second ProgressHandler loop and a VisibilityChecker that pauses while the container is
 * hidden or covered. updateProgress does one-time tracking setup and, after the first second,
 * starts the skip countdown. A skip tap ends the ad, and other taps move playback to a fullscreen
 * dialog. pauseVideo and resumeVideo keep the paused position in adParams, and finishAd and close
 * fire VAST events, stop the ad and call releaseResources.
 */
package zalvonor;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.mediation.partners.VmaxAdPlayer;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class VastInlineVideo implements View.OnClickListener {
    VmaxAdPlayer.PlayerListener videoListener;
    FullscreenVideoDialog fullscreenDialog;
    VmaxAdView adView;
    CountDownTimer visibilityTimer;
    private Context context;
    private FrameLayout inlineLayout;
    private VmaxAdPlayer videoPlayer;
    private ProgressBar videoProgressBar;
    private TextView progressCountText;
    private FrameLayout progressLayout;
    private TextView skipText;
    private FrameLayout skipLayout;
    private FrameLayout skipDelayLayout;
    private FrameLayout fullscreenLayout;
    private ProgressBar loadingBar;
    private StringBuilder timeBuilder;
    private Formatter timeFormatter;
    private VastAdController adData;
    private Bundle adParams;
    private String adSpotId;
    private int closeDelay;
    private CountDownTimer closeDelayTimer;
    private ProgressHandler uiHandler;
    private ViewGroup adContainer;
    private VastTrackingTask progressTracker;
    /**
     * Set when playback completes or the user skips; once true, VisibilityChecker stops
     * rescheduling itself.
     */
    private boolean completed;
    /**
     * Set only by close(false); it suppresses the "pause" event in later pauseVideo calls.
     */
    private boolean dismissedByUser;
    private int playbackPosition = 0;
    /**
     * Position saved when the visibility check pauses playback, used to seek back on resume.
     */
    private int lastPosition;
    private boolean progressStarted = false;
    private boolean skipStarted = false;
    private boolean resumed = false;
    /**
     * Position handed to the fullscreen dialog when a pause that happened in fullscreen is
     * resumed.
     */
    private int fullscreenResumePosition = 0;
    /**
     * True when the last pause happened while the fullscreen dialog was showing; resumeVideo then
     * reopens fullscreen instead of playing inline.
     */
    private boolean fullscreenActive = false;
    private boolean pausedForVisibility = false;
    private boolean showProgressCount = false;
    private boolean showFullscreenLayout = false;
    /**
     * When true, resumeVideo seeks without playing and leaves the paused flag set.
     */
    private boolean keepPosition = false;
    /**
     * Filled in by VisibilityChecker; stays 0 until it first runs, and resumeVideo's 30-second
     * rule reads it.
     */
    private int totalDuration = 0;
    private int skipDelay = 0;
    long remainingSeconds = 0;
    long elapsedTicks = 0;
    public VastInlineVideo(Context ctx, Bundle params, boolean showCount, boolean showFullscreenButton, VmaxAdView videoDialog){
        try {
            Log.i("vmax","VmaxVastInlineVideo");

            context=ctx;
            adView = videoDialog;
            adParams = params;
            showProgressCount = showCount;
            showFullscreenLayout = showFullscreenButton;
            adSpotId = adParams.getString("adSpotId");
            // The cache key is the spot id joined with the view's hash; a missing entry leaves
            // adData null, and a wrong type throws into the catch below.
            adData = (VastAdController) AdCacheManager.getInstance().getCache().get(adSpotId + videoDialog.getHash());
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Layout and view ids are looked up by name at runtime, so these resources must exist
            // in the host package.
            inlineLayout = (FrameLayout) inflater.inflate(ctx.getResources().getIdentifier("vmax_vast_inline_layout", "layout", ctx.getPackageName()), null);
            videoPlayer = (VmaxAdPlayer) inlineLayout.findViewById(ctx.getResources().getIdentifier("vmaxAdPlayer", "id", ctx.getPackageName()));
            inlineLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                try {
                    // Taps during the first second are ignored; later taps fire the click
                    // trackers, and with a click-through URL they open it and skip the ad.
                    if(videoPlayer.getCurrentPosition()>1000) {
                        trackClick();
                        if (adData != null && !TextUtils.isEmpty(adData.getClickThroughUrl())) {
                            adData.openClickThrough(ctx);
                            adData.skipAd();
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                }
            });
            initFromParams();
        }catch (Exception e){
            e.printStackTrace();
            adData.reportVideoError();
        }
    }
    /**
     * Holds the ad weakly and, when run, starts a timer for the rest of playback that ticks every
     * 500 ms, pausing and resuming the player as the container's visibility changes.
     */
    static class VisibilityChecker implements Runnable {

        private WeakReference<VastInlineVideo> viewRef;

        VisibilityChecker(VastInlineVideo videoAd){
            viewRef = new WeakReference<VastInlineVideo>(videoAd);
        }

        @Override
        public void run() {
            if(viewRef.get()!=null) {
                viewRef.get().totalDuration = viewRef.get().videoPlayer.getDuration();

                // Example: duration 30000 ms at position 12000 gives an 18000 ms timer, about 36
                // ticks.
                long timerDuration = viewRef.get().videoPlayer.getDuration() - viewRef.get().videoPlayer.getCurrentPosition();

                viewRef.get().visibilityTimer = new CountDownTimer(timerDuration, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (viewRef.get() != null) {

                            // More than one child counts as covered, because setAdContainer leaves
                            // the inline layout as the only child.
                            if (viewRef.get().adContainer.getChildCount() > 1 || viewRef.get().adContainer.getVisibility() != View.VISIBLE) {
                                if (!viewRef.get().pausedForVisibility) {
                                    Log.d("vmax", "VideoAd not visible");
                                    viewRef.get().lastPosition = viewRef.get().videoPlayer.getCurrentPosition();
                                    viewRef.get().videoPlayer.pause();
                                    viewRef.get().pausedForVisibility = true;
                                }
                            } else if (viewRef.get().pausedForVisibility && viewRef.get().adContainer.getVisibility() == View.VISIBLE) {
                                // For videos of 30 s or more, resuming from before 30 s restarts
                                // at 0: duration 45000 with lastPosition 12000 seeks to 0, and
                                // lastPosition 31000 seeks to 31000. Shorter videos always resume
                                // at lastPosition.
                                if (viewRef.get().videoPlayer.getDuration() / 1000 >= 30) {
                                    if (viewRef.get().lastPosition / 1000 < 30) {
                                        viewRef.get().videoPlayer.seekTo(0);
                                    } else {
                                        viewRef.get().videoPlayer.seekTo(viewRef.get().lastPosition);
                                    }
                                } else {
                                    viewRef.get().videoPlayer.seekTo(viewRef.get().lastPosition);
                                }
                                viewRef.get().pausedForVisibility = false;
                                viewRef.get().videoPlayer.play();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if(viewRef.get()!=null) {
                            if (!viewRef.get().completed) {
                                viewRef.get().scheduleVisibilityCheck();
                            }
                        }
                    }
                };
                viewRef.get().visibilityTimer.start();
            }
        }
    }
    private void launchVastVideo(String vastVideoUrlSource){

            Log.e("vmax", "launchVastVideo: " + vastVideoUrlSource);

        // When resuming a paused ad the path is not set again; onPlay seeks to the saved position
        // instead.
        if(!adParams.containsKey("do_video_paused")) {
            Log.e("vmax", "launchVastVideo load uri: " + vastVideoUrlSource);
            videoPlayer.setVideoPath(vastVideoUrlSource.trim());

        }
        fullscreenLayout.setOnClickListener(this);
    }
    /**
     * Looks up the tracking URLs for the named VAST event, logs each and hands the list to
     * AdRequestManager; any failure fires the error trackers instead.
     */
    private void fireVastEvent(String event){
        AdRequestManager adMan = new AdRequestManager();
        try {
            List<String> firedUrls = adData.getCreativeValues(event);
            for(int i=0;i<firedUrls.size();i++)
                Log.d("vmax", "Firing VAST Event: "+event+" VAST url="+firedUrls.get(i));
            adMan.fireVastTrackEvent(firedUrls);
        }catch (Exception ex){
            ex.printStackTrace();
            trackError();
        }
    }
    /**
     * Runs the progress loop on message 2: each message refreshes the UI through updateProgress
     * and schedules the next one. The ad is held weakly, so the loop stops once it is collected.
     */
    static class ProgressHandler extends Handler {

        private WeakReference<VastInlineVideo> viewRef;

        ProgressHandler(VastInlineVideo videoAd){
            viewRef =  new WeakReference<VastInlineVideo>(videoAd);
        }

        @Override
        public void handleMessage(Message msg) {
            int position = 0;
            switch(msg.what){
                case 2:
                    if(viewRef.get()!=null) {
                        position =viewRef.get().updateProgress();
                        Message msg2;
                        if (viewRef.get().videoPlayer!=null) {
                            msg2 = this.obtainMessage(2);
                        }
                        else {
                            msg2 = msg;
                        }
                        // Aligns the next refresh to the next whole second: position 2350 gives
                        // 1000 - 350 = 650 ms, landing near 3000.
                        sendMessageDelayed(msg2,1000 - position % 1000);
                    }
                    break;
            }
        }
    };
    /**
     * Counts down time + 1 seconds in 1 s ticks (time 5 gives 6000 ms). Each tick shows the
     * remaining seconds and the delay layout and hides the skip button; onFinish shows the
     * companion and swaps the delay layout for the skip button. Any earlier countdown is cancelled
     * first so two never run at once.
     */
    private void startCloseTimer(int time){
        if(closeDelayTimer!=null)
            closeDelayTimer.cancel();
        closeDelayTimer = new CountDownTimer((time + 1) * 1000, 1000) {
            @Override
            public void onTick(long msUntilFinished) {
                remainingSeconds = msUntilFinished / 1000;
            if(videoProgressBar!=null) {
                // Read before elapsedTicks is incremented, so the first tick shows 0 and ten ticks
                // reach 100. elapsedTicks is not reset here, so a restarted countdown continues
                // the bar from its last value.
                final long progress = 10 * elapsedTicks;
                videoProgressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        videoProgressBar.setProgress((int)progress);
                    }
                });
            }
                skipText.setText(remainingSeconds + "");
                skipText.setVisibility(View.VISIBLE);
                videoProgressBar.setVisibility(View.VISIBLE);
                skipDelayLayout.setVisibility(View.VISIBLE);
                skipLayout.setVisibility(View.GONE);
                // Counting closeDelay down lets resumeVideo restart the countdown with only the
                // seconds still left.
                closeDelay--;
                elapsedTicks++;
            }

            @Override
            public void onFinish() {
            if(videoProgressBar!=null) {
                videoProgressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        videoProgressBar.setProgress(100);
                    }
                });
            }
                adData.showCompanion();
                skipText.setVisibility(View.GONE);
                skipDelayLayout.setVisibility(View.GONE);
                skipLayout.setVisibility(View.VISIBLE);
            }
        }.start();
    }
    /**
     * Resolves the progress views, builds the time formatter and ProgressHandler, and registers
     * the player listener; it must run before playback events arrive.
     */
    private void bindViews(){
        videoProgressBar = (ProgressBar) inlineLayout.findViewById(context.getResources().getIdentifier("mediacontroller_progress", "id", context.getPackageName()));
        progressCountText = (TextView) inlineLayout.findViewById(context.getResources().getIdentifier("progressCount", "id", context.getPackageName()));
        if(!showProgressCount)
            progressCountText.setVisibility(View.GONE);
        progressLayout = (FrameLayout) inlineLayout.findViewById(context.getResources().getIdentifier("progressLayout", "id", context.getPackageName()));

        fullscreenLayout = (FrameLayout) inlineLayout.findViewById(context.getResources().getIdentifier("fullscreenLayout", "id", context.getPackageName()));
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        loadingBar = (ProgressBar) inlineLayout.findViewById(context.getResources().getIdentifier("pb_video_loading", "id", context.getPackageName()));
        uiHandler = new ProgressHandler(this);
        videoListener = new VmaxAdPlayer.PlayerListener() {
            @Override
            public void onPlay() {
                Log.i("vmax","Inline onPlay");
                // A resumed ad seeks to the saved position itself, while a fresh start arms the
                // visibility check; both start the progress loop.
                if(adParams.containsKey("do_video_paused")) {
                    int position = adParams.getInt("video_paused_position");
                    videoPlayer.seekTo(position);
                    videoPlayer.play();
                    startProgressUpdates(36000000);
                }else {
                    Log.i("vmax","onPrepared 1");
                    scheduleVisibilityCheck();
                    startProgressUpdates(36000000);
                }

                // Shown here and hidden by the first updateProgress call that sees a positive
                // duration.
                loadingBar.setVisibility(View.VISIBLE);
                fullscreenLayout.setVisibility(View.VISIBLE);
                if(!showFullscreenLayout)
                    fullscreenLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCompleted() {
                Log.i("vmax","Inline onCompleted");
                // The guard keeps finishAd(true) from running twice if completion is reported more
                // than once.
                if(!completed) {
                    completed = true;
                    finishAd(true);
                }
                if(visibilityTimer!=null)
                    visibilityTimer.cancel();
            }

            @Override
            public void onError() {
                Log.i("vmax","Inline onError");
                loadingBar.setVisibility(View.GONE);
                finishAd(false);
                if(visibilityTimer!=null)
                    visibilityTimer.cancel();
            }

            @Override
            public void onPause() {
                Log.i("vmax","Inline onPause");
            }

            @Override
            public void onResume() {
                Log.i("vmax","Inline onResume");
                // A resume restarts the visibility check, since pausing cancels its timer.
                scheduleVisibilityCheck();

            }
        };
        videoPlayer.addPlayerListener(videoListener);
    }
    /**
     * Stops the progress loop, the tracking task and the visibility timer before resetting the ad,
     * so no callback acts on the reset controller.
     */
    private void releaseResources(){
        if(uiHandler!=null)
            uiHandler.removeMessages(2);
        if(progressTracker!=null)
            progressTracker.stopTracking(true);
        if(visibilityTimer!=null)
            visibilityTimer.cancel();
        progressTracker = null;
        adData.resetAd();
    }
    private void openFullscreen(){
        videoPlayer.pause();
        FragmentManager fragManager = null;
        // The Activity may be wrapped in a MutableContextWrapper; either way the context must be
        // an Activity, or the cast throws.
        if (adView.getContext() instanceof MutableContextWrapper) {
            Context baseContext = ((MutableContextWrapper) adView.getContext()).getBaseContext();
            fragManager = ((Activity) baseContext).getFragmentManager();
        } else {
            fragManager = ((Activity) adView.getContext()).getFragmentManager();
        }
        int position = videoPlayer.getCurrentPosition();
        // When resuming a pause that happened in fullscreen, the inline player's position may be
        // stale, so the saved one is used.
        if(fullscreenActive)
            position = fullscreenResumePosition;

        fullscreenDialog = new FullscreenVideoDialog(this, videoPlayer, videoPlayer.getDuration(), position, adParams.getString("video_url"), adSpotId, closeDelay, adData);

        if(fullscreenDialog!=null)
            fullscreenDialog.show(fragManager, "Video Dialog");
        // Hidden rather than removed, so the inline player can be shown again after fullscreen.
        inlineLayout.setVisibility(View.INVISIBLE);
    }
    private void trackClick(){
        AdRequestManager adMan = new AdRequestManager();
        try{
            adMan.fireVastClickTrack(adData.getClickTrackers());
        }catch (Exception ex){

            trackError();
        }
    }
    /**
     * Error trackers fire only when the controller holds a parsed VastDocument payload; all
     * failures are swallowed.
     */
    private void trackError(){
        try {
            AdRequestManager adMan = new AdRequestManager();
            if ((VastDocument) adData.getPayload() != null) {
                adMan.fireVastErrorEvent(adData.getAdTagUrls());
            }
        }catch (Exception ex){

            ex.printStackTrace();
        }
    }

    /**
     * Returns the playback position in ms for scheduling the next refresh, or 0 without a player.
     * The first call that sees a positive duration does one-time setup: it hides the loading bar,
     * replaces any tracking task, hides the companion and starts tracking with skipDelay. The skip
     * countdown starts on the first call after playback has passed the first second.
     */
    private int updateProgress(){
        int position = 0;
        if(videoPlayer!=null){
            playbackPosition = videoPlayer.getCurrentPosition();
            int duration = videoPlayer.getDuration();
            if(duration>0){
                if(!progressStarted) {
                    progressStarted = true;

                    loadingBar.setVisibility(View.GONE);
                    if (progressTracker != null) {
                        progressTracker.stopTracking(true);
                    }
                    progressTracker = new VastTrackingTask(videoPlayer, false);
                    if(adData != null){
                        adData.hideCompanion();
                        adData.notifyProgress(2);
                    }
                    // The tracking task is given skipDelay, the close delay read at setup.
                    progressTracker.startTracking(adData,skipDelay);
                }
                // start the skip countdown once playback has passed the first second
                if (!skipStarted && videoPlayer.getCurrentPosition() > 1000) {
                    skipStarted = true;
                    setupSkip(closeDelay);
                }
                progressLayout.setVisibility(View.VISIBLE);
                progressCountText.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the text is set from the view's message queue; e.g. duration
                        // 30000 at position 12000 shows the remaining 18000 ms.
                        progressCountText.setText("Ad:(" + AdUtils.formatDuration(duration - playbackPosition, timeBuilder, timeFormatter) + ")");
                    }
                });
            }
            position = playbackPosition;
        }
        return position;
    }

    /**
     * Creates a new ProgressHandler on the calling thread's Looper and runs a VisibilityChecker
     * after 1 s.
     */
    private void scheduleVisibilityCheck(){
        if(videoPlayer!=null)
            new ProgressHandler(this).postDelayed(new VisibilityChecker(this), 1000);
    }

    /**
     * -1 stands for "no player", so callers can tell it apart from position 0.
     */
    public int getCurrentPosition(){
        return videoPlayer!=null?videoPlayer.getCurrentPosition():-1;
    }
    public void setupSkip(int delay){
        // Skip views are resolved here rather than in bindViews, so skipText and skipLayout stay
        // null until the first call.
        skipText = (TextView) inlineLayout.findViewById(context.getResources().getIdentifier("tv_skip_text", "id", context.getPackageName()));
        skipLayout = (FrameLayout) inlineLayout.findViewById(context.getResources().getIdentifier("skipLayout","id",context.getPackageName()));
        skipDelayLayout = (FrameLayout) inlineLayout.findViewById(context.getResources().getIdentifier("skipdelayLayout","id",context.getPackageName()));
        skipLayout.setOnClickListener(this);
        // A negative delay hides all skip UI; 0 or more starts the countdown.
        if(delay>=0) {
            startCloseTimer(delay);
        }else{
            skipText.setVisibility(View.GONE);
            skipDelayLayout.setVisibility(View.GONE);
            skipLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Clearing the container first makes the inline layout its only child, which VisibilityChecker
     * relies on.
     */
    public void setAdContainer(ViewGroup containter){
        adContainer = containter;
        adContainer.removeAllViews();
        adContainer.addView(inlineLayout);
        Log.d("vmax", "Instream set ad container");
    }
    /**
     * Records the position, shows the layout and reacts to a named event: COLLAPSE_RESUME_VIDEO
     * plays inline from position and restarts the skip countdown with skipTime. Both complete
     * events hide the controls and finish as complete, and VIDEO_COMPLETE first detaches the
     * listener. A fullscreen dismissal finishes as not complete, and other names change nothing
     * more.
     */
    public void onInstreamEvent(String event, int position, int skipTime){
        playbackPosition = position;
        inlineLayout.setVisibility(View.VISIBLE);
        if(event.equals("COLLAPSE_RESUME_VIDEO")){
            if(adData != null)
                adData.resumeAd();
            videoPlayer.seekTo(position);
            videoPlayer.play();
            videoPlayer.requestFocus();
            setupSkip(skipTime);
        }else if(event.equals("COLLAPSE_VIDEO_COMPLETE")){
            fullscreenLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            skipLayout.setVisibility(View.GONE);
            finishAd(true);
        }else if(event.equals("VIDEO_COMPLETE")){
            fullscreenLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            skipLayout.setVisibility(View.GONE);
            videoPlayer.removePlayerListener(videoListener);
            finishAd(true);
        }else if(event.equals("VIDEO_DISSMISSED_IN_FULLSCREEN")){
            finishAd(false);
        }
    }

    /**
     * With full false, dismissedByUser is set, which suppresses later "pause" events, and the ad
     * is also stopped. Both branches stop playback, fire "close" and then release resources (the
     * release clears the creatives that hold the close trackers).
     */
    public void close(boolean full){
        if(!full) {
            if (videoPlayer != null) {
                Log.d("vmax", "VmaxVastInlineVideo: onBackPressed inside if vmaxVideoPlayer!=null");
                videoPlayer.stopPlayback();
            } else {
                Log.d("vmax", "VmaxVastInlineVideo: onBackPressed inside else");
            }
            fireVastEvent("close");
            if (adData != null) {
                adData.closeAd();
                adData.stopAd();
            }
            dismissedByUser = true;
            if (visibilityTimer != null)
                visibilityTimer.cancel();
        }else{
            if (videoPlayer != null) {
                videoPlayer.stopPlayback();
            }
                fireVastEvent("close");
            if (adData != null)
                adData.closeAd();
            if (visibilityTimer != null)
                visibilityTimer.cancel();
        }
        // Cancelled and cleared so no tick touches the views after the release below.
        if (closeDelayTimer != null) {
            closeDelayTimer.cancel();
            closeDelayTimer = null;
        }
        releaseResources();
    }
    public int getDuration(){
        return videoPlayer!=null?videoPlayer.getDuration():-1;
    }
    /**
     * Restarts the message-2 progress loop right away; a nonzero updateSpeed also queues message 1
     * that far ahead, replacing any earlier one.
     */
    public void startProgressUpdates(int updateSpeed){
        if(uiHandler!=null) {
            uiHandler.removeMessages(2);
            uiHandler.sendEmptyMessage(2);
            Message msg = uiHandler.obtainMessage(1);
            if (updateSpeed != 0) {
                uiHandler.removeMessages(1);
                uiHandler.sendMessageDelayed(msg, updateSpeed);
            }
        }
    }
    /**
     * Ends the ad. Complete fires "complete", reports a finished video, zeroes closeDelay and sets
     * audio-only; otherwise it fires "close" and reports an unfinished one. Then it tears
     * everything down.
     */
    public void finishAd(boolean complete){
        fullscreenLayout.setVisibility(View.GONE);
        if(adData != null)
            adData.notifyProgress(1);
        if(complete) {
            fireVastEvent("complete");

            adData.notifyVideoEnd(true);
                        closeDelay = 0;
            adData.setAudioOnly(true);
        }else {
            fireVastEvent("close");
            adData.notifyVideoEnd(false);
        }
        if(closeDelayTimer!=null) {
            // onFinish is invoked directly so the countdown's end state (full bar, companion, skip
            // button) applies even when the ad ends early.
            closeDelayTimer.onFinish();
            closeDelayTimer.cancel();
            closeDelayTimer = null;
        }
        adData.closeAd();
        adData.stopAd();
        // The layout is taken out of the container and the player is stopped and detached before
        // resources are released.
        if(adContainer!=null)
            adContainer.removeView(inlineLayout);
        if(videoPlayer!=null){
            videoPlayer.stopPlayback();
            videoPlayer.removePlayerListener(videoListener);
        }
        releaseResources();
    }

    public int getSkipDelay(){
        // Clamps the skip delay to the video length in whole seconds: skipDelay 10 with duration
        // 6500 ms gives 6. Returns -1 without a player.
        return videoPlayer!=null?(skipDelay<=(videoPlayer.getDuration()/1000)?skipDelay:videoPlayer.getDuration()/1000):-1;
    }
    protected void initFromParams(){
        closeDelay=0;
        if(adParams!=null){
            // close_delay must be a numeric string; a missing or non-numeric value throws and is
            // caught by the constructor.
            closeDelay = Integer.parseInt(adParams.getString("close_delay"));
            skipDelay = closeDelay;
            Log.i("vmax","mCloseBtnDelay: "+closeDelay);
        }
        // Bound after the delay is read, so the views and listener exist before any playback
        // event.
        bindViews();
    }
    public void showAd(){
        inlineLayout.setVisibility(View.VISIBLE);
        // If progress already started, the loading bar would otherwise stay over a video that is
        // playing.
        if(progressStarted)
            loadingBar.setVisibility(View.GONE);
        videoPlayer.play();
    }

    public void prepareAd(){
        Log.d("vmax","preapreing instream ad player: "+adParams.getString("video_url"));
        // With an empty URL the ad fails up front: it reports a video error, stops the ad, fires
        // the error trackers and releases resources.
        if(!TextUtils.isEmpty(adParams.getString("video_url")))
            launchVastVideo(adParams.getString("video_url"));
        else{
            adData.reportVideoError();
            adData.stopAd();
            trackError();
            releaseResources();
        }
    }
    public void pauseVideo(){
        // Position 0 means playback never started, so there is nothing to save.
        if(videoPlayer != null && videoPlayer.getCurrentPosition() == 0){
            return;
        }
        Log.e("vmax", "handlePauseVideo");
        try {
            if(closeDelayTimer != null){
                closeDelayTimer.cancel();
            }
            int position = videoPlayer.getCurrentPosition();
            // The flag and position stored in adParams are what onPlay, launchVastVideo and
            // resumeVideo check to resume instead of restarting.
            adParams.putBoolean("do_video_paused", true);
            // When fullscreen is showing, its position is the current one; the dialog is dismissed
            // and fullscreenActive routes the next resume back to fullscreen.
            if(fullscreenDialog!= null && fullscreenDialog.isVisible()){
                fullscreenActive = true;
                position = fullscreenDialog.getCurrentPosition();
                adParams.putInt("video_paused_position", position);
                fullscreenDialog.dismiss();
            }else{
                fullscreenActive = false;
                adParams.putInt("video_paused_position", position);

                videoPlayer.pause();
            }
            if(visibilityTimer != null) {
                visibilityTimer.cancel();
            }
            if(!dismissedByUser)
                fireVastEvent("pause");
            adData.notifyProgress(1);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void resumeVideo(){

        Log.i("vmax", "handleResumeVideo");

        // Only a pause recorded by pauseVideo is resumed; otherwise the call does nothing.
        if (adParams.getBoolean("do_video_paused") == true) {
            int position = adParams.getInt("video_paused_position");
            if(!fullscreenActive) {
                fireVastEvent("resume");
                resumed = true;
                if(skipLayout!=null)
                    skipLayout.setVisibility(View.GONE);
                if (!keepPosition) {
                    adParams.putBoolean("do_video_paused", false);
                    // With totalDuration still 0 (the check has not yet run), the position is
                    // always kept.
                    if (totalDuration / 1000 >= 30) {
                        if (position / 1000 < 30) {
                            videoPlayer.seekTo(0);
                        } else {
                            videoPlayer.seekTo(position);
                        }
                    } else {
                        videoPlayer.seekTo(position);
                    }
                    videoPlayer.play();
                } else {
                    videoPlayer.seekTo(position);
                }
                // Restarts the skip countdown with the seconds left and re-arms the visibility
                // check that pausing cancelled.
                setupSkip(closeDelay);
                scheduleVisibilityCheck();
            }else{

                fullscreenResumePosition = position;
                openFullscreen();
            }
            // Playback state 2 is reported on both paths, matching the 1 sent by pauseVideo.
            adData.notifyProgress(2);
        }
    }

    /**
     * One listener serves the skip button and the fullscreen button, told apart by resource id.
     * Skip finishes the ad as not complete and marks it completed; any other view pauses the ad
     * and opens fullscreen.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==context.getResources().getIdentifier("skipLayout", "id", context.getPackageName())) {
            Log.d("vmax","skip ad called");
            finishAd(false);
            completed = true;
            if(visibilityTimer!=null)
                visibilityTimer.cancel();
        }else {
            adData.pauseAd();
            if(visibilityTimer!=null)
                visibilityTimer.cancel();
                    openFullscreen();

        }
    }
}
