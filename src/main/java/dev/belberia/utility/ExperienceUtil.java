package dev.belberia.utility;

import org.bukkit.entity.Player;

/**
 * Reads and sets a player's experience as one total, from the level and the bar's share of the
 * next level, by the game's level rules.
 */
public class ExperienceUtil {

    /**
     * The whole levels' experience plus the bar's share of the current level, rounded.
     */
    public static int getTotalExperience(Player player) {
        int total = 0;
        for(int level = 0; level < player.getLevel(); level++) {
            total += getExpToNextLevel(level);
        }
        // The bar holds a fraction of the current level, so the total is rounded to whole points.
        return total + Math.round(player.getExp() * getExpToNextLevel(player.getLevel()));
    }

    /**
     * Sets the level, the bar and the total score so that getTotalExperience gives exp back.
     */
    public static void setTotalExperience(Player player, int exp) {
        player.setTotalExperience(exp);
        int level = 0;
        // Whole levels come off until the rest is short of the next; 352 gives level 16 with an
        // empty bar.
        while(exp >= getExpToNextLevel(level)) {
            exp -= getExpToNextLevel(level);
            level++;
        }
        player.setLevel(level);
        player.setExp((float) exp / getExpToNextLevel(level));
    }

    /**
     * The experience from level to level + 1: 2L+7 up to 15, 5L-38 up to 30, 9L-158 above.
     */
    private static int getExpToNextLevel(int level) {
        // Level 15 needs 37, 16 needs 42, 30 needs 112, 31 needs 121.
        if(level <= 15) return 2 * level + 7;
        if(level <= 30) return 5 * level - 38;
        return 9 * level - 158;
    }
}
