/*
 * Charges a call by its duration and the dialled number. A leading 0 becomes +84, and getType
 * returns 0 outside +84, 1 for listed mobile prefixes and 2 for other +84 numbers. The subclass's
 * initialize then sets block6s, cost and next1s for that type before billing.
 */
package zalvonor;

import java.util.Arrays;
import java.util.List;

public abstract class VinaphoneTariff implements Tariff {
    protected double block6s;
    protected double cost;
    protected double next1s;

    public static final String[] VINAPHONE_MOBILE = new String[]{"+8491", "+8494",
            "+84123", "+84124", "+84125", "+84127", "+84129", "+8488"};

    @Override
    public double getCharge(long durationSeconds, String destination) {
        if (destination.startsWith("0"))
            destination = "+84" + destination.substring(1);

        initialize(getType(destination));
        // Up to 6 s costs block6s, and the 7th second adds next1s. E.g. rates 1180, 118 and 19.66
        // at 37 s give 590 + 118 + 19.66 = 727.66.
        if (durationSeconds <= 0)
            return 0;
        else if (durationSeconds <= 6)
            return block6s;
        else if (durationSeconds == 7)
            return block6s + next1s;
        else
            return cost * (durationSeconds - 7) / 60 + block6s
                    + next1s;
    }

    /**
     * Get the type of the number
     */
    public int getType(String number) {
        if (!number.startsWith("+84"))
            return getTypeInternational();
        else {
            List<String> mobileList = Arrays.asList(VINAPHONE_MOBILE);
            for (String item : mobileList) {
                if (number.startsWith(item))
                    return 1;
            }
            return 2;
        }
    }

    public int getTypeInternational() {
        return 0;
    }

    /**
     * Initialize the tariff
     *
     * @param operatorType
     */
    abstract public void initialize(int operatorType);

}
