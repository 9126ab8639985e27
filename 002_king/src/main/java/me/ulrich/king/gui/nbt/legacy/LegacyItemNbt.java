/*
 * Wraps a private clone of a Bukkit item and reads or writes its NBT tags through reflection,
 * building class names from the plugin's NMS version string. Each read converts the current item
 * to a fresh NMS copy and queries that copy's tag compound. Each write changes the compound, sets
 * it on the copy and turns the copy back into a new Bukkit item that replaces the held one, so
 * getItem must be called after writing to get the result. Every reflection failure reaches the
 * caller as a checked Exception.
 */
package me.ulrich.king.gui.nbt.legacy;

import me.ulrich.king.King;

import org.bukkit.inventory.ItemStack;

/*
Item tags for servers before 1.16: reflection on CraftBukkit's NMS copy of the item and its NBTTagCompound.
 */
public class LegacyItemNbt {

    private ItemStack item;

    public LegacyItemNbt(ItemStack item) {
        // Cloned so that later changes the caller makes to its own stack never reach this wrapper.
        this.item = item.clone();
    }

    private static Class<?> getCraftItemStack() throws ClassNotFoundException {
        return Class.forName("org.bukkit.craftbukkit." + King.getCore().getNmsVersion() + ".inventory.CraftItemStack");
    }

    private static Class<?> getNmsClass(String name) throws ClassNotFoundException {
        return Class.forName("net.minecraft.server." + King.getCore().getNmsVersion() + "." + name);
    }

    private Object getNmsItem() throws Exception {
        return getCraftItemStack().getMethod("asNMSCopy", ItemStack.class).invoke(null, item);
    }

    /**
     * The item's tag compound, or a new empty one when it has none.
     */
    private Object getCompound(Object nmsItem) throws Exception {
        Object tag = nmsItem.getClass().getMethod("getTag").invoke(nmsItem);
        // For an item with no tag, a read therefore sees no keys, and a write attaches the new
        // compound through setCompound, giving the item its first tag.
        return tag != null ? tag : getNmsClass("NBTTagCompound").getConstructor().newInstance();
    }

    private void setCompound(Object nmsItem, Object compound) throws Exception {
        nmsItem.getClass().getMethod("setTag", getNmsClass("NBTTagCompound")).invoke(nmsItem, compound);
        item = (ItemStack) getCraftItemStack().getMethod("asBukkitCopy", getNmsClass("ItemStack")).invoke(null, nmsItem);
    }

    private Object call(String method, Class<?>[] types, Object... args) throws Exception {
        Object compound = getCompound(getNmsItem());
        return compound.getClass().getMethod(method, types).invoke(compound, args);
    }

    private void write(String method, Class<?> type, String key, Object value) throws Exception {
        Object nmsItem = getNmsItem();
        Object compound = getCompound(nmsItem);
        compound.getClass().getMethod(method, String.class, type).invoke(compound, key, value);
        setCompound(nmsItem, compound);
    }

    public boolean hasKey(String key) throws Exception {
        return (Boolean) call("hasKey", new Class<?>[] {String.class}, key);
    }

    public String getString(String key) throws Exception {
        return (String) call("getString", new Class<?>[] {String.class}, key);
    }

    public void setString(String key, String value) throws Exception {
        write("setString", String.class, key, value);
    }

    public void setInteger(String key, int value) throws Exception {
        write("setInt", int.class, key, value);
    }

    public ItemStack getItem() {
        return item;
    }
}
