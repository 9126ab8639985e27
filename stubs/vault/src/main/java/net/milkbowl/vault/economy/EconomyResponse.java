// Stand-in for the Vault plugin: the result of a transaction.
package net.milkbowl.vault.economy;

public class EconomyResponse {
    private final double balance;
    private final boolean success;

    public EconomyResponse(double balance, boolean success) {
        this.balance = balance;
        this.success = success;
    }

    public double getBalance() {
        return balance;
    }

    public boolean transactionSuccess() {
        return success;
    }
}
