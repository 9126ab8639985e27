/*
 * Bridges Bukkit items and block states to the server's internal NBT tag objects by reflection,
 * building every class name from the version segment of the running server's package. Items pass
 * through CraftItemStack: asNMSCopy gives the internal item, its tag is read or replaced, and
 * asBukkitCopy turns it back into a Bukkit stack. Block states go through the tile entity found at
 * their world position, whose save fills a new compound and whose load takes one back. Each public
 * method prints any reflection failure; the four that return a value then return null.
 */
package me.ulrich.king.manager.nbt.item;

import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.ItemStack;

/**
 * Reaches the running server's CraftBukkit and NMS classes by reflection, for the server version
 * named in the CraftBukkit package (for example v1_16_R3). Failures are printed and give null.
 */
public class NBTReflectionUtil {

    /**
     * For a package such as org.bukkit.craftbukkit.v1_16_R3, the dots become commas for the split,
     * giving org, bukkit, craftbukkit, v1_16_R3, so index 3 is the version; a server class in a
     * package with fewer than four segments throws here.
     */
    private static String getVersion() {
        return Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
    }

    /**
     * The version is worked out again on every lookup, so every reflective call repeats the
     * package split.
     */
    private static Class<?> getCraftItemStack() throws ClassNotFoundException {
        return Class.forName("org.bukkit.craftbukkit." + getVersion() + ".inventory.CraftItemStack");
    }

    private static Class<?> getNMSClass(String name) throws ClassNotFoundException {
        return Class.forName("net.minecraft.server." + getVersion() + "." + name);
    }

    public static Object getNMSItemStack(ItemStack item) {
        try {
            // asNMSCopy is static, so invoke is given null as the target.
            return getCraftItemStack().getMethod("asNMSCopy", ItemStack.class).invoke(null, item);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ItemStack getBukkitItemStack(Object item) {
        try {
            return (ItemStack) getCraftItemStack().getMethod("asBukkitCopy", getNMSClass("ItemStack")).invoke(null, item);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The item's tag, or a new empty compound when it has none.
     */
    public static Object getItemRootNBTTagCompound(Object nmsItem) {
        try {
            // When getTag returns null, the new compound is only returned and is not attached to
            // the item until setNBTTag is called with it.
            Object tag = nmsItem.getClass().getMethod("getTag").invoke(nmsItem);
            return tag != null ? tag : getNMSClass("NBTTagCompound").getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object setNBTTag(Object compound, Object nmsItem) {
        try {
            // The parameter type is the internal compound class, so compound must be an instance
            // of it; on success the same internal item is returned, now carrying that tag.
            nmsItem.getClass().getMethod("setTag", getNMSClass("NBTTagCompound")).invoke(nmsItem, compound);
            return nmsItem;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The tile entity behind the block state, found in the block's world at its position.
     */
    private static Object getTileEntity(BlockState tile) throws Exception {
        Object world = tile.getClass().getMethod("getWorld").invoke(tile);
        Object handle = world.getClass().getMethod("getHandle").invoke(world);
        // getX, getY and getZ come back boxed, and the reflective constructor call unboxes them
        // into its three int parameters.
        Object position = getNMSClass("BlockPosition").getConstructor(int.class, int.class, int.class).newInstance(
                tile.getClass().getMethod("getX").invoke(tile), tile.getClass().getMethod("getY").invoke(tile),
                tile.getClass().getMethod("getZ").invoke(tile));
        // The method is looked up by the BlockPosition's runtime class, and a position with no
        // tile entity returns null, which the callers' catch blocks then meet as an exception.
        return handle.getClass().getMethod("getTileEntity", position.getClass()).invoke(handle, position);
    }

    public static Object getTileEntityNBTTagCompound(BlockState tile) {
        try {
            Object compound = getNMSClass("NBTTagCompound").getConstructor().newInstance();
            Object tileEntity = getTileEntity(tile);
            // save writes the tile entity's data into the new empty compound, and whatever save
            // returns is what this method returns.
            return tileEntity.getClass().getMethod("save", compound.getClass()).invoke(tileEntity, compound);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the compound into the tile entity; on 1.16 load also takes the block's data.
     */
    public static void setTileEntityNBTTagCompound(BlockState tile, Object compound) {
        try {
            Object tileEntity = getTileEntity(tile);
            // The first method named load with one or two parameters, in the order getMethods
            // lists them, is used; if no such method exists the loop ends and the compound is not
            // applied, with nothing printed.
            for (Method method : tileEntity.getClass().getMethods()) {
                if (method.getName().equals("load") && method.getParameterCount() == 2) {
                    // The two-parameter form is given the tile entity's own getBlock result ahead
                    // of the compound.
                    method.invoke(tileEntity, tileEntity.getClass().getMethod("getBlock").invoke(tileEntity), compound);
                    return;
                } else if (method.getName().equals("load") && method.getParameterCount() == 1) {
                    method.invoke(tileEntity, compound);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
