package me.ulrich.king.manager.nbt.item;

import org.bukkit.inventory.ItemStack;

/**
 * Base of the NBT wrappers. A compound reaches its tag through its parent; the root wrappers
 * (NBTItem, NBTTileEntity) override the access with the server's own tag of the item or block.
 */
public class NBTCompound {
    private NBTCompound parent;
    private String compoundName;

    protected NBTCompound(NBTCompound owner, String name) {
        this.parent = owner;
        this.compoundName = name;
    }

    /**
     * The NMS tag compound that this wrapper reads and writes.
     */
    protected Object getCompound() {
        return parent.getCompound();
    }

    protected void setCompound(Object compound) {
        parent.setCompound(compound);
    }

    protected void setItem(ItemStack item) {
        parent.setItem(item);
    }
}
