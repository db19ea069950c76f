/*
 * Declares the charging contract, getCharge, together with shared constants. These are the network
 * classes returned by BaseTariff.getType, the prepaid and postpaid markers, and per-provider pack
 * ids with their display names. The pack ids are the keys that PackCharges puts in its menus and
 * that TariffLookup.getPay matches to build a Tariff.
 */
package zalvonor;

public interface Tariff {
    /**
     * The network codes share the values 1 and 2 with TYPE_PREPAY and TYPE_POSTPAID. The shown
     * tariffs switch on TYPE_PREPAY using a getType result, so changing either set changes which
     * rate a call gets.
     */
    int INNER_NETWORK = 1;
    int OUTER_NETWORK = 2;
    int POLICE_NETWORK = 3;
    int TYPE_PREPAY = 1;
    int TYPE_POSTPAID = 2;
    /**
     * Ids are matched with equals, so their exact spelling is the contract. The _NAME strings are
     * only labels.
     */
    String VIETTEL_TOMATO = "viettel.tomato";
    String VIETTEL_TOMATO_NAME = "Tomato";
    String VIETTEL_TOMATOBUONLANG = "viettel.tomatobuonlang";
    String VIETTEL_TOMATOBUONLANG_NAME = "Tomato Buôn Làng";
    String VIETTEL_STUDENT = "viettel.student";
    String VIETTEL_STUDENT_NAME = "Student";
    String VIETTEL_SEAPLUS = "viettel.seaplus";
    String VIETTEL_SEAPLUS_NAME = "Sea++";
    String VIETTEL_ECONOMY = "viettel.economy";
    String VIETTEL_ECONOMY_NAME = "Economy";
    String VIETTEL_HI_SCHOOL = "viettel.hischool";
    String VIETTEL_HI_SCHOOL_NAMME = "Hi School";
    String VIETTEL_SPEAK_SIM = "viettel.speak";
    String VIETTEL_SPEAK_SIM_NAME = "Speak sim";
    String VIETTEL_7COLOR = "viettel.7color";
    String VIETTEL_7COLOR_NAME = "7Color";
    String VIETTEL_CORPORATE = "viettel.corporate";
    String VIETTEL_CORPORATE_NAME = "Corporate";
    String VIETTEL_BASICPLUS = "viettel.basicplus";
    String VIETTEL_BASICPLUS_NAME = "Basic++";
    String VIETTEL_FAMILY = "viettel.family";
    String VIETTEL_FAMILY_NAME = "Family";
    String VIETTEL_VIP = "viettel.vipviettel";
    String VIETTEL_VIP_NAME = "VIP";

    String MOBIFONE_MOBIGOLD = "mobifone.mobigold";
    String MOBIFONE_MOBIGOLD_NAME = "MobiGold";
    String MOBIFONE_MOBICARD = "mobifone.mobicard";
    String MOBIFONE_MOBICARD_NAME = "MobiCard";
    String MOBIFONE_MOBIQ = "mobifone.mobiq";
    String MOBIFONE_MOBIQ_NAME = "MobiQ";
    String MOBIFONE_QSTUDENT = "mobifone.qstudent";
    String MOBIFONE_QSTUDENT_NAME = "Q-Student";
    String MOBIFONE_QKIDS = "mobifone.qkids";
    String MOBIFONE_QKIDS_NAME = "Q-Kids";
    String MOBIFONE_S30 = "mobifone.s30";
    String MOBIFONE_S30_NAME = "S30";
    String MOBIFONE_HAPPYTOURIST = "mobifone.happytourist";
    String MOBIFONE_HAPPYTOURIST_NAME = "Happy Tourist";
    String MOBIFONE_ROCKSTORM = "mobifone.rockstorm";
    String MOBIFONE_ROCKSTORM_NAME = "Rock Storm";
    String MOBIFONE_MOBIZONE = "mobifone.mobizone";
    String MOBIFONE_MOBIZONE_NAME = "MobiZone";

    String VINAPHONE_VINACARD = "vinaphone.vinacard";
    String VINAPHONE_VINACARD_NAME = "VinaCard";
    String VINAPHONE_VINADAILY = "vinaphone.vinadaily";
    String VINAPHONE_VINADAILY_NAME = "VinaDaily";
    String VINAPHONE_VINAXTRA = "vinaphone.vinaxtra";
    String VINAPHONE_VINAXTRA_NAME = "VinaXtra";
    String VINAPHONE_VINA365 = "vinaphone.vina365";
    String VINAPHONE_VINA365_NAME = "Vina365";
    /**
     * getPay has no branch for this id, for VINAPHONE_VINAPHONE or for VINAPHONE_VINATEXT, so it
     * returns null for all three.
     */
    String VINAPHONE_MYZONE = "vinaphone.myzone";
    String VINAPHONE_MYZONE_NAME = "My Zone";
    String VINAPHONE_TALKSTUDENT = "vinaphone.talkstudent";
    String VINAPHONE_TALKSTUDENT_NAME = "Talk-Student";
    String VINAPHONE_TALKTEEN = "vinaphone.talkteen";
    String VINAPHONE_TALKTEEN_NAME = "Talk-Teen";
    String VINAPHONE_VINAPHONE = "vinaphone.vinaphone";
    String VINAPHONE_VINAPHONE_NAME = "VinaPhone";
    String VINAPHONE_VINATEXT = "vinaphone.vinatext";
    String VINAPHONE_VINATEXT_NAME = "VinaText";

    /**
     * BaseTariff computes this as cost times duration divided by 60, after normalizing and
     * classifying phone.
     */
    double getCharge(long duration, String phone);
}
