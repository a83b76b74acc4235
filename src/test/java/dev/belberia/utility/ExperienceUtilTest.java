package dev.belberia.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ExperienceUtilTest {

    @Test
    void totalExperienceRoundTripsThroughLevelAndBar() {
        Player p = new Player("Steve", new World(), Collections.<String>emptyList());
        p.setLevel(30);
        // Levels 0 to 15 hold 352 and levels 16 to 29 hold 1043, 1395 in all.
        assertEquals(1395, ExperienceUtil.getTotalExperience(p));

        // {total, level}: nothing, the first level of each range, and inside a level.
        int[][] cases = {{0, 0}, {352, 16}, {1507, 31}, {1628, 32}, {100, 7}, {1500, 30}};
        // 352, 1507 and 1628 start levels 16, 31 and 32; 100 lies 9 into level 7, which begins at
        // 91; each total must also reach the player's total score.
        for(int[] c : cases) {
            ExperienceUtil.setTotalExperience(p, c[0]);
            assertEquals(c[1], p.getLevel(), "level of " + c[0]);
            assertEquals(c[0], ExperienceUtil.getTotalExperience(p));
            assertEquals(c[0], p.getTotalExperience());
        }
        ExperienceUtil.setTotalExperience(p, 352);
        // A total that lands on a level's start leaves the bar exactly empty.
        assertEquals(0f, p.getExp());
    }
}
