/*
 * Settings screen for the spin game that shows either a Facebook login button or an account panel,
 * depending on the current user held by UserController. A click on the login view starts the
 * Facebook SDK login, whose result returns through onActivityResult into the current
 * CallbackManager, while an AccessTokenTracker also watches for a new token; both routes pass the
 * token to UserController.loginByFacebook with the shared _iLoginListener, which updates the
 * views. Logout goes through logoutWithFacebook with the same listener. The reward view opens the
 * prize screen for a result, and a bottom banner is chosen from remote config.
 */
package com.talrolor.games.luckyspin.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolor.App;
import com.talrolor.activities.AActivity;
import com.talrolor.users.models.User;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import com.facebook.AccessTokenTracker;
import zalvonor.AdUnitConfig;
import zalvonor.AnalyticsTracker;
import com.talrolor.apps.launcher.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import zalvonor.Logger2;
import zalvonor.LoginListener;
import zalvonor.NetworkUtils;
import zalvonor.UserController;

import java.util.Arrays;

public class LuckySettingActivity extends AActivity implements View.OnClickListener {
    /**
     * Request code for the prize screen; onActivityResult uses it to tell that result apart from
     * Facebook login results.
     */
    public static final int REWARD_GIFT = 100;
    /**
     * Replaced on each login click; onActivityResult forwards to whatever instance this field
     * holds at that moment.
     */
    private CallbackManager _callbackManager = CallbackManager.Factory.create();
    private LinearLayout mAccount;
    private TextView mLoginFB;
    private TextView mLogout;
    /**
     * At most one tracker is kept; it is stopped before being replaced and when the activity is
     * destroyed.
     */
    private AccessTokenTracker _accessTokenTracker;
    private UserController _userController = UserController.getInstance();
    private Toolbar mToolbar;
    private TextView mUserName;
    private Typeface typeface;
    private ImageView mAvatar;
    private View loadingView, rewardView;

    /**
     * Only the ty values "dvid" and "fb" change the views; for any other value the current
     * visibility is left as it is. The null checks skip views that were not found.
     */
    private void updateUI() {
        if (UserController.getInstance().getUser().ty.equals("dvid")) {
            if (mLoginFB != null) mLoginFB.setVisibility(View.VISIBLE);
            if (mAccount != null) mAccount.setVisibility(View.GONE);
        } else if (UserController.getInstance().getUser().ty.equals("fb")) {
            if (mLoginFB != null) mLoginFB.setVisibility(View.GONE);
            if (mAccount != null) mAccount.setVisibility(View.VISIBLE);
            if (mUserName != null) mUserName.setText(UserController.getInstance().getUser().dn);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform throws when a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lucky_setting_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        rewardView = findViewById(R.id.reward);
        rewardView.setOnClickListener(this);

        mLoginFB = (TextView) findViewById(R.id.login_fb);
        mLoginFB.setOnClickListener(this);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/lucky.ttf");
        mAccount = (LinearLayout) findViewById(R.id.account);

        mAvatar = (ImageView) findViewById(R.id.avatar);
        mAvatar.setOnClickListener(this);

        mUserName = (TextView) findViewById(R.id.userName);
        mUserName.setOnClickListener(this);

        mLogout = (TextView) findViewById(R.id.logout);
        mLogout.setOnClickListener(this);

        loadingView = findViewById(R.id.loading);
        // Hidden at start; shown once a Facebook login succeeds and hidden again when a user with
        // a non-empty dn is logged.
        loadingView.setVisibility(View.GONE);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Sets the initial login or account state; onResume repeats it so the screen reflects user
        // changes made while it was in the background.
        updateUI();
        bannerAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUI();
    }

    @Override
    protected void onDestroy() {
        if (_accessTokenTracker != null) _accessTokenTracker.stopTracking();
        super.onDestroy();
    }

    /**
     * Shared by both login routes and by logout; its callbacks change the views directly.
     */
    private LoginListener _iLoginListener = new LoginListener() {
        @Override
        public void onLogged(final User user) {
            // A user with a null or empty dn gets the same views as before login, with the login
            // button visible and the account panel hidden.
            if (user.dn == null || user.dn.equals("")) {
                mLoginFB.setVisibility(View.VISIBLE);
                mAccount.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.GONE);
                mLoginFB.setVisibility(View.GONE);
                mAccount.setVisibility(View.VISIBLE);
                mUserName.setText(user.dn);
            }
        }

        @Override
        public void onError(com.talrolor.users.retrofit.Error e) {
            Logger2.d("LuckySettingActivity", "onError: _iLoginListener " + e.name());
        }

        @Override
        public void onLogout() {
            // The Facebook session and stored User rows are cleared first, then a device-id login
            // is started with no listener, and the views are reset without waiting for it.
            LoginManager.getInstance().logOut();
            App.getLiteOrm().query(User.class).clear();
            App.getLiteOrm().deleteAll(User.class);
            UserController.getInstance().loginByDeviceId(null);
            mLoginFB.setVisibility(View.VISIBLE);
            mAccount.setVisibility(View.GONE);
            Toast.makeText(App.getContext(), R.string.lucky_logout, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The reward view is matched by reference and the others by id; avatar and name clicks
        // match no branch and do nothing.
        if (view == rewardView) {
            Intent mIntent = new Intent(this, LuckyPrizeActivity.class);
            startActivityForResult(mIntent, REWARD_GIFT);
        } else if (id == R.id.login_fb) {
            // Without a network the login is not started and only a toast is shown.
            if (!NetworkUtils.isAvailable()) {
                Toast.makeText(LuckySettingActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                return;
            }
            LoginManager.getInstance().logInWithReadPermissions(LuckySettingActivity.this, Arrays.asList("public_profile", "email"));
            // A new manager per attempt; it is the one passed to registerCallback below, so
            // onActivityResult hands the SDK result to the callback registered for this attempt.
            _callbackManager = CallbackManager.Factory.create();
            if (_accessTokenTracker != null) _accessTokenTracker.stopTracking();
            _accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentToken) {
                    // The tracker stops on its first change, so it reacts once per login click; a
                    // null or expired token is ignored.
                    stopTracking();
                    if (currentToken != null && !currentToken.isExpired()) {
                        _userController.loginByFacebook(currentToken, _iLoginListener);
                        AnalyticsTracker.analytics(AnalyticsTracker.NEWS, AnalyticsTracker.NEWS_LOGIN);
                    }
                }
            };
            _accessTokenTracker.startTracking();
            LoginManager.getInstance().registerCallback(_callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // The loading view stays visible until _iLoginListener.onLogged
                            // receives a user with a non-empty dn.
                            loadingView.setVisibility(View.VISIBLE);
                            _userController.loginByFacebook(loginResult.getAccessToken(), _iLoginListener);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Logger2.d("LuckySettingActivity", "onError LoginManager");
                            error.printStackTrace();
                        }
                    });
        } else if (id == R.id.logout) {
            if (!NetworkUtils.isAvailable()) {
                Toast.makeText(LuckySettingActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            } else {
                UserController.getInstance().logoutWithFacebook(_iLoginListener);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the prize screen closes this settings screen as well; other result codes
        // are only logged.
        if (requestCode == REWARD_GIFT) {
            Logger2.d("LuckySettingActivity", "onActivityResult: " + resultCode);
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            // Any other request code is treated as Facebook login output; a manager is created if
            // none exists so the forward below never hits null.
            if (_callbackManager == null) {
                _callbackManager = CallbackManager.Factory.create();
            }
            _callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the banner type from remote config: NONE hides the container, FACEBOOK passes both the
     * AdMob and Facebook unit ids, ADMOB passes only the AdMob id, and any other value leaves the
     * container as is. Nothing happens when the layout has no container_ad.
     */
    protected void bannerAd() {
        adContainer = (LinearLayout) findViewById(R.id.container_ad);
        if (adContainer != null) {
            long configBannerType = mFirebaseRemoteConfig.getLong(AdUnitConfig.INSTANCE.getCONFIG_SPIN_SETTINGS_BANNER_BOTTOM_TYPE());
            if (configBannerType == AdUnitConfig.INSTANCE.getNONE()) {
                adContainer.setVisibility(View.GONE);
            } else if (configBannerType == AdUnitConfig.INSTANCE.getFACEBOOK()) {
                adFacebook(AdUnitConfig.INSTANCE.getADMOB_SPIN_SETTINGS_BANNER(), AdUnitConfig.INSTANCE.getFACEBOOK_SPIN_SETTINGS_BANNER());
            } else if (configBannerType == AdUnitConfig.INSTANCE.getADMOB()) {
                adAdmob(AdUnitConfig.INSTANCE.getADMOB_SPIN_SETTINGS_BANNER());
            }
        }
    }
}
