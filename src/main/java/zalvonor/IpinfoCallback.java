/*
 * Callback that receives either an IpInfo result or an Error.
 */
package zalvonor;

import com.talrolor.apps.weather.retrofit.Error;

public interface IpinfoCallback {
    void onIpinfo(IpInfo ipinfo);
    void onError(Error error);
}
