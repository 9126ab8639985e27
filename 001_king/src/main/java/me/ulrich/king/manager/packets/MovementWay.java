/*
 * Constants naming the ways a movement happened: move, teleport, spawn, disconnect.
 */
package me.ulrich.king.manager.packets;

public enum MovementWay {

    MOVE,
    TELEPORT,
    SPAWN,
    DISCONNECT
}
