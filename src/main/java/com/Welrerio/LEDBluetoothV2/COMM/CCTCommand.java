package com.Welrerio.LEDBluetoothV2.COMM;

/**
 * Frames that set a lamp's warm and cold white levels (0–255 each).
 */
public class CCTCommand {

    public static byte[] buildWarmCold(int warm, int cold) {
        return frame(0x35, warm, cold);
    }

    public static byte[] buildWarmColdRealtime(int warm, int cold) {
        return frame(0x36, warm, cold);
    }

    /** The given bytes followed by a checksum: the low byte of their sum. */
    static byte[] frame(int... values) {
        byte[] frame = new byte[values.length + 1];
        int sum = 0;
        for (int i = 0; i < values.length; i++) {
            frame[i] = (byte) values[i];
            sum += frame[i] & 0xFF;
        }
        frame[values.length] = (byte) sum;
        return frame;
    }
}
