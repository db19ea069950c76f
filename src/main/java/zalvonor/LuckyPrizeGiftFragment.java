/*
 * Runs the screen where lucky cards or points are exchanged for a phone card. onResume asks
 * LuckyController for game info, and gameInfoListener fills in the point and card counts and then
 * hides the loading overlay. Tapping a reward row or the card area opens a carrier dialog, and
 * confirming it sends an exchange request. luckyCardListener answers with a PIN popup or an alert.
 * The fields _info, carrier, lastIsLucky and lastMoney are shared between these steps, so the
 * maintenance alert's retry can resend the last request. A Facebook rewarded video is loaded in
 * onCreate and shown after a confirm. Facebook login results reach _callbackManager through
 * onActivityResult.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.talrolor.App;
import com.talrolor.games.luckyspin.activities.LuckyHelpActivity;
import com.talrolor.games.luckyspin.model.CardInfo;
import com.talrolor.games.luckyspin.model.LuckyInfo;
import com.talrolor.games.luckyspin.model.RewardItem;
import com.talrolor.games.luckyspin.model.UserInfo;
import com.talrolor.games.luckyspin.retrofit.Error;
import com.talrolor.users.models.User;
import com.talrolor.widgets.rebound.ReboundTextView;

import com.talrolor.apps.launcher.R.drawable;
import com.talrolor.apps.launcher.R.id;
import com.talrolor.apps.launcher.R.layout;
import com.talrolor.apps.launcher.R.string;
import com.talrolor.apps.launcher.R.style;

import java.util.ArrayList;

public class LuckyPrizeGiftFragment extends BaseFragment {
    /**
     * One shared controller instance, used for the game-info request. The exchange calls fetch the
     * instance again with getInstance().
     */
    private final LuckyController _luckyController = LuckyController.getInstance();
    private LuckyCardAdapter _adapter;
    private RecyclerView mRecyclerView;

    private TextView _cur_points_tv;
    private TextView _cards_tv, _cards_second_tv;
    private RelativeLayout mRelativeLayout;
    private View loadingView;
    /**
     * Latest game info; it stays null until onGameInfo or onGetPhoneCard sets it. The card-area
     * click handler reads luckyPoint from it without a null check.
     */
    private LuckyInfo _info;
    private Typeface typeface;
    /**
     * Set each time a Facebook login starts; onActivityResult forwards results only while it is
     * non-null.
     */
    private CallbackManager _callbackManager;
    /**
     * Becomes true only when the user picks login in the login popup. From then on onResume stops
     * fetching game info, and loginListener.onLogged fetches it instead.
     */
    private boolean _isLogin = false;
    /**
     * Set to null when loading fails, so the confirm button's non-null check skips showing it.
     */
    private com.facebook.ads.RewardedVideoAd mRewardedVideoAd;

    //region LUCKY CARD
    private final LuckyCardListener luckyCardListener = new LuckyCardListener() {
        @Override
        public void onGetPhoneCard(final RewardItem data) {
            // Clears the chosen carrier once an exchange has answered with success;
            // showPopupCarrier resets it too each time it opens.
            carrier = -1;
            // When the response has no spinInfo, or the fragment has left its activity, nothing is
            // updated and no PIN popup is shown.
            if (data.spinInfo != null && getActivity() != null) {
                _info = data.spinInfo;
                if (_cur_points_tv != null)
                    _cur_points_tv.setText(_info.point + "");

                // A non-zero luckyPoint is formatted into the HTML string. For example, 3 yields
                // the "you have cards" text with "3" in it, while 0 switches both lines to the
                // no-card texts.
                if (_info.luckyPoint != 0) {
                    _cards_tv.setText(Html.fromHtml(getString(string.lucky_you_have_cards, _info.luckyPoint + "")));
                    _cards_second_tv.setText(string.lucky_change_card_now);
                } else {
                    _cards_tv.setText(string.lucky_have_no_card);
                    _cards_second_tv.setText(string.lucky_play_now);
                }

                // The PIN popup is posted to the UI thread, so the dialog is built there whatever
                // thread delivered this callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPopupReward(data.cardInfo);
                    }
                });
            }


        }

        @Override
        public void onError(final Error error) {
            // Returns without showing anything when the fragment is detached, because every branch
            // needs the activity to build a dialog.
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Network and Rule7Days errors show their own alerts, and UserNotFound asks
                    // the user to log in. Any other error shows the maintenance alert, whose retry
                    // button resends the last exchange.
                    if (error == Error.Network) {
                        showPopupAlert(string.lucky_alert_error_network);
                    } else if (error == Error.UserNotFound) {
                        showPopupLogin();
                    } else if (error == Error.Rule7Days){
                        showPopupAlert(string.lucky_alert_rule_7_days);
                    } else {
                        showPopupAlert(string.lucky_alert_server_maintenance);
                    }
                }
            });
        }
    };

    /**
     * Chosen carrier code, with -1 meaning none chosen. Tapping a carrier in the dialog sets it;
     * confirm sends a request only when it is above 0, and the maintenance retry reuses it.
     */
    private int carrier = -1;
    /**
     * Record of the last confirmed request, kept for the maintenance retry. Card exchanges store
     * isLucky true, and lastMoney receives the -1 that showPopupCarrier is given for them.
     */
    private boolean lastIsLucky = true;
    private long lastMoney = -1;
    //endregion

    //region LUCKY GAME INFO
    private final LuckyGameInfoListener gameInfoListener = new LuckyGameInfoListener() {

        @Override
        public void onError(Error error) {
            // Shows an alert only when the network is down. Other errors leave the screen as it
            // is, with the loading overlay still showing.
            if (!NetworkUtils.isAvailable()) {
                showPopupAlert(R.string.lucky_alert_error_network);
            }
        }

        @Override
        public void onGameInfo(LuckyInfo info, ArrayList<LuckyPrizeStyle> datas, Integer total, Integer maxPerSlot) {
            if (_cur_points_tv != null && info != null) {
                _cur_points_tv.setText(info.point + "");
            }
            // A null info leaves _info, both card texts and the loading overlay unchanged.
            if (info != null) {
                _info = info;
                if (_info.luckyPoint != 0) {
                    _cards_tv.setText(Html.fromHtml(getString(string.lucky_you_have_cards, _info.luckyPoint + "")));
                    _cards_second_tv.setText(string.lucky_change_card_now);
                } else {
                    _cards_tv.setText(string.lucky_have_no_card);
                    _cards_second_tv.setText(string.lucky_play_now);
                }
                // The overlay shown in onViewCreated is hidden only once valid info arrives.
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);

            }

        }

        @Override
        public void onSpinner(UserInfo _info) {

        }
    };
    //end region

    //region LOGIN
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogged(User user) {
            _luckyController.getGameInfoWidthSession(user.sk, gameInfoListener);
        }

        @Override
        public void onLogout() {

        }

        // Either alert offers login again through its positive button. The overlay is hidden so
        // the user can reach the screen.
        @Override
        public void onError(com.talrolor.users.retrofit.Error error) {
            if (!NetworkUtils.isAvailable()) {
                showPopupAlert(string.lucky_alert_error_network);
            } else {
                showPopupAlert(R.string.lucky_alert_login_error);
            }

            if (loadingView != null)
                loadingView.setVisibility(View.GONE);
        }
    };

    //endregion

    @Override
    public void onResume() {
        // While a popup-started login is under way, nothing is fetched here. Otherwise a missing
        // network shows the network alert instead of making the request.
        super.onResume();
        if (!_isLogin) {
            if (!NetworkUtils.isAvailable()) {
                showPopupAlert(string.lucky_alert_error_network);
            } else {
                _luckyController.getGameInfoWidthSession(UserController.getInstance().getUser().sk, gameInfoListener);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once, needing the attached activity; every dialog's header and buttons use it.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/lucky.ttf");
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        // The placement id comes from AdUnitConfig. The ad starts loading at once, and show is
        // called only after a confirm.
        mRewardedVideoAd = new com.facebook.ads.RewardedVideoAd(getActivity(), AdUnitConfig.INSTANCE.getFACEBOOK_SPIN_REWARD());
        mRewardedVideoAd.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                mRewardedVideoAd = null;
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }

            @Override
            public void onRewardedVideoClosed() {
            }
        });
        mRewardedVideoAd.loadAd();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRelativeLayout = (RelativeLayout) view.findViewById(id.relative_layout);
        // With 0 cards the activity finishes with RESULT_OK. With more than 0 the carrier dialog
        // opens as a card exchange, with money -1 and isLucky true. Negative values do nothing.
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_info.luckyPoint == 0) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else if(_info.luckyPoint > 0) {
                    showPopupCarrier(-1, true);
                }
            }
        });

        view.findViewById(id.help_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(App.getContext(), LuckyHelpActivity.class));
            }
        });


        mRecyclerView = (RecyclerView) view.findViewById(id.recycler_view);

        // A row passes its price in points. For example, points 50000 and price 20000 opens the
        // carrier dialog, while points 10000 against that price, or no info yet, shows the
        // not-enough alert.
        _adapter = new LuckyCardAdapter(new RewardClickListener() {
            @Override
            public void onClick(long money) {
                if (_info != null) {
                    final long points = _info.point;
                    Logger2.d("LuckyRewardGiftFragment", "onClick: " + points + " == " + money);
                    if (points >= money) {
                        showPopupCarrier(money, false);
                        return;
                    }
                }
                showPopupAlert(string.lucky_alert_not_enough_xu);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(App.getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(_adapter);

        _cur_points_tv = (TextView) view.findViewById(id.current_points);
        loadingView = view.findViewById(id.loading);
        // The overlay stays visible until valid game info arrives. Its empty click listener makes
        // it clickable, so taps on it do not reach the views beneath.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing here
            }
        });

        _cards_tv = (TextView) view.findViewById(id.cards_tv);
        _cards_second_tv = (TextView) view.findViewById(id.cards_second_tv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layout.fragment_lucky_prize_gift, container, false);
    }

    /**
     * Card exchanges pass money -1 and isLucky true; points exchanges pass the row price and
     * false. isLucky decides which controller call confirm makes.
     */
    private void showPopupCarrier(final long money, final boolean isLucky) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getAttributes().windowAnimations = style.LuckyDialogTheme;
        View view = getActivity().getLayoutInflater().inflate(layout.luckyspin_popup_choose_carrier, null);
        TextView header = (TextView) view.findViewById(id.header);
        final View viettel = view.findViewById(id.viettel);
        final View mobi = view.findViewById(id.mobi);
        final View vina = view.findViewById(id.vina);

        final ReboundTextView positive = (ReboundTextView) view.findViewById(id.action_positive);
        final ReboundTextView negative = (ReboundTextView) view.findViewById(id.action_negative);
        header.setTypeface(typeface);
        positive.setTypeface(typeface);
        negative.setTypeface(typeface);

        // Reset on every open, so confirming before tapping a carrier only dismisses the dialog
        // and sends nothing.
        carrier = -1;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == positive) {
                    dialog.dismiss();
                    // carrier is above 0 only after a carrier option was tapped in this dialog.
                    if (carrier > 0) {
                        lastIsLucky = isLucky;
                        lastMoney = money;
                        if (isLucky) {
                            LuckyController.getInstance().exchangeLuckyToGift(UserController.getInstance().getUser().sk, carrier, luckyCardListener);
                        } else {
                            LuckyController.getInstance().luckyExchangePointToGift(money, carrier, UserController.getInstance().getUser().sk, luckyCardListener);
                        }
                    }
                    // This runs after every confirm, whether or not a request was sent. The ad's
                    // show() is called only when the ad is non-null and isAdLoaded() returns true.
                    if(mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded()){
                        mRewardedVideoAd.show();
                    }

                } else if (v == negative) {
                    dialog.dismiss();
                } else {
                    // All three options go back to their normal backgrounds before the tapped one
                    // is highlighted, so only one looks selected. Only the carrier views reach
                    // this branch, so the confirm button turns green once any carrier is picked.
                    viettel.setBackgroundResource(drawable.bt_lucky_mang_viettel_selector);
                    mobi.setBackgroundResource(drawable.bt_lucky_mang_mobi_selector);
                    vina.setBackgroundResource(drawable.bt_lucky_mang_vina_selector);
                    if (v.getId() == id.viettel) {
                        viettel.setBackgroundResource(drawable.ic_lucky_mang_viettel_click);
                        carrier = LuckyConstants.VIETTEL;
                    } else if (v.getId() == id.mobi) {
                        mobi.setBackgroundResource(drawable.ic_lucky_mang_mobi_click);
                        carrier = LuckyConstants.MOBILE;
                    } else if (v.getId() == id.vina) {
                        vina.setBackgroundResource(drawable.ic_lucky_mang_vina_click);
                        carrier = LuckyConstants.VINA;
                    }
                    positive.setBackgroundResource(drawable.lucky_spin_button_green_selector);
                }
            }
        };
        viettel.setOnClickListener(clickListener);
        mobi.setOnClickListener(clickListener);
        vina.setOnClickListener(clickListener);
        positive.setOnClickListener(clickListener);
        negative.setOnClickListener(clickListener);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * LuckyCardAdapter calls this with a row's price, which is compared against _info.point.
     */
    public interface RewardClickListener {
        void onClick(long kXu);
    }


    /**
     * Shows the PIN from info.pinCode with the logo matching info.type. An unmatched type keeps
     * the layout's own image. Both buttons dismiss the dialog, and positive also copies the PIN
     * and shows a toast.
     */
    private void showPopupReward(final CardInfo info) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getAttributes().windowAnimations = style.LuckyDialogTheme;
        View view = getActivity().getLayoutInflater().inflate(layout.luckyspin_popup_rewarded, null);
        TextView header = (TextView) view.findViewById(id.header);
        ImageView logo = (ImageView) view.findViewById(id.logo);
        TextView code = (TextView) view.findViewById(id.code);

        final ReboundTextView positive = (ReboundTextView) view.findViewById(id.action_positive);
        final ReboundTextView negative = (ReboundTextView) view.findViewById(id.action_negative);
        if (info.type == LuckyConstants.VIETTEL) {
            logo.setImageResource(drawable.luckyspin_logo_viettel);
        } else if (info.type == LuckyConstants.VINA) {
            logo.setImageResource(drawable.luckyspin_logo_vinaphone);
        } else if (info.type == LuckyConstants.MOBILE) {
            logo.setImageResource(drawable.luckyspin_logo_mobifone);
        }

        header.setTypeface(typeface);
        positive.setTypeface(typeface);
        negative.setTypeface(typeface);
        code.setTypeface(typeface);
        code.setText(info.pinCode);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v == positive) {
                    // Below API 11 the older text-only clipboard is used. From API 11 on, the PIN
                    // goes in as a ClipData plain-text clip.
                    if (Build.VERSION.SDK_INT < 11) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(
                                Activity.CLIPBOARD_SERVICE);
                        clipboard.setText(info.pinCode);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(
                                Activity.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = ClipData.newPlainText("Card", info.pinCode);
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(App.getContext(), string.lucky_copied, Toast.LENGTH_SHORT).show();
                }
            }
        };
        positive.setOnClickListener(clickListener);
        negative.setOnClickListener(clickListener);

        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Forwards results to the Facebook CallbackManager so that a login started from this fragment
     * can complete and reach loginListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (_callbackManager != null) {
            _callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * This alert cannot be cancelled by back or outside touches, so it closes only through a
     * button. The button labels and actions depend on res.
     */
    private void showPopupAlert(final int res) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getAttributes().windowAnimations = style.LuckyDialogTheme;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = getActivity().getLayoutInflater().inflate(layout.luckyspin_popup_alert, null);
        dialog.setContentView(view);

        TextView header = (TextView) view.findViewById(id.header);
        TextView msg = (TextView) view.findViewById(id.msg);
        // The buttons are found through the dialog, which works because setContentView was called
        // above, earlier than in the other dialogs.
        final ReboundTextView positive = (ReboundTextView) dialog.findViewById(id.action_positive);
        final ReboundTextView negative = (ReboundTextView) dialog.findViewById(id.action_negative);
        header.setTypeface(typeface);
        positive.setTypeface(typeface);
        negative.setTypeface(typeface);
        // Maintenance and login-error alerts get retry and cancel. Not-enough and 7-day alerts get
        // a single OK. The network alert keeps the layout's own labels.
        if (res == string.lucky_alert_server_maintenance || res == string.lucky_alert_login_error) {
            positive.setText(string.lucky_action_retry);
            negative.setText(string.lucky_action_cancel);
        } else if (res == string.lucky_alert_not_enough_xu || res == string.lucky_alert_rule_7_days) {
            positive.setText(string.lucky_action_ok);
            negative.setVisibility(View.GONE);
        }

        msg.setText(res);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retry after maintenance resends the last exchange, card or points, with the last carrier. The
                // login-error and network alerts start a Facebook login, and negative on the
                // network alert finishes the activity.
                if (res == string.lucky_alert_server_maintenance) {
                    if (v == positive) {
                        if (lastIsLucky) {
                            LuckyController.getInstance().exchangeLuckyToGift(UserController.getInstance().getUser().sk, carrier, luckyCardListener);
                        } else {
                            LuckyController.getInstance().luckyExchangePointToGift(lastMoney, carrier, UserController.getInstance().getUser().sk, luckyCardListener);
                        }
                    }
                } else if (res == string.lucky_alert_login_error) {
                    if (v == positive) {
                        _callbackManager = UserController.getInstance().loginByFacebook(LuckyPrizeGiftFragment.this, loginListener);
                    }

                } else if (res == string.lucky_alert_error_network) {
                    if (v == positive) {
                        _callbackManager = UserController.getInstance().loginByFacebook(LuckyPrizeGiftFragment.this, loginListener);
                    } else if (v == negative) {
                        getActivity().finish();
                    }
                }

            }
        };
        positive.setOnClickListener(clickListener);
        negative.setOnClickListener(clickListener);

        dialog.show();
    }

    /**
     * Positive shows the loading overlay, sets _isLogin and starts Facebook login; negative only
     * dismisses.
     */
    private void showPopupLogin() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getAttributes().windowAnimations = style.LuckyDialogTheme;
        View view = getActivity().getLayoutInflater().inflate(layout.luckyspin_popup_login, null);
        dialog.setContentView(view);

        TextView header = (TextView) view.findViewById(id.header);
        TextView msg = (TextView) view.findViewById(id.msg);
        final ReboundTextView positive = (ReboundTextView) dialog.findViewById(id.action_positive);
        final ReboundTextView negative = (ReboundTextView) dialog.findViewById(id.action_negative);
        header.setTypeface(typeface);
        positive.setTypeface(typeface);
        negative.setTypeface(typeface);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v == positive) {
                    if (loadingView != null)
                        loadingView.setVisibility(View.VISIBLE);

                    // Keeps later onResume calls from fetching game info; loginListener.onLogged
                    // fetches it instead with the logged-in user's sk.
                    _isLogin = true;
                    _callbackManager = UserController.getInstance().loginByFacebook(LuckyPrizeGiftFragment.this, loginListener);
                }
            }
        };
        positive.setOnClickListener(clickListener);
        negative.setOnClickListener(clickListener);

        dialog.show();
    }
}
