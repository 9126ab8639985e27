// Stand-in for the Bukkit server API: a chest-like inventory with a title.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final ItemStack[] items;
    private final String title;
    private int maxStackSize = 64;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public void setMaxStackSize(int size) {
        this.maxStackSize = size;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    /** A slot outside the inventory fails, as on a real server. */
    public void setItem(int index, ItemStack item) {
        items[index] = item == null ? null : item.clone();
    }

    /**
     * Each stack goes into the first empty slot; a stack with no items is left out. The stacks
     * that find no slot are returned, keyed by their place among the arguments.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int index = 0; index < stacks.length; index++) {
            ItemStack stack = stacks[index];
            boolean placed = stack.getAmount() <= 0;
            for (int i = 0; i < items.length && !placed; i++) {
                if (items[i] == null) {
                    items[i] = stack.clone();
                    placed = true;
                }
            }
            if (!placed) {
                leftover.put(index, stack);
            }
        }
        return leftover;
    }

    /** Takes the stack's amount away from similar stacks, first slot first. */
    public void removeItem(ItemStack stack) {
        int left = stack.getAmount();
        for (int i = 0; i < items.length && left > 0; i++) {
            if (items[i] != null && items[i].isSimilar(stack)) {
                int taken = Math.min(left, items[i].getAmount());
                left -= taken;
                items[i].setAmount(items[i].getAmount() - taken);
                if (items[i].getAmount() <= 0) {
                    items[i] = null;
                }
            }
        }
    }
}
