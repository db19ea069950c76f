/*
 * Prices a call by having the subclass's initialize store a rate in cost, chosen from how getType
 * classifies the number, and then scaling that rate by duration over 60.
 */
package zalvonor;

import java.util.Arrays;
import java.util.List;

public abstract class BaseTariff implements Tariff {
    public static final String[] MOBIFONE_MOBILE =
            {"+8490", "+8493", "+84120", "+84121", "+84122", "+84126", "+84128", "+8489"};
    protected double cost;

    public abstract void initialize(int type);

    // Calls to MobiFone prefixes count as inner network, other +84 numbers as outer network
    public int getType(String phone) {
        if (phone.startsWith("+84")) {
            List<String> mobileList = Arrays.asList(BaseTariff.MOBIFONE_MOBILE);
            for (String str : mobileList)
                if (phone.startsWith(str))
                    return INNER_NETWORK;
            return OUTER_NETWORK;
        }
        // Numbers without +84, even after getCharge's rewrite, get getTypeInternational's result.
        // That result is 0 here, which the shown subclasses price at their default rate.
        return getTypeInternational();
    }

    public int getTypeInternational() {
        return 0;
    }

    @Override
    public double getCharge(long duration, String phone) {
        if (phone.startsWith("0"))
            phone = "+84" + phone.substring(1);
        // getType returns 1 for an inner-network call, and TYPE_PREPAY is also 1, so such calls
        // take each subclass's first case. For example, MobiCard with duration 90 gives 1180 × 90
        // / 60 = 1770.0.
        initialize(getType(phone));
        return (cost * duration) / 60.0;
    }
}
