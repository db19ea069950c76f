/*
 * Converts between Gregorian dates and Vietnamese lunisolar dates, and derives traditional day
 * attributes from those dates. Each conversion goes through integer day numbers. jdFromDate and
 * jdToDate map to and from civil dates. NewMoonAA98 and SunLongitudeAA98 give new-moon instants
 * and solar longitude. getLunarMonth11 and getLeapMonthOffset anchor each lunar year on its 11th
 * month and locate any leap month. to_am and to_duong build on these steps. The listing, naming
 * and almanac methods either call to_am or reduce a day number modulo 10 or 12 to pick entries
 * from CalendarConstants arrays and string tables. Every member is static except jdAtVST and the
 * two solar-term methods, and no mutable state is shared.
 */
package zalvonor;

import android.util.Log;

import java.util.Vector;

/**
 * Keeps no cached results. Each method recomputes from its arguments, so the scanning methods
 * repeat the full new-moon and longitude work on every to_am call they make, one call per sampled
 * day.
 */
public class LunarCalendar {
	/**
	 * Default time-zone offset in hours east of UTC. The overloads without a timeZone argument use
	 * it, and it enters day numbers as TZ/24 of a day.
	 */
	public static final double TZ = 7.0;
	public static final double PI = Math.PI;

	/**
	 * Table of six rows by twelve columns. indexhoangdao picks the row from the day, and the
	 * column is the hour index given to h_hoang_dao; a 1 marks that hour as favourable. Each row
	 * serves two day indices six apart.
	 */
	private final static byte hoangDaoTable[][] = { { 1, 1, 0, 0, 1, 1, 0, 1, 0, 0, 1, 0 },
			{ 1, 0, 1, 1, 0, 0, 1, 1, 0, 1, 0, 0 }, { 0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1 },
			{ 0, 1, 0, 0, 1, 0, 1, 1, 0, 0, 1, 1 }, { 1, 1, 0, 1, 0, 0, 1, 0, 1, 1, 0, 0 },
			{ 0, 0, 1, 1, 0, 1, 0, 0, 1, 0, 1, 1 } };
	/**
	 * Lunar day numbers that getKiengNen checks first. Days 5, 14 and 23 share one message, and
	 * the other six days share another.
	 */
	private static final byte[] badDays = { 5, 14, 23, 3, 7, 13, 18, 22, 27 };

	/**
	 * Returns the integer Julian day number of a civil date. a is 1 for January and February and 0
	 * otherwise, so years count from March and February's variable length falls at the end. m runs
	 * from 0 for March to 11 for February. Example, 1 Jan 2000: a=1, y=6799, m=10, so jdn =
	 * 1+306+2481635+1699-67+16-32045 = 2451545.
	 */
	public static int jdFromDate(int day, int month, int year) {

		int a = 0, y = 0, m = 0, jdn = 0;
		a = (14 - month) / 12;
		y = year + 4800 - a;
		m = month + 12 * a - 3;

		jdn = day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
		// Results before day number 2299161 are recomputed without the century corrections, so
		// dates before the Gregorian switchover are read as Julian-calendar dates.
		if (jdn < 2299161)
			jdn = day + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083;
		return jdn;
	}

	/**
	 * Inverse of jdFromDate; returns { day, month, year }. Day numbers after 2299160 go through
	 * 400-year blocks (b), and earlier ones use the Julian constant with b=0. Example, 2451545:
	 * a=2483589, b=67, c=36465, d=99, e=306, m=10, which gives day 1, month 1, year 2000.
	 */
	private static int[] jdToDate(int jd) {

		int a = 0;
		int b = 0;
		int c = 0;
		int alpha = 0;
		int d = 0;
		int e = 0;
		int m = 0;
		int day = 0;
		int month = 0;
		int year = 0;

		if (jd > 2299160) {
			a = jd + 32044;
			b = ((4 * a + 3) / 146097);
			c = a - ((b * 146097) / 4);
		} else {
			b = 0;
			c = jd + 32082;
		}
		d = (4 * c + 3) / 1461;
		e = c - ((1461 * d) / 4);
		m = (5 * e + 2) / 153;
		day = e - ((153 * m + 2) / 5) + 1;
		// m counts months from March, so m values 10 and 11 become January and February. m/10 is 1
		// only in those two cases, which also moves the year forward by one.
		month = m + 3 - 12 * (m / 10);
		year = b * 100 + d - 4800 + (m / 10);
		return new int[] { day, month, year };
	}

	/**
	 * Returns the instant of the k-th new moon as a fractional Julian day, counted from lunation
	 * 0. T is time in centuries, measured as 1236.85 lunations per century. M, Mpr and F are the
	 * angles that the periodic terms summed into C1 use. The result is not rounded; getNewMoonDay
	 * turns it into a local day.
	 */
	private static double NewMoonAA98(int k) {

		double T = k / 1236.85;
		double T2 = T * T;
		double T3 = T2 * T;
		double dr = PI / 180;
		double Jd1 = 2415020.75933 + 29.53058868 * k + 0.0001178 * T2 - 0.000000155 * T3;
		Jd1 = Jd1 + 0.00033 * Math.sin((166.56 + 132.87 * T - 0.009173 * T2) * dr);
		double M = 359.2242 + 29.10535608 * k - 0.0000333 * T2 - 0.00000347 * T3;
		double Mpr = 306.0253 + 385.81691806 * k + 0.0107306 * T2 + 0.00001236 * T3;
		double F = 21.2964 + 390.67050646 * k - 0.0016528 * T2 - 0.00000239 * T3;
		double C1 = (0.1734 - 0.000393 * T) * Math.sin(dr * M) + 0.0021 * Math.sin(2 * dr * M);
		C1 = C1 - 0.4068 * Math.sin(Mpr * dr) + 0.0161 * Math.sin(dr * 2 * Mpr);
		C1 = C1 - 0.0004 * Math.sin(dr * 3 * Mpr);
		C1 = C1 + 0.0104 * Math.sin(dr * 2 * F) - 0.0051 * Math.sin(dr * (M + Mpr));
		C1 = C1 - 0.0074 * Math.sin(dr * (M - Mpr)) + 0.0004 * Math.sin(dr * (2 * F + M));
		C1 = C1 - 0.0004 * Math.sin(dr * (2 * F - M)) - 0.0006 * Math.sin(dr * (2 * F + Mpr));
		C1 = C1 + 0.0010 * Math.sin(dr * (2 * F - Mpr)) + 0.0005 * Math.sin(dr * (2 * Mpr + M));
		// deltat uses one polynomial in T for T below -11 and another otherwise, so how far k lies
		// from lunation 0 selects the correction.
		double deltat = 0;
		if (T < -11) {
			deltat = 0.001 + 0.000839 * T + 0.0002261 * T2 - 0.00000845 * T3 - 0.000000081 * T * T3;
		} else {
			deltat = -0.000278 + 0.000265 * T + 0.000262 * T2;
		}
		return Jd1 + C1 - deltat;
	}

	/**
	 * Rounds toward negative infinity, unlike a plain (int) cast, which truncates toward zero.
	 * This matters for negative quotients, such as L/360 when L < 0.
	 */
	private static int floorToInt(double a) {
		return (int) Math.floor(a);
	}

	/**
	 * Adds half a day because Julian days start at noon, adds the zone offset, then floors, giving
	 * the local day number of the new moon. Example: instant 2451550.26 with timeZone 7 gives
	 * 2451550.26+0.5+0.2917 = 2451551.05, so day 2451551.
	 */
	private static int getNewMoonDay(int k, double timeZone) {
		double jdNew = NewMoonAA98(k);
		return floorToInt(jdNew + 0.5 + timeZone / 24);
	}

	private static double SunLongitude(double jdn) {
		return SunLongitudeAA98(jdn);
	}

	/**
	 * Returns the apparent solar longitude in degrees for a fractional Julian day. T is Julian
	 * centuries from 2451545.0, L0 is the mean longitude, and DL holds the correction terms in the
	 * mean anomaly M.
	 */
	private static double SunLongitudeAA98(double jdn) {
		double T = (jdn - 2451545.0) / 36525;
		double T2 = T * T;
		double dr = PI / 180;
		double M = 357.52910 + 35999.05030 * T - 0.0001559 * T2 - 0.00000048 * T * T2;
		double L0 = 280.46645 + 36000.76983 * T + 0.0003032 * T2;
		double DL = (1.914600 - 0.004817 * T - 0.000014 * T2) * Math.sin(dr * M);
		DL = DL + (0.019993 - 0.000101 * T) * Math.sin(dr * 2 * M) + 0.000290 * Math.sin(dr * 3 * M);
		double L = L0 + DL;
		// Reduces L into [0, 360) with a floor, so negative values wrap upward too. Callers divide
		// the result by 30 or 15 and rely on this range.
		L = L - 360 * (floorToInt(L / 360));
		return L;
	}

	/**
	 * Longitude at the start of the local day. dayNumber - 0.5 is that day's midnight in UT, and
	 * subtracting timeZone/24 moves it to local midnight.
	 */
	private static double getSunLongitude(int dayNumber, double timeZone) {
		return SunLongitude(dayNumber - 0.5 - timeZone / 24);

	}

	/**
	 * Returns the day number on which lunar month 11 of year yy begins, that is, the month in
	 * which the longitude reaches 270 degrees. k estimates, from the mean month length, the last
	 * new moon before the end of December.
	 */
	private static int getLunarMonth11(int yy, double timeZone) {
		int k, nm, sunLong;
		double off;
		off = jdFromDate(31, 12, yy) - 2415021.076998695;
		k = floorToInt(off / 29.530588853);
		nm = getNewMoonDay(k, timeZone);
		// sunLong is a 30-degree sector number from 0 to 11. Sector 9 or later means the longitude
		// had already reached 270 degrees at that new moon, so month 11 began one lunation
		// earlier.
		sunLong = floorToInt(getSunLongitude(nm, timeZone) / 30);
		if (sunLong >= 9) {
			nm = getNewMoonDay(k - 1, timeZone);
		}
		return nm;
	}

	/**
	 * Given the start day a11 of a month 11, returns how many months after it the leap month lies.
	 * k is rounded to the nearest lunation, since a11 is already a new-moon day. Each later
	 * month's start is placed in a 30-degree sector. The loop stops at the first two consecutive
	 * months that start in the same sector, because the earlier of them contains no sector
	 * boundary. Example: sectors 9, 10, 10 at offsets 1, 2, 3 return 2. The i < 14 bound caps the
	 * result at 13.
	 */
	private static int getLeapMonthOffset(int a11, double timeZone) {
		int k, last, arc, i;

		k = floorToInt(0.5 + (a11 - 2415021.076998695) / 29.530588853);
		last = 0;
		i = 1;
		arc = floorToInt(getSunLongitude(getNewMoonDay(k + i, timeZone), timeZone) / 30);
		do {
			last = arc;
			i++;
			arc = floorToInt(getSunLongitude(getNewMoonDay(k + i, timeZone), timeZone) / 30);
		} while (arc != last && i < 14);
		return i - 1;
	}


	public static int[] to_am(int day, int month, int year) {
		// Same as the four-argument to_am with timeZone set to TZ.
		return to_am(day, month, year, TZ);
	}

	/** Converts a solar date to { lunar day, lunar month, lunar year, leap flag }. */
	public static int[] to_am(int day, int month, int year, double timeZone) {
		// k estimates the lunation index. monthStart is the new moon of k+1, or of k if that one
		// falls after the date, which yields the start of the lunar month containing dayNumber.
		int k, dayNumber, monthStart, a11, b11, diff;
		int leap = 0;
		dayNumber = jdFromDate(day, month, year);
		k = floorToInt((dayNumber - 2415021.076998695) / 29.530588853);
		monthStart = getNewMoonDay(k + 1, timeZone);
		if (monthStart > dayNumber) {
			monthStart = getNewMoonDay(k, timeZone);
		}
		// a11 and b11 bracket the date between two consecutive starts of month 11. If this year's
		// month 11 has not begun by monthStart, a11 is last year's. Otherwise b11 is next year's,
		// and year moves to the year b11 falls in; the final step later subtracts one from it when
		// needed.
		a11 = getLunarMonth11(year, timeZone);
		if (a11 >= monthStart) {
			b11 = a11;
			a11 = getLunarMonth11(year - 1, timeZone);
		} else {
			b11 = getLunarMonth11(year + 1, timeZone);
			year += 1;
		}
		// day counts from 1 on the new-moon day. Lunar months have 29 or 30 days, so dividing the
		// span by 29 gives the exact number of whole months since a11 for the at most 13 months
		// involved; month starts as diff+11.
		day = 1 + dayNumber - monthStart;
		diff = floorToInt((monthStart - a11) / 29);
		month = diff + 11;
		// A gap over 365 days means 13 lunar months lie between the two months 11, so one of them
		// is a leap month. Months from the leap offset onward are renumbered one lower. The month
		// exactly at the offset repeats the previous number and gets leap = 1.
		if (b11 - a11 > 365) {
			int leapMonDif = getLeapMonthOffset(a11, timeZone);
			if (diff >= leapMonDif) {
				month = diff + 10;
				if (diff == leapMonDif) {
					leap = 1;
				}
			}
		}
		// Wraps month values 13 and 14 back to 1 and 2.
		if (month > 12) {
			month = month - 12;
		}
		// Months 11 and 12 near the start of the span belong to the lunar year before the one year
		// now holds. Example without a leap month: diff 0 gives 11 and diff 1 gives 12, and both
		// take year-1. diff 2 gives 13, wrapped to 1, and keeps year.
		if (month >= 11 && diff < 4) {
			year -= 1;
		}
		return new int[] { day, month, year, leap };
	}

	/**
	 * Takes a solar date and returns { lunar day, lunar month, lunar year, leap flag }, using the
	 * same steps as to_am with timeZone fixed at TZ.
	 */
	public static int[] to_duong(int day, int month, int year) {

		int k, dayNumber, monthStart, a11, b11, diff;
		int leap = 0;

		dayNumber = jdFromDate(day, month, year);
		k = floorToInt((dayNumber - 2415021.076998695) / 29.530588853);
		monthStart = getNewMoonDay(k + 1, TZ);
		if (monthStart > dayNumber) {
			monthStart = getNewMoonDay(k, TZ);
		}
		a11 = getLunarMonth11(year, TZ);
		if (a11 >= monthStart) {
			b11 = a11;
			a11 = getLunarMonth11(year - 1, TZ);
		} else {
			b11 = getLunarMonth11(year + 1, TZ);
			year += 1;
		}
		day = 1 + dayNumber - monthStart;
		diff = floorToInt((monthStart - a11) / 29);
		month = diff + 11;
		if (b11 - a11 > 365) {
			int leapMonDif = getLeapMonthOffset(a11, TZ);
			if (diff >= leapMonDif) {
				month = diff + 10;
				if (diff == leapMonDif) {
					leap = 1;
				}
			}
		}
		if (month > 12) {
			month = month - 12;
		}
		if (month >= 11 && diff < 4) {
			year -= 1;
		}
		return new int[] { day, month, year, leap };
	}

	public static int[] to_duong(int day, int month, int year, int leap) {
		// Lunar-to-solar conversion using the TZ offset.
		return to_duong(day, month, year, leap, TZ);
	}

	/** Converts a lunar date to a solar { day, month, year }; { 0, 0, 0 } for an invalid leap month. */
	public static int[] to_duong(int day, int month, int year, int leap, double timeZone) {

		// Months 11 and 12 of a lunar year follow its own month-11 start. Months 1 to 10 follow
		// the previous year's, so a11 comes from year-1 for them.
		int k, a11, b11, off, leapOff, leapMonth, monthStart;

		if (month < 11) {
			a11 = getLunarMonth11(year - 1, timeZone);
			b11 = getLunarMonth11(year, timeZone);
		} else {
			a11 = getLunarMonth11(year, timeZone);
			b11 = getLunarMonth11(year + 1, timeZone);
		}
		// off counts months after month 11: 11 gives 0, 12 gives 1, 1 gives 2, and 10 gives 11.
		k = floorToInt(0.5 + (a11 - 2415021.076998695) / 29.530588853);
		off = month - 11;
		if (off < 0) {
			off += 12;
		}
		// leapMonth turns the leap offset back into the month number it repeats. Offset 4 follows
		// months 11, 12, 1 and 2, so it repeats month 2, and 4 - 2 = 2. A leap request for any
		// other month returns { 0, 0, 0 }. The leap month, and every month at or past the offset,
		// moves one further. In a 12-month span the leap argument has no effect.
		if (b11 - a11 > 365) {
			leapOff = getLeapMonthOffset(a11, timeZone);
			leapMonth = leapOff - 2;
			if (leapMonth < 0) {
				leapMonth += 12;
			}
			if (leap != 0 && month != leapMonth) {
				return new int[] { 0, 0, 0 };
			} else if (leap != 0 || off >= leapOff) {
				off += 1;
			}
		}
		monthStart = getNewMoonDay(k + off, timeZone);
		// Day d of the month falls d-1 days after that month's new-moon day.
		return jdToDate(monthStart + day - 1);
	}

	/**
	 * Gregorian leap-year rule: divisible by 4 but not by 100, or divisible by 400.
	 */
	private static boolean Namnhuan(int y) {

		return ((y % 4 == 0) && (y % 100 != 0)) || (y % 400 == 0);
	}

	/**
	 * Returns the number of days in solar month m of year y. The case labels 01 to 07 are octal
	 * literals with the same values as decimal; 8 and 9 have no leading zero because 08 and 09 are
	 * not valid octal. Any month outside 1 to 12 returns the initial 1.
	 */
	public static byte ByteThang(int m, int y) {
		byte bCount = 1;
		if (Namnhuan(y) == false) {
			switch (m) {
			case 01:
			case 03:
			case 05:
			case 07:
			case 8:
			case 10:
			case 12:
				bCount = 31;
				break;

			case 04:
			case 06:
			case 9:
			case 11:
				bCount = 30;
				break;
			case 02:
				bCount = 28;
				break;
			default:
				break;
			}
		} else {

			if (Namnhuan(y) == true) {
				switch (m) {
				case 01:
				case 03:
				case 05:
				case 07:
				case 8:
				case 10:
				case 12:
					bCount = 31;
					break;
				case 04:
				case 06:
				case 9:
				case 11:
					bCount = 30;
					break;
				case 02:
					bCount = 29;
					break;
				}

			}
		}
		return bCount;
	}

	/**
	 * Lists the months of the date's lunar year in order, each coded as month*100 + leap flag, so
	 * a leap month 4 becomes 401. From 1 January of that year number, read as a solar year, it
	 * samples every 10 days for 42 steps, about 420 days, and ignores samples from other lunar
	 * years.
	 */
	public static int[] getAllLunarMonthsInYear(int dd, int mm, int yy) {
		int[] am = to_am(dd, mm, yy);
		int lunar_year = am[2];
		int jdn = jdFromDate(1, 1, lunar_year);
		int i = 0;
		int maxLunarDay = 1000;
		Vector<Integer> uniMonth = new Vector<Integer>();
		while (i <= 41) {
			int[] pd = jdToDate(jdn + 10 * i);
			int[] lunar = to_am(pd[0], pd[1], pd[2]);
			if (lunar[2] == lunar_year) {
				// Within one month, each sample's lunar day is 10 more than the previous one's.
				// Entering a new 29- or 30-day month it drops, for example 25 becomes 25+10-30 =
				// 5, so a drop marks a new month. The starting value 1000 lets the first matching
				// sample through, and the list stops at 13 entries.
				if (lunar[0] < maxLunarDay) {
					uniMonth.add(lunar[1] * 100 + lunar[3]);
				}
				maxLunarDay = lunar[0];
				if (uniMonth.size() >= 13)
					break;
			}
			i++;
		}
		int[] allMonth = new int[uniMonth.size()];
		for (int m = 0; m < uniMonth.size(); m++) {
			allMonth[m] = uniMonth.elementAt(m);
		}
		return allMonth;
	}

	/**
	 * Same sampling as getAllLunarMonthsInYear, but it starts 64 days before 1 January of
	 * lunar_year and takes 49 steps, about 490 days, so no starting date is needed.
	 */
	public static int[] getAllLunarMonthsInLunarYear(int lunar_year) {
		int jdn = jdFromDate(1, 1, lunar_year) - 64;
		int i = 0;
		int maxLunarDay = 1000;
		Vector<Integer> uniMonth = new Vector<Integer>();
		while (i <= 48) {
			int[] pd = jdToDate(jdn + 10 * i);
			int[] lunar = to_am(pd[0], pd[1], pd[2]);
			if (lunar[2] == lunar_year) {
				if (lunar[0] < maxLunarDay) {
					uniMonth.add(lunar[1] * 100 + lunar[3]);
				}
				maxLunarDay = lunar[0];
				if (uniMonth.size() >= 13)
					break;
			}
			i++;
		}
		int[] allMonth = new int[uniMonth.size()];
		for (int m = 0; m < uniMonth.size(); m++) {
			allMonth[m] = uniMonth.elementAt(m);
		}
		return allMonth;
	}

	/**
	 * Returns the lunar days, in order, of the month given by number, year and leap flag. It
	 * converts each of 101 consecutive days, starting from the solar date
	 * 1/lunar_month/lunar_year, and keeps those whose three lunar fields all match. Days outside
	 * that window are missed, and the array is empty if none match.
	 */
	public static int[] getAllLunarDaysInLunarMonth(int lunar_month, int lunar_year, int lunar_leap) {
		int jdn = jdFromDate(1, lunar_month, lunar_year);
		int i = 0;
		Vector<Integer> allDay = new Vector<Integer>();
		while (i <= 100) {
			int[] pd = jdToDate(jdn + i);
			int[] lunar = to_am(pd[0], pd[1], pd[2]);
			if (lunar[1] == lunar_month && lunar[2] == lunar_year && lunar[3] == lunar_leap) {
				allDay.add(lunar[0]);
			}
			i++;
		}
		int[] allDays = new int[allDay.size()];
		for (int m = 0; m < allDay.size(); m++) {
			allDays[m] = allDay.elementAt(m);
		}
		return allDays;
	}

	/**
	 * Runs the same scan as getAllLunarDaysInLunarMonth but only counts the matches, which gives
	 * the month's length when the window covers the whole month.
	 */
	public static int getMaxLunarDaysInLunarMonth(int lunar_month, int lunar_year, int lunar_leap) {
		int jdn = jdFromDate(1, lunar_month, lunar_year);
		int i = 0;
		int nOfDay = 0;
		while (i <= 100) {
			int[] pd = jdToDate(jdn + i);
			int[] lunar = to_am(pd[0], pd[1], pd[2]);
			if (lunar[1] == lunar_month && lunar[2] == lunar_year && lunar[3] == lunar_leap) {
				nOfDay++;
			}
			i++;
		}
		return nOfDay;
	}

	/**
	 * Counts exactly as getMaxLunarDaysInLunarMonth does, and also writes the month, year, flag
	 * and count to the Android debug log.
	 */
	public static int getMaxLunarDaysInLularMonth(int lunar_month, int lunar_year, int lunar_leap) {
		int jdn = jdFromDate(1, lunar_month, lunar_year);
		int i = 0;
		int nOfDay = 0;
		while (i <= 100) {
			int[] pd = jdToDate(jdn + i);
			int[] lunar = to_am(pd[0], pd[1], pd[2]);
			if (lunar[1] == lunar_month && lunar[2] == lunar_year && lunar[3] == lunar_leap) {
				nOfDay++;
			}
			i++;
		}
		Log.d("getMaxLunarDaysInL", lunar_month + "/" + lunar_year + "/" + lunar_leap + ": " + nOfDay);
		return nOfDay;
	}

	/**
	 * Returns the lunar days of the lunar month that contains the 1st of the given solar month. It
	 * scans 63 days from 31 days before that date and keeps days whose lunar month and leap flag
	 * match; the lunar year is not compared.
	 */
	public static int[] getAllLunarDaysInSolarMonth(int solar_month, int solar_year, int lunar_leap) {
		int[] thisDay = to_am(1, solar_month, solar_year);
		int jdn = jdFromDate(1, solar_month, solar_year) - 31;

		int i = 0;
		Vector<Integer> allDay = new Vector<Integer>();

		while (i <= 62) {
			int[] pd = jdToDate(jdn + i);
			int[] lunar = to_am(pd[0], pd[1], pd[2]);
			if (lunar[1] == thisDay[1] && lunar[3] == thisDay[3]) {
				allDay.add(lunar[0]);
			}
			i++;
		}
		int[] allDays = new int[allDay.size()];
		for (int m = 0; m < allDay.size(); m++) {
			allDays[m] = allDay.elementAt(m);
		}
		return allDays;
	}

	/**
	 * Returns the size of the list getAllLunarDaysInSolarMonth builds, using the same 63-day scan.
	 */
	public static int getMaxLunarDaysInSolarMonth(int solar_month, int solar_year, int lunar_leap) {
		int[] thisDay = to_am(1, solar_month, solar_year);
		int jdn = jdFromDate(1, solar_month, solar_year) - 31;

		int i = 0;
		Vector<Integer> allDay = new Vector<Integer>();

		while (i <= 62) {
			int[] pd = jdToDate(jdn + i);
			int[] lunar = to_am(pd[0], pd[1], pd[2]);
			if (lunar[1] == thisDay[1] && lunar[3] == thisDay[3]) {
				allDay.add(lunar[0]);
			}
			i++;
		}

		return allDay.size();

	}

	/**
	 * Turns codes from the month-listing methods into Vietnamese titles. code/100 selects the
	 * month name for 1 to 12, and a nonzero last digit, the leap flag, appends " N". A month
	 * number outside 1 to 12 leaves only the "Th. " prefix.
	 */
	public static String[] getAllLunarMonthTitles(int[] a) {
		String[] b = new String[a.length];
		for (int i = 0; i < a.length; i++) {
			b[i] = "Th. ";
			switch ((a[i] / 100) - 1) {
			case 0:
				b[i] = b[i] + "Giêng";
				break;
			case 1:
				b[i] = b[i] + "Hai";
				break;
			case 2:
				b[i] = b[i] + "Ba";
				break;
			case 3:
				b[i] = b[i] + "Tư";
				break;
			case 4:
				b[i] = b[i] + "Năm";
				break;
			case 5:
				b[i] = b[i] + "Sáu";
				break;
			case 6:
				b[i] = b[i] + "Bảy";
				break;
			case 7:
				b[i] = b[i] + "Tám";
				break;
			case 8:
				b[i] = b[i] + "Chín";
				break;
			case 9:
				b[i] = b[i] + "Mười";
				break;
			case 10:
				b[i] = b[i] + "M. Một";
				break;
			case 11:
				b[i] = b[i] + "Chạp";
				break;
			}
			if (a[i] % 10 > 0) {
				b[i] = b[i] + " N";
			}
		}
		return b;
	}

	public static String Gio_chi(int h, int m) {
		String r = null;
		// Minutes become a fraction of an hour, so 13:30 gives 13.5. That falls in (13, 15] and
		// returns chi[7]. Each two-hour block excludes its start and includes its end, and block 0
		// wraps midnight, so exactly 1:00 still gives chi[0]. A negative time or one past 24:00
		// matches no block and returns null.
		float f = (h + (m / 60.0F));
		if ((f > 23 && f <= 24) || (f >= 0 && f <= 1))
			r = CalendarConstants.chi[0];
		else if (f > 1 && f <= 3)
			r = CalendarConstants.chi[1];
		else if (f > 3 && f <= 5)
			r = CalendarConstants.chi[2];
		else if (f > 5 && f <= 7)
			r = CalendarConstants.chi[3];
		else if (f > 7 && f <= 9)
			r = CalendarConstants.chi[4];
		else if (f > 9 && f <= 11)
			r = CalendarConstants.chi[5];
		else if (f > 11 && f <= 13)
			r = CalendarConstants.chi[6];
		else if (f > 13 && f <= 15)
			r = CalendarConstants.chi[7];
		else if (f > 15 && f <= 17)
			r = CalendarConstants.chi[8];
		else if (f > 17 && f <= 19)
			r = CalendarConstants.chi[9];
		else if (f > 19 && f <= 21)
			r = CalendarConstants.chi[10];
		else if (f > 21 && f <= 23)
			r = CalendarConstants.chi[11];

		return r;
	}

	/**
	 * Uses two cycles of the day number: (jd + 9) % 10 indexes CalendarConstants.can, and (jd +
	 * 11) % 12 indexes CalendarConstants.can_ngay. Example, 1 Jan 2000 (jd 2451545): both indices
	 * are 4.
	 */
	public static String[] Ngay_can_chi(int d, int m, int y) {
		int jd = 0;
		jd = jdFromDate(d, m, y);
		String[] r_can_chi = new String[2];

		jd = ((jd + 9) % 10);

		r_can_chi[0] = CalendarConstants.can[jd];
		jd = jdFromDate(d, m, y);
		jd = ((jd + 11) % 12);

		r_can_chi[1] = CalendarConstants.can_ngay[jd];
		return r_can_chi;
	}

	/**
	 * Converts to a lunar date at UTC+7. It then indexes can with (lunar year * 12 + lunar month +
	 * 3) % 10 and can_ngay with lunar month - 1. Example, lunar month 1 of 2000: (24000+1+3) % 10
	 * = 4, and index 0.
	 */
	public static String[] Thang_can_chi(int day, int month, int year) {
		int[] am_am = to_am(day, month, year, 7);
		int i = 0;
		String[] rs_can_chi = new String[2];
		i = ((am_am[2] * 12 + am_am[1] + 3) % 10);
		rs_can_chi[0] = CalendarConstants.can[i];
		i = (am_am[1] - 1);
		rs_can_chi[1] = CalendarConstants.can_ngay[i];
		return rs_can_chi;
	}

	/**
	 * Indexes can with (lunar year + 6) % 10 and chi with (lunar year + 8) % 12. Example, lunar
	 * year 2000: indices 6 and 4.
	 */
	public static String[] Nam_can_chi(int day, int month, int year) {
		int[] am_am = to_am(day, month, year, 7);
		int i = 0;
		String[] rs_can_chi = new String[2];
		i = (am_am[2] + 6) % 10;
		rs_can_chi[0] = CalendarConstants.can[i];
		i = (am_am[2] + 8) % 12;
		rs_can_chi[1] = CalendarConstants.chi[i];
		return rs_can_chi;
	}

	/**
	 * Picks a direction from the same ten-day index that Ngay_can_chi uses for can. Its five
	 * directions repeat, so indices i and i+5 return the same text.
	 */
	public static String HyThan(int day, int month, int year) {
		String r = null;
		int i;
		i = jdFromDate(day, month, year);
		i = (i + 9) % 10;
		switch (i) {
		case 0:
			r = "Hỷ Thần: Đông Bắc";
			break;
		case 1:
			r = "Hỷ Thần: Tây Bắc";
			break;
		case 2:
			r = "Hỷ Thần: Tây Nam";
			break;
		case 3:
			r = "Hỷ Thần: Chính Nam";
			break;
		case 4:
			r = "Hỷ Thần: Đông Nam";
			break;
		case 5:
			r = "Hỷ Thần: Đông Bắc";
			break;
		case 6:
			r = "Hỷ Thần: Tây Bắc";
			break;
		case 7:
			r = "Hỷ Thần: Tây Nam";
			break;
		case 8:
			r = "Hỷ Thần: Chính Nam";
			break;
		case 9:
			r = "Hỷ Thần: Đông Nam";
			break;
		}
		return r;
	}

	/**
	 * Uses the same ten-day index as HyThan, with its own direction for each of the ten values.
	 */
	public static String TaiThan(int day, int month, int year) {
		String r = null;
		int i;
		day = jdFromDate(day, month, year);
		i = (day + 9) % 10;
		switch (i) {
		case 0:
			r = "Tài Thần: Đông Nam";
			break;
		case 1:
			r = "Tài Thần: Đông Nam";
			break;
		case 2:
			r = "Tài Thần: Đông";
			break;
		case 3:
			r = "Tài Thần: Đông";
			break;
		case 4:
			r = "Tài Thần: Bắc";
			break;
		case 5:
			r = "Tài Thần: Nam";
			break;
		case 6:
			r = "Tài Thần: Tây Nam";
			break;
		case 7:
			r = "Tài Thần: Tây Nam";
			break;
		case 8:
			r = "Tài Thần: Tây";
			break;
		case 9:
			r = "Tài Thần: Tây Bắc";
			break;
		}
		return r;
	}

	/**
	 * Reduces the day's twelve-day index (jd + 11) % 12 to a row of hoangDaoTable; the switch is
	 * equivalent to i % 6. The final -1 is reached only when i falls outside 0 to 11.
	 */
	private static byte indexhoangdao(int day, int month, int year) {
		int i, jd;
		jd = jdFromDate(day, month, year);
		i = (jd + 11) % 12;
		switch (i) {
		case 0:
		case 6:
			return 0;
		case 1:
		case 7:
			return 1;
		case 2:
		case 8:
			return 2;
		case 3:
		case 9:
			return 3;
		case 4:
		case 10:
			return 4;
		case 5:
		case 11:
			return 5;
		}
		return -1;
	}

	/**
	 * Returns true when the table marks hour index gio_chi as favourable for the day's row.
	 * gio_chi must be 0 to 11, or the array lookup throws.
	 */
	public static boolean h_hoang_dao(int day, int month, int year, int gio_chi) {
		int i;
		i = indexhoangdao(day, month, year);

		if (hoangDaoTable[i][gio_chi] == 1) {
			return true;
		} else {
			return false;
		}
	}

	public static String[] CacNgayLe(int day, int month, int year) {
		// Converts the date to lunar at TZ and passes both forms along.
		return CacNgayLe(to_am(day, month, year, TZ), day, month, year);
	}

	/**
	 * Returns { lunar-date label, solar-date label }, with "" in a slot when no label applies. pd
	 * is { lunar day, lunar month, ... } as to_am returns it. Its leap flag is not checked, so a
	 * leap month matches as its base month. All dates tested are distinct, so at most one label
	 * fills each slot.
	 */
	public static String[] CacNgayLe(int[] pd, int day, int month, int year) {
		String[] r = { "", "" };
		if (pd[0] == 1 && pd[1] == 1) {
			r[0] = "Mùng Một Tết";
		}
		if (pd[0] == 2 && pd[1] == 1) {
			r[0] = "Mùng Hai Tết";
		}
		if (pd[0] == 3 && pd[1] == 1) {
			r[0] = "Mùng Ba Tết";
		}
		if (pd[0] == 10 && pd[1] == 3) {
			r[0] = "Giỗ Tổ Hùng Vương\nTưởng nhớ đến công ơn các Vua Hùng đã có công dựng nước.";
		}
		if (pd[0] == 15 && pd[1] == 1) {
			r[0] = "Rằm Tháng Giêng - Tết Nguyên Tiêu";
		}
		if (pd[0] == 3 && pd[1] == 3) {
			r[0] = "Tết Hàn Thực";
		}

		if (pd[0] == 14 && pd[1] == 4) {
			r[0] = "Tết Dân tộc Khmer";
		}

		if (pd[0] == 15 && pd[1] == 4) {
			r[0] = "Lễ Phật Đản";
		}
		if (pd[0] == 5 && pd[1] == 5) {
			r[0] = "Tết Đoan Ngọ (Diệt sâu bọ)";
		}
		if (pd[0] == 15 && pd[1] == 7) {
			r[0] = "Vu-lan";
		}

		if (pd[0] == 1 && pd[1] == 8) {
			r[0] = "Lễ hội Katê";
		}
		if (pd[0] == 15 && pd[1] == 8) {
			r[0] = "Tết Trung Thu";
		}

		if (pd[0] == 9 && pd[1] == 9) {
			r[0] = "Tết Trùng Cửu";
		}

		if (pd[0] == 10 && pd[1] == 10) {
			r[0] = "Tết Trùng Thập";
		}
		if (pd[0] == 23 && pd[1] == 12) {
			r[0] = "Ông Táo chầu Trời";
		}
		if (day == 1 && month == 1) {
			r[1] = "Tết Dương lịch";
		}
		if (day == 9 && month == 1) {
			r[1] = "Ngày Sinh viên - Học sinh Việt Nam";
		}
		if (day == 3 && month == 2) {
			r[1] = "Thành lập Đảng Cộng Sản Việt Nam";
		}

		if (day == 14 && month == 2) {
			r[1] = "Lễ tình yêu - Valentine";
		}
		if (day == 27 && month == 2) {
			r[1] = "Ngày Thầy thuốc Việt Nam";
		}
		if (day == 8 && month == 3) {
			r[1] = "Quốc tế Phụ Nữ";
		}
		if (day == 26 && month == 3) {
			r[1] = "Thành lập Đoàn TNCS Hồ Chí Minh";
		}
		if (day == 1 && month == 4) {
			r[1] = "Cá tháng tư";
		}
		if (day == 30 && month == 4) {
			r[1] = "Giải phóng Miền Nam, thống nhất đất nước";
		}
		if (day == 1 && month == 5) {
			r[1] = "Quốc tế Lao động";
		}
		if (day == 15 && month == 5) {
			r[1] = "Thành lập Đội Thiếu niên Tiền phong Hồ Chí Minh";
		}
		if (day == 19 && month == 5) {
			r[1] = "Ngày sinh Chủ tịch Hồ Chí Minh";
		}
		if (day == 1 && month == 6) {
			r[1] = "Quốc tế Thiếu nhi";
		}
		if (day == 27 && month == 7) {
			r[1] = "Ngày Thương binh liệt sĩ";
		}
		if (day == 19 && month == 8) {
			r[1] = "Ngày Cách Mạng Tháng Tám thành công";
		}
		if (day == 2 && month == 9) {
			r[1] = "Quốc khánh nước Cộng hòa Xã hội Chủ nghĩa Việt Nam";
		}
		if (day == 10 && month == 10) {
			r[1] = "Ngày Giải phóng Thủ đô (Hà Nội), ngày thành lập Hà Nội";
		}
		if (day == 13 && month == 10) {
			r[1] = "Ngày Doanh nhân Việt Nam";
		}
		if (day == 20 && month == 10) {
			r[1] = "Ngày thành lập Hội Phụ nữ Việt Nam";
		}
		if (day == 20 && month == 11) {
			r[1] = "Ngày Nhà giáo Việt Nam";
		}
		if (day == 22 && month == 12) {
			r[1] = "Ngày thành lập Quân đội Nhân dân Việt Nam";
		}
		if (day == 25 && month == 12) {
			r[1] = "Lễ Giáng Sinh";
		}

		return r;
	}

	/**
	 * Returns { warning, suggested activities } for the date. Checks run in order and the first
	 * hit returns: first the lunar day against badDays, then lists of (lunar month, day index)
	 * pairs, and finally NgayTruc for every other day.
	 */
	public static String[] getKiengNen(int day, int month, int year) {
		int[] pd = to_am(day, month, year, TZ);

		for (int i = 0; i < badDays.length; i++) {
			if (pd[0] == badDays[i]) {

				// Each value in badDays belongs to one of the two groups, so any match returns
				// here.
				switch (badDays[i]) {
				case 5:
				case 14:
				case 23:
					return new String[] {
							"Có sao xấu là Nguyệt kỵ nên cẩn thận khi dùng cho các việc mang tính chất đại sự và trọng đại.",
							"Kiện cáo. Thương lượng. Dời nhà cũ qua nhà mới. Dọn dẹp nhà cửa. Gieo mạ." };

				case 3:
				case 7:
				case 13:
				case 18:
				case 22:
				case 27:
					return new String[] {
							"Có sao xấu là Tam Nương nên cẩn thận khi dùng cho các việc mang tính chất đại sự và trọng đại.",
							"Cung cấp sửa chữa lắp đặt ống nước. Dời nhà cũ qua nhà mới. Đặt bàn thờ. Đem tiền gửi nhà Bank."
									+ "Gieo hạt trồng cây. Giao dịch hoặc hủy bỏ hợp đồng. Làm đường sá. Phá cây lấp đất trồng trọt. Thu tiền - đòi nợ. "
									+ "Tiếp thị quảng cáo hàng hóa."
					};

				default:
					break;
				}
			}
		}

		// Day index from the twelve-day cycle used in Ngay_can_chi. Each list below pairs every
		// lunar month from 1 to 12 with one index, and a pair in an earlier list wins.
		int t_sat_chu_x = (jdFromDate(day, month, year) + 11) % 12;
		if ((pd[1] == 1 && t_sat_chu_x == 3) || (pd[1] == 2 && t_sat_chu_x == 10) || (pd[1] == 3 && t_sat_chu_x == 5)
				|| (pd[1] == 4 && t_sat_chu_x == 1) || (pd[1] == 5 && t_sat_chu_x == 6) || (pd[1] == 6 && t_sat_chu_x == 8)
				|| (pd[1] == 7 && t_sat_chu_x == 9) || (pd[1] == 8 && t_sat_chu_x == 11) || (pd[1] == 9 && t_sat_chu_x == 4)
				|| (pd[1] == 10 && t_sat_chu_x == 7) || (pd[1] == 11 && t_sat_chu_x == 0) || (pd[1] == 12 && t_sat_chu_x == 2)) {
			return new String[] {
					"Có sao xấu là Sát Chủ nên cẩn thận khi dùng cho các việc mang tính chất đại sự và trọng đại. Nhất là kỵ xây nhà mới và cưới gả.",
					"Dời nhà cũ qua nhà mới. Giao dịch. Mua sắm quần áo - may mặc. Mở tiệc party. Sửa sang nhà cửa. Hội họp bạn bè." };

		} else if ((pd[1] == 1 && t_sat_chu_x == 8) || (pd[1] == 2 && t_sat_chu_x == 2)
				|| (pd[1] == 3 && t_sat_chu_x == 9) || (pd[1] == 4 && t_sat_chu_x == 3) || (pd[1] == 5 && t_sat_chu_x == 10)
				|| (pd[1] == 6 && t_sat_chu_x == 4) || (pd[1] == 7 && t_sat_chu_x == 11) || (pd[1] == 8 && t_sat_chu_x == 5)
				|| (pd[1] == 9 && t_sat_chu_x == 0) || (pd[1] == 10 && t_sat_chu_x == 6) || (pd[1] == 11 && t_sat_chu_x == 1)
				|| (pd[1] == 12 && t_sat_chu_x == 7)) {
			return new String[] {
					"Có sao xấu là Thọ Tử nên cẩn thận khi dùng cho các việc mang tính chất đại sự và trọng đại.",
					"Ta vẫn có thể thực hiện các công việc như: Cung cấp sửa chữa lắp đặt ống nước. Dời nhà cũ qua nhà mới. Đặt bàn thờ. Đem tiền gửi nhà Bank."
							+ "Gieo hạt trồng cây. Làm đường sá. Phá cây lấp đất trồng trọt. Thu tiền - đòi nợ. "
							+ "Tiếp thị quảng cáo hàng hóa.",
			};

		} else if ((pd[1] == 1 && t_sat_chu_x == 0) || (pd[1] == 2 && t_sat_chu_x == 3)
				|| (pd[1] == 3 && t_sat_chu_x == 6) || (pd[1] == 4 && t_sat_chu_x == 9) || (pd[1] == 5 && t_sat_chu_x == 1)
				|| (pd[1] == 6 && t_sat_chu_x == 4) || (pd[1] == 7 && t_sat_chu_x == 7) || (pd[1] == 8 && t_sat_chu_x == 10)
				|| (pd[1] == 9 && t_sat_chu_x == 2) || (pd[1] == 10 && t_sat_chu_x == 5) || (pd[1] == 11 && t_sat_chu_x == 8)
				|| (pd[1] == 12 && t_sat_chu_x == 11)) {

			return new String[] {
					"Có sao xấu là Vãng Vong là ngày trăm sự đều kỵ. Kỵ nhất là xuất hành.",
					"Gieo hạt trồng cây. Làm đường sá. Phá cây lấp đất trồng trọt. Thu tiền - đòi nợ. "
							+ "Dọn dẹp nhà cửa. Gieo mạ. "
							+ "Hội họp bạn bè." };

		} else if ((pd[1] == 1 && t_sat_chu_x == 0) || (pd[1] == 2 && t_sat_chu_x == 3)
				|| (pd[1] == 3 && t_sat_chu_x == 6) || (pd[1] == 4 && t_sat_chu_x == 9) || (pd[1] == 5 && t_sat_chu_x == 1)
				|| (pd[1] == 6 && t_sat_chu_x == 4) || (pd[1] == 7 && t_sat_chu_x == 7) || (pd[1] == 8 && t_sat_chu_x == 10)
				|| (pd[1] == 9 && t_sat_chu_x == 2) || (pd[1] == 10 && t_sat_chu_x == 5) || (pd[1] == 11 && t_sat_chu_x == 8)
				|| (pd[1] == 12 && t_sat_chu_x == 11)) {

			return new String[] {
					"Có sao xấu là Vãng Vong là ngày trăm sự đều phải kỵ. Kỵ nhất là xuất hành.",
					"Gieo hạt trồng cây. Làm đường sá. Phá cây lấp đất trồng trọt. Thu tiền đòi nợ. "
							+ "Dọn dẹp nhà cửa. Gieo mạ. "
							+ "Hội họp bạn bè." };

		} else {
			System.gc();
			// No warning applied, so the result comes from the twelve-step cycle in NgayTruc.
			return NgayTruc(day, month, year);
		}
	}

	/**
	 * Returns { description, suggested activities } for one of twelve positions. TrucKien gives
	 * the starting index for the month; here that is the solar month passed on by getKiengNen. The
	 * loop counts forward to the day index i, so truyet = (i - start) mod 12. Example: start 10
	 * and i 1 step 10, 11, 0, 1, giving 3.
	 */
	private static String[] NgayTruc(int day, int month, int year) {

		String[] r = { "", "" };
		int TruYet = 00, i = 0, truyet = 0;
		TruYet = TrucKien(month);
		i = (jdFromDate(day, month, year) + 11) % 12;
		// count the steps from the month's Kiến branch to the day's branch
		if (TruYet != i) {
			while (true) {
				// Wrapping from 11 to 0 counts as one step, and the match is tested on the next
				// pass.
				if (TruYet == 11) {
					TruYet = 0;
					truyet++;
				} else {
					if (TruYet == i) {
						break;
					}
					TruYet++;
					truyet++;
					if (TruYet == i) {
						break;
					}
					continue;
				}
			}
		}
		// truyet is always 0 to 11, so exactly one case replaces the empty r.
		switch (truyet) {
		case 0:

			r = new String[] {
					"Đây là ngày Trực Kiến là ngày tốt tuy nhiên nên tránh động thổ.",
					"Tốt nhất nên làm những việc nhỏ như khởi công xây dựng. Kiến tạo và đào móng. Tốt với xuất hành hay giá thú."
			};

			break;

		case 1:
			r = new String[] {
					"Đây là ngày Trực Trừ là ngày bình thường nên tránh cầu tài. Xuất vốn. Cho vay nợ",
					"Nên chữa bệnh. Hốt thuốc hoặc bắt kẻ gian."

			};
			break;
		case 2:
			r = new String[] {
					"Đây là ngày Trực Mãn là ngày tốt.",
					"Nên cầu tài. Cầu phúc hoặc tế tự. Tốt cho việc nhập học. Bài sư hoặc ra nghề."
			};
			break;
		case 3:
			r = new String[] {
					"Đây là ngày Trực Bình là ngày tốt.",
					"Nên giải hòa. bãi nại. Cầu minh oan hoặc ráp máy."

			};
			break;

		case 4:
			r = new String[] {
					"Đây là ngày Trực Định là ngày tốt tuy nhiên tránh kiện tụng. Tranh chấp và chữa bệnh",
					"Tốt về cầu tài. Ký hợp đồng. Yến tiệc. Hội họp bạn bè. Dọn dẹp nhà cửa. Đi mua sắm quần áo - may mặc."


			};
			break;

		case 5:
			r = new String[] {
					"Đây là ngày Trực Chấp là ngày bình thường tuy vậy kiêng xuất hành. Di chuyển. Khai trương. Dọn nhà cũ qua nhà mới.",
					"Nên khởi công - xây dựng. Nhận nhân công. Nhập kho hay đặt máy móc. Mở tiệc party."


			};
			break;

		case 6:
			r = new String[] { "Đây là ngày Trực Phá là ngày xấu.",
					"Nên sửa chữa nhà hay dọn dẹp nhà cửa. Đi khám chữa bệnh." }


			;
			break;

		case 7:
			r = new String[] { "Đây là ngày Trực Nguy là ngày xấu.",
					"Tuy là ngày xấu nhưng nên chọn những công việc mang tính chất mạo hiểm hay khó khăn thì công việc sẽ tốt hơn."

			};
			break;

		case 8:
			r = new String[] {
					"Đây là ngày Trực Thành là ngày tốt tuy nhiên nên tránh kiện tụng. Tranh chấp.",
					"Tốt cho xuất hành. Khai trương. Khuyếch trương. Giao dịch. Mưu sự. Tiếp thị quảng cáo hàng hóa. Giá thú."


			};
			break;

		case 9:
			r = new String[] {
					"Đây là ngày Trực Thu là ngày bình thường nhưng kỵ khởi công. Xuất hành. An táng.",
					"Nên Thu tiền - đòi nợ. Nhận việc. Nhận nhân công hay Nhập kho."


			};
			break;

		case 10:
			r = new String[] {
					"Đây là ngày Trực Khai là ngày tốt nhưng tránh động thổ hay an táng.",
					"Nên Khánh thành. Khai mạc. An vị Phật. Yến kiến."


			};
			break;

		case 11:
			r = new String[] { "Đây là ngày Trực Bế là ngày xấu nên kiêng mọi việc.",
					"Nên Hành sự pháp luật. Bắt kẻ gian và trộm cắp." }


			;
			break;
		}

		return r;

	}

	/**
	 * Returns (month + 10) % 12 for months 1 to 12, so month 1 gives 11 and month 2 gives 0; any
	 * other value returns -1.
	 */
	private static int TrucKien(int month) {
		int r = -1;
		switch (month) {
		case 1:
			r = 11;
			break;
		case 2:
			r = 0;
			break;
		case 3:
			r = 1;
			break;
		case 4:
			r = 2;
			break;
		case 5:
			r = 3;
			break;
		case 6:
			r = 4;
			break;
		case 7:
			r = 5;
			break;
		case 8:
			r = 6;
			break;
		case 9:
			r = 7;
			break;
		case 10:
			r = 8;
			break;
		case 11:
			r = 9;
			break;
		case 12:
			r = 10;
			break;
		}
		return r;
	}

	/**
	 * Returns a fractional Julian day for a local time at fixed UTC+7. The day number minus 0.5 is
	 * midnight, (hour - 7)/24 shifts to UT, and minute/1440 adds the minutes. Example, 1 Jan 2000
	 * at 7:00: 2451545 - 0.5 + 0 = 2451544.5.
	 */
	public double jdAtVST(int day, int month, int year, int hour, int minute) {
		return ((double) jdFromDate(day, month, year)) - 0.5 + ((double) (hour - 7)) / 24 + ((double) minute) / 1440;
	}

	/**
	 * Names the solar term from the longitude at that instant. An exact multiple of 15 degrees
	 * returns the term's own name. Any other value in (0, 360) returns text naming the two terms
	 * on either side of it.
	 */
	public String getTietKhi(int day, int month, int year, int hour, int minute) {
		double jd = jdAtVST(day, month, year, hour, minute);
		double sunLong = SunLongitude(jd);
		String name = null;
		if (sunLong == 0)
			name = "Xuân phân";
		else if (sunLong == 15)
			name = "Thanh minh";
		else if (sunLong == 30)
			name = "Cốc Vũ";
		else if (sunLong == 45)
			name = "Lập Hạ";
		else if (sunLong == 60)
			name = "Tiểu mãn";
		else if (sunLong == 75)
			name = "Mang chủng";
		else if (sunLong == 90)
			name = "Hạ Chí";
		else if (sunLong == 105)
			name = "Tiểu Thử";
		else if (sunLong == 120)
			name = "Đại Thử";
		else if (sunLong == 135)
			name = "Lập Thu";
		else if (sunLong == 150)
			name = "Xử Thử";
		else if (sunLong == 165)
			name = "Bạch Lộ";
		else if (sunLong == 180)
			name = "Thu phân";
		else if (sunLong == 195)
			name = "Hàn Lộ";
		else if (sunLong == 210)
			name = "Sương Giáng";
		else if (sunLong == 225)
			name = "Lập Đông";
		else if (sunLong == 240)
			name = "Tiểu Tuyết";
		else if (sunLong == 255)
			name = "Đại Tuyết";
		else if (sunLong == 270)
			name = "Đông Chí";
		else if (sunLong == 285)
			name = "Tiểu Hàn";
		else if (sunLong == 300)
			name = "Đại Hàn";
		else if (sunLong == 315)
			name = "Lập Xuân";
		else if (sunLong == 330)
			name = "Vũ Thủy";
		else if (sunLong == 345)
			name = "Kinh Trập";
		else if ((sunLong > 0) && (sunLong < 15))
			name = "Giữa Xuân phân - Thanh minh";
		else if ((sunLong > 15) && (sunLong < 30))
			name = "Giữa Thanh minh - Cốc vũ";
		else if ((sunLong > 30) && (sunLong < 45))
			name = "Giữa Cốc vũ - Lập hạ";
		else if ((sunLong > 45) && (sunLong < 60))
			name = "Giữa Lập hạ - Tiểu mãn";
		else if ((sunLong > 60) && (sunLong < 75))
			name = "Giữa Tiểu mãn - Mang chủng";
		else if ((sunLong > 75) && (sunLong < 90))
			name = "Giữa Mang chủng - Hạ chí";
		else if ((sunLong > 90) && (sunLong < 105))
			name = "Giữa Hạ chí - Tiểu thử";
		else if ((sunLong > 105) && (sunLong < 120))
			name = "Giữa Tiểu thử - Đại thử";
		else if ((sunLong > 120) && (sunLong < 135))
			name = "Giữa Đại thử - Lập thu";
		else if ((sunLong > 135) && (sunLong < 150))
			name = "Giữa Lập thu- Xử thử";
		else if ((sunLong > 150) && (sunLong < 165))
			name = "Giữa Xử thử - Bạch Lộ";
		else if ((sunLong > 165) && (sunLong < 180))
			name = "Giữa Bạch lộ - Thu phân";
		else if ((sunLong > 180) && (sunLong < 195))
			name = "Giữa Thu phân - Hàn lộ";
		else if ((sunLong > 195) && (sunLong < 210))
			name = "Giữa Hàn lộ - Sương giáng";
		else if ((sunLong > 210) && (sunLong < 225))
			name = "Giữa Sương giáng - Lập đông";
		else if ((sunLong > 225) && (sunLong < 240))
			name = "Giữa Lập đông - Tiểu tuyết";
		else if ((sunLong > 240) && (sunLong < 255))
			name = "Giữa Tiểu tuyết - Đại tuyết";
		else if ((sunLong > 255) && (sunLong < 270))
			name = "Giữa Đại tuyết - Đông chí";
		else if ((sunLong > 270) && (sunLong < 285))
			name = "Giữa Đông chí - Tiểu hàn";
		else if ((sunLong > 285) && (sunLong < 300))
			name = "Giữa Tiểu hàn - Đại hàn";
		else if ((sunLong > 300) && (sunLong < 315))
			name = "Giữa Đại hàn - Lập xuân";
		else if ((sunLong > 315) && (sunLong < 330))
			name = "Giữa Lập xuân - Vũ thủy";
		else if ((sunLong > 330) && (sunLong < 345))
			name = "Giữa Vũ thủy - Kinh trập";
		else if ((sunLong > 345) && (sunLong < 360))
			name = "Giữa Kinh trập - Xuân Phân";
		return name;
	}

	/**
	 * Returns which 15-degree band, 1 to 24, holds the longitude, counting from 0 degrees. Each
	 * band includes its lower bound: 0 ≤ L < 15 gives 1, 345 ≤ L < 360 gives 24, and L = 100 gives
	 * 7. name starts at 1, which a value outside every band keeps.
	 */
	public int getTietKhiInt(int day, int month, int year, int hour, int minute) {
		double jd = jdAtVST(day, month, year, hour, minute);
		double sunLong = SunLongitude(jd);
		int name = 1;
		if ((sunLong >= 0) && (sunLong < 15))
			name = 1;
		else if ((sunLong >= 15) && (sunLong < 30))
			name = 2;
		else if ((sunLong >= 30) && (sunLong < 45))
			name = 3;
		else if ((sunLong >= 45) && (sunLong < 60))
			name = 4;
		else if ((sunLong >= 60) && (sunLong < 75))
			name = 5;
		else if ((sunLong >= 75) && (sunLong < 90))
			name = 6;
		else if ((sunLong >= 90) && (sunLong < 105))
			name = 7;
		else if ((sunLong >= 105) && (sunLong < 120))
			name = 8;
		else if ((sunLong >= 120) && (sunLong < 135))
			name = 9;
		else if ((sunLong >= 135) && (sunLong < 150))
			name = 10;
		else if ((sunLong >= 150) && (sunLong < 165))
			name = 11;
		else if ((sunLong >= 165) && (sunLong < 180))
			name = 12;
		else if ((sunLong >= 180) && (sunLong < 195))
			name = 13;
		else if ((sunLong >= 195) && (sunLong < 210))
			name = 14;
		else if ((sunLong >= 210) && (sunLong < 225))
			name = 15;
		else if ((sunLong >= 225) && (sunLong < 240))
			name = 16;
		else if ((sunLong >= 240) && (sunLong < 255))
			name = 17;
		else if ((sunLong >= 255) && (sunLong < 270))
			name = 18;
		else if ((sunLong >= 270) && (sunLong < 285))
			name = 19;
		else if ((sunLong >= 285) && (sunLong < 300))
			name = 20;
		else if ((sunLong >= 300) && (sunLong < 315))
			name = 21;
		else if ((sunLong >= 315) && (sunLong < 330))
			name = 22;
		else if ((sunLong >= 330) && (sunLong < 345))
			name = 23;
		else if ((sunLong >= 345) && (sunLong < 360))
			name = 24;
		return name;
	}
}
