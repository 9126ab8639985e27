/*
 * Holds one paginated menu's settings, fixed by the constructor and read back through getters with
 * no checks on the values. The items list is the caller's own object, so a change to it, made here
 * or elsewhere, shows in both places.
 */
package me.ulrich.king.data;

import java.util.List;

/**
 * Plain holder for one pagination menu: its name, rows, open sound, entries per page and the
 * button items.
 */
public class PaginationGui {

    private String id;
    private String invName;
    private int invRows;
    private String soundOpen;
    private int maxItems;
    private List<ItemStacks> items;

    public PaginationGui(String id, String invName, int invRows, String soundOpen, int maxItems, List<ItemStacks> items) {
        this.id = id;
        this.invName = invName;
        this.invRows = invRows;
        this.soundOpen = soundOpen;
        this.maxItems = maxItems;
        this.items = items;
    }

    public String getInvName() {
        return invName;
    }

    public int getInvRows() {
        return invRows;
    }

    public String getSoundOpen() {
        return soundOpen;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public List<ItemStacks> getItems() {
        return items;
    }
}
