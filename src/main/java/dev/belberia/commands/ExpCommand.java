/*
 * Handles the xpbottle command: players turn their own experience into bottle items, staff hand
 * out bottles of a fixed or random amount to one player or to everyone online, and admins reload
 * the configuration. The first argument picks the branch, each gated by its own permission or
 * xpbottle.admin, and every reply comes from the language file with placeholders such as {amount},
 * {target} and {sender} filled in. Bottles are built by ItemUtil, experience is read and set
 * through ExperienceUtil, and remaining cooldowns are rendered by CooldownUtil. Both withdrawal
 * branches record a per-player expiry time in the static coolDowns map and check it before
 * touching experience.
 */
package dev.belberia.commands;

import dev.belberia.ExpBottle;
import dev.belberia.utility.CooldownUtil;
import dev.belberia.utility.ExperienceUtil;
import dev.belberia.utility.ItemUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

/**
 * Bukkit passes the words after the command label in args, so args[0] is either a subcommand name
 * or, for a plain withdrawal, the amount itself.
 */
public class ExpCommand implements CommandExecutor {

	/**
	 * Captured once when the executor is constructed, so every call reads config and language
	 * through that same plugin object.
	 */
	ExpBottle instance = ExpBottle.getInstance();

	/**
	 * One generator shared by every random grant, in both the single-player and the everyone
	 * branches.
	 */
	Random random = new Random();

	/**
	 * Maps a player's UUID to the epoch millisecond at which their withdrawal cooldown ends;
	 * nothing in this class removes entries, so an expired one stays and simply fails the
	 * later-than-now test.
	 */
	public static HashMap<UUID, Long> coolDowns = new HashMap<UUID, Long>();

	/**
	 * Scratch space keyed by player name, filled while scanning cooldown tasks and removed once
	 * the cooldown has been set.
	 */
	static HashMap<String, Integer> cooldownSeconds = new HashMap<>();

	/**
	 * Groups thousands for display, so 1234567 is shown as 1,234,567 in every {amount}, {exp},
	 * {min} and {max}.
	 */
	DecimalFormat df = new DecimalFormat("#,###");

	/**
	 * Three blocks run in turn: no arguments, the give family at any argument count, and the
	 * single-argument commands. A give-family call that passes its permission check returns inside
	 * the second block; one that fails it falls through to the third, which is why that block
	 * rejects the give names again.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// With no arguments only a message is sent; no later block matches, so control reaches the
		// final return false.
		if(args.length == 0) {
			if(sender.hasPermission("xpbottle.use") || sender.hasPermission("xpbottle.admin")) {
				for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.usage-message")) sender.sendMessage(instance.formatColor(msg));
			} else {
				for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms")) sender.sendMessage(instance.formatColor(msg));
			}
		}

		if(args.length != 0) {
			if(args[0].equalsIgnoreCase("give")) {
				if(sender.hasPermission("xpbottle.give") || sender.hasPermission("xpbottle.admin")) {
					// The argument count picks the form: give <player> <amount> uses the
					// configured default signer, give <player> <amount> <signer> uses the fourth
					// word.
					switch (args.length) {

					case 3: {
						try {
							// The player is looked up before the amount is parsed, so a bad number
							// is reported as invalid even when the target is offline.
							Player p = Bukkit.getPlayer(args[1]);
							int amount = Integer.parseInt(args[2]);

							if(p != null) {
								for(String msg : instance.getLang().getStringList("XPBOTTLE-GIVE.sender-message")) sender.sendMessage(instance.formatColor(msg.replace("{amount}", df.format(amount)).replace("{target}", p.getName())));
								// firstEmpty returns -1 when no slot is empty; the bottle is then
								// dropped at the player's feet instead of being added.
								if(p.getInventory().firstEmpty() == -1) {
									for(String msg : instance.getLang().getStringList("XPBOTTLE-GIVE.receiver-inventory-full")) p.sendMessage(instance.formatColor(msg.replace("{amount}", df.format(amount)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));
									p.getWorld().dropItemNaturally(p.getLocation(), ItemUtil.getInstance().create(amount, instance.getConfig().getString("settings.default-signer")));
									p.updateInventory();
									return true;
								}
								// The same default-signer string fills {sender} in the message and
								// is stored on the bottle through create.
								for(String msg : instance.getLang().getStringList("XPBOTTLE-GIVE.receiver-message")) p.sendMessage(instance.formatColor(msg.replace("{amount}", df.format(amount)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));
								p.getInventory().addItem(ItemUtil.getInstance().create(amount, instance.getConfig().getString("settings.default-signer")));
								p.updateInventory();
							} else {
								// Bukkit.getPlayer gives null when no online player matches, and
								// the raw name typed is echoed back in {target}.
								for(String msg : instance.getLang().getStringList("XPBOTTLE-GIVE.receiver-offline")) sender.sendMessage(instance.formatColor(msg.replace("{target}", args[1])));
								return true;
							}
						} catch(NumberFormatException e) {
							for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid")) sender.sendMessage(instance.formatColor(msg));
						}
						break;
					}

					case 4: {
						try {
							Player target = Bukkit.getPlayer(args[1]);
							// The signer is free text taken from the fourth word; it becomes
							// {sender} in the receiver's messages and is passed to create.
							String s = args[3];
							int amount = Integer.parseInt(args[2]);

							if(target == null) {
								for(String message : instance.getLang().getStringList("XPBOTTLE-GIVE.receiver-offline")) sender.sendMessage(instance.formatColor(message.replace("{target}", args[1])));
								return true;
							}

							// The sender's confirmation goes out before delivery, whichever of the
							// inventory or the ground the bottle ends up in.
							for(String message : instance.getLang().getStringList("XPBOTTLE-GIVE.sender-message")) sender.sendMessage(instance.formatColor(message.replace("{amount}", df.format(amount)).replace("{target}", target.getName())));
							if(target.getInventory().firstEmpty() != -1) {
								for(String message : instance.getLang().getStringList("XPBOTTLE-GIVE.receiver-message")) target.sendMessage(instance.formatColor(message.replace("{amount}", df.format(amount)).replace("{sender}", s)));
								target.getInventory().addItem(ItemUtil.getInstance().create(amount, s));
								target.updateInventory();
							} else {
								for(String message : instance.getLang().getStringList("XPBOTTLE-GIVE.receiver-inventory-full")) target.sendMessage(instance.formatColor(message.replace("{amount}", df.format(amount)).replace("{sender}", s)));
								target.getWorld().dropItemNaturally(target.getLocation(), ItemUtil.getInstance().create(amount, s));
								return true;
							}
						} catch(NumberFormatException ex) {
							for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid")) sender.sendMessage(instance.formatColor(msg));
						}
						break;
					}

					// Any other argument count only shows the give usage text.
					default: {
						for(String msg : instance.getLang().getStringList("XPBOTTLE-GIVE.usage-message")) sender.sendMessage(instance.formatColor(msg));
					}
					}
					// Every give form ends here with true once its permission check passed,
					// whatever happened inside the switch.
					return true;

				} else {
					for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms")) sender.sendMessage(instance.formatColor(msg));
				}
			} else if(args[0].equalsIgnoreCase("giveall")) {
				if(sender.hasPermission("xpbottle.give.all") || sender.hasPermission("xpbottle.admin")) {

					// The argument switch sits inside the player loop, so parsing, the sender's
					// confirmation and any usage or invalid message are repeated once per online
					// player, and with nobody online nothing is sent.
					for(Player online : Bukkit.getOnlinePlayers()) {
						switch (args.length) {
						case 2: { try {

							// giveall <amount> with the default signer named in the message;
							// giveall <amount> <signer> takes the signer from args[2].
							int amount = Integer.parseInt(args[1]);

							for(String message  : instance.getLang().getStringList("XPBOTTLE-GIVEALL.sender-message")) sender.sendMessage(instance.formatColor(message.replace("{amount}", df.format(amount))));
							if(online.getInventory().firstEmpty() != -1) {
								for(String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL.receiver-message")) online.sendMessage(instance.formatColor(message.replace("{amount}", df.format(amount)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));
								// The message names the default signer while create receives null,
								// leaving the bottle's signer to ItemUtil.
								online.getInventory().addItem(ItemUtil.getInstance().create(amount, null));
								online.updateInventory();
							} else {
								for(String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL.receiver-inventory-full")) online.sendMessage(instance.formatColor(message.replace("{amount}", df.format(amount)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));
								online.getWorld().dropItemNaturally(online.getLocation(), ItemUtil.getInstance().create(amount, null));
							}

						} catch(NumberFormatException ex) {
							for(String message : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid")) sender.sendMessage(instance.formatColor(message));
						}
						break;
						}

						case 3: { try {

							int amount = Integer.parseInt(args[1]);
							String s = args[2];

							for(String message  : instance.getLang().getStringList("XPBOTTLE-GIVEALL.sender-message")) sender.sendMessage(instance.formatColor(message.replace("{amount}", df.format(amount))));
							if(online.getInventory().firstEmpty() != -1) {
								for(String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL.receiver-message")) online.sendMessage(instance.formatColor(message.replace("{amount}", df.format(amount)).replace("{sender}", s)));
								online.getInventory().addItem(ItemUtil.getInstance().create(amount, s));
								online.updateInventory();
							} else {
								for(String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL.receiver-inventory-full")) online.sendMessage(instance.formatColor(message.replace("{amount}", df.format(amount)).replace("{sender}", s)));
								online.getWorld().dropItemNaturally(online.getLocation(), ItemUtil.getInstance().create(amount, s));
							}

						} catch(NumberFormatException ex) {
							for(String message : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid")) sender.sendMessage(instance.formatColor(message));
						}
						break;
						}

						// The usage text is also sent once for each online player.
						default:
							for(String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL.usage-message")) sender.sendMessage(instance.formatColor(message));
							break;
						}
					}
					return true;
				} else {
					for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms")) sender.sendMessage(instance.formatColor(msg));
				}
			} else if(args[0].equalsIgnoreCase("giverd")) {
				if(sender.hasPermission("xpbottle.give.random") || sender.hasPermission("xpbottle.admin")) {
					switch (args.length) {
					case 4: {
						try {
							Player p = Bukkit.getPlayer(args[1]);
							// For giverd the minimum is args[2] and the maximum args[3]; both must
							// parse or the invalid message is sent.
							int max = Integer.parseInt(args[3]);
							int min = Integer.parseInt(args[2]);

							// Ensures the bound passed to nextInt below is at least 1, since
							// nextInt rejects a bound of zero or less.
							if(min > max) {
								for(String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.min-greater-than-max")) sender.sendMessage(instance.formatColor(message));
								return true;
							}

							// nextInt(max + 1 - min) yields 0 to max - min, and adding min shifts
							// it into the inclusive range; with min 100 and max 500 that is
							// nextInt(401) + 100, giving 100 to 500, and min equal to max always
							// gives min.
							int rand = random.nextInt((max + 1) - min) + min;
							if(p != null) {
								for(String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.sender-message")) sender.sendMessage(instance.formatColor(message.replace("{amount}", df.format(rand)).replace("{target}", p.getName())));
								if(p.getInventory().firstEmpty() != -1) {
									for(String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.receiver-message")) p.sendMessage(instance.formatColor(message.replace("{amount}", df.format(rand)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));
									// As in giveall, the item gets a null signer while the message
									// shows the configured default signer.
									p.getInventory().addItem(ItemUtil.getInstance().create(rand, null));
									p.updateInventory();
								} else {
									for(String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.receiver-inventory-full")) p.sendMessage(instance.formatColor(message.replace("{amount}", df.format(rand)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));
									p.getWorld().dropItemNaturally(p.getLocation(),ItemUtil.getInstance().create(rand, null));
									return true;
								}
							} else {
								for(String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.receiver-offline")) sender.sendMessage(instance.formatColor(message.replace("{target}", args[1])));
								return true;
							}
						} catch(NumberFormatException ex) {
							for(String message : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid")) sender.sendMessage(instance.formatColor(message));
						}
						break;
					}

					case 5: {
						try {
							Player target = Bukkit.getPlayer(args[1]);
							// The five-word form adds a signer as args[4], used for both {sender}
							// and the item.
							String s = args[4];

							int max = Integer.parseInt(args[3]);
							int min = Integer.parseInt(args[2]);

							if(min > max) {
								for(String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.min-greater-than-max")) sender.sendMessage(instance.formatColor(message));
								return true;
							}

							// Same inclusive draw as the four-word form, e.g. min 5 and max 5
							// always gives 5.
							int rand = random.nextInt((max + 1) - min) + min;
							if(target != null) {
								for(String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.sender-message")) sender.sendMessage(instance.formatColor(message.replace("{amount}", df.format(rand)).replace("{target}", target.getName())));
								if(target.getInventory().firstEmpty() != -1) {
									for(String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.receiver-message")) target.sendMessage(instance.formatColor(message.replace("{amount}", df.format(rand)).replace("{sender}", s)));
									target.getInventory().addItem(ItemUtil.getInstance().create(rand, s));
									target.updateInventory();
								} else {
									for(String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.receiver-inventory-full")) target.sendMessage(instance.formatColor(message.replace("{amount}", df.format(rand)).replace("{sender}", s)));
									target.getWorld().dropItemNaturally(target.getLocation(), ItemUtil.getInstance().create(rand, s));
									return true;
								}
							} else {
								for(String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.receiver-offline")) sender.sendMessage(instance.formatColor(message.replace("{target}", args[1])));
								return true;
							}
						} catch(NumberFormatException ex) {
							for(String message : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid")) sender.sendMessage(instance.formatColor(message));
						}
						break;
					}

					default:
						for(String message : instance.getLang().getStringList("XPBOTTLE-GIVE-RANDOM.usage-message")) sender.sendMessage(instance.formatColor(message));
						break;
					}
					return true;
				} else {
					for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms")) sender.sendMessage(instance.formatColor(msg));	
				}
			} else if(args[0].equalsIgnoreCase("giveallrd")) {
				if(sender.hasPermission("xpbottle.give.all.random") || sender.hasPermission("xpbottle.admin")) {
					for(Player online : Bukkit.getOnlinePlayers()) {

						// Here the random amount is drawn inside the player loop, so each online
						// player gets an independent draw, e.g. one 13 and another 18 for a range
						// of 10 to 20.
						switch (args.length) {
						case 3: {
							try {

								int max = Integer.parseInt(args[2]);
								// For giveallrd the minimum is args[1] and the maximum args[2];
								// the optional signer is args[3].
								int min = Integer.parseInt(args[1]);

								// The arguments are the same on every pass, so a reversed range is
								// caught on the first player and the return leaves the whole
								// command before anyone receives a bottle.
								if(min > max) {
									for(String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.min-greater-than-max")) sender.sendMessage(instance.formatColor(message));
									return true;
								}

								int rand = random.nextInt((max + 1) - min) + min;

								for(String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.sender-message")) sender.sendMessage(instance.formatColor(message.replace("{amount}", df.format(rand))));
								if(online.getInventory().firstEmpty() != -1) {
									for(String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.receiver-message")) online.sendMessage(instance.formatColor(message.replace("{amount}", df.format(rand)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));
									online.getInventory().addItem(ItemUtil.getInstance().create(rand, null));
									online.updateInventory();
								} else {
									for(String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.receiver-inventory-full")) online.sendMessage(instance.formatColor(message.replace("{amount}", df.format(rand)).replace("{sender}", instance.getConfig().getString("settings.default-signer"))));
									online.getWorld().dropItemNaturally(online.getLocation(), ItemUtil.getInstance().create(rand, null));
								}


							} catch(NumberFormatException ex) {
								for(String message : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid")) sender.sendMessage(instance.formatColor(message));
							}
							break;
						}
						case 4: {
							try {
								int max = Integer.parseInt(args[2]);
								int min = Integer.parseInt(args[1]);

								if(min > max) {
									for(String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.min-greater-than-max")) sender.sendMessage(instance.formatColor(message));
									return true;
								}

								int rand = random.nextInt((max + 1) - min) + min;
								String s = args[3];

								for(String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.sender-message")) sender.sendMessage(instance.formatColor(message.replace("{amount}", df.format(rand))));
								if(online.getInventory().firstEmpty() != -1) {
									for(String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.receiver-message")) online.sendMessage(instance.formatColor(message.replace("{amount}", df.format(rand)).replace("{sender}", s)));
									online.getInventory().addItem(ItemUtil.getInstance().create(rand, s));
									online.updateInventory();
								} else {
									for(String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.receiver-inventory-full")) online.sendMessage(instance.formatColor(message.replace("{amount}", df.format(rand)).replace("{sender}", s)));
									online.getWorld().dropItemNaturally(online.getLocation(), ItemUtil.getInstance().create(rand, s));
								}

							} catch(NumberFormatException ex) {
								for(String message : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid")) sender.sendMessage(instance.formatColor(message));
							}
							break;
						}
						// Any other argument count sends the usage text, once per online player.
						default:
							for(String message : instance.getLang().getStringList("XPBOTTLE-GIVEALL-RANDOM.usage-message")) sender.sendMessage(instance.formatColor(message));
							break;
						}

					}
					return true;
				} else {
					for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms")) sender.sendMessage(instance.formatColor(msg));
				}
			}
		}

		// Reached for single-word commands and for give-family words whose permission check failed
		// above.
		if(args.length == 1) {
			// help, h and ? are aliases for the same page.
			if(args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("h") || args[0].equalsIgnoreCase("?")) {
				if(sender.hasPermission("xpbottle.help") || sender.hasPermission("xpbottle.admin")) {
					sender.sendMessage(instance.formatColor("&d____________.[ &bXpBottle Help (1/1) &d].____________"));
					// This check repeats the one guarding the page, so the help line itself is
					// always listed; every other line appears only for senders holding its
					// permission.
					if(sender.hasPermission("xpbottle.help") || sender.hasPermission("xpbottle.admin")) sender.sendMessage(instance.formatColor("&b/xpbottle help,h,? &7displays the help page."));
					if(sender.hasPermission("xpbottle.use") || sender.hasPermission("xpbottle.admin")) sender.sendMessage(instance.formatColor("&b/xpbottle &d<amount> &7withdraw exp into a xpbottle."));
					if(sender.hasPermission("xpbottle.give.all") || sender.hasPermission("xpbottle.admin")) sender.sendMessage(instance.formatColor("&b/xpbottle giveall &d<amount> &d[signer] &7sends the whole server a xpbottle."));
					if(sender.hasPermission("xpbottle.give") || sender.hasPermission("xpbottle.admin")) sender.sendMessage(instance.formatColor("&b/xpbottle give &d<player> <amount> [signer] &7give a player a xpbottle."));
					if(sender.hasPermission("xpbottle.use.all") || sender.hasPermission("xpbottle.admin")) sender.sendMessage(instance.formatColor("&b/xpbottle all &7withdraws your whole exp points into a xpbottle."));
					if(sender.hasPermission("xpbottle.give.random") || sender.hasPermission("xpbottle.admin")) sender.sendMessage(instance.formatColor("&b/xpbottle giverd &d<player> <min> <max> [signer] &7sends a user a xpbottle with a random signed amount."));
					if(sender.hasPermission("xpbottle.give.all.random") || sender.hasPermission("xpbottle.admin")) sender.sendMessage(instance.formatColor("&b/xpbottle giveallrd &d<min> <max> [signer] &7sends the whole server a xpbottle with a random signed amount."));
					if(sender.hasPermission("xpbottle.admin")) sender.sendMessage(instance.formatColor("&b/xpbottle reload &7reload the configurations."));
				} else {
					for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms")) sender.sendMessage(instance.formatColor(msg));
				}
			} else if(args[0].equalsIgnoreCase("all")) {
				if(sender.hasPermission("xpbottle.use.all") || sender.hasPermission("xpbottle.admin")) {
					// A console sender passes the permission check but nothing happens for it
					// here, and the method ends with false.
					if(sender instanceof Player) {
						Player p = (Player) sender;

						// The player's total experience is read first; the whole amount becomes
						// the bottle's value.
						int exp = ExperienceUtil.getTotalExperience(p);

						// A missing enable key counts as true, so cooldowns apply unless turned
						// off explicitly.
						if(instance.getConfig().getBoolean("settings.cooldown-settings.enable", true)) {
							if(coolDowns.containsKey(p.getUniqueId()) && coolDowns.get(p.getUniqueId()) > System.currentTimeMillis()) {
								// The remaining milliseconds go to convert as is and to timeFormat
								// as whole seconds; 12,500 ms left is passed to timeFormat as 12.
								long timeLeft = (coolDowns.get(p.getUniqueId()) - System.currentTimeMillis());

								for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-cooldown-messages.trying-to-run-command-again")) p.sendMessage(instance.formatColor(msg.replace("{formatted_time}", CooldownUtil.getInstance().timeFormat(timeLeft / 1000)).replace("{fixed_time}", CooldownUtil.getInstance().convert(timeLeft, CooldownUtil.TimeUnit.BEST, 1))));
								return true;
							}
						}

						// Nothing is withdrawn from a player with zero experience; {exp} shows
						// that 0.
						if(exp == 0) {
							for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-not-enough")) sender.sendMessage(instance.formatColor(msg.replace("{exp}", df.format(exp))));
							return true;
						}
						// Unlike the give commands, a full inventory refuses the withdrawal
						// instead of dropping the bottle, and no experience is taken.
						if(p.getInventory().firstEmpty() == -1) {
							for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-inventory-full")) p.sendMessage(instance.formatColor(msg));
							return true;
						}

						for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-create")) sender.sendMessage(instance.formatColor(msg.replace("{amount}", df.format(exp))));
						if(instance.getConfig().getBoolean("settings.withdrawal-sound.enable", false)) p.playSound(p.getLocation(), Sound.valueOf(instance.getConfig().getString("settings.withdrawal-sound.sound")), 3, 1);
						// Experience is zeroed before the bottle is added, and the bottle carries
						// the player's own name as its signer.
						ExperienceUtil.setTotalExperience(p, 0);
						p.getInventory().addItem(ItemUtil.getInstance().create(exp, p.getName()));
						p.updateInventory();

						// The bypass check uses the helper below, so it needs an explicit grant
						// and is not implied by operator status.
						if(!hasPermission(p, "xpbottle.cooldown.bypass")) {
							if(instance.getConfig().getBoolean("settings.cooldown-settings.enable", true)) {
								// Without a cooldown-task section the loop is skipped and
								// default-time applies.
								if(instance.getConfig().getConfigurationSection("settings.cooldown-settings.cooldown-task") != null) {

									// Each key under cooldown-task names a permission and a
									// duration. A player holding the permission gets that
									// duration, the longest of those held, and anyone else
									// gets default-time.
									for(String permission : instance.getConfig().getConfigurationSection("settings.cooldown-settings.cooldown-task").getKeys(false)) {
										// Each task key's permission value is tested, not the key
										// name itself.
										if(hasPermission(p, instance.getConfig().getString("settings.cooldown-settings.cooldown-task." + permission + ".permission"))) {
											int time = instance.getConfig().getInt("settings.cooldown-settings.cooldown-task." + permission + ".duration");
											// merge keeps the larger of the stored and new
											// duration, so tasks of 30 and 10 seconds both held
											// leave 30.
											cooldownSeconds.merge(p.getName(), time, Math::max);
										}
									}
								}

								// The player's entry becomes the cooldown in seconds, or
								// default-time when no task matched or none is configured.
								int time = cooldownSeconds.getOrDefault(p.getName(), instance.getConfig().getInt("settings.cooldown-settings.default-time"));

								// The expiry is now plus the duration in milliseconds; a 60-second
								// duration sets it 60,000 ms ahead.
								coolDowns.put(p.getUniqueId(), System.currentTimeMillis() + (time * 1000));

								// The new cooldown is reported in milliseconds to convert and in
								// seconds to timeFormat.
								for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-cooldown-messages.after-extracting-experience")) p.sendMessage(instance.formatColor(msg.replace("{fixed_time}", CooldownUtil.getInstance().convert(time * 1000, CooldownUtil.TimeUnit.BEST, 1)).replace("{formatted_time}", CooldownUtil.getInstance().timeFormat(time))));
								// Clearing the entry makes the next withdrawal rescan permissions
								// rather than reuse this duration.
								cooldownSeconds.remove(p.getName());
							}
						}
					}
				} else {
					for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms")) sender.sendMessage(instance.formatColor(msg));
				}
			} else if(args[0].equalsIgnoreCase("reload")) {
				if(sender.hasPermission("xpbottle.admin")) {
					// Reloads run in this order, and the confirmation below is fetched from
					// getLang only after all three have completed.
					instance.configurations();
					instance.reloadConfig();
					instance.reloadConfig(instance.lang, instance.langF);

					for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-reload")) sender.sendMessage(instance.formatColor(msg));
				} else {
					for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms")) sender.sendMessage(instance.formatColor(msg));
				}
			} else {

				// Any other single word is treated as a withdrawal amount, and only for players.
				if(sender instanceof Player) {

					// The give-family words reach this point only after their own no-permission
					// message, so returning here keeps them from being parsed as a number and
					// reported a second time.
					if(args[0].equalsIgnoreCase("give") || args[0].equalsIgnoreCase("giveall") || args[0].equalsIgnoreCase("giverd") || args[0].equalsIgnoreCase("giveallrd")) return false;
					if(sender.hasPermission("xpbottle.use") || sender.hasPermission("xpbottle.admin")) {

						try {
							Player p = (Player) sender;

							int exp = ExperienceUtil.getTotalExperience(p);
							// A non-numeric word throws here, before the cooldown check, so it
							// gets the invalid message even while a cooldown is running.
							int amount = Integer.parseInt(args[0]);

							// Limits come from config; a missing key reads as 0, so a missing
							// maximum rejects every positive amount.
							int min = instance.getConfig().getInt("settings.min-withdrawal-amount");
							int max = instance.getConfig().getInt("settings.max-withdrawal-amount");

							if(instance.getConfig().getBoolean("settings.cooldown-settings.enable", true)) {
								if(coolDowns.containsKey(p.getUniqueId()) && coolDowns.get(p.getUniqueId()) > System.currentTimeMillis()) {
									long timeLeft = (coolDowns.get(p.getUniqueId()) - System.currentTimeMillis());

									for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-cooldown-messages.trying-to-run-command-again")) p.sendMessage(instance.formatColor(msg.replace("{formatted_time}", CooldownUtil.getInstance().timeFormat(timeLeft / 1000)).replace("{fixed_time}", CooldownUtil.getInstance().convert(timeLeft, CooldownUtil.TimeUnit.BEST, 1))));
									return true;
								}
							}

							// With a configured range of 10 to 1000, an amount of 5 gets the
							// less-than-min message and 2000 the more-than-max one.
							if(amount < min) {
								for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-less-than-min")) p.sendMessage(instance.formatColor(msg.replace("{min}", df.format(min))));
								return true;
							} else if(amount > max) {
								for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-more-than-max")) p.sendMessage(instance.formatColor(msg.replace("{max}", df.format(max))));
								return true;
							}

							// A player holding 300 experience who asks for 500 is refused, and
							// {exp} shows 300.
							if(exp - amount < 0) {
								for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-not-enough")) sender.sendMessage(instance.formatColor(msg.replace("{exp}", df.format(exp))));
								return true;
							}

							// The inventory must have an empty slot, otherwise nothing is taken
							// and the full-inventory message is sent.
							if(p.getInventory().firstEmpty() != -1) {

								// The new total is the current one minus the bottle's value, e.g.
								// 300 less 120 leaves 180.
								int total = exp - amount;

								// As in "all", the sound name is looked up before any experience
								// is taken, so a name the server lacks costs the player nothing.
								if(instance.getConfig().getBoolean("settings.withdrawal-sound.enable", false)) p.playSound(p.getLocation(), Sound.valueOf(instance.getConfig().getString("settings.withdrawal-sound.sound")), 3, 1);
								ExperienceUtil.setTotalExperience(p, total);

								for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-create")) sender.sendMessage(instance.formatColor(msg.replace("{amount}", df.format(amount))));
								// The bottle is signed with the player's own name, as in the all
								// branch.
								p.getInventory().addItem(ItemUtil.getInstance().create(amount, p.getName()));
								p.updateInventory();

								// Cooldown handling matches the all branch: longest matching task
								// duration, else default-time, stored as an expiry in
								// milliseconds.
								if(!hasPermission(p, "xpbottle.cooldown.bypass")) {
									if(instance.getConfig().getBoolean("settings.cooldown-settings.enable", true)) {
										if(instance.getConfig().getConfigurationSection("settings.cooldown-settings.cooldown-task") != null) {

											for(String permission : instance.getConfig().getConfigurationSection("settings.cooldown-settings.cooldown-task").getKeys(false)) {
												if(hasPermission(p, instance.getConfig().getString("settings.cooldown-settings.cooldown-task." + permission + ".permission"))) {
													int time = instance.getConfig().getInt("settings.cooldown-settings.cooldown-task." + permission + ".duration");
													cooldownSeconds.merge(p.getName(), time, Math::max);
												}
											}
										}

										int time = cooldownSeconds.getOrDefault(p.getName(), instance.getConfig().getInt("settings.cooldown-settings.default-time"));

										coolDowns.put(p.getUniqueId(), System.currentTimeMillis() + (time * 1000));

										for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-cooldown-messages.after-extracting-experience")) p.sendMessage(instance.formatColor(msg.replace("{fixed_time}", CooldownUtil.getInstance().convert(time * 1000, CooldownUtil.TimeUnit.BEST, 1)).replace("{formatted_time}", CooldownUtil.getInstance().timeFormat(time))));
										// Removing the scratch entry keeps this duration from
										// carrying over to the next withdrawal.
										cooldownSeconds.remove(p.getName());
									}
								}
							} else {
								for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-inventory-full")) p.sendMessage(instance.formatColor(msg));
								return true;
							}
						} catch(NumberFormatException ex) {
							// Reached only when the amount word is not a valid int, which includes
							// values beyond the int range.
							for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-invalid")) sender.sendMessage(instance.formatColor(msg));
						}

					} else {
						for(String msg : instance.getLang().getStringList("XPBOTTLE-DEFAULT.xpbottle-no-perms")) sender.sendMessage(instance.formatColor(msg));
					}

				}
			}
		}
		// Branches that have not returned end here with false, and Bukkit then sends the command's
		// usage from plugin.yml if one is defined.
		return false;
	}

	/**
	 * Builds a Permission whose default is FALSE, so the player passes only with an explicit
	 * grant; operators without one fail, unlike the plain string checks used elsewhere in this
	 * class.
	 */
	public static boolean hasPermission(Player player, String permission) {
		Permission p = new Permission(permission, PermissionDefault.FALSE);
		return player.hasPermission(p);
	}
}
