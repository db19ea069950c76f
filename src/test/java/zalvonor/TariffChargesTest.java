package zalvonor;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The tariffs' charges, per carrier, on calls whose prices follow from each tariff's own figures,
 * reached as the call charging does: TariffLookup.getPay(the chosen pack) then getCharge.
 */
public class TariffChargesTest {

    private static final String VIETTEL = "0961234567";
    private static final String VIETTEL_FIXED = "0462512345";
    private static final String MOBIFONE = "0901234567";
    private static final String VINAPHONE = "0911234567";
    private static final String POLICE = "0691234567";
    private static final String ABROAD = "+14155550100";

    private static double charge(String pack, long seconds, String number) {
        Tariff tariff = new TariffLookup().getPay(pack);
        assertNotNull(pack, tariff);
        return tariff.getCharge(seconds, number);
    }

    @Test
    public void everyPackOfferedHasATariff() {
        for (String carrier : new String[]{"Viettel", "MobiFone", "Vinaphone"}) {
            List<MenuItem2> packs = PackCharges.build(carrier);
            for (MenuItem2 pack : packs) {
                if (!pack.mId.isEmpty()) {
                    assertNotNull(carrier + " " + pack.mName, new TariffLookup().getPay(pack.mId));
                }
            }
        }
    }

    /** Viettel: a 6 s block, the 7th second, then the minute rate by the second. */
    @Test
    public void viettelPlans() {
        // Economy: 1190 inside Viettel (block 119, second 19.83), 1390 outside, 833 to 069.
        assertEquals(0, charge(Tariff.VIETTEL_ECONOMY, 0, VIETTEL), 0.001);
        assertEquals(119, charge(Tariff.VIETTEL_ECONOMY, 6, VIETTEL), 0.001);
        assertEquals(138.83, charge(Tariff.VIETTEL_ECONOMY, 7, VIETTEL), 0.001);
        assertEquals(1328.83, charge(Tariff.VIETTEL_ECONOMY, 67, VIETTEL), 0.001);
        assertEquals(1328.83, charge(Tariff.VIETTEL_ECONOMY, 67, "+84961234567"), 0.001);
        assertEquals(1328.83, charge(Tariff.VIETTEL_ECONOMY, 67, VIETTEL_FIXED), 0.001);
        assertEquals(1552.16, charge(Tariff.VIETTEL_ECONOMY, 67, MOBIFONE), 0.001);
        assertEquals(930.18, charge(Tariff.VIETTEL_ECONOMY, 67, POLICE), 0.001);
        assertEquals(1552.16, charge(Tariff.VIETTEL_ECONOMY, 67, ABROAD), 0.001);
        // Speak sim: free inside Viettel, 1790 outside.
        assertEquals(0, charge(Tariff.VIETTEL_SPEAK_SIM, 67, VIETTEL), 0.001);
        assertEquals(1998.83, charge(Tariff.VIETTEL_SPEAK_SIM, 67, VINAPHONE), 0.001);
        // Tomato: 1590 inside, 1790 outside.
        assertEquals(1775.5, charge(Tariff.VIETTEL_TOMATO, 67, VIETTEL), 0.001);
        assertEquals(1998.83, charge(Tariff.VIETTEL_TOMATO, 67, MOBIFONE), 0.001);
        // Family: 890 inside, 1090 outside, 763 to 069.
        assertEquals(993.83, charge(Tariff.VIETTEL_FAMILY, 67, VIETTEL), 0.001);
        assertEquals(1217.16, charge(Tariff.VIETTEL_FAMILY, 67, MOBIFONE), 0.001);
        assertEquals(852.01, charge(Tariff.VIETTEL_FAMILY, 67, POLICE), 0.001);
        // Basic++: 990 outside; VIP: 790 inside.
        assertEquals(1105.5, charge(Tariff.VIETTEL_BASICPLUS, 67, VINAPHONE), 0.001);
        assertEquals(882.16, charge(Tariff.VIETTEL_VIP, 67, VIETTEL), 0.001);
    }

    /** MobiFone: the minute rate by the second, from the first second. */
    @Test
    public void mobifonePlans() {
        assertEquals(1770, charge(Tariff.MOBIFONE_MOBICARD, 90, MOBIFONE), 0.001);
        assertEquals(1770, charge(Tariff.MOBIFONE_MOBICARD, 90, "0891234567"), 0.001);
        assertEquals(2070, charge(Tariff.MOBIFONE_MOBICARD, 90, VIETTEL), 0.001);
        assertEquals(1380, charge(Tariff.MOBIFONE_MOBICARD, 60, ABROAD), 0.001);
        assertEquals(440, charge(Tariff.MOBIFONE_MOBIGOLD, 30, MOBIFONE), 0.001);
        assertEquals(490, charge(Tariff.MOBIFONE_MOBIGOLD, 30, VINAPHONE), 0.001);
        assertEquals(880, charge(Tariff.MOBIFONE_S30, 60, MOBIFONE), 0.001);
        assertEquals(1280, charge(Tariff.MOBIFONE_S30, 60, VIETTEL), 0.001);
        assertEquals(1580, charge(Tariff.MOBIFONE_QKIDS, 60, MOBIFONE), 0.001);
        assertEquals(1780, charge(Tariff.MOBIFONE_MOBIQ, 60, VIETTEL), 0.001);
        assertEquals(1180, charge(Tariff.MOBIFONE_QSTUDENT, 60, MOBIFONE), 0.001);
        assertEquals(1380, charge(Tariff.MOBIFONE_ROCKSTORM, 60, VIETTEL), 0.001);
        assertEquals(880, charge(Tariff.MOBIFONE_MOBIZONE, 60, MOBIFONE), 0.001);
        assertEquals(1580, charge(Tariff.MOBIFONE_HAPPYTOURIST, 60, MOBIFONE), 0.001);
    }

    /** Vinaphone: a 6 s block, the 7th second, then the minute rate; Vina365 bills seconds 7 to 10,
     *  then the minute rate (an 11 s call costs more than a 10 s one). */
    @Test
    public void vinaphonePlans() {
        assertEquals(118, charge(Tariff.VINAPHONE_TALKSTUDENT, 5, VINAPHONE), 0.001);
        assertEquals(137.66, charge(Tariff.VINAPHONE_TALKSTUDENT, 7, VINAPHONE), 0.001);
        assertEquals(1179.99, charge(Tariff.VINAPHONE_TALKSTUDENT, 60, VINAPHONE), 0.01);
        assertEquals(1380, charge(Tariff.VINAPHONE_TALKSTUDENT, 60, VIETTEL), 0.001);
        assertEquals(1228.33, charge(Tariff.VINAPHONE_VINADAILY, 67, VINAPHONE), 0.001);
        assertEquals(1340, charge(Tariff.VINAPHONE_VINADAILY, 67, MOBIFONE), 0.001);
        assertEquals(1429.33, charge(Tariff.VINAPHONE_TALKTEEN, 67, VINAPHONE), 0.001);
        assertEquals(1764.33, charge(Tariff.VINAPHONE_VINAXTRA, 67, "0881234567"), 0.001);
        assertEquals(100, charge(Tariff.VINAPHONE_VINA365, 6, VIETTEL), 0.001);
        assertEquals(133.34, charge(Tariff.VINAPHONE_VINA365, 8, VIETTEL), 0.001);
        assertEquals(1766.68, charge(Tariff.VINAPHONE_VINA365, 70, VINAPHONE), 0.001);
    }

    @Test
    public void chargeIsShownInWholeDong() {
        TariffLookup lookup = new TariffLookup();
        assertEquals("1 770 đ", lookup.getMoneyAtStr(1770.0));
        assertEquals("1 328 đ", lookup.getMoneyAtStr(1328.83));
        assertEquals("1 234 567 đ", lookup.getMoneyAtStr(1234567.9));
        // A minute at 1390 a minute, worked out from the per-second price cut to the cent, is 1 390 đ.
        assertEquals("1 390 đ", lookup.getMoneyAtStr(charge(Tariff.VIETTEL_ECONOMY, 60, MOBIFONE)));
    }
}
