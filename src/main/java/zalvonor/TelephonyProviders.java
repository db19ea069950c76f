package zalvonor;

import com.we.simflect.models.Enum;
import com.we.simflect.models.MethodProperties;
import com.we.simflect.models.TelephonyProvider;

import java.util.Arrays;
import java.util.List;

/**
 * What SimManager tries, by reflection, to read the second SIM on phones older than the public
 * multi-SIM API: the vendors' telephony manager classes, and the methods that give a SIM's
 * operator code or subscriber id. Methods taking a parameter are asked for SIM index 1.
 */
public class TelephonyProviders {

    private static final List<TelephonyProvider> TELEPHONY_PROVIDERS = Arrays.asList(
            new TelephonyProvider("android.telephony.TelephonyManager", "getDefault"),
            new TelephonyProvider("android.telephony.TelephonyManager", "getDefault", 1, int.class),
            new TelephonyProvider("android.telephony.MSimTelephonyManager", "getDefault"),
            new TelephonyProvider("android.telephony.MultiSimTelephonyManager", "getDefault", 1, int.class),
            new TelephonyProvider("com.mediatek.telephony.TelephonyManagerEx", "getDefault"));

    private static final List<MethodProperties> GENERIC_METHODS = Arrays.asList(
            new MethodProperties("getSimOperatorGemini", Enum.methodType.operatorDetail, 1, int.class),
            new MethodProperties("getSimOperator", Enum.methodType.operatorDetail, 1, int.class),
            new MethodProperties("getNetworkOperatorGemini", Enum.methodType.operatorDetail, 1, int.class),
            new MethodProperties("getNetworkOperator", Enum.methodType.operatorDetail, 1, int.class),
            new MethodProperties("getSimOperator", Enum.methodType.operatorDetail),
            new MethodProperties("getNetworkOperator", Enum.methodType.operatorDetail),
            new MethodProperties("getSubscriberIdGemini", Enum.methodType.subscriber, 1, int.class),
            new MethodProperties("getSubscriberId", Enum.methodType.subscriber, 1, int.class),
            new MethodProperties("getSubscriberId", Enum.methodType.subscriber));

    public static List<TelephonyProvider> getTelephonyProviderList() {
        return TELEPHONY_PROVIDERS;
    }

    public static List<MethodProperties> getGenericMethods() {
        return GENERIC_METHODS;
    }
}
