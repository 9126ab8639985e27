package me.ulrich.king.data;

/**
 * One clan's bank account: the clan tag and its KCoins balance.
 */
public class Bank {

    private String clan;
    private int value;

    public Bank(String clan, int value) {
        this.clan = clan;
        this.value = value;
    }

    public String getClan() {
        return clan;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
