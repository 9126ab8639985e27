// Stand-in for the Bukkit server API: the host server. It loads the plugins on the class path,
// runs 20 ticks a second and takes console verbs from standard input (see README.md).
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer implements Server {
    private static final String VERBS = "/<command>, join, quit, kick, as, op, perm, move, tp, respawn, hold, use, place, click, inv, gui, wait, stop";
    private final File folder;
    private final Set<String> without;
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private boolean running;

    /** The server keeps its files in folder; the plugins named in without are left out. */
    public CraftServer(File folder, Set<String> without) {
        this.folder = folder;
        this.without = without;
    }

    /** java CraftServer [server folder] [--without Name,Name] */
    public static void main(String[] args) throws Exception {
        File folder = new File("server");
        Set<String> without = new HashSet<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--without") && i + 1 < args.length) {
                without.addAll(Arrays.asList(args[++i].split(",")));
            } else {
                folder = new File(args[i]);
            }
        }
        CraftServer server = new CraftServer(folder, without);
        server.start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.put(line);
                }
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (server.running) {
            long now = System.nanoTime();
            if (now >= nextTick) {
                server.tick();
                nextTick += 50_000_000L;
                continue;
            }
            String line = lines.poll(nextTick - now, TimeUnit.NANOSECONDS);
            if (line != null) {
                server.console(line);
                nextTick = Math.max(nextTick, System.nanoTime());
            }
        }
    }

    /** Loads and enables the plugins. */
    public void start() throws Exception {
        Bukkit.setServer(this);
        folder.mkdirs();
        running = true;
        System.out.println("Starting server in " + folder);
        pluginManager.loadPlugins(new File(folder, "plugins"), without);
        pluginManager.enablePlugins();
        System.out.println("Done. Verbs: " + VERBS);
    }

    public boolean isRunning() {
        return running;
    }

    /** One server tick: due tasks run, potion effects count down. */
    public void tick() {
        scheduler.tick();
        for (Player player : new ArrayList<>(players.values())) {
            player.tickEffects();
        }
    }

    /** Runs one console line; a mistake gets a one-line answer. */
    public void console(String line) {
        String[] words = line.trim().split("\\s+");
        String verb = words[0].toLowerCase(Locale.ROOT);
        if (verb.isEmpty()) {
            return;
        }
        try {
            if (verb.startsWith("/")) {
                dispatchCommand(console, line.trim());
            } else if (verb.equals("join")) {
                join(arg(words, 1, "join <player>"));
            } else if (verb.equals("stop")) {
                stop();
            } else if (verb.equals("wait")) {
                double seconds = Double.parseDouble(arg(words, 1, "wait <seconds>"));
                for (int i = 0; i < seconds * 20; i++) {
                    tick();
                    Thread.sleep(50);
                }
            } else if (!VERBS.contains(" " + verb + ",")) {
                System.out.println("Unknown verb '" + verb + "'. Verbs: " + VERBS);
            } else {
                Player player = online(arg(words, 1, verb + " <player> ..."));
                if (player != null) {
                    playerVerb(verb, player, words, line);
                }
            }
        } catch (NumberFormatException e) {
            System.out.println("Not a number in: " + line);
        } catch (IllegalArgumentException e) {
            System.out.println(e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void playerVerb(String verb, Player player, String[] words, String line) {
        switch (verb) {
            case "quit" -> quit(player);
            case "kick" -> {
                PlayerKickEvent kick = new PlayerKickEvent(player);
                call(kick);
                if (!kick.isCancelled()) {
                    quit(player);
                }
            }
            case "as" -> {
                String text = arg(line.trim().split("\\s+", 3), 2, "as <player> <text>");
                if (text.startsWith("/")) {
                    PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
                    call(event);
                    if (!event.isCancelled()) {
                        dispatchCommand(player, text);
                    }
                } else {
                    System.out.println("<" + player.getName() + "> " + text);
                }
            }
            case "op" -> {
                player.setOp(true);
                System.out.println("Made " + player.getName() + " a server operator");
            }
            case "perm" -> {
                player.addPermission(arg(words, 2, "perm <player> <node>"));
                System.out.println("Gave " + player.getName() + " " + words[2]);
            }
            case "move" -> {
                Location to = new Location(player.getWorld(), number(words, 2), number(words, 3), number(words, 4));
                PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
                call(event);
                if (!event.isCancelled()) {
                    player.setLocation(to);
                }
            }
            case "tp" -> {
                World from = player.getWorld();
                Location to = new Location(getWorld(arg(words, 2, "tp <player> <world> <x> <y> <z>")), number(words, 3), number(words, 4), number(words, 5));
                PlayerTeleportEvent event = new PlayerTeleportEvent(player, player.getLocation(), to);
                call(event);
                if (!event.isCancelled()) {
                    player.setLocation(to);
                    if (from != to.getWorld()) {
                        call(new PlayerChangedWorldEvent(player, from));
                    }
                }
            }
            case "respawn" -> {
                PlayerRespawnEvent event = new PlayerRespawnEvent(player, player.getWorld().getSpawnLocation());
                call(event);
                player.setLocation(event.getRespawnLocation());
            }
            case "hold" -> {
                int slot = (int) number(words, 2);
                if (slot < 0 || slot > 8) {
                    throw new IllegalArgumentException("The held slot is 0 to 8");
                }
                player.getInventory().setHeldItemSlot(slot);
                System.out.println(player.getName() + " holds slot " + slot);
            }
            case "use" -> report("use", call(new PlayerInteractEvent(player, player.getInventory().getItemInMainHand())));
            case "place" -> {
                if (player.getInventory().getItemInMainHand() == null) {
                    System.out.println(player.getName() + " holds nothing to place");
                    return;
                }
                report("place", call(new BlockPlaceEvent(player, player.getInventory().getItemInMainHand())));
            }
            case "click" -> {
                Inventory open = player.getOpenInventory();
                if (open == null) {
                    System.out.println(player.getName() + " has no inventory open");
                    return;
                }
                int slot = (int) number(words, 2);
                String how = words.length > 3 ? words[3].toUpperCase(Locale.ROOT) : "LEFT";
                if (!how.matches("LEFT|RIGHT|MIDDLE")) {
                    throw new IllegalArgumentException("Usage: click <player> <slot> [left|right|middle]");
                }
                ClickType click = ClickType.valueOf(how);
                report("click", call(new InventoryClickEvent(player, open, slot, click)));
            }
            case "inv" -> {
                List<String> effects = new ArrayList<>();
                for (PotionEffect effect : player.getActivePotionEffects()) {
                    effects.add(effect.getType().getName() + " " + effect.getAmplifier() + " " + effect.getDuration() / 20 + "s");
                }
                list(player.getName() + "'s inventory (flight " + (player.getAllowFlight() ? "on" : "off")
                        + (player.isFlying() ? ", flying" : "") + ", effects " + effects + ")", player.getInventory());
            }
            case "gui" -> {
                if (player.getOpenInventory() == null) {
                    System.out.println(player.getName() + " has no inventory open");
                } else {
                    list("Open: " + ChatColor.stripColor(player.getOpenInventory().getTitle()), player.getOpenInventory());
                }
            }
            default -> {
            }
        }
    }

    private static String arg(String[] words, int index, String usage) {
        if (words.length <= index) {
            throw new IllegalArgumentException("Usage: " + usage);
        }
        return words[index];
    }

    private static double number(String[] words, int index) {
        return Double.parseDouble(arg(words, index, "a number is missing"));
    }

    private Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            System.out.println("Player " + name + " is not online");
        }
        return player;
    }

    private Event call(Event event) {
        pluginManager.callEvent(event);
        return event;
    }

    private static void report(String what, Event event) {
        System.out.println(what + (((Cancellable) event).isCancelled() ? " cancelled" : " done"));
    }

    private static void list(String header, Inventory inventory) {
        System.out.println(header + ":");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                String name = meta == null || meta.getDisplayName() == null ? "" : " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"";
                String lore = meta == null || meta.getLore() == null ? "" : " " + ChatColor.stripColor(meta.getLore().toString());
                System.out.println("  " + slot + ": " + item.getType() + " x" + item.getAmount() + name + lore);
            }
        }
    }

    private void join(String name) {
        if (getPlayer(name) != null) {
            System.out.println(name + " is already online");
            return;
        }
        Player player = new Player(name, getWorld("world").getSpawnLocation());
        players.put(name.toLowerCase(Locale.ROOT), player);
        System.out.println(name + " joined the game");
        call(new PlayerJoinEvent(player));
    }

    private void quit(Player player) {
        call(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase(Locale.ROOT));
        player.setOnline(false);
        System.out.println(player.getName() + " left the game");
    }

    /** Disables the plugins, last first, and ends the console loop. */
    public void stop() {
        if (!running) {
            return;
        }
        System.out.println("Stopping server");
        pluginManager.disablePlugins();
        running = false;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** "/label args": unknown labels are answered; an executor that throws is reported. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String text = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = text.split(" ");
        PluginCommand command = pluginManager.getCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact name matches, in any case, unlike Bukkit, which also takes the closest
        // online name that starts with the given text.
        return name == null ? null : players.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A snapshot copy here, where Bukkit gives a live view that cannot be modified.
        return new ArrayList<>(players.values());
    }

    /** Sent to every player; printed once as "[Broadcast] text". */
    @Override
    public int broadcastMessage(String message) {
        // The text is only printed and no player is sent it, unlike Bukkit, which delivers it to
        // online players; the count is just the number online.
        System.out.println("[Broadcast] " + ChatColor.stripColor(message));
        return players.size();
    }

    @Override
    public Inventory createInventory(Player owner, int size, String title) {
        // The owner is ignored and any size is accepted, unlike Bukkit, which keeps the holder and
        // rejects sizes that are not a multiple of 9.
        return new Inventory(size, title);
    }

    @Override
    public World getWorld(String name) {
        // Any name makes a world on first use, case-sensitively, unlike Bukkit, which returns null
        // for a world that is not loaded.
        return worlds.computeIfAbsent(name, World::new);
    }
}
