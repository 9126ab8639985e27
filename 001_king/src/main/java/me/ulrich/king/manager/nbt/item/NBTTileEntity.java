/*
 * Exposes a block state's tile-entity NBT as a compound, reading and writing straight through the
 * held BlockState rather than through a copy.
 */
package me.ulrich.king.manager.nbt.item;

import org.bukkit.block.BlockState;

public class NBTTileEntity extends NBTCompound {
    private final BlockState tile;

    public NBTTileEntity(BlockState tileEntity) {
        super(null, null);
        this.tile = tileEntity;
    }


    @Override
    protected Object getCompound() {
        return NBTReflectionUtil.getTileEntityNBTTagCompound(tile);
    }


    @Override
    protected void setCompound(Object compound) {
        NBTReflectionUtil.setTileEntityNBTTagCompound(tile, compound);
    }

}
