/*
 * Builds the menu of call packs offered for a SIM provider name, as fixed lists of MenuItem2
 * entries tagged prepaid or postpaid. Each pack id used here has a matching branch in
 * TariffLookup.getPay, which turns a chosen id into a Tariff.
 */
package zalvonor;

import java.util.Arrays;
import java.util.List;

public class PackCharges {

    // Each list starts with a prepaid header and its packs, then (if any) a postpaid header and its packs
    public static List<MenuItem2> build(String simProvider) {
        // Viettel matches as a substring, so a name such as "Viettel Telecom" also qualifies.
        // MobiFone and Vinaphone must match exactly and case-sensitively, and a null name throws
        // NullPointerException.
        if (simProvider.contains("Viettel"))
            return PackCharges.getPackChargesViettel();
        if (simProvider.equals("MobiFone"))
            return PackCharges.getPackChargesMobiFone();
        if (simProvider.equals("Vinaphone"))
            return PackCharges.getPackChargesVinaphone();
        // Any other provider gets null rather than an empty list, so callers must check for it.
        return null;
    }

    private final static List<MenuItem2> getPackChargesViettel() {
        // Arrays.asList returns a fixed-size list, so add or remove on the result throws
        // UnsupportedOperationException, and a new list is built on each call. The argument-less
        // MenuItem2 entries carry only a type and are the section headers.
        return Arrays.asList(new MenuItem2().type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.VIETTEL_TOMATO, "Tomato").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.VIETTEL_ECONOMY, "Economy").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.VIETTEL_TOMATOBUONLANG, "Tomato Buôn Làng").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.VIETTEL_STUDENT, "Student").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.VIETTEL_SEAPLUS, "Sea++").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.VIETTEL_HI_SCHOOL, "Hi School").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.VIETTEL_SPEAK_SIM, "Speak sim").type(Tariff.TYPE_PREPAY),
                new MenuItem2().type(Tariff.TYPE_POSTPAID),
                new MenuItem2(Tariff.VIETTEL_7COLOR, "7Color").type(Tariff.TYPE_POSTPAID),
                new MenuItem2(Tariff.VIETTEL_CORPORATE, "Corporate").type(Tariff.TYPE_POSTPAID),
                new MenuItem2(Tariff.VIETTEL_BASICPLUS, "Basic++").type(Tariff.TYPE_POSTPAID),
                new MenuItem2(Tariff.VIETTEL_FAMILY, "Family").type(Tariff.TYPE_POSTPAID),
                new MenuItem2(Tariff.VIETTEL_VIP, "VIP").type(Tariff.TYPE_POSTPAID));
    }

    private final static List<MenuItem2> getPackChargesMobiFone() {
        // MobiGold is the only postpaid pack in this list.
        return Arrays.asList(new MenuItem2().type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.MOBIFONE_MOBICARD, "MobiCard").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.MOBIFONE_MOBIQ, "MobiQ").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.MOBIFONE_QSTUDENT, "Q-Student").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.MOBIFONE_QKIDS, "Q-Kids").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.MOBIFONE_S30, "S30").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.MOBIFONE_HAPPYTOURIST, "Happy Tourist").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.MOBIFONE_ROCKSTORM, "Rock Storm").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.MOBIFONE_MOBIZONE, "MobiZone").type(Tariff.TYPE_PREPAY),
                new MenuItem2().type(Tariff.TYPE_POSTPAID),
                new MenuItem2(Tariff.MOBIFONE_MOBIGOLD, "MobiGold").type(Tariff.TYPE_POSTPAID));
    }

    private final static List<MenuItem2> getPackChargesVinaphone() {
        // Vinaphone has only the prepaid section, so this list holds no TYPE_POSTPAID entry.
        return Arrays.asList(new MenuItem2().type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.VINAPHONE_VINACARD, "VinaCard").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.VINAPHONE_VINADAILY, "VinaDaily").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.VINAPHONE_VINAXTRA, "VinaXtra").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.VINAPHONE_VINA365, "Vina365").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.VINAPHONE_TALKSTUDENT, "Talk-Student").type(Tariff.TYPE_PREPAY),
                new MenuItem2(Tariff.VINAPHONE_TALKTEEN, "Talk-Teen").type(Tariff.TYPE_PREPAY));
    }
}
