package me.ulrich.king.data;

import java.util.List;

/**
 * Plain holder for one perk from perks.yml: its name, use cooldown, effect entries
 * ("NAME;level") and price per second.
 */
public class PerksData {
    private String id;
    private String name;
    private int cooldownUse;
    private List<String> effects;
    private int price;

    public PerksData(String id, String name, int cooldownUse, List<String> effects, int price) {
        this.id = id;
        this.name = name;
        this.cooldownUse = cooldownUse;
        this.effects = effects;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public List<String> getEffects() {
        return effects;
    }

    public int getPrice() {
        return price;
    }
}
