/*
 * Enum of four constants, MOVE, TELEPORT, SPAWN and DISCONNECT, with no fields.
 */
package me.ulrich.king.data;

public enum MovementWay {
    MOVE, TELEPORT,SPAWN,DISCONNECT
}
