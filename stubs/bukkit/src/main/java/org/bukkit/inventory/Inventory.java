// Stand-in for the Bukkit server API: a chest-like inventory with a title.
package org.bukkit.inventory;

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

    /** Each stack goes into the first empty slot; what finds none, or has no items, is left out. */
    public void addItem(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            for (int i = 0; i < items.length && stack.getAmount() > 0; i++) {
                if (items[i] == null) {
                    items[i] = stack.clone();
                    break;
                }
            }
        }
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
