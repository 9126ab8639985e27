/*
 * Two advantage kinds, ALL and FLY, offered as constants to other code.
 */
package me.ulrich.king.manager.packets;

public enum Advantages {
    ALL,
    FLY
}
