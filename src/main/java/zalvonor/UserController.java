/*
 * Keeps the app's current User and signs it in or out against a remote API built with ApiHelper's
 * Retrofit. The constructor loads the stored User from LiteOrm or, with none stored, starts a
 * device-id login. Facebook login runs the SDK and then posts the token, and logout clears the
 * stored User. Each request method first builds the api on ApiHelper's executor if needed and
 * reruns itself from there. It then sets _requesting, fills the shared _parameter map and
 * subscribes with RxJava, keeping _disposable for close(). While _requesting is true, new requests
 * are dropped without any callback.
 */
package zalvonor;

import android.app.Activity;
import android.app.Fragment;

import com.talrolor.App;
import com.talrolor.models.AResponse;
import com.talrolor.users.models.User;
import com.talrolor.users.retrofit.Api;
import com.talrolor.users.retrofit.Error;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.litesuits.orm.LiteOrm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

public class UserController {
    /**
     * Request parameters. Each request method clears and refills this map and passes it through
     * ApiHelper.makeParams to the api call; the _requesting guard keeps requests from refilling it
     * at the same time.
     */
    private final Map<String, Object> _parameter = new HashMap<>();
    private static UserController _instance;
    private User _user;
    /**
     * Holds only the latest subscription: each new request overwrites it, and close() disposes
     * whatever it holds.
     */
    private Disposable _disposable;
    /**
     * True from subscribing until an error or completion arrives; logout also clears it on
     * success. Being volatile, a rerun on the executor thread sees the value set from the main
     * thread.
     */
    private volatile boolean _requesting;
    /**
     * Null until a task on ApiHelper's executor creates it; every request method checks it and
     * defers while it is null.
     */
    private Api api;

    /**
     * The first call runs the constructor, which reads the database and may start a device-id
     * login.
     */
    public static UserController getInstance() {
        if (_instance == null) {
            _instance = new UserController();
        }
        return _instance;
    }

    private UserController() {
        initUser();
        // initUser has already run, and no api task was queued before it, so a device-id login it
        // starts finds api null and queues its own api creation and rerun.
        ApiHelper.getDispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                api = ApiHelper.getRetrofit("https://s1.launcher.example/mapi/").create(Api.class);
            }
        });
    }

    public void initUser() {
        if (_user == null) {
            final LiteOrm liteOrm = App.getLiteOrm();
            final ArrayList<User> users = liteOrm.query(User.class);
            // With no stored user, it starts from an empty User and a device-id login with no
            // listener; with no network that login does nothing and is not retried.
            if (users.size() == 0) {
                _user = new User();
                loginByDeviceId(null);
            } else {
                // Logins here delete all User rows before saving, so the first row is the one last
                // saved.
                _user = users.get(0);
            }
        }
    }

    /**
     * Starts the Facebook SDK login from a fragment and returns the CallbackManager that gets the
     * result. The caller must forward the host's onActivityResult to it, or no callback fires.
     * Without network it reports Error.Network and returns a manager with nothing registered.
     */
    public CallbackManager loginByFacebook(Fragment fragment, final LoginListener listener) {
        CallbackManager callbackManager = CallbackManager.Factory.create();
        if (!NetworkUtils.isAvailable()) {
            if (listener != null) {
                listener.onError(Error.Network);
            }
        } else {
            LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("public_profile", "email"));
            // One-shot tracker: it stops on the first token change and logs in with the new token
            // if its isExpired() is false. It and onSuccess may both call loginByFacebook; the _requesting
            // guard drops the second while the first runs.
            final AccessTokenTracker tracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
                    stopTracking();
                    if (newAccessToken != null) {
                        if (!newAccessToken.isExpired()) {
                            loginByFacebook(newAccessToken, listener);
                        }
                    }
                }
            };
            tracker.startTracking();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    loginByFacebook(result.getAccessToken(), listener);
                }

                @Override
                public void onCancel() {
                    // Stopping the tracker keeps a later token change from starting a server login
                    // after the user has cancelled.
                    tracker.stopTracking();
                    if (listener != null) {
                        listener.onError(Error.Cancel);
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    tracker.stopTracking();
                    error.printStackTrace();
                    if (listener != null) {
                        listener.onError(Error.Exception);
                    }
                }
            });

        }
        return callbackManager;
    }

    /**
     * Same flow as the fragment overload, with an activity hosting the Facebook login screen.
     */
    public CallbackManager loginByFacebook(Activity activity, final LoginListener listener) {
        CallbackManager callbackManager = CallbackManager.Factory.create();
        if (!NetworkUtils.isAvailable()) {
            if (listener != null) {
                listener.onError(Error.Network);
            }
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
            final AccessTokenTracker tracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
                    stopTracking();
                    if (newAccessToken != null) {
                        if (!newAccessToken.isExpired()) {
                            loginByFacebook(newAccessToken, listener);
                        }
                    }
                }
            };
            tracker.startTracking();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    loginByFacebook(result.getAccessToken(), listener);
                }

                @Override
                public void onCancel() {
                    tracker.stopTracking();
                    if (listener != null) {
                        listener.onError(Error.Cancel);
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    tracker.stopTracking();
                    error.printStackTrace();
                    if (listener != null) {
                        listener.onError(Error.Exception);
                    }
                }
            });

        }
        return callbackManager;
    }

    /**
     * Exchanges a Facebook token for the server's User. It does nothing while a request is running
     * and reports Error.Network when offline. With no api yet, it queues the api's creation and
     * calls itself again from the executor thread, where all these checks run again.
     */
    public synchronized void loginByFacebook(final AccessToken accessToken, final LoginListener listener) {
        Logger2.d("UserController", "loginByFacebook: ");
        if (!_requesting) {
            if (!NetworkUtils.isAvailable()) {
                if (listener != null) {
                    listener.onError(Error.Network);
                }
            } else {
                if (api == null) {
                    ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            // This runs on the executor thread, so the re-entered call and its
                            // synchronized checks run there too.
                            api = ApiHelper.getRetrofit("https://s1.launcher.example/mapi/").create(Api.class);
                            loginByFacebook(accessToken, listener);
                        }
                    });
                } else {
                    _requesting = true;
                    final LiteOrm liteOrm = App.getLiteOrm();
                    _parameter.clear();
                    _parameter.put("method", "user_loginwithfacebook");
                    _parameter.put("token_id", accessToken.getToken());
                    // Network work runs on Schedulers.io(). The consumers run on the main thread,
                    // so _user and the listener calls are touched there.
                    _disposable = api.loginByFacebook(ApiHelper.makeParams(_parameter))
                            .subscribeOn(Schedulers.io())
                            .map(new Function<AResponse<User>, User>() {
                                @Override
                                public User apply(AResponse<User> response) throws Exception {
                                    // Runs on an io thread. In RxJava 2 a null from getData()
                                    // turns into a NullPointerException, which reaches the error
                                    // consumer and clears _requesting.
                                    return response.getData();
                                }
                            }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<User>() {
                                @Override
                                public void accept(User arrayResponse) throws Exception {
                                    // Replaces every stored User with the returned one, so
                                    // initUser finds it after a restart.
                                    liteOrm.deleteAll(User.class);
                                    liteOrm.save(arrayResponse);
                                    if (listener != null) {
                                        _user = arrayResponse;
                                        listener.onLogged(arrayResponse);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Clearing the guard on error lets the next login start; on
                                    // success the guard stays set until completion.
                                    _requesting = false;
                                    if (listener != null) {
                                        listener.onError(Error.Exception);
                                    }
                                    throwable.printStackTrace();
                                }
                            }, new Action() {
                                @Override
                                public void run() throws Exception {
                                    _requesting = false;
                                    if (listener != null) {
                                        listener.onLogged(_user);
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Signs in by device id, and initUser calls it with a null listener. The guard, the network
     * check and the deferred api creation work as in the token login.
     */
    public synchronized void loginByDeviceId(final LoginListener listener) {
        if (!_requesting) {
            if (!NetworkUtils.isAvailable()) {
                if (listener != null) {
                    listener.onError(Error.Network);
                }
            } else {
                if (api == null) {
                    ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            api = ApiHelper.getRetrofit("https://s1.launcher.example/mapi/").create(Api.class);
                            loginByDeviceId(listener);
                        }
                    });
                } else {
                    _requesting = true;
                    final LiteOrm liteOrm = App.getLiteOrm();
                    _parameter.clear();
                    _parameter.put("method", "user_loginwithDvid");
                    _disposable = api.loginByDeviceId(ApiHelper.makeParams(_parameter))
                            .subscribeOn(Schedulers.io())
                            .map(new Function<AResponse<User>, User>() {
                                @Override
                                public User apply(AResponse<User> response) throws Exception {
                                    // Here the stored User is replaced on the io thread, before
                                    // the result reaches the main thread.
                                    liteOrm.deleteAll(User.class);
                                    liteOrm.save(response.getData());
                                    return response.getData();
                                }
                            }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<User>() {
                                @Override
                                public void accept(User arrayResponse) throws Exception {
                                    // _user is set before the listener runs, so getUser() already
                                    // returns the new User inside onLogged.
                                    _user = arrayResponse;
                                    liteOrm.deleteAll(User.class);
                                    liteOrm.save(_user);
                                    if (listener != null) {
                                        listener.onLogged(arrayResponse);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Unlike the token login, this error is not printed; the guard
                                    // is cleared and Error.Exception is reported.
                                    _requesting = false;
                                    if (listener != null) {
                                        listener.onError(Error.Exception);
                                    }
                                }
                            }, new Action() {
                                @Override
                                public void run() throws Exception {
                                    _requesting = false;
                                    Logger2.d("UserController", "run: loginByDeviceId ");
                                    if (listener != null) {
                                        listener.onLogged(_user);
                                    }
                                }
                            });
                }

            }
        }
    }

    /**
     * Never returns null. After a logout it creates an empty User, which is not saved to the
     * database.
     */
    public User getUser() {
        if (_user == null) {
            _user = new User();
        }
        return _user;
    }

    /**
     * Ends the server session. Success deletes every stored User and sets _user to null, so
     * getUser() then returns a fresh empty User. It uses the same guard, network check and
     * deferred api creation as the logins.
     */
    public synchronized void logoutWithFacebook(final LoginListener listener) {
        if (!_requesting) {
            if (!NetworkUtils.isAvailable()) {
                if (listener != null) {
                    listener.onError(Error.Network);
                }
            } else {
                if (api == null) {
                    ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            api = ApiHelper.getRetrofit("https://s1.launcher.example/mapi/").create(Api.class);
                            logoutWithFacebook(listener);
                        }
                    });
                } else {
                    _requesting = true;
                    final LiteOrm liteOrm = App.getLiteOrm();
                    _parameter.clear();
                    _parameter.put("method", "user_logoutwithfacebook");
                    _disposable = api.logoutWithFacebook(ApiHelper.makeParams(_parameter))
                            .subscribeOn(Schedulers.io())
                            .map(new Function<AResponse<ArrayList<Object>>, ArrayList<Object>>() {
                                @Override
                                public ArrayList<Object> apply(AResponse<ArrayList<Object>> response) throws Exception {
                                    Logger2.d("UserController", "apply: logoutWithFacebook");
                                    return response.getData();
                                }
                            }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<ArrayList<Object>>() {
                                @Override
                                public void accept(ArrayList<Object> arrayResponse) throws Exception {
                                    Logger2.d("UserController", "accept: logoutWithFacebook");
                                    // On logout the guard is cleared on success, not only on
                                    // completion, so a new login can start before the stream
                                    // completes.
                                    _requesting = false;
                                    liteOrm.deleteAll(User.class);
                                    _user = null;
                                    if (listener != null) {
                                        listener.onLogout();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Logger2.d("UserController", "accept: logoutWithFacebook");
                                    throwable.printStackTrace();
                                    _requesting = false;
                                    if (listener != null) {
                                        listener.onError(Error.Exception);
                                    }
                                }
                            }, new Action() {
                                @Override
                                public void run() throws Exception {
                                    _requesting = false;
                                    if (listener != null) {
                                    }
                                }
                            });
                }

            }
        }
    }

    /**
     * Cancels the latest request, so it delivers no further callbacks, and clears the guard so a
     * new request can start. If no request was ever made, it does nothing.
     */
    public void close() {
        if (_disposable != null) {
            _disposable.dispose();
            _requesting = false;
        }
    }
}
