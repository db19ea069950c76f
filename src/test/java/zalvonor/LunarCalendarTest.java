package zalvonor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;

/**
 * The lunar calendar's rules (LunarCalendar) on dates whose answers are known: solar to lunar and
 * back (Tết, the leap months, the years where Vietnam's UTC+7 calendar differs from China's), the
 * can-chi names of day, month and year, the good hours of a day, and the day's verdict.
 */
public class LunarCalendarTest {

    private static final String[] STEMS = {"Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý"};
    private static final String[] BRANCHES = {"Tý", "Sửu", "Dần", "Mão", "Thìn", "Tỵ", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi"};

    @Test
    public void solarAndLunarDatesConvertBothWays() {
        // Tết (1/1) of each year, 1985 and 2007 being the years Vietnam's differs from China's.
        String[] tet = {"1985-01-21", "2000-02-05", "2001-01-24", "2007-02-17", "2012-01-23", "2015-02-19",
                "2020-01-25", "2021-02-12", "2022-02-01", "2023-01-22", "2024-02-10", "2025-01-29", "2026-02-17"};
        for (String day : tet) {
            LocalDate d = LocalDate.parse(day);
            assertArrayEquals(day, new int[]{1, 1, d.getYear(), 0},
                    LunarCalendar.to_am(d.getDayOfMonth(), d.getMonthValue(), d.getYear()));
            assertArrayEquals(day, new int[]{d.getDayOfMonth(), d.getMonthValue(), d.getYear()},
                    LunarCalendar.to_duong(1, 1, d.getYear(), 0));
        }
        // The first day of a leap month, and the same-numbered month before it.
        assertArrayEquals(new int[]{1, 4, 2020, 1}, LunarCalendar.to_am(23, 5, 2020));
        assertArrayEquals(new int[]{23, 5, 2020}, LunarCalendar.to_duong(1, 4, 2020, 1));
        assertArrayEquals(new int[]{1, 2, 2023, 1}, LunarCalendar.to_am(22, 3, 2023));
        assertArrayEquals(new int[]{25, 7, 2025}, LunarCalendar.to_duong(1, 6, 2025, 1));
        assertArrayEquals(new int[]{25, 6, 2025}, LunarCalendar.to_duong(1, 6, 2025, 0));
        // A month after the leap month keeps its own number; mid-autumn 2024.
        assertArrayEquals(new int[]{10, 8, 2025, 0}, LunarCalendar.to_am(1, 10, 2025));
        assertArrayEquals(new int[]{17, 9, 2024}, LunarCalendar.to_duong(15, 8, 2024, 0));
        // Late December still belongs to the lunar year before.
        assertArrayEquals(new int[]{1, 12, 2024, 0}, LunarCalendar.to_am(31, 12, 2024));
        // No leap month 5 in 2020.
        assertArrayEquals(new int[]{0, 0, 0}, LunarCalendar.to_duong(1, 5, 2020, 1));
        // The months of a lunar year, a leap month right after its month.
        assertArrayEquals(new int[]{100, 200, 300, 400, 500, 600, 601, 700, 800, 900, 1000, 1100, 1200},
                LunarCalendar.getAllLunarMonthsInLunarYear(2025));
        // Every day of 1990 to 2030 comes back from its lunar date.
        for (LocalDate d = LocalDate.of(1990, 1, 1); d.getYear() <= 2030; d = d.plusDays(1)) {
            int[] lunar = LunarCalendar.to_am(d.getDayOfMonth(), d.getMonthValue(), d.getYear());
            assertArrayEquals(d.toString(), new int[]{d.getDayOfMonth(), d.getMonthValue(), d.getYear()},
                    LunarCalendar.to_duong(lunar[0], lunar[1], lunar[2], lunar[3]));
        }
    }

    @Test
    public void canChiNamesOfDayMonthAndYear() {
        // 1/1/2000 is a Mậu Ngọ day; Tết 2024 a Giáp Thìn day, in month Bính Dần of year Giáp Thìn.
        assertArrayEquals(new String[]{"Mậu", "Ngọ"}, LunarCalendar.Ngay_can_chi(1, 1, 2000));
        assertArrayEquals(new String[]{"Giáp", "Thìn"}, LunarCalendar.Ngay_can_chi(10, 2, 2024));
        assertArrayEquals(new String[]{"Bính", "Dần"}, LunarCalendar.Thang_can_chi(10, 2, 2024));
        assertArrayEquals(new String[]{"Giáp", "Thìn"}, LunarCalendar.Nam_can_chi(10, 2, 2024));
        // Before Tết the lunar year is still the one before: Quý Mão, its twelfth month Ất Sửu.
        assertArrayEquals(new String[]{"Quý", "Mão"}, LunarCalendar.Nam_can_chi(9, 2, 2024));
        assertArrayEquals(new String[]{"Ất", "Sửu"}, LunarCalendar.Thang_can_chi(9, 2, 2024));
        assertArrayEquals(new String[]{"Ất", "Tỵ"}, LunarCalendar.Nam_can_chi(1, 6, 2025));
        assertArrayEquals(new String[]{"Ất", "Sửu"}, LunarCalendar.Nam_can_chi(1, 6, 1985));
        // Day names run on one a day, through every month end.
        for (LocalDate d = LocalDate.of(2024, 1, 1); d.getYear() < 2026; d = d.plusDays(1)) {
            long jd = d.toEpochDay() + 2440588;
            assertArrayEquals(d.toString(), new String[]{STEMS[(int) ((jd + 9) % 10)], BRANCHES[(int) ((jd + 1) % 12)]},
                    LunarCalendar.Ngay_can_chi(d.getDayOfMonth(), d.getMonthValue(), d.getYear()));
        }
    }

    @Test
    public void goodHoursOfTheDayAndTheHourBranch() {
        // The six good hours by the day's branch (Tý/Ngọ days, Sửu/Mùi days, ...).
        String[][] byDayBranch = {
                {"Tý", "Sửu", "Mão", "Ngọ", "Thân", "Dậu"},
                {"Dần", "Mão", "Tỵ", "Thân", "Tuất", "Hợi"},
                {"Tý", "Sửu", "Thìn", "Tỵ", "Mùi", "Tuất"},
                {"Tý", "Dần", "Mão", "Ngọ", "Mùi", "Dậu"},
                {"Dần", "Thìn", "Tỵ", "Thân", "Dậu", "Hợi"},
                {"Sửu", "Thìn", "Ngọ", "Mùi", "Tuất", "Hợi"}};
        for (LocalDate d = LocalDate.of(2025, 1, 1); d.getYear() < 2026; d = d.plusDays(1)) {
            long jd = d.toEpochDay() + 2440588;
            String[] good = byDayBranch[(int) ((jd + 1) % 12 % 6)];
            StringBuilder got = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                if (LunarCalendar.h_hoang_dao(d.getDayOfMonth(), d.getMonthValue(), d.getYear(), i)) {
                    got.append(got.length() == 0 ? "" : ",").append(CalendarConstants.chi[i]);
                }
            }
            assertEquals(d.toString(), String.join(",", good), got.toString());
        }
        // The two-hour blocks: 23h to 1h is Tý, 1h to 3h Sửu, ... 21h to 23h Hợi.
        assertEquals("Tý", LunarCalendar.Gio_chi(23, 30));
        assertEquals("Tý", LunarCalendar.Gio_chi(0, 45));
        assertEquals("Sửu", LunarCalendar.Gio_chi(2, 10));
        assertEquals("Ngọ", LunarCalendar.Gio_chi(12, 0));
        assertEquals("Mùi", LunarCalendar.Gio_chi(14, 59));
        assertEquals("Hợi", LunarCalendar.Gio_chi(22, 0));
    }

    @Test
    public void theDaysVerdictTrucAndVangVong() {
        // The twelve Trực run one a day from the solar month's Kiến branch (March: Mão days).
        String[] truc = {"Kiến", "Trừ", "Mãn", "Bình", "Định", "Chấp", "Phá", "Nguy", "Thành", "Thu", "Khai", "Bế"};
        int seen = 0;
        for (LocalDate d = LocalDate.of(2024, 1, 1); d.getYear() < 2025; d = d.plusDays(1)) {
            String verdict = LunarCalendar.getKiengNen(d.getDayOfMonth(), d.getMonthValue(), d.getYear())[0];
            if (verdict.contains("Trực")) {
                long jd = d.toEpochDay() + 2440588;
                int steps = (int) (((jd + 11) % 12 - (d.getMonthValue() + 10) % 12 + 12) % 12);
                assertTrue(d + ": " + verdict, verdict.contains("Trực " + truc[steps] + " "));
                seen++;
            }
        }
        assertTrue(seen > 150);
        // Vãng Vong of the last lunar months: the tenth on Mùi days, the twelfth on Sửu days.
        assertTrue(LunarCalendar.getKiengNen(15, 11, 2024)[0].contains("Vãng Vong"));
        assertTrue(LunarCalendar.getKiengNen(8, 1, 2025)[0].contains("Vãng Vong"));
        assertTrue(LunarCalendar.getKiengNen(12, 11, 2024)[0].contains("Trực"));
    }
}
