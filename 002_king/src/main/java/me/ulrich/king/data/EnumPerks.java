/*
 * Two nested enums: an enable/disable switch and one special perk.
 */
package me.ulrich.king.data;

public class EnumPerks {
    public enum ActionManager{
        ENABLE,DISABLE
    }
    public enum SpecialPerks{
        FLY;
    }
}
