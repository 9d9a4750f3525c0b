package com.Welrerio.LEDBluetoothV2.COMM;

/**
 * The frame that sets a lamp's red, green, blue, warm and cold levels; the mask picks which apply.
 */
public class RGBWWCommand {

    public static byte[] build(int r, int g, int b, int warm, int cold, byte mask) {
        return CCTCommand.frame(0x31, r, g, b, warm, cold, mask);
    }
}
