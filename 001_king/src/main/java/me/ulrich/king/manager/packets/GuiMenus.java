/*
 * Holds one configured menu's data: its id, inventory title and size, open sound, permission and
 * item list. The constructor sets all of these, and accessors read or replace them.
 */
package me.ulrich.king.manager.packets;

import java.util.List;

public class GuiMenus {

    private String id;
    private String invName;
    private String openSound;
    private int invSize;
    private String permission;
    private List<ItemStacks> itemList;

    /**
     * Arguments arrive with size before sound, unlike the field order. Each goes through its
     * setter, and the list is kept by reference, so later changes to it show here.
     */
    public GuiMenus(String id, String invName, int invSize, String openSound, String permission, List<ItemStacks> itemlist) {
        setId(id);
        setInvName(invName);
        setInvSize(invSize);
        setOpenSound(openSound);
        setPermission(permission);
        setItemList(itemlist);
    }


    public String getInvName() {
        return invName;
    }

    public void setInvName(String invName) {
        this.invName = invName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getInvSize() {
        return invSize;
    }

    public void setInvSize(int invSize) {
        this.invSize = invSize;
    }

    public String getOpenSound() {
        return openSound;
    }

    public void setOpenSound(String openSound) {
        this.openSound = openSound;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public List<ItemStacks> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemStacks> itemList) {
        this.itemList = itemList;
    }
}
