/*
 * Sends the device's Firebase registration token to a backend, together with the device brand and
 * model. When the token refreshes, onTokenRefresh hands it to sendRegistrationToServer, which does
 * nothing if there is no network or an earlier request is still in flight. The Retrofit client is
 * built lazily on the dispatcher's executor, which then calls the send again. Once a client
 * exists, the static parameter map is refilled and the request runs on the io scheduler, with
 * callbacks on the main thread. The success, error and completion callbacks each clear the static
 * _requesting flag.
 */
package com.talrolor.modules.notification;

import com.talrolor.models.AResponse;
import com.talrolor.modules.notification.retrofit.Api;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.we.base.info.DeviceInfo;

import zalvonor.ApiHelper;
import zalvonor.NetworkUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InstanceIDService extends FirebaseInstanceIdService {
    private static Api _vapi;
    /**
     * Set just before a request is sent and reset by each of its callbacks. A token that arrives
     * while this is true is dropped, not queued.
     */
    private static boolean _requesting;

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Shared by every call and cleared before each fill, so no key from an earlier token is left
     * behind.
     */
    private static final Map<String, Object> _parameter = new HashMap<>();

    public static void sendRegistrationToServer(String token) {
        if (!NetworkUtils.isAvailable()) {
            return;
        }

        if (_requesting) {
            return;
        }

        if (_vapi == null) {
            // Build the API client off the calling thread, then retry the send
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    _vapi = ApiHelper.getRetrofit("https://s1.api-host.example/mapi/").create(Api.class);
                    sendRegistrationToServer(token);
                }
            });
        } else {
            _requesting = true;
            _parameter.clear();
            _parameter.put("method", "insert_firebase");
            _parameter.put("trademark", DeviceInfo.BRAND);
            _parameter.put("machineLine", DeviceInfo.MODEL);
            _parameter.put("firebaseId", token);

            _vapi.sendTokenToServer(ApiHelper.makeParams(_parameter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AResponse<ArrayList<String>>>() {
                    @Override
                    public void accept(AResponse<ArrayList<String>> result) throws Exception {
                        _requesting = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        _requesting = false;
                        throwable.printStackTrace();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        _requesting = false;
                    }
                });
        }
    }
}
