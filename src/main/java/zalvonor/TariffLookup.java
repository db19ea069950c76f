/*
 * Maps a pack id chosen from the PackCharges menus to a Tariff object, and formats amounts as dong
 * strings. getPay is the entry point for pricing, and the returned tariff's getCharge gives a
 * double that getMoneyAtStr can render.
 */
package zalvonor;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Holds no state, so one instance can serve every lookup.
 */
public class TariffLookup {

    /**
     * Returns a fresh Tariff on each call, so the cost set during one getCharge belongs to that
     * instance alone. Matching is exact and case-sensitive, and an unknown id yields null.
     */
    public Tariff getPay(String packRef) {
        Tariff tariff = null;
        // TextUtils.isEmpty is true for both null and "", so neither reaches equals and both
        // return null.
        if (!TextUtils.isEmpty(packRef)) {
            // The chain is tested top to bottom, so a new id needs one branch here and, to be
            // offered, a menu entry in PackCharges. For example, "mobifone.mobicard" fails the
            // twelve Viettel tests and the MobiGold test before building a MobiCardTariff, which
            // charges 1180 or 1380.
            if (packRef.equals(Tariff.VIETTEL_SPEAK_SIM))
                tariff = new TariffZeroFirst();
            else if (packRef.equals(Tariff.VIETTEL_HI_SCHOOL))
                tariff = new TariffMobileFirstC();
            else if (packRef.equals(Tariff.VIETTEL_ECONOMY))
                tariff = new TariffMobileFirstB();
            else if (packRef.equals(Tariff.VIETTEL_STUDENT))
                tariff = new TariffMobileFirstD();
            else if (packRef.equals(Tariff.VIETTEL_SEAPLUS))
                tariff = new TariffWideRegionA();
            else if (packRef.equals(Tariff.VIETTEL_TOMATO))
                tariff = new TariffWideRegionC();
            else if (packRef.equals(Tariff.VIETTEL_TOMATOBUONLANG))
                tariff = new TariffWideRegionD();
            else if (packRef.equals(Tariff.VIETTEL_7COLOR))
                tariff = new TariffWideRegionB();
            else if (packRef.equals(Tariff.VIETTEL_CORPORATE))
                tariff = new TariffMobileFirstA();
            else if (packRef.equals(Tariff.VIETTEL_BASICPLUS))
                tariff = new TariffMobileSecond();
            else if (packRef.equals(Tariff.VIETTEL_FAMILY))
                tariff = new TariffMobileSecondB();
            else if (packRef.equals(Tariff.VIETTEL_VIP))
                tariff = new TariffMobileSecondC();
            else if (packRef.equals(Tariff.MOBIFONE_MOBIGOLD))
                tariff = new MobiGoldTariff();
            else if (packRef.equals(Tariff.MOBIFONE_MOBICARD))
                tariff = new MobiCardTariff();
            else if (packRef.equals(Tariff.MOBIFONE_MOBIQ))
                tariff = new MobiQTariff();
            else if (packRef.equals(Tariff.MOBIFONE_QSTUDENT))
                tariff = new TariffPlan1180();
            else if (packRef.equals(Tariff.MOBIFONE_QKIDS))
                tariff = new TariffPlan1580();
            else if (packRef.equals(Tariff.MOBIFONE_S30))
                tariff = new TariffPlan880();
            else if (packRef.equals(Tariff.MOBIFONE_HAPPYTOURIST))
                tariff = new HappyTouristTariff();
            else if (packRef.equals(Tariff.MOBIFONE_ROCKSTORM))
                tariff = new TariffPlan1180B();
            else if (packRef.equals(Tariff.MOBIFONE_MOBIZONE))
                tariff = new MobiZoneTariff();
            else if (packRef.equals(Tariff.VINAPHONE_TALKSTUDENT))
                tariff = new VinaphoneTariffA();
            else if (packRef.equals(Tariff.VINAPHONE_TALKTEEN))
                tariff = new VinaphoneTariffB();
            else if (packRef.equals(Tariff.VINAPHONE_VINA365))
                tariff = new VinaphoneFlatTariff();
            else if (packRef.equals(Tariff.VINAPHONE_VINACARD))
                tariff = new VinaphoneTariffC();
            else if (packRef.equals(Tariff.VINAPHONE_VINADAILY))
                tariff = new VinaphoneTariffD();
            else if (packRef.equals(Tariff.VINAPHONE_VINAXTRA))
                tariff = new VinaphoneTariffE();
        }
        // Callers must handle null, which comes back for an empty, null or unlisted id.
        return tariff;
    }

    // Danish grouping uses '.' as thousands separator; it is swapped for a space
    public String getMoneyAtStr(double money) {
        // The cast truncates toward zero and saturates outside the int range. For example,
        // 1234567.9 becomes "1 234 567 đ" and -1500.5 becomes "-1 500 đ". Rounding to the tenth
        // first keeps a charge a hair under a whole dong (1389.9933 for 1390, from per-second
        // prices cut to the cent) from losing one.
        return String.format("%s đ", NumberFormat.getInstance(new Locale("da", "DK"))
                .format((int) (Math.round(money * 10) / 10.0)).replace('.', ' '));
    }
}
