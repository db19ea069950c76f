package zalvonor;

public class VinaphoneFlatTariff extends VinaphoneTariff {
    @Override
    public void initialize(int operatorType) {
        // The rates ignore operatorType and are the same for every destination.
        cost = 1600;
        block6s = 100;
        next1s = 16.67;
    }

    @Override
    public double getCharge(long durationSeconds, String destination) {
        initialize(getType(destination));
        // From 7 to 10 s, next1s is added for each second past 6, e.g. 8 s = 100 + 2*16.67 =
        // 133.34; past 10 s the minute rate follows those four seconds.
        if (durationSeconds <= 0)
            return 0;
        else if (durationSeconds <= 6)
            return block6s;
        else if (durationSeconds <= 10)
            return block6s + next1s * (durationSeconds - 6);
        else
            return (cost * (durationSeconds - 10) / 60 + block6s + next1s * 4);
    }

}
