/*
 * Wraps a Bukkit item stack as an NBT compound: reads go through the item's NMS copy, and each
 * write rebuilds the held stack, so callers must take the edited item from getItem afterwards.
 */
package me.ulrich.king.manager.nbt.item;

import org.bukkit.inventory.ItemStack;

public class NBTItem extends NBTCompound {
    private ItemStack bukkitItem;

    public NBTItem(ItemStack stackItem) {
        super(null, null);
        // Works on a clone, so the caller's original stack is left as it was.
        this.bukkitItem = stackItem.clone();
    }


    @Override
    protected Object getCompound() {
        return NBTReflectionUtil.getItemRootNBTTagCompound(NBTReflectionUtil.getNMSItemStack(bukkitItem));
    }


    @Override
    protected void setCompound(Object compound) {
        bukkitItem = NBTReflectionUtil.getBukkitItemStack(NBTReflectionUtil.setNBTTag(compound, NBTReflectionUtil.getNMSItemStack(bukkitItem)));
    }


    public ItemStack getItem() {
        return bukkitItem;
    }

    @Override
    protected void setItem(ItemStack item) {
        bukkitItem = item;
    }

}
