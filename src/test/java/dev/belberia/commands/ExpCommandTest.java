package dev.belberia.commands;

import static dev.belberia.TestServer.as;
import static dev.belberia.TestServer.console;
import static dev.belberia.TestServer.fill;
import static dev.belberia.TestServer.join;
import static dev.belberia.TestServer.plugin;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belberia.ExpBottle;
import dev.belberia.utility.ExperienceUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ExpCommandTest {
    static final List<String> NO_PERMS = singletonList("You do not have permission to do that.");
    static final List<String> USAGE = asList("Usage: /xpbottle <amount> or /xpbottle all", "See /xpbottle help for every command.");
    /**
     * The line a player's messages hold where the level-up sound was played; its place among the
     * other lines is part of each assertion, so a change in the order of sending breaks these
     * tests.
     */
    static final String SOUND = "(sound ENTITY_PLAYER_LEVELUP)";

    /**
     * Describes the stack in the slot by its text, which shows material, count, name, lore and
     * glow; an empty slot throws NullPointerException here.
     */
    static String bottle(Player player, int slot) {
        return player.getInventory().getContents()[slot].toString();
    }

    /**
     * Writes config.yml in the data folder and loads it, as an owner's edit and a restart would.
     */
    static void loadConfig(String text) throws Exception {
        // The reload reads what is on disk, so the file must be written before configurations()
        // runs.
        Files.write(new File(plugin.getDataFolder(), "config.yml").toPath(), text.getBytes(StandardCharsets.UTF_8));
        plugin.configurations();
    }

    /**
     * Keeps the digits and commas after "Amount: " and drops the commas, so "Amount: 1,250" gives
     * 1250.
     */
    static int amountOf(ItemStack bottle) {
        return Integer.parseInt(bottle.toString().replaceAll(".*Amount: ([0-9,]+).*", "$1").replace(",", ""));
    }

    @Test
    void startWritesTheTemplatesLoadsThemAndDisableClearsTheInstance() {
        assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
        assertTrue(new File(plugin.getDataFolder(), "lang.yml").isFile());
        assertEquals(384, plugin.getConfig().getInt("xpbottle-item.id"));
        assertEquals(singletonList("&aConfigurations reloaded."), plugin.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-reload"));
        // onDisable clears the singleton that every other test and listener reads, so the finally
        // puts the same plugin back whether or not the assertion passes.
        try {
            plugin.onDisable();
            assertNull(ExpBottle.getInstance());
        } finally {
            ExpBottle.instance = plugin;
        }
    }

    @Test
    void usageForUsersAndAdminsOnly() {
        assertEquals(USAGE, as(join("User", "xpbottle.use"), "xpbottle"));
        assertEquals(USAGE, as(join("Admin", "xpbottle.admin"), "xpbottle"));
        assertEquals(NO_PERMS, as(join("Guest"), "xpbottle"));
    }

    @Test
    void helpListsTheCommandsTheSenderMayUse() {
        // The console is sent nine help lines, while the player below sees only the header and the
        // two commands its permissions allow; h and ? reach the same page.
        assertEquals(9, console("xpbottle help").size());
        Player helped = join("Helped", "xpbottle.help", "xpbottle.use");
        List<String> page = asList("____________.[ XpBottle Help (1/1) ].____________", "/xpbottle help,h,? displays the help page.", "/xpbottle <amount> withdraw exp into a xpbottle.");
        assertEquals(page, as(helped, "xpbottle h"));
        assertEquals(page, as(helped, "xpbottle ?"));
        // The help permission is needed even by a sender who may withdraw.
        assertEquals(NO_PERMS, as(join("Unhelped", "xpbottle.use"), "xpbottle help"));
    }

    @Test
    void withdrawMakesASignedBottleAndStartsTheCooldown() {
        Player p = join("Withdrawer", "xpbottle.use");
        p.setLevel(30);
        // With no cooldown permission the default wait of one minute applies.
        assertEquals(asList(SOUND, "You made a bottle of 100 experience.", "You can withdraw again in 1.0 minutes (01m)."), as(p, "xpbottle 100"));
        // Level 30 holds 1395 experience (352 for levels 0 to 15 plus 1043 for 16 to 29), so
        // taking 100 leaves 1295.
        assertEquals(1295, ExperienceUtil.getTotalExperience(p));
        assertEquals("EXP_BOTTLE:0 x1 \"Experience Bottle\" [Amount: 100 | Signed by: Withdrawer] (glowing)", bottle(p, 0));
    }

    @Test
    void withdrawAllEmptiesTheExperienceIntoOneBottle() {
        Player p = join("Spender", "xpbottle.use.all");
        // Level 10 holds 2·45 + 7·10 = 160, all of which goes into one bottle and leaves 0.
        p.setLevel(10);
        // Here the made-bottle line comes before the sound, unlike a withdrawal of a set amount.
        assertEquals(asList("You made a bottle of 160 experience.", SOUND, "You can withdraw again in 1.0 minutes (01m)."), as(p, "xpbottle all"));
        assertEquals(0, ExperienceUtil.getTotalExperience(p));
        assertEquals(160, amountOf(p.getItemInHand()));
    }

    @Test
    void giveSignsWithTheDefaultOrTheGivenSigner() {
        Player p = join("Receiver");
        // The name is matched without regard to case, the amount is shown grouped as 1,250, and
        // with no signer given the bottle is signed Server.
        assertEquals(singletonList("You gave Receiver a bottle of 1,250 experience."), console("xpbottle give receiver 1250"));
        assertEquals(singletonList("You got a bottle of 1,250 experience from Server."), p.messages);
        // The optional fourth word is the signer, and the second bottle takes the next slot.
        console("xpbottle give Receiver 5 Notch");
        assertEquals("EXP_BOTTLE:0 x1 \"Experience Bottle\" [Amount: 1,250 | Signed by: Server] (glowing)", bottle(p, 0));
        assertEquals("EXP_BOTTLE:0 x1 \"Experience Bottle\" [Amount: 5 | Signed by: Notch] (glowing)", bottle(p, 1));
        assertEquals(singletonList("Nobody is not online."), console("xpbottle give Nobody 5"));
        assertEquals(singletonList("That is not a valid number."), console("xpbottle give Receiver lots"));
        assertEquals(singletonList("Usage: /xpbottle give <player> <amount> [signer]"), console("xpbottle give Receiver"));
    }

    @Test
    void giveAllReachesEveryOnlinePlayer() {
        Player first = join("AllFirst"), second = join("AllSecond");
        // Every online player gets a bottle, those joined by earlier tests as well.
        console("xpbottle giveall 30");
        assertEquals(30, amountOf(first.getItemInHand()));
        assertEquals(30, amountOf(second.getItemInHand()));
    }

    @Test
    void giveRandomDrawsWithinMinAndMax() {
        Player p = join("Lucky");
        // A minimum above the maximum is refused before anything is given.
        assertEquals(singletonList("The minimum must not be greater than the maximum."), console("xpbottle giverd Lucky 7 5"));
        // Twenty draws between 5 and 7 inclusive; each bottle takes its own slot rather than
        // stacking.
        for(int i = 0; i < 20; i++) console("xpbottle giverd Lucky 5 7");
        for(ItemStack bottle : p.getInventory().getContents()) {
            if(bottle != null) assertTrue(amountOf(bottle) >= 5 && amountOf(bottle) <= 7, bottle.toString());
        }
        // Slots 0 to 19 hold the twenty bottles, so 20 is the first empty one.
        assertEquals(20, p.getInventory().firstEmpty());
    }

    @Test
    void giveAllRandomGivesEachOnlinePlayerADrawnAmount() {
        Player first = join("RandomFirst"), second = join("RandomSecond");
        console("xpbottle giveallrd 1 3 Notch");
        for(Player p : asList(first, second)) {
            assertTrue(amountOf(p.getItemInHand()) >= 1 && amountOf(p.getItemInHand()) <= 3);
            assertTrue(bottle(p, 0).contains("Signed by: Notch"));
        }
    }

    @Test
    void reloadReadsTheOwnersEditedFiles() throws Exception {
        File lang = new File(plugin.getDataFolder(), "lang.yml");
        String original = new String(Files.readAllBytes(lang.toPath()), StandardCharsets.UTF_8);
        try {
            // Only the reload message is changed, so the reply proves the edited file was read.
            Files.write(lang.toPath(), original.replace("Configurations reloaded.", "Reloaded by the owner.").getBytes(StandardCharsets.UTF_8));
            assertEquals(singletonList("Reloaded by the owner."), console("xpbottle reload"));
            // An unparsable lang.yml on reload must not cost the loaded config: the bottle id is
            // still read afterwards.
            Files.write(lang.toPath(), "XPBOTTLE-DEFAULT: [\n".getBytes(StandardCharsets.UTF_8));
            console("xpbottle reload");
            assertEquals(384, plugin.getConfig().getInt("xpbottle-item.id"));
        } finally {
            // The original text is written back and loaded so later tests see the default
            // messages.
            Files.write(lang.toPath(), original.getBytes(StandardCharsets.UTF_8));
            plugin.configurations();
        }
    }

    @Test
    void everyCommandRefusesASenderWithoutItsPermission() {
        Player guest = join("Outsider");
        // Level 5 holds 55 experience, so each refusal can only come from the missing permission,
        // and no bottle reaches the hand.
        guest.setLevel(5);
        for(String line : asList("give Outsider 5", "giveall 5", "giverd Outsider 1 2", "giveallrd 1 2", "reload", "all", "10")) {
            assertEquals(NO_PERMS, as(guest, "xpbottle " + line), line);
        }
        assertNull(guest.getItemInHand());
    }

    @Test
    void withdrawRefusesBadAmountsAndAFullInventory() {
        Player p = join("Bounded", "xpbottle.use");
        // Level 1 holds exactly 7 experience, the amount the refusal below names.
        p.setLevel(1);
        assertEquals(singletonList("That is not a valid number."), as(p, "xpbottle ten"));
        // The bounds are 1 and 100,000 inclusive; numbers outside are refused before the
        // experience is checked.
        assertEquals(singletonList("You must withdraw at least 1 experience."), as(p, "xpbottle 0"));
        assertEquals(singletonList("You can withdraw at most 100,000 experience."), as(p, "xpbottle 100001"));
        assertEquals(singletonList("You do not have enough experience: you have 7."), as(p, "xpbottle 8"));
        // With no free slot even a withdrawal the player can afford is refused, and the 7
        // experience stay.
        fill(p);
        assertEquals(singletonList("Your inventory is full."), as(p, "xpbottle 7"));
        assertEquals(7, ExperienceUtil.getTotalExperience(p));
    }

    @Test
    void cooldownRefusesASecondWithdrawalUnlessBypassed() {
        // The vip permission sets a 30 second wait in place of the default minute.
        Player vip = join("Vip", "xpbottle.use", "xpbottle.cooldown.vip");
        vip.setLevel(10);
        // The third line, after the sound and the made-bottle line, names the wait just started.
        assertEquals("You can withdraw again in 30.0 seconds (30s).", as(vip, "xpbottle 10").get(2));
        // Sets the cooldown's end 90.5 seconds ahead, shown as 1.5 minutes and 01m 30s; the extra
        // half second keeps the remaining time from falling under 90 seconds while the command
        // runs.
        ExpCommand.coolDowns.put(vip.getUniqueId(), System.currentTimeMillis() + 90_500);
        assertEquals(singletonList("Wait 1.5 minutes (01m 30s) before withdrawing again."), as(vip, "xpbottle 10"));

        Player bypass = join("Bypass", "xpbottle.use", "xpbottle.cooldown.bypass");
        bypass.setLevel(10);
        // The first withdrawal would start a wait; with the bypass permission the second still
        // goes through and its reply has no cooldown line.
        as(bypass, "xpbottle 10");
        assertEquals(asList(SOUND, "You made a bottle of 10 experience."), as(bypass, "xpbottle 10"));
    }

    @Test
    void cooldownIsTheLongestTaskHeldOrElseTheDefault() throws Exception {
        File config = new File(plugin.getDataFolder(), "config.yml");
        String original = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        try {
            // Adds a 10 second mvp task after the vip one; a player holding both gets 30 seconds,
            // the longer, for both withdrawal forms.
            loadConfig(original.replace("        duration: 30\n", "        duration: 30\n      mvp:\n        permission: xpbottle.cooldown.mvp\n        duration: 10\n"));
            Player both = join("BothTasks", "xpbottle.use", "xpbottle.use.all", "xpbottle.cooldown.vip", "xpbottle.cooldown.mvp");
            both.setLevel(10);
            assertEquals("You can withdraw again in 30.0 seconds (30s).", as(both, "xpbottle 10").get(2));
            // Cleared so the second withdrawal is not refused by the wait the first one started.
            ExpCommand.coolDowns.clear();
            assertEquals("You can withdraw again in 30.0 seconds (30s).", as(both, "xpbottle all").get(2));

            // Cuts the whole cooldown-task section up to time-format, leaving no tasks, so the
            // default minute applies.
            loadConfig(original.replaceAll("(?s)    cooldown-task:.*?(    time-format:)", "$1"));
            Player none = join("NoTasks", "xpbottle.use", "xpbottle.use.all");
            none.setLevel(10);
            assertEquals("You can withdraw again in 1.0 minutes (01m).", as(none, "xpbottle 10").get(2));
            ExpCommand.coolDowns.clear();
            assertEquals("You can withdraw again in 1.0 minutes (01m).", as(none, "xpbottle all").get(2));

            loadConfig(original.replace("sound: ENTITY_PLAYER_LEVELUP", "sound: BLOCK_NOTE_BLOCK_PLING"));
            Player unheard = join("Unheard", "xpbottle.use");
            unheard.setLevel(1);
            assertThrows(IllegalArgumentException.class, () -> as(unheard, "xpbottle 5"));
            assertEquals(7, ExperienceUtil.getTotalExperience(unheard));
        } finally {
            // Writes back and loads the untouched config so later tests see the default tasks and
            // sound.
            loadConfig(original);
        }
    }

    @Test
    void fullInventoriesGetOneDroppedBottleAndTheOthersStillTheirs() {
        Player packed = join("Packed");
        // With every slot taken the given bottle falls into the world, one more drop, and the
        // receiver is told where it went.
        fill(packed);
        int dropped = packed.getWorld().drops.size();
        console("xpbottle give Packed 40");
        assertEquals(dropped + 1, packed.getWorld().drops.size());
        assertEquals(singletonList("Your inventory is full: a bottle of 40 experience from Server was dropped at your feet."), packed.messages);

        // Packed stays online with a full inventory, yet giveall and giveallrd still fill
        // AfterPacked's slots 0, 1 and 2 in turn.
        Player after = join("AfterPacked");
        console("xpbottle giveall 30");
        console("xpbottle giveallrd 1 3");
        assertEquals(30, amountOf(after.getItemInHand()));
        assertTrue(bottle(after, 1).contains("Amount: "));
        console("xpbottle giveall 20 Notch");
        assertTrue(bottle(after, 2).contains("Signed by: Notch"));
    }

    @Test
    void withdrawAllWithNoExperienceShowsZero() {
        // A player with no experience is refused and told the total of 0.
        assertEquals(singletonList("You do not have enough experience: you have 0."), as(join("Empty", "xpbottle.use.all"), "xpbottle all"));
    }
}
