/*
 * Declares six enum constants and nothing else: no fields and no methods.
 */
package eu.welvavio.androidemu.utilities;

public enum Game
{
    GBA, GBC, GB, BIN, UNKNOWN, ZIP;
}
