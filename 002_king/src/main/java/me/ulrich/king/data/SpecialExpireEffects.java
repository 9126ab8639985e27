/*
 * Pairs a special perk with an expiry value held as a long. Nothing here reads that number, so its
 * unit and meaning are set by the callers that fill and check it.
 */
package me.ulrich.king.data;

public class SpecialExpireEffects {
    private long expire;
    private EnumPerks.SpecialPerks effect;

    public SpecialExpireEffects(long expire, EnumPerks.SpecialPerks effect) {
        setExpire(expire);
        setEffect(effect);
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public EnumPerks.SpecialPerks getEffect() {
        return effect;
    }

    public void setEffect(EnumPerks.SpecialPerks effect) {
        this.effect = effect;
    }
}
