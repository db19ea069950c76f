/*
 * Holds the fields of an IP lookup result, which Gson fills by matching each JSON key to a field's
 * @SerializedName value.
 */
package zalvonor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IpInfo {

    @SerializedName(value = "city")
    @Expose
    public String city;
    @SerializedName(value = "region")
    @Expose
    public String region;
    @SerializedName(value = "country")
    @Expose
    public String country;
    /**
     * WeatherApiImpl splits this text at its first comma into latitude and longitude.
     */
    @SerializedName(value = "loc")
    @Expose
    public String loc;
    @SerializedName(value = "org")
    @Expose
    public String org;
    @SerializedName(value = "ip")
    @Expose
    public String ip;

}
