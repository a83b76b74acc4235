// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit;

/**
 * Colour codes are a section sign followed by a code character.
 */
public final class ChatColor {

    /**
     * Unlike Bukkit, the code character's case is kept.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00A7");
    }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("\u00A7[0-9a-fk-orA-FK-OR]", "");
    }
}
