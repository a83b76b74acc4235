/*
 * Checks CooldownUtil's text for a time in milliseconds in its best unit and for seconds split
 * into day, hour, minute and second parts.
 */
package dev.belberia.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.belberia.ExpBottle;
import dev.belberia.TestServer;
import dev.belberia.utility.CooldownUtil.TimeUnit;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class CooldownUtilTest {
    // The plug-in is enabled before CooldownUtil first loads, as it keeps the instance.
    ExpBottle plugin = TestServer.plugin;
    CooldownUtil util = CooldownUtil.getInstance();

    @Test
    void convertPicksTheLargestUnitTheTimeReaches() {
        // Each time reads in the largest unit it reaches, with one decimal: 90,000 ms is 1.5
        // minutes, 129,600,000 ms is 1.5 days.
        assertEquals("1.5 seconds", util.convert(1500, TimeUnit.BEST, 1));
        assertEquals("1.5 minutes", util.convert(90_000, TimeUnit.BEST, 1));
        assertEquals("2.0 hours", util.convert(7_200_000, TimeUnit.BEST, 1));
        assertEquals("1.5 days", util.convert(129_600_000, TimeUnit.BEST, 1));
    }

    @Test
    void convertWorksOnALocaleWithADecimalComma() {
        Locale before = Locale.getDefault();
        try {
            // Under a locale that writes decimals with a comma, the output keeps the point.
            Locale.setDefault(Locale.GERMANY);
            assertEquals("1.5 minutes", util.convert(90_000, TimeUnit.BEST, 1));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    void timeFormatDropsZeroParts() {
        // Parts that are zero are left out: 172,805 seconds give 02d 05s, and 0 gives no parts at
        // all.
        assertEquals("01h 01m 01s", util.timeFormat(3661));
        assertEquals("02d 05s", util.timeFormat(2 * 86400 + 5));
        assertEquals("", util.timeFormat(0));
    }
}
