/*
 * Turns durations into display text, using unit labels read from config.yml under
 * settings.cooldown-settings.time-format. convert takes milliseconds and writes the whole value in
 * one unit, either a given unit or the largest that fits, rounded by trim. timeFormat takes
 * seconds and breaks them into days, hours, minutes and seconds, printing each nonzero part as two
 * digits. The shared singleton keeps the plugin reference it read when it was created.
 */
package dev.belberia.utility;

import dev.belberia.ExpBottle;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CooldownUtil {

    private static CooldownUtil ourInstance = new CooldownUtil();
    /**
     * Read once when the singleton is created; it is not refreshed if the plugin instance changes
     * later.
     */
    ExpBottle instance = ExpBottle.getInstance();


    public static CooldownUtil getInstance() { return ourInstance; }

    /**
     * Pads to at least two digits, so 5 becomes "05" and 123 stays "123".
     */
    static DecimalFormat df = new DecimalFormat("00");

    public enum TimeUnit {
        BEST,
        DAYS,
        HOURS,
        MINUTES,
        SECONDS
    }

    /**
     * The pattern keeps up to dp fraction digits, but never fewer than one, so dp 0 and dp 1 both
     * give "#.#"; trim(1.2345, 2) uses "#.##" and gives 1.23.
     */
    public double trim(double value, int dp) {
        String p = "#.#";
        for(int i = 1; i < dp; i++) {
            p += "#";
        }
        // A point as the decimal separator on every server locale, so Double.valueOf reads it back.
        DecimalFormat decimalFormat = new DecimalFormat(p, DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(decimalFormat.format(value));
    }

    public String convert(long time, TimeUnit u, int point) {
        if (u == TimeUnit.BEST) { //BestTimeUnit
            // Thresholds are in milliseconds; the largest product, 86,400,000, still fits in an
            // int.
            if (time < 1000*60) {
                u = TimeUnit.SECONDS;
            } else if (time < 1000*60*60) {
                u = TimeUnit.MINUTES;
            } else if (time < 1000*60*60*24) {
                u = TimeUnit.HOURS;
            } else {
                u = TimeUnit.DAYS;
            }
        }
        String r = "";
        if (u == TimeUnit.SECONDS) {
            // Concatenating a double keeps a ".0", so 45000 ms gives "45.0" followed by the second
            // label; convert(90000, BEST, 1) picks MINUTES and gives "1.5" plus the minute label.
            r += trim((double)time / 1000, 0) + instance.getConfig().getString("settings.cooldown-settings.time-format.fixed-time.second");
        }
        if (u == TimeUnit.MINUTES) {
            r += trim((double)time / (1000*60), point) + instance.getConfig().getString("settings.cooldown-settings.time-format.fixed-time.minute");
        }
        if (u == TimeUnit.HOURS) {
            r += trim((double)time / (1000*60*60), point) + instance.getConfig().getString("settings.cooldown-settings.time-format.fixed-time.hour");
        }
        if (u == TimeUnit.DAYS) {
            r += trim((double)time / (1000*60*60*24), point) + instance.getConfig().getString("settings.cooldown-settings.time-format.fixed-time.day");
        }
        // Removes whitespace at the ends that comes from the configured labels.
        return r.trim();
    }

    /**
     * Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, printed as "01", "02" and "05",
     * each with its label. An input of zero or a negative number leaves every part at zero or
     * below, so the result is an empty string.
     */
    public String timeFormat(long seconds) {
        long d = 0;
        long h = 0;
        long m = 0;
        long s = 0;

        while (seconds >= 86400) {
            seconds -= 86400;
            d += 1;
        }

        while (seconds >= 3600) {
            seconds -= 3600;
            h+=1;
        }

        while (seconds >= 60) {
            seconds -= 60;
            m += 1;
        }

        s = seconds;

        String returnable = "";
        if (d > 0) {
            // This branch writes the same "01" that df.format(1) would produce.
            if (d == 1)
                returnable += "01" + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.day") + " ";
            else
                returnable += df.format(d) + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.day") + " ";
        } if (h > 0) {
            if (h == 1)
                returnable += "01" + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.hour") + " ";
            else
                returnable += df.format(h) + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.hour") + " ";
        } if (m > 0) {
            if (m == 1)
                returnable += "01" + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.minute") + " ";
            else
                returnable += df.format(m) + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.minute") + " ";
        } if (s > 0) {
            if (s == 1)
                returnable += "01" + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.second") + " ";
            else
                returnable += df.format(s) + instance.getConfig().getString("settings.cooldown-settings.time-format.formatted-time.second") + " ";
        }

        return returnable.trim();
    }
}
