/*
 * Sends the lucky-spin requests (game info, spin, video reward, two gift exchanges and prize
 * history) to the server and hands parsed results or Error values to the caller's listener. One
 * lazily created instance holds a single Api; a method that finds it still null builds it on the
 * dispatcher's executor service and calls itself again there with the same arguments. Every
 * request except history is gated by the shared _requesting flag, so only one of them is in flight
 * at a time, while history has its own flag. Each request is a parameter map with a method name
 * and the session, sent on the io scheduler, with results observed on the Android main thread.
 */
package zalvonor;

import android.os.Handler;

import com.talrolor.App;
import com.talrolor.games.luckyspin.model.LuckyData;
import com.talrolor.games.luckyspin.model.LuckyInfo;
import com.talrolor.games.luckyspin.model.LuckyPhoneCard;
import com.talrolor.games.luckyspin.model.RewardItem;
import com.talrolor.games.luckyspin.model.UserInfo;
import com.talrolor.games.luckyspin.retrofit.Api;
import com.talrolor.games.luckyspin.retrofit.Error;
import com.talrolor.models.AResponse;
import com.talrolor.users.models.User;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class LuckyController {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static LuckyController _instance;
    private Api _api;
    private Handler _handler = new Handler();
    /**
     * Set when a game-info, spin, video or exchange request is sent and cleared by that request's
     * success, error or completion callback; while it is set, the other such requests are refused
     * or ignored.
     */
    private boolean _requesting;
    /**
     * Separate busy flag for luckyHistory, so a history load can run alongside the other requests.
     */
    private boolean _requestingHistory;

    public static LuckyController getInstance() {
        if (_instance == null)
            _instance = new LuckyController();
        return _instance;
    }

    /**
     * The Api is built on the executor service, not the calling thread; requests made before it is
     * ready take their _api == null path and build it themselves.
     */
    private LuckyController() {
        ApiHelper.getDispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                _api = ApiHelper.getRetrofit("https://s1.luckyspin.example/mapi/").create(Api.class);
            }
        });
    }

    /**
     * Loads the game info and the prize values for session sk and passes them to
     * listener.onGameInfo. A call made while any gated request runs does nothing and reports
     * nothing.
     */
    public void getGameInfoWidthSession(final String sk, final LuckyGameInfoListener listener) {
        if (!NetworkUtils.isAvailable()) {
            if (listener != null)
                listener.onError(Error.Network);
            return;
        }
        // The Api may not exist yet: build it on the executor, then repeat the whole call,
        // including the network and busy checks, from there.
        if (_api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    _api = ApiHelper.getRetrofit("https://s1.luckyspin.example/mapi/").create(Api.class);
                    getGameInfoWidthSession(sk, listener);
                }
            });
        } else if (!_requesting) {
            // Taken before the request is built; when the flag is already set this branch is
            // skipped and the call ends with no listener callback.
            _requesting = true;
            App.getLiteOrm();
            Map<String, Object> params = new HashMap<>();
            params.put("method", "lucky_getgameinfo");
            params.put("session", sk);
            _api.getGameInfo(ApiHelper.makeParams(params)).subscribeOn(Schedulers.io()).map(new Function<AResponse<LuckyData>, LuckyData>() {
                @Override
                public LuckyData apply(AResponse<LuckyData> response) throws Exception {
                    // A server error ends the stream; the error consumer reports it on the main thread.
                    if (response.getErrorCode() != 0) {
                        throw new RuntimeException("lucky_getgameinfo error " + response.getErrorCode());
                    }
                    return response.getData();
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LuckyData>() {
                @Override
                public void accept(LuckyData data) throws Exception {
                    // Cleared before the listener runs, so onGameInfo can start a new request at
                    // once.
                    _requesting = false;
                    LuckyInfo info = data.info;
                    ArrayList<LuckyPrizeStyle> prizes = new ArrayList<>();
                    // configs holds a JSON array of integers, one LuckyPrizeStyle per entry in
                    // order; for example "[100,500,1000]" gives three entries with values 100, 500
                    // and 1000.
                    JSONArray jsonArray = new JSONArray(data.configs);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LuckyPrizeStyle prize = new LuckyPrizeStyle();
                        // A non-numeric entry makes getInt throw JSONException; RxJava hands an
                        // exception thrown in this consumer to the error consumer, which reports
                        // Error.Exception.
                        prize.value = (int) jsonArray.getInt(i);
                        // Adding at index i is the same as appending, because i equals the list's
                        // current size on each pass.
                        prizes.add(i, prize);
                    }
                    Integer bonus = data.bonus;
                    Integer video = data.video;
                    if (listener != null)
                        listener.onGameInfo(info, prizes, bonus, video);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Cleared before the error report for the same reason as on success.
                    _requesting = false;
                    throwable.printStackTrace();
                    if (listener != null)
                        listener.onError(Error.Exception);
                }
            }, new Action() {
                // The completion action clears the flag too, so a stream that ends without an item
                // still frees the next request.
                @Override
                public void run() throws Exception {
                    _requesting = false;
                }
            });
        }
    }

    /**
     * Asks the server for one spin with session sk and passes the returned UserInfo to
     * listener.onSpinner. Unlike getGameInfoWidthSession, a call made while a request runs is
     * answered with Error.Request, and the offline and busy paths dereference listener without a
     * null check.
     */
    public void spinner(final String sk, final LuckyGameInfoListener listener) {
        if (!NetworkUtils.isAvailable()) {
            listener.onError(Error.Network);
            return;
        }
        if (_api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    _api = ApiHelper.getRetrofit("https://s1.luckyspin.example/mapi/").create(Api.class);
                    spinner(sk, listener);
                }
            });
        } else {
            if (_requesting) {
                listener.onError(Error.Request);
                return;
            }
            // Set before subscribing, so calls arriving while the response is pending see the
            // request as busy.
            _requesting = true;
            Map<String, Object> params = new HashMap<>();
            params.clear();
            params.put("method", "lucky_spin");
            params.put("session", sk);
            _api.spinner(ApiHelper.makeParams(params))
            .subscribeOn(Schedulers.io()).map(new Function<AResponse<UserInfo>, UserInfo>() {
                @Override
                public UserInfo apply(AResponse<UserInfo> userInfoAResponse) throws Exception {
                    // A server error ends the stream; the error consumer reports it on the main thread.
                    if (userInfoAResponse.getErrorCode() != 0) {
                        throw new RuntimeException("lucky_spin error " + userInfoAResponse.getErrorCode());
                    }
                    Logger2.d("LuckyController", "apply: " + userInfoAResponse.getData());
                    return userInfoAResponse.getData();
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserInfo>() {
                @Override
                public void accept(UserInfo user) throws Exception {
                    // Here the flag is cleared after the listener runs, so a request started from
                    // inside onSpinner still finds it set.
                    if (listener != null)
                        listener.onSpinner(user);
                    _requesting = false;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    _requesting = false;
                    if (listener != null)
                        listener.onError(Error.Exception);
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    _requesting = false;
                }
            });
        }

    }

    /**
     * Claims the video reward for session sk and passes the refreshed game info to
     * listener.onGameInfo, parsed from configs as in getGameInfoWidthSession. The busy check comes
     * before the network check here, so a busy call reports Error.Request even when offline.
     */
    public void viewVideo(final String sk, final LuckyGameInfoListener listener) {
        if (_requesting) {
            if (listener != null)
                listener.onError(Error.Request);
            return;
        }
        if (!NetworkUtils.isAvailable()) {
            if (listener != null)
                listener.onError(Error.Network);
            return;
        }
        if (_api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    _api = ApiHelper.getRetrofit("https://s1.luckyspin.example/mapi/").create(Api.class);
                    viewVideo(sk, listener);
                }
            });
        } else if (sk != null && sk != "") {
            // The flag is taken only on this branch; the sign-in branch leaves it clear until its
            // retry runs.
            _requesting = true;
            Map<String, Object> params = new HashMap<>();
            params.clear();
            params.put("method", "lucky_video");
            params.put("session", sk);
            _api.luckVideo(ApiHelper.makeParams(params)).subscribeOn(Schedulers.io()).map(new Function<AResponse<LuckyData>, LuckyData>() {
                @Override
                public LuckyData apply(AResponse<LuckyData> luckyDataAResponse) throws Exception {
                    return luckyDataAResponse.getData();
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LuckyData>() {
                @Override
                public void accept(LuckyData data) throws Exception {

                    _requesting = false;
                    Gson gson = new Gson();
                    LuckyInfo info = data.info;
                    ArrayList<LuckyPrizeStyle> prizes = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(data.configs);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LuckyPrizeStyle prize = new LuckyPrizeStyle();
                        prize.value = (int) jsonArray.getInt(i);
                        prizes.add(i, prize);
                    }
                    Integer bonus = data.bonus;
                    Integer video = data.video;
                    if (listener != null)
                        listener.onGameInfo(info, prizes, bonus, video);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // The flag is cleared after onError here, so a request started from inside
                    // that callback is still treated as busy.
                    throwable.printStackTrace();
                    if (listener != null)
                        listener.onError(Error.Exception);
                    _requesting = false;
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    _requesting = false;
                }
            });
        } else {
            // Without a session, sign in by device id first and view with the new session.
            UserController.getInstance().loginByDeviceId(new LoginListener() {
                private boolean viewed;

                @Override
                public void onLogged(User user) {
                    // The login is told twice (its result, then its completion); one view is asked.
                    if (!viewed) {
                        viewed = true;
                        // The retry uses the session from the new login and repeats every check,
                        // so it too gets Error.Request if another request started in the meantime.
                        viewVideo(user.sk, listener);
                    }
                }

                @Override
                public void onError(com.talrolor.users.retrofit.Error error) {
                    // Any login failure reaches the caller as Error.UserNotFound, whatever the
                    // user error was.
                    if (listener != null)
                        listener.onError(Error.UserNotFound);
                }

                @Override
                public void onLogout() {
                }
            });
        }
    }

    /**
     * Sends a lucky_exchangeluckytogift request with session sk and carrier code telco and passes
     * the RewardItem to listener.onGetPhoneCard. A call made while busy returns without calling
     * the listener.
     */
    public void exchangeLuckyToGift(final String sk, final int telco, final LuckyCardListener listener) {
        if (!NetworkUtils.isAvailable()) {
            if (listener != null)
                listener.onError(Error.Network);
            return;
        }
        if (_api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    _api = ApiHelper.getRetrofit("https://s1.luckyspin.example/mapi/").create(Api.class);
                    exchangeLuckyToGift(sk, telco, listener);
                }
            });
        } else {
            if (_requesting) {
                return;
            }
            _requesting = true;
            Map<String, Object> params = new HashMap<>();
            params.clear();
            params.put("method", "lucky_exchangeluckytogift");
            params.put("session", sk);
            params.put("telco", telco);
            _api.exchangeLuckyToGift(ApiHelper.makeParams(params))
            .subscribeOn(Schedulers.io())
            .map(new Function<AResponse<RewardItem>, RewardItem>() {
                @Override
                public RewardItem apply(AResponse<RewardItem> phoneCardAResponse) throws Exception {
                    // UserNotFound and EmptyCard keep their own Error, and every other nonzero
                    // code becomes Error.Unknow; the listener is told here, before the stream
                    // fails.
                    if (phoneCardAResponse.getErrorCode() != 0) {
                        if (phoneCardAResponse.getErrorCode() == Error.UserNotFound.getValue()) {
                            if (listener != null)
                                listener.onError(Error.UserNotFound);
                            // The error consumer checks for this type and skips its own
                            // Error.Exception report.
                            throw new ReportedException();
                        } else if (phoneCardAResponse.getErrorCode() == Error.EmptyCard.getValue()) {
                            if (listener != null)
                                listener.onError(Error.EmptyCard);
                            throw new ReportedException();
                        } else {
                            if (listener != null)
                                listener.onError(Error.Unknow);
                            throw new ReportedException();
                        }
                    }
                    return phoneCardAResponse.getData();
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RewardItem>() {
                @Override
                public void accept(RewardItem reward) throws Exception {
                    // Cleared before onGetPhoneCard so the listener can start another request at
                    // once.
                    _requesting = false;
                    if (listener != null)
                        listener.onGetPhoneCard(reward);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    _requesting = false;
                    // Offline at the time of failure, the caller gets Error.Network; online, only
                    // exceptions not already reported, such as a transport failure, become
                    // Error.Exception.
                    if (!NetworkUtils.isAvailable()) {
                        if (listener != null)
                            listener.onError(Error.Network);
                    } else if (!(throwable instanceof ReportedException) && listener != null) {
                        listener.onError(Error.Exception);
                    }
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    _requesting = false;
                }
            });
        }
    }

    /**
     * Sends a lucky_exchangepointtogift request with session sk, carrier code telco and money as
     * amount, and passes the RewardItem to listener.onGetPhoneCard.
     */
    public void luckyExchangePointToGift(final long money, final int telco, final String sk, final LuckyCardListener listener) {
        if (!NetworkUtils.isAvailable()) {
            if (listener != null)
                listener.onError(Error.Network);
            return;
        }
        // The busy check comes before the Api check, so a busy call returns silently even when the
        // Api is not built yet.
        if (_requesting)
            return;
        if (_api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    _api = ApiHelper.getRetrofit("https://s1.luckyspin.example/mapi/").create(Api.class);
                    luckyExchangePointToGift(money, telco, sk, listener);
                }
            });
        } else {
            Map<String, Object> params = new HashMap<>();
            _requesting = true;
            params.clear();
            params.put("method", "lucky_exchangepointtogift");
            params.put("session", sk);
            params.put("telco", telco);
            params.put("amount", money);
            Logger2.d("LuckyController", "luckyExchangePointToGift:  " + telco);

            _api.luckyExchangepointtogift(ApiHelper.makeParams(params))
                    .subscribeOn(Schedulers.io()).
                    map(new Function<AResponse<RewardItem>, RewardItem>() {
                        @Override
                        public RewardItem apply(AResponse<RewardItem> reward) throws Exception {
                            if (reward.getErrorCode() != 0) {
                                if (reward.getErrorCode() == Error.UserNotFound.getValue()) {
                                    if (listener != null)
                                        listener.onError(Error.UserNotFound);
                                    throw new ReportedException();
                                } else if (reward.getErrorCode() == Error.EmptyCard.getValue()) {
                                    if (listener != null)
                                        listener.onError(Error.EmptyCard);
                                    throw new ReportedException();

                                } else {
                                    // An unlisted code is reported as Error.Exception only while
                                    // online; offline nothing is said here and the error consumer
                                    // reports Error.Network, so an unlisted code with no network
                                    // ends in one Error.Network.
                                    if (NetworkUtils.isAvailable()) {
                                        if (listener != null)
                                            listener.onError(Error.Exception);
                                    }
                                    throw new ReportedException();
                                }
                            }
                            return reward.getData();
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RewardItem>() {

                @Override
                public void accept(RewardItem reward) throws Exception {
                    _requesting = false;
                    if (listener != null)
                        listener.onGetPhoneCard(reward);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    _requesting = false;
                    throwable.printStackTrace();
                    if (!NetworkUtils.isAvailable()) {
                        if (listener != null)
                            listener.onError(Error.Network);
                    } else if (!(throwable instanceof ReportedException) && listener != null) {
                        listener.onError(Error.Exception);
                    }
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    _requesting = false;
                }
            });
        }

    }

    /**
     * Loads the prize history list for session sk and passes it to listener.onSuccess. Offline, or
     * while another history load runs, it returns without calling the listener.
     */
    public void luckyHistory(final String sk, final PhoneCardHistoryListener listener) {
        if (!NetworkUtils.isAvailable())
            return;
        if (_requestingHistory)
            return;
        if (_api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    _api = ApiHelper.getRetrofit("https://s1.luckyspin.example/mapi/").create(Api.class);
                    luckyHistory(sk, listener);
                }
            });
        } else {
            Map<String, Object> params = new HashMap<>();
            // Set only once the Api exists, so the retry from the executor still passes the busy
            // check above.
            _requestingHistory = true;
            params.clear();
            params.put("method", "lucky_history");
            params.put("session", sk);
            _api.luckyHistory(ApiHelper.makeParams(params))
                    .subscribeOn(Schedulers.io()).map(new Function<AResponse<ArrayList<LuckyPhoneCard>>, ArrayList<LuckyPhoneCard>>() {
                @Override
                public ArrayList<LuckyPhoneCard> apply(AResponse<ArrayList<LuckyPhoneCard>> listAResponse) throws Exception {
                    // A server error ends the stream; the error consumer reports it on the main thread.
                    if (listAResponse.getErrorCode() != 0) {
                        throw new RuntimeException("lucky_history error " + listAResponse.getErrorCode());
                    }
                    return listAResponse.getData();
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<LuckyPhoneCard>>() {
                @Override
                public void accept(ArrayList<LuckyPhoneCard> phoneCardList) throws Exception {
                    _requestingHistory = false;
                    // An empty list is not a success: it reaches the listener as the users
                    // module's Error.Empty.
                    if (phoneCardList.size() > 0) {
                        if (listener != null)
                            listener.onSuccess(phoneCardList);
                    } else {
                        if (listener != null)
                            listener.onError(com.talrolor.users.retrofit.Error.Empty);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // History failures use the users module's Error type, unlike the other
                    // requests here.
                    _requestingHistory = false;
                    throwable.printStackTrace();
                    if (listener != null)
                        listener.onError(com.talrolor.users.retrofit.Error.Exception);
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    _requestingHistory = false;
                }
            });
        }

    }

    /** Thrown by an exchange's map step after it has reported the server's error itself. */
    private static class ReportedException extends RuntimeException {
    }
}
