/*
 * Mutable holder for one menu definition: an id, an inventory title and size, an open sound, a
 * permission string, the menu's item entries and a list of alternative open names. The constructor
 * passes every argument through its setter, so a check later added to a setter also covers
 * construction. Both lists are stored by reference, so later changes to the caller's list show up
 * here.
 */
package me.ulrich.king.data;

import java.util.List;

public class GuiMenus {
    private String id, invName,openSound,permission;
    private int invSize;
    private List<ItemStacks> itemList;
    private List<String> openAlias;

    public GuiMenus(String id, String invName, int invSize, String openSound, String permission, List<ItemStacks> itemList, List<String> openAlias) {
        setId(id);
        setInvName(invName);
        setInvSize(invSize);
        setOpenSound(openSound);
        setPermission(permission);
        setItemList(itemList);
        setOpenAlias(openAlias);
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

    public List<String> getOpenAlias() {
        return openAlias;
    }

    public void setOpenAlias(List<String> openAlias) {
        this.openAlias = openAlias;
    }
}
