// Stand-in for the Vault plugin: registers an in-memory economy, balances by player name, and /eco <player> [amount].
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike the real Vault plugin, which holds no balances and only passes on an economy that another
 * plugin registers, this stub serves balances itself, loses them on each restart and matches names
 * case-insensitively.
 */
public class Vault extends JavaPlugin implements Economy {
    private final Map<String, Double> balances = new HashMap<>();

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, this, this, ServicePriority.Normal);
        getCommand("eco").setExecutor((sender, command, label, args) -> {
            if (args.length < 1 || args.length > 2) {
                return false;
            }
            if (args.length == 2) {
                try {
                    balances.put(args[0].toLowerCase(Locale.ROOT), Double.parseDouble(args[1]));
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            sender.sendMessage(args[0] + " has " + balance(args[0]));
            return true;
        });
    }

    private double balance(String name) {
        return balances.getOrDefault(name.toLowerCase(Locale.ROOT), 0.0);
    }

    @Override
    public boolean has(Player player, double amount) {
        return balance(player.getName()) >= amount;
    }

    /** Fails, leaving the balance as it is, when the amount is larger than the balance. */
    @Override
    public EconomyResponse withdrawPlayer(Player player, double amount) {
        double balance = balance(player.getName());
        if (amount < 0 || amount > balance) {
            return new EconomyResponse(balance, false);
        }
        balances.put(player.getName().toLowerCase(Locale.ROOT), balance - amount);
        return new EconomyResponse(balance - amount, true);
    }
}
