/*
 * Runs a lucky-wheel game screen. Each onResume fetches game info with the user's session key,
 * fills the wheel, points and spin counter, and a spin asks the server for the result before the
 * wheel animates to the returned index and a prize dialog opens. Server replies for game info,
 * spins and watched videos all arrive through gameInfoListener, which stores them in _luckyInfo,
 * _videos and data and then calls updateUI, or sends errors into re-login and retry paths.
 * Rewarded videos earn extra spins and are offered after prizes, with interstitials tried first; a
 * card prize goes through a carrier picker and an exchange request, and the returned pin code can
 * be copied. The fields _isSpin, _turns, _videos, carrier and _dialog carry state between these
 * callbacks.
 */
package com.talrolor.games.luckyspin.activities;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolor.App;
import com.talrolor.activities.AActivity;
import com.talrolor.games.luckyspin.LuckyWheelView;
import com.talrolor.games.luckyspin.model.CardInfo;
import com.talrolor.games.luckyspin.model.LuckyInfo;
import com.talrolor.games.luckyspin.model.RewardItem;
import com.talrolor.games.luckyspin.model.UserInfo;
import com.talrolor.users.models.User;
import com.talrolor.widgets.rebound.ReboundTextView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import zalvonor.AdUnitConfig;
import com.talrolor.apps.launcher.R;
import com.facebook.CallbackManager;
import com.bumptech.glide.Glide;
import zalvonor.Logger2;
import zalvonor.LoginListener;
import zalvonor.LuckyCardListener;
import zalvonor.LuckyConstants;
import zalvonor.LuckyController;
import zalvonor.LuckyGameInfoListener;
import zalvonor.LuckyPrizeStyle;
import zalvonor.NetworkUtils;
import zalvonor.Preferences;
import zalvonor.UserController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * One onClick serves the spin button, the video frame and the menu. The loading view, background
 * image, content layout and points label also get this listener but match no branch, so a tap on
 * them does nothing.
 */
public class LuckyActivity extends AActivity implements View.OnClickListener {

    private ImageView mBackgroundLoading;
    private RelativeLayout mContent;
    private RelativeLayout mRelativeLayout;
    private FrameLayout mPlayVideo;
    private ImageView videoAd;
    private ReboundTextView mSpin;
    private LuckyWheelView luckyWheelView;
    /**
     * The alert built by showPopupAlert. Each call replaces it, and onPause and onDestroy dismiss
     * it.
     */
    private Dialog _dialog;
    /**
     * Prize segments from the latest onGameInfo. The same list is handed to the wheel view, so it
     * is cleared and refilled in place.
     */
    List<LuckyPrizeStyle> data = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so it posts the countdown runnable to the UI
     * thread. onDestroy removes everything queued on it.
     */
    private Handler _handler = new Handler();
    /**
     * Spins left, copied from _luckyInfo.numSpin in updateUI. A spin is requested only while this
     * is above zero.
     */
    private int _turns = 0;
    Intent _intent;
    private final LuckyController _luckyController = LuckyController.getInstance();
    private Preferences _preferences;
    private LuckyInfo _luckyInfo;
    private TextView points;
    private UserInfo _userInfo;
    private Typeface typeface;
    /**
     * Carrier chosen in the carrier popup, with -1 meaning none. The server-maintenance retry
     * reuses the last value, and a successful exchange resets it to -1.
     */
    private int carrier = -1;
    private View loadingView;
    private TextView msg;
    private ReboundTextView positive;
    /**
     * Reused by startMusic through reset() and released once in onDestroy.
     */
    private final MediaPlayer _mediaPlayer = new MediaPlayer();
    /**
     * Set when a spin request is sent and cleared when the wheel stops or gameInfoListener reports
     * an error. While true, onClick ignores every tap.
     */
    private boolean _isSpin = false;
    /**
     * Remaining rewarded videos as reported by the server. Every video offer checks that it is
     * above zero.
     */
    private int _videos;
    /**
     * Counts server errors that led to a device-id re-login. Once it passes 2, the system
     * maintenance alert is shown instead of another retry.
     */
    private int _errorInfo = 0;
    /**
     * The title string resource picks both the button labels and what each button does. The dialog
     * cannot be cancelled, so the user must press a button. For example, lucky_alert_back gives
     * Exit and Back, and Exit finishes the activity.
     */
    private void showPopupAlert(int title) {
        // Closes the earlier alert first, so the field never loses track of a window that is still
        // showing.
        if (_dialog != null && _dialog.isShowing()) {
            _dialog.dismiss();
        }

        _dialog = new Dialog(this);
        _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = _dialog.getWindow();
        _dialog.setCanceledOnTouchOutside(false);
        _dialog.setCancelable(false);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().windowAnimations = R.style.LuckyDialogTheme;
        final View view = getLayoutInflater().inflate(R.layout.luckyspin_popup_alert, null);
        _dialog.setContentView(view);
        TextView header = view.findViewById(R.id.header);
        TextView msg = view.findViewById(R.id.msg);
        // The buttons are found through the dialog, which works only because setContentView ran
        // just above.
        final ReboundTextView positive = _dialog.findViewById(R.id.action_positive);
        final ReboundTextView negative = _dialog.findViewById(R.id.action_negative);

        header.setTypeface(typeface);
        positive.setTypeface(typeface);
        negative.setTypeface(typeface);

        // Titles with no branch here, such as the network error, keep the labels from the layout.
        if (title == R.string.lucky_alert_server_maintenance || title == R.string.lucky_alert_login_error) {
            positive.setText(R.string.lucky_action_retry);
            negative.setText(R.string.lucky_action_cancel);
        } else if (title == R.string.lucky_alert_no_more_video || title == R.string.lucky_alert_no_more_spin || title == R.string.lucky_alert_system_maintenance) {
            positive.setText(R.string.lucky_action_ok);
            negative.setVisibility(View.GONE);
        } else if (title == R.string.lucky_alert_back) {
            positive.setText(R.string.lucky_action_exit);
            negative.setText(R.string.lucky_action_back);
        }

        msg.setText(title);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _dialog.dismiss();
                // The retry resends the exchange with the carrier still stored in the field.
                if (title == R.string.lucky_alert_server_maintenance) {
                    if (v == positive) {
                        LuckyController.getInstance().exchangeLuckyToGift(UserController.getInstance().getUser().sk, carrier, luckyCardListener);
                    }
                } else if (title == R.string.lucky_alert_back) {
                    if (v == positive) {
                        finish();
                    }
                } else if (title == R.string.lucky_alert_login_error) {
                    if (v == positive) {
                        UserController.getInstance().loginByFacebook(LuckyActivity.this, loginListener);
                    }
                } else {
                    // The system maintenance alert's one button closes the game. Otherwise the
                    // positive button reloads game info, and for network and other unlisted
                    // titles the negative button closes the activity.
                    if (title == R.string.lucky_alert_system_maintenance) {
                        finish();
                    } else if (v == positive) {
                        if (!NetworkUtils.isAvailable()) {
                            showPopupAlert(R.string.lucky_alert_error_network);
                        } else {
                            _luckyController.getGameInfoWidthSession(UserController.getInstance().getUser().sk, gameInfoListener);
                        }
                    } else if (v == negative) {
                        finish();
                    }
                }
            }
        };

        positive.setOnClickListener(listener);
        negative.setOnClickListener(listener);
        _dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_luckyspin);
        init();
        bannerAd();
        loadNativeAd();
        loadInterstitialAd();
        loadRewardedVideoAd();
    }
    /**
     * The remote config decides which of these two is created. A Facebook load error falls back to
     * AdMob.
     */
    private com.facebook.ads.InterstitialAd fbadsInterstitialAd;
    private InterstitialAd admobInterstitialAd;
    private NativeAd nativeAd;
    /**
     * Starts loading the native ad early, so the congratulation popup can show it if it has loaded
     * by then.
     */
    public void loadNativeAd(){
        nativeAd = new NativeAd(this, AdUnitConfig.INSTANCE.getFACEBOOK_SPIN_NATIVE());
        nativeAd.loadAd(NativeAd.MediaCacheFlag.e);
    }

    @Override
    protected void interstitialFacebook(final String admobId, final String fbId) {
        fbadsInterstitialAd = new com.facebook.ads.InterstitialAd(this, fbId);
        fbadsInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Ad callbacks can arrive after the activity is gone. Showing a dialog then would
                // fail, so nothing is done.
                if (!isDestroyed()) {
                    // isAdReady also starts a new rewarded load when none is ready, so this check
                    // has a side effect.
                    if(isAdReady() && _videos > 0) {
                        showPopupAdVideo();
                    }
                    loadInterstitialAd();
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Creates the AdMob fallback on first use only, then asks it to load.
                if (admobInterstitialAd == null) {
                    interstitialAdmob(admobId);
                }
                admobInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * The remote config value selects the ad network. NONE, or any value that matches neither
     * network, loads nothing. Each instance is created once and reloaded on each call.
     */
    private void loadInterstitialAd() {
        long adType = mFirebaseRemoteConfig.getLong(AdUnitConfig.INSTANCE.getCONFIG_SPIN_INTERSTITIAL_TYPE());
        if (adType != AdUnitConfig.INSTANCE.getNONE()) {
            if (adType == AdUnitConfig.INSTANCE.getFACEBOOK()) {
                if (fbadsInterstitialAd == null) {
                    interstitialFacebook(AdUnitConfig.INSTANCE.getADMOB_SPIN_INTERSTITIAL(), AdUnitConfig.INSTANCE.getFACEBOOK_SPIN_INTERSTITIAL());
                }
                fbadsInterstitialAd.loadAd();
            } else if (adType == AdUnitConfig.INSTANCE.getADMOB()) {
                if (admobInterstitialAd == null) {
                    interstitialAdmob(AdUnitConfig.INSTANCE.getADMOB_SPIN_INTERSTITIAL());
                }
                admobInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Facebook is tried before AdMob. The method returns false when neither has an ad loaded, so
     * the caller can offer the video popup instead.
     */
    private boolean showInterstitialAd() {
        boolean isShowing = true;
        if (fbadsInterstitialAd != null && fbadsInterstitialAd.isAdLoaded()) {
            fbadsInterstitialAd.show();
        } else if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
            admobInterstitialAd.show();
        } else {
            isShowing = false;
        }

        return isShowing;
    }
    @Override
    protected void interstitialAdmob(String id) {
        admobInterstitialAd = new InterstitialAd(this);
        admobInterstitialAd.setAdUnitId(id);
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdClosed() {
                if(!isDestroyed()) {
                    if(isAdReady() && _videos > 0) {
                        showPopupAdVideo();
                    }
                    loadInterstitialAd();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        if (_dialog != null && _dialog.isShowing()) {
            _dialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Copies points and remaining spins from _luckyInfo to the screen. Nothing is shown until
     * onGameInfo or a card exchange has stored _luckyInfo.
     */
    private void updateUI() {
        if (_luckyInfo != null && _luckyInfo != new LuckyInfo()) {
            mContent.setVisibility(View.VISIBLE);
            points.setText(_luckyInfo.point + "");
            _turns = _luckyInfo.numSpin;
            ((TextView) findViewById(R.id.turns)).setText(Html.fromHtml(getString(R.string.lucky_count_turn_around, _turns + "")));
            // The button is red while spins remain and gray otherwise. onClick still checks _turns
            // itself.
            if (_turns > 0) {
                mSpin.setBackgroundResource(R.drawable.lucky_spin_button_red_selector);
            } else {
                mSpin.setBackgroundResource(R.drawable.lucky_spin_button_gray);
            }
        }
    }

    /**
     * Runs after setContentView. mContent and mRelativeLayout are looked up by the same id. The
     * font is loaded once here and reused by every popup.
     */
    private void init() {
        _preferences = App.getPreferences();
        mBackgroundLoading = (ImageView) findViewById(R.id.image_view);
        mBackgroundLoading.setOnClickListener(this);

        mContent = (RelativeLayout) findViewById(R.id.relative_layout);
        luckyWheelView = (LuckyWheelView) findViewById(R.id.luckyWheel);

        loadingView = findViewById(R.id.loading);
        loadingView.setOnClickListener(this);

        mRelativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        mRelativeLayout.setOnClickListener(this);

        menuView = (ImageView) findViewById(R.id.menu);
        menuView.setOnClickListener(this);

        mSpin = (ReboundTextView) findViewById(R.id.spin);
        mSpin.setOnClickListener(this);

        mPlayVideo = (FrameLayout) findViewById(R.id.play_video);
        videoAd = (ImageView) findViewById(R.id.video);
        mPlayVideo.setOnClickListener(this);
        points = (TextView) findViewById(R.id.current_points);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/lucky.ttf");
        points.setTypeface(typeface);
        points.setOnClickListener(this);
    }

    /**
     * Posting to the view puts the visibility change on the UI thread, so this and hideLoading can
     * be called from any thread.
     */
    private void showLoading() {
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideLoading() {
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns a value from 0 up to size minus 2. With 8 prizes that is 0 to 6. It throws when data
     * holds fewer than two entries.
     */
    private int getRandomIndex() {
        return new Random().nextInt(data.size() - 1);
    }

    /**
     * nextInt(5) gives 0 to 4, so the result is 5 to 9.
     */
    private int getRandomRound() {
        return new Random().nextInt(5) + 5;
    }

    @Override
    public void onClick(final View v) {
        // Blocks every tap while a spin is waiting for the server or the wheel is still turning.
        if (_isSpin) {
            return;
        }

        if (v == mSpin) {
            if (!NetworkUtils.isAvailable()) {
                showPopupAlert(R.string.lucky_alert_error_network);
            } else {
                // Marks the button pressed and locks input. The server's answer comes back through
                // onSpinner, which starts the wheel.
                if (_turns > 0) {
                    mSpin.setBackgroundResource(R.drawable.lucky_spin_button_red_focus);
                    _isSpin = true;
                    _luckyController.spinner(UserController.getInstance().getUser().sk, gameInfoListener);
                } else {
                    // With no spins left, the video offer is shown only when an ad is loaded and
                    // videos remain. Otherwise the no-more-spin alert appears. When no ad is
                    // ready, isAdReady starts loading one.
                    if (isAdReady()) {
                        // onClick already runs on the UI thread, so this runnable runs right away.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(_videos > 0) {
                                    showPopupAdVideo();
                                }else {
                                    showPopupAlert(R.string.lucky_alert_no_more_spin);
                                }
                            }
                        });
                    }else {
                        showPopupAlert(R.string.lucky_alert_no_more_spin);
                    }
                }
            }
        } else if (v == mPlayVideo) {

            // Tapping the video frame skips the cooldown popup. It shows a loaded ad at once, or
            // starts a load, in which case the user has to tap again later.
            if (_videos > 0) {
                if (isAdReady()) {
                    showAd();
                } else {
                    loadRewardedVideoAd();
                }
            } else {
                showPopupAlert(R.string.lucky_alert_no_more_video);
            }

        } else if (v == menuView) {
            // The request code comes back through onActivityResult, which passes only the Facebook
            // login result on.
            _intent = new Intent(LuckyActivity.this, LuckySettingActivity.class);
            startActivityForResult(_intent, LuckyConstants.LUCKY_SETTINGS);
        }
    }

    /**
     * Shows the rewarded video. Completion is reported to the server by the listener set in
     * loadRewardedVideoAd.
     */
    private void showAd() {
        if (mRewardedVideoAd != null || mRewardedVideoAd.isAdLoaded()) {
            mRewardedVideoAd.show();
        }
    }
    /**
     * Null after a load error or after onDestroy, so every use checks it first.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Every call makes a new instance and destroys the previous one, loaded or not. A completed video
     * asks the server to credit it through gameInfoListener. After the ad is closed, the same
     * instance is reloaded for the next view. After an error the field is cleared, so the next
     * isAdReady starts over.
     */
    private void loadRewardedVideoAd() {
        // Releases the previous instance before it is replaced.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
        }
        mRewardedVideoAd = new RewardedVideoAd(this, AdUnitConfig.INSTANCE.getFACEBOOK_SPIN_REWARD());
        mRewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                // Asks the server to credit the watched video. The reply goes through
                // gameInfoListener like the other game requests.
                LuckyController.getInstance().viewVideo(UserController.getInstance().getUser().sk, gameInfoListener);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoClosed() {
                mRewardedVideoAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                mRewardedVideoAd = null;
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        mRewardedVideoAd.loadAd();
    }

    /**
     * Not a pure query: when no ad is loaded it calls loadRewardedVideoAd, which destroys the
     * current instance. Two calls in a row while an ad is still loading therefore throw away the
     * first load and start again.
     */
    private boolean isAdReady() {
        boolean isAdReady = false;
        if (mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded()) {
            isAdReady = true;
        } else {
            loadRewardedVideoAd();
        }
        return isAdReady;
    }


    /**
     * Shared by game-info, spin and video-credit requests, so every server answer updates the same
     * fields.
     */
    private final LuckyGameInfoListener gameInfoListener = new LuckyGameInfoListener() {

        @Override
        public void onError(com.talrolor.games.luckyspin.retrofit.Error error) {
            // Without a network, only the alert is shown. Otherwise the user is logged in again by
            // device id and game info is fetched with the new session. _errorInfo goes 0, 1, 2
            // across three retries, and a fourth error sees 3 and shows the maintenance alert.
            if (!NetworkUtils.isAvailable()) {
                showPopupAlert(R.string.lucky_alert_error_network);
            } else {
                if (_errorInfo > 2) {
                    showPopupAlert(R.string.lucky_alert_system_maintenance);
                    return;
                }
                _errorInfo++;
                UserController.getInstance().loginByDeviceId(new LoginListener() {
                    @Override
                    public void onLogged(User user) {
                        _luckyController.getGameInfoWidthSession(user.sk, gameInfoListener);
                    }

                    @Override
                    public void onError(com.talrolor.users.retrofit.Error error) {
                        showPopupAlert(R.string.lucky_alert_login_error);
                    }

                    @Override
                    public void onLogout() {

                    }
                });

            }
            // Releases the click lock set when the spin was requested.
            _isSpin = false;
        }

        @Override
        public void onGameInfo(LuckyInfo luckyInfo, ArrayList<LuckyPrizeStyle> luckyPrizes, Integer itemGiftIndex, Integer videos) {
            data.clear();
            data.addAll(luckyPrizes);
            luckyWheelView.setData(data);
            luckyWheelView.setRound(18);
            luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
                @Override
                public void LuckyRoundItemSelected(int index) {
                    // The wheel has stopped, so taps are allowed again. The prize dialog is then
                    // built from the index the wheel landed on.
                    _isSpin = false;
                    if(!isDestroyed()) {
                        showPopupGift(index);
                        // Refreshing here, not in onSpinner, keeps the counters unchanged until
                        // the animation ends.
                        updateUI();
                    }
                }
            });
            hideLoading();
            _luckyInfo = luckyInfo;
            // The unboxing assumes the server always sends a video count.
            _videos = videos;
            updateUI();
        }

        @Override
        public void onSpinner(UserInfo userInfo) {
            _userInfo = userInfo;

            _luckyInfo.luckyPoint = _userInfo.luckyPoint;
            _luckyInfo.numSpin = _userInfo.remainSpin;
            _luckyInfo.point = _userInfo.currentPoint;
            _luckyInfo.totalDayConsecutive = _userInfo.totalConsecutiveDays;

            int position = userInfo.giftId;
            luckyWheelView.startLuckyWheelWithTargetIndex(position);
        }
    };

    /**
     * After a Facebook login, game info is fetched again with the new session key.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogged(User user) {
            _luckyController.getGameInfoWidthSession(user.sk, gameInfoListener);
        }

        @Override
        public void onError(com.talrolor.users.retrofit.Error error) {
            showPopupAlert(R.string.lucky_alert_login_error);
        }

        @Override
        public void onLogout() {

        }
    };
    /**
     * Receives the result of exchanging a card prize.
     */
    private LuckyCardListener luckyCardListener = new LuckyCardListener() {
        @Override
        public void onGetPhoneCard(final RewardItem rewardItem) {
            // Clears the chosen carrier, takes the spin state sent with the card, refreshes the
            // screen and shows the pin code.
            carrier = -1;
            _luckyInfo = rewardItem.spinInfo;
            updateUI();
            showPopupReward(rewardItem.cardInfo);
        }

        @Override
        public void onError(final com.talrolor.games.luckyspin.retrofit.Error error) {
            // Dialogs must be built on the UI thread, so the error handling is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A network error gets the network alert, an unknown user gets the login
                    // popup, and anything else gets the maintenance alert with a retry.
                    if (error == com.talrolor.games.luckyspin.retrofit.Error.Network) {
                        showPopupAlert(R.string.lucky_alert_error_network);
                    } else if (error == com.talrolor.games.luckyspin.retrofit.Error.UserNotFound) {
                        showPopupLogin();
                    } else {
                        showPopupAlert(R.string.lucky_alert_server_maintenance);
                    }
                }
            });
        }
    };

    /**
     * Ticks once a second while the video popup is open, showing the time left until the next
     * video is allowed. The remaining time is the delay constant in minutes times 60000, minus the
     * time since the last view. For example, 125000 ms left gives mins 2, then 5000 ms, then
     * seconds 5, shown as "02 : 05". At zero or below it shows the extra-turn text and a green
     * button. It keeps rescheduling itself until the dismiss listener removes it.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            long lasttime_view = _preferences.getPreference(LuckyConstants.K_LUCKYSPIN_VIDEO_LASTTIME_VIEW, 0L).get();
            long second = LuckyConstants.LUCKYSPIN_VIDEO_DELAY_PER_VIEW * 60000L - (System.currentTimeMillis() - lasttime_view);
            if (second <= 0) {
                msg.setText(R.string.lucky_received_one_more_turn);
                positive.setBackgroundResource(R.drawable.lucky_spin_button_green_selector);
            } else {
                long mins = second / 60000;
                second -= mins * 60000;
                long seconds = second / 1000;
                // Pads values under 10 with a zero: 7 minutes shows as "07 : ", 12 as "12 : ".
                String time = mins < 10 ? "0" + mins + " : " : "" + mins + " : ";
                time += seconds < 10 ? "0" + seconds : seconds;
                msg.setText(time);
                positive.setBackgroundResource(R.drawable.lucky_spin_button_gray);
            }
            _handler.postDelayed(this, 1000);
        }
    };
    private ImageView menuView;
    private boolean popupAdShow = false;
    /**
     * Stores the popup's views in fields so the shared runnable can update them. A second call
     * would point the runnable at the newer views.
     */
    private void updateTime(TextView msg, ReboundTextView positive) {
        this.positive = positive;
        this.msg = msg;
        _handler.postDelayed(runnable, 1000);
    }
    /**
     * popupAdShow keeps several triggers, such as an interstitial closing and a gift dialog
     * closing, from stacking copies of this popup. It is set after show and cleared on dismiss.
     */
    private void showPopupAdVideo() {
        if(popupAdShow == false) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            final Window window = dialog.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().windowAnimations = R.style.LuckyDialogTheme;
            final View view = getLayoutInflater().inflate(R.layout.luckyspin_popup_ad, null);
            dialog.setContentView(view);
            final TextView header = view.findViewById(R.id.header);
            final TextView msg = view.findViewById(R.id.msg);
            final ReboundTextView positive = dialog.findViewById(R.id.action_positive);
            final ReboundTextView negative = dialog.findViewById(R.id.action_negative);

            header.setTypeface(typeface);
            positive.setTypeface(typeface);
            negative.setTypeface(typeface);

            // Read once when the popup opens. With the default of 0, the elapsed time is huge, so
            // there is no cooldown.
            final long lasttime_view = _preferences.getPreference(LuckyConstants.K_LUCKYSPIN_VIDEO_LASTTIME_VIEW, 0L).get();
            long second = LuckyConstants.LUCKYSPIN_VIDEO_DELAY_PER_VIEW * 60000L - (System.currentTimeMillis() - lasttime_view);
            // The countdown starts only while a cooldown is pending. Otherwise the layout's own
            // texts and button stay.
            if (second > 0) {
                long mins = second / 60000;
                second -= mins * 60000;
                long seconds = second / 1000;
                String time = mins < 10 ? "0" + mins + " : " : "" + mins + " : ";
                time += seconds < 10 ? "0" + seconds : seconds;
                msg.setText(time);
                positive.setBackgroundResource(R.drawable.lucky_spin_button_gray);
                updateTime(msg, positive);
            }

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == negative) {
                        dialog.dismiss();
                    } else {
                        // Recomputed at click time, so pressing the button before the cooldown
                        // ends does nothing and the dialog stays open.
                        long second = LuckyConstants.LUCKYSPIN_VIDEO_DELAY_PER_VIEW * 60000L - (System.currentTimeMillis() - lasttime_view);
                        if (second <= 0) {
                            dialog.dismiss();
                            if (v == positive) {
                                if (_videos > 0) {
                                    if (isAdReady()) {
                                        // Records the view time before the ad is shown, so the
                                        // next cooldown counts from now.
                                        _preferences.getPreference(LuckyConstants.K_LUCKYSPIN_VIDEO_LASTTIME_VIEW).set(System.currentTimeMillis());
                                        if (isAdReady()) {
                                            showAd();
                                        } else {
                                            loadRewardedVideoAd();
                                        }
                                    }
                                }
                                dialog.dismiss();
                            }
                        }
                    }
                }
            };

            negative.setOnClickListener(listener);
            positive.setOnClickListener(listener);
            // Stops the countdown and clears the guard, however the popup is closed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    _handler.removeCallbacks(runnable);
                    popupAdShow = false;
                }
            });

            dialog.show();
            popupAdShow = true;
        }
    }

    /**
     * The positive button starts a Facebook login and keeps its CallbackManager, which
     * onActivityResult needs to deliver the login result.
     */
    private void showPopupLogin() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().windowAnimations = R.style.LuckyDialogTheme;
        final View view = getLayoutInflater().inflate(R.layout.luckyspin_popup_login, null);
        dialog.setContentView(view);
        final TextView header = view.findViewById(R.id.header);
        final TextView msg = view.findViewById(R.id.msg);
        final ReboundTextView positive = dialog.findViewById(R.id.action_positive);
        final ReboundTextView negative = dialog.findViewById(R.id.action_negative);

        header.setTypeface(typeface);
        positive.setTypeface(typeface);
        negative.setTypeface(typeface);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v == positive) {
                    _callbackManager = UserController.getInstance().loginByFacebook(LuckyActivity.this, loginListener);
                }
            }
        };
        positive.setOnClickListener(listener);
        negative.setOnClickListener(listener);

        dialog.show();
    }

    /**
     * Set only by showPopupLogin and used only in onActivityResult.
     */
    private CallbackManager _callbackManager;

    /**
     * Starts with carrier reset to -1, and confirm does nothing until a carrier sets it above
     * zero. Picking a carrier resets all three backgrounds, highlights the chosen one and turns
     * the confirm button green. Confirm then sends the exchange with that carrier.
     */
    private void showPopupCarrier() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().windowAnimations = R.style.LuckyDialogTheme;
        final View view = getLayoutInflater().inflate(R.layout.luckyspin_popup_choose_carrier, null);
        final TextView header = view.findViewById(R.id.header);
        final View viettel = view.findViewById(R.id.viettel);
        final View mobi = view.findViewById(R.id.mobi);
        final View vina = view.findViewById(R.id.vina);
        final ReboundTextView positive = view.findViewById(R.id.action_positive);
        final ReboundTextView negative = view.findViewById(R.id.action_negative);

        header.setTypeface(typeface);
        positive.setTypeface(typeface);
        negative.setTypeface(typeface);

        carrier = -1;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == positive) {
                    if (carrier > 0) {
                        dialog.dismiss();
                        LuckyController.getInstance().exchangeLuckyToGift(UserController.getInstance().getUser().sk, carrier, luckyCardListener);
                    }
                } else if (v == negative) {
                    dialog.dismiss();
                } else {
                    viettel.setBackgroundResource(R.drawable.bt_lucky_mang_viettel_selector);
                    mobi.setBackgroundResource(R.drawable.bt_lucky_mang_mobi_selector);
                    vina.setBackgroundResource(R.drawable.bt_lucky_mang_vina_selector);
                    if (v.getId() == R.id.viettel) {
                        viettel.setBackgroundResource(R.drawable.ic_lucky_mang_viettel_click);
                        carrier = LuckyConstants.VIETTEL;
                    } else if (v.getId() == R.id.mobi) {
                        mobi.setBackgroundResource(R.drawable.ic_lucky_mang_mobi_click);
                        carrier = LuckyConstants.MOBILE;
                    } else if (v.getId() == R.id.vina) {
                        vina.setBackgroundResource(R.drawable.ic_lucky_mang_vina_click);
                        carrier = LuckyConstants.VINA;
                    }
                    positive.setBackgroundResource(R.drawable.lucky_spin_button_green_selector);
                }
            }
        };

        viettel.setOnClickListener(listener);
        mobi.setOnClickListener(listener);
        vina.setOnClickListener(listener);
        positive.setOnClickListener(listener);
        negative.setOnClickListener(listener);

        dialog.setContentView(view);

        dialog.show();
    }

    /**
     * Fills the container only when the native ad has loaded and hides it otherwise. The icon is
     * loaded with Glide using the application context.
     */
    private void showNativeAd(View nativeAdView) {
        if (nativeAd.isAdLoaded()) {
            nativeAdView.setVisibility(View.VISIBLE);
            TextView nativeAdTitle = nativeAdView.findViewById(R.id.title);
            ImageView nativeAdIcon = nativeAdView.findViewById(R.id.icon);
            TextView nativeAdCallToAction = nativeAdView.findViewById(R.id.action);
            LinearLayout adChoicesContainer =  nativeAdView.findViewById(R.id.ad_choices_container);

            // Download and display the ad icon.
            String iconUrl = nativeAd.getAdIcon().getUrl();
            Glide.with(App.getContext())
                    .load(iconUrl)
                    .into(nativeAdIcon);

            // Set the title and call-to-action text.
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdTitle.setText(nativeAd.getAdTitle());

            // Add adChoices icon
            adChoicesContainer.removeAllViews();
            // Clearing first leaves exactly one AdChoices view in the container each time a popup
            // is built.
            AdChoicesView adChoicesView = new AdChoicesView(LuckyActivity.this,
                    nativeAd, true);
            adChoicesContainer.addView(adChoicesView);

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdCallToAction);
            // Register the title, icon and call-to-action views for clicks.
            nativeAd.registerViewForInteraction(nativeAdView, clickableViews);
        } else {
            nativeAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the landing index to a prize picture and text. Index 3 is the card prize, with Receive
     * and Cancel buttons.
     */
    private void showPopupGift(final int index) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().windowAnimations = R.style.LuckyDialogTheme;
        final View view = getLayoutInflater().inflate(R.layout.luckyspin_popup_congratulation, null);
        View nativeView  = view.findViewById(R.id.ad_container);
        showNativeAd(nativeView);
        TextView header = view.findViewById(R.id.header);
        TextView userDisplayName = view.findViewById(R.id.user_displayname);
        TextView msg = view.findViewById(R.id.msg);
        ImageView content = view.findViewById(R.id.content);
        final ReboundTextView positive = view.findViewById(R.id.action_positive);
        final ReboundTextView negative = view.findViewById(R.id.action_negative);

        header.setTypeface(typeface);
        positive.setTypeface(typeface);
        negative.setTypeface(typeface);

        // The display name is filled only when a user is logged in; otherwise the layout text
        // stays.
        if (UserController.getInstance().getUser() != null) {
            userDisplayName.setText(UserController.getInstance().getUser().dn);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // On index 3, Receive opens the carrier picker. Cancel, or a tap on the dialog
                // body, tries an interstitial and falls back to the video popup, which is what
                // every other index does.
                if (index == 3) {
                    if (v == positive) {
                        showPopupCarrier();
                    } else if (!showInterstitialAd() && isAdReady() && _videos > 0) {
                        showPopupAdVideo();
                    }
                } else if (!showInterstitialAd() && isAdReady() && _videos > 0) {
                    showPopupAdVideo();
                }
                updateUI();
            }
        };
        // The whole content view is clickable too, so tapping outside the buttons also closes the
        // dialog.
        view.setOnClickListener(listener);
        positive.setOnClickListener(listener);
        negative.setOnClickListener(listener);
        dialog.setContentView(view);

        // Indices 4 and 8 share the 40 picture, and 2 and 6 share the 80 one. An index with no
        // case keeps the layout's defaults.
        switch (index) {
            case 1:
                content.setImageResource(R.drawable.luckyspin_ic_received_one_more_turn);
                msg.setText(R.string.lucky_received_one_more_turn);
                positive.setText(R.string.lucky_action_ok);
                break;
            case 4:
            case 8:
                content.setImageResource(R.drawable.luckyspin_ic_received_40xu);
                msg.setText(R.string.lucky_received_40xu);
                positive.setText(R.string.lucky_action_ok);
                break;
            case 5:
                content.setImageResource(R.drawable.luckyspin_ic_lost_20xu);
                msg.setText(R.string.lucky_lost_20xu);
                positive.setText(R.string.lucky_action_ok);
                break;
            case 6:
            case 2:
                content.setImageResource(R.drawable.luckyspin_ic_received_80xu);
                msg.setText(R.string.lucky_received_80xu);
                positive.setText(R.string.lucky_action_ok);
                break;
            case 7:
                content.setImageResource(R.drawable.luckyspin_ic_received_100xu);
                msg.setText(R.string.lucky_received_100xu);
                positive.setText(R.string.lucky_action_ok);
                break;
            case 3:
                content.setImageResource(R.drawable.luckyspin_ic_received_card10k);
                msg.setText(R.string.lucky_received_card_10K);
                positive.setText(R.string.lucky_action_receive);
                negative.setVisibility(View.VISIBLE);
                negative.setText(R.string.lucky_action_cancel);
                dialog.show();
                break;
        }

        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (_callbackManager != null) {
            _callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        showLoading();

        if (!NetworkUtils.isAvailable()) {
            Logger2.d("LuckyActivity", "onClick: ");
            showPopupAlert(R.string.lucky_alert_error_network);
        } else {
            _luckyController.getGameInfoWidthSession(UserController.getInstance().getUser().sk, gameInfoListener);
        }
    }

    @Override
    protected void onDestroy() {
        _handler.removeCallbacksAndMessages(null);
        if (_dialog != null && _dialog.isShowing()) {
            _dialog.dismiss();
            _dialog = null;
        }
        if(fbadsInterstitialAd != null){
            fbadsInterstitialAd.destroy();
        }
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        }
        _mediaPlayer.release();
        super.onDestroy();
        System.gc();
        System.gc();
    }

    /**
     * Shows the pin code with a logo chosen by info.type. The positive button copies the pin,
     * using the older clipboard API below Honeycomb and ClipData from then on.
     */
    private void showPopupReward(final CardInfo info) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().windowAnimations = R.style.LuckyDialogTheme;
        final View view = getLayoutInflater().inflate(R.layout.luckyspin_popup_rewarded, null);
        final TextView header = view.findViewById(R.id.header);
        final ImageView logo = view.findViewById(R.id.logo);
        final TextView code = view.findViewById(R.id.code);
        final ReboundTextView positive = view.findViewById(R.id.action_positive);
        final ReboundTextView negative = view.findViewById(R.id.action_negative);

        code.setText(info.pinCode);
        if (info.type == LuckyConstants.VIETTEL) {
            logo.setImageResource(R.drawable.luckyspin_logo_viettel);
        } else if (info.type == LuckyConstants.VINA) {
            logo.setImageResource(R.drawable.luckyspin_logo_vinaphone);
        } else if (info.type == LuckyConstants.MOBILE) {
            logo.setImageResource(R.drawable.luckyspin_logo_mobifone);
        }

        header.setTypeface(typeface);
        positive.setTypeface(typeface);
        negative.setTypeface(typeface);
        code.setTypeface(typeface);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v == positive) {
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(info.pinCode);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Card", info.pinCode);
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(App.getContext(), R.string.lucky_copied, Toast.LENGTH_SHORT).show();
                }
            }
        };
        positive.setOnClickListener(listener);
        negative.setOnClickListener(listener);

        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        showPopupAlert(R.string.lucky_alert_back);
    }
    long time = 0;
    /**
     * Stops any playback, then reset() returns the player to idle so a new source can be set. The
     * asset lies inside the APK, so its offset and length are passed along with the descriptor.
     * prepare() blocks until the player is ready to start. Errors are only printed.
     */
    private void startMusic() {
        // Stores when playback was last started.
        time=  Calendar.getInstance().getTimeInMillis();
        Logger2.d("LuckyActivity", "startMusic: ");
        if (_mediaPlayer.isPlaying()) {
            _mediaPlayer.stop();
        }
        try {
            _mediaPlayer.reset();
            AssetFileDescriptor descriptor = getAssets().openFd("music/trong_com.mp3");
            _mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            _mediaPlayer.prepare();
            _mediaPlayer.start();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void stopMusic() {
        if (_mediaPlayer.isPlaying()) {
            _mediaPlayer.stop();

        }
    }

    /**
     * Does nothing when the layout has no ad container. The remote config picks the network, and
     * NONE hides the container.
     */
    protected void bannerAd() {
        adContainer = findViewById(R.id.container_ad);

        Logger2.d("LuckyActivity", "bannerAd: " + adContainer);
        if(adContainer != null) {
            long adType = mFirebaseRemoteConfig.getLong(AdUnitConfig.INSTANCE.getCONFIG_SPIN_BANNER_BOTTOM_TYPE());
            Logger2.d("LuckyActivity", "bannerAd: " + adType);
            if (adType == AdUnitConfig.INSTANCE.getNONE()) {
                adContainer.setVisibility(View.GONE);
            } else if (adType == AdUnitConfig.INSTANCE.getFACEBOOK()) {
                adFacebook(AdUnitConfig.INSTANCE.getADMOB_SPIN_BANNER(), AdUnitConfig.INSTANCE.getFACEBOOK_SPIN_BANNER());
            } else if (adType == AdUnitConfig.INSTANCE.getADMOB()) {
                adAdmob(AdUnitConfig.INSTANCE.getADMOB_SPIN_BANNER());
            }
        }
    }
}
