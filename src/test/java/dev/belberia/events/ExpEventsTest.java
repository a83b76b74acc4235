package dev.belberia.events;

import static dev.belberia.TestServer.as;
import static dev.belberia.TestServer.join;
import static dev.belberia.TestServer.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belberia.utility.ExperienceUtil;
import dev.belberia.utility.ItemUtil;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ExpEventsTest {

    @Test
    void aWithdrawnBottleGivesItsExperienceBackOneBottleAtATime() {
        Player p = join("Redeemer", "xpbottle.use");
        p.setLevel(30);
        // Level 30 holds 1395; after the 1234 bottle 161 remain, and the stack of two is redeemed
        // one per click, giving 1395 and then 2629 with an empty hand.
        as(p, "xpbottle 1234");
        p.getItemInHand().setAmount(2);
        assertTrue(server.use(p).isCancelled());
        assertEquals(1395, ExperienceUtil.getTotalExperience(p));
        assertEquals(1, p.getItemInHand().getAmount());
        assertEquals("You got 1,234 experience from the bottle.", p.messages.get(p.messages.size() - 1));
        server.use(p);
        assertEquals(2629, ExperienceUtil.getTotalExperience(p));
        assertNull(p.getItemInHand());

        // A bottle from a server whose locale groups thousands with a point.
        ItemStack grouped = ItemUtil.getInstance().create(1250, null);
        // The lore's commas become points, yet the amount is still read as 1250, raising the total
        // to 3879.
        grouped.getItemMeta().getLore().replaceAll(line -> line.replace(",", "."));
        p.setItemInHand(grouped);
        server.use(p);
        assertEquals(3879, ExperienceUtil.getTotalExperience(p));
    }

    @Test
    void aPlainBottleIsLeftAlone() {
        Player p = join("Plain");
        ItemStack plain = new ItemStack(Material.EXP_BOTTLE, 1, (short) 0);
        p.setItemInHand(plain);
        // Without the configured display name the click is not cancelled, the item stays and no
        // experience is given.
        assertFalse(server.use(p).isCancelled());
        assertEquals(1, plain.getAmount());
        assertEquals(0, ExperienceUtil.getTotalExperience(p));
    }

    @Test
    void aDyingPlayersExperienceDropsAsTheDeathBottle() {
        Player victim = join("Victim");
        victim.setLevel(20);
        PlayerDeathEvent death = server.kill(victim, join("Killer"));
        assertEquals(0, death.getDroppedExp());
        assertEquals(1, death.getDrops().size());
        ItemStack bottle = death.getDrops().get(0);
        assertEquals("EXP_BOTTLE:0 x1 \"Victim's Experience\" [Victim was killed by Killer | Amount: 550] (glowing)", bottle.toString());

        Player finder = join("Finder");
        finder.setItemInHand(bottle);
        // Whoever picks up the death bottle redeems its full 550.
        server.use(finder);
        assertEquals(550, ExperienceUtil.getTotalExperience(finder));

        victim.setLevel(1);
        // With no killer the default signer Server is named; level 1 still holds 7, so a bottle
        // drops.
        assertTrue(server.kill(victim, null).getDrops().get(0).toString().contains("Victim was killed by Server"));
    }
}
