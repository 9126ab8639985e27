// Stand-in for the clans plugin UClans 3.x: the plugin; it holds the APIs and runs /clan.
package me.ulrich.clans;

import java.util.Arrays;

import me.ulrich.clans.api.ClanAPI;
import me.ulrich.clans.api.PlayerAPI;
import me.ulrich.clans.api.RegionAPI;
import me.ulrich.clans.events.ClanDeleteEvent;
import me.ulrich.clans.events.ClanModtagEvent;
import me.ulrich.clans.data.ClanData;
import me.ulrich.clans.data.RegionData;
import me.ulrich.clans.packets.PacketManager;
import me.ulrich.clans.utils.Logging;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Clans, their members and regions are kept only in memory in this stub, so they are lost when the
 * server stops, unlike UClans, which saves its clan data.
 */
public class Clans extends JavaPlugin implements CommandExecutor {
    private static Clans core;
    private final ClanAPI clanAPI = new ClanAPI();
    private final PlayerAPI playerAPI = new PlayerAPI();
    private final RegionAPI regionAPI = new RegionAPI();
    private final PacketManager packetManager = new PacketManager();
    private final Logging logging = new Logging();

    public static Clans getCore() {
        return core;
    }

    @Override
    public void onEnable() {
        core = this;
        getCommand("clan").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String verb = args.length == 0 ? "" : args[0].toLowerCase();
        if (verb.equals("region") && args.length == 9) {
            int[] c;
            try {
                c = Arrays.stream(Arrays.copyOfRange(args, 3, 9)).mapToInt(Integer::parseInt).toArray();
            } catch (NumberFormatException e) {
                return false;
            }
            regionAPI.getRegionData().put(args[1], new RegionData(args[1], Bukkit.getServer().getWorld(args[2]), c));
            sender.sendMessage("Region " + args[1] + " made");
            return true;
        }
        if (!Arrays.asList("create", "join", "mod", "delete", "tag").contains(verb) || args.length != (verb.equals("delete") ? 2 : 3)) {
            return false;
        }
        if (verb.equals("create")) {
            if (clanAPI.getClanByTag(ClanData.removeColor(args[1])) > 0 || playerAPI.hasClan(args[2])) {
                sender.sendMessage("That clan or its leader's clan exists already");
                return true;
            }
            ClanData clan = clanAPI.createClan(args[1], args[2]);
            sender.sendMessage("Clan " + clan.getTagNoColor() + " made with id " + clan.getId());
            return true;
        }
        ClanData clan = clanAPI.getClan(clanAPI.getClanByTag(args[1]));
        if (clan == null) {
            sender.sendMessage("No clan " + args[1]);
        } else if (verb.equals("delete")) {
            Bukkit.getPluginManager().callEvent(new ClanDeleteEvent(clan));
            clanAPI.deleteClan(clan.getId());
            sender.sendMessage("Clan " + clan.getTagNoColor() + " deleted");
        } else if (verb.equals("tag")) {
            if (clanAPI.getClanByTag(ClanData.removeColor(args[2])) > 0) {
                sender.sendMessage("Clan " + args[2] + " exists already");
                return true;
            }
            String oldTag = clan.getTag();
            clan.setTag(args[2]);
            Bukkit.getPluginManager().callEvent(new ClanModtagEvent(clan, oldTag));
            sender.sendMessage("Clan " + ClanData.removeColor(oldTag) + " is now " + clan.getTagNoColor());
        } else if (verb.equals("join")) {
            if (playerAPI.hasClan(args[2])) {
                sender.sendMessage(args[2] + " is in a clan already");
            } else {
                clan.getMembers().add(args[2]);
                sender.sendMessage(args[2] + " joined " + clan.getTagNoColor());
            }
        } else if (!clan.getMembers().contains(args[2])) {
            sender.sendMessage(args[2] + " is not a member of " + clan.getTagNoColor());
        } else {
            clan.getMods().add(args[2]);
            sender.sendMessage(args[2] + " is now a mod of " + clan.getTagNoColor());
        }
        return true;
    }

    public ClanAPI getClanAPI() {
        return clanAPI;
    }

    public PlayerAPI getPlayerAPI() {
        return playerAPI;
    }

    public RegionAPI getRegionAPI() {
        return regionAPI;
    }

    public PacketManager getPacketManager() {
        return packetManager;
    }

    public Logging getLogging() {
        return logging;
    }
}
