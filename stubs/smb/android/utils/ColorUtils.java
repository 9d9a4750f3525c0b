/*
 * Stand-in for the outside library smb.android.utils, which can't be had: a small working
 * replacement written from what the app calls, with only those members.
 */
package smb.android.utils;

public class ColorUtils {

    /** Maps value linearly from [inMin, inMax] onto [outMin, outMax]. */
    public static float mapRange(float inMin, float inMax, float outMin, float outMax, float value) {
        return outMin + (value - inMin) * (outMax - outMin) / (inMax - inMin);
    }

    /** The opaque colour of white light at the given temperature (black-body approximation). */
    public static int kelvinToColor(int kelvin) {
        double t = kelvin / 100.0;
        double red = t <= 66 ? 255 : 329.698727446 * Math.pow(t - 60, -0.1332047592);
        double green = t <= 66 ? 99.4708025861 * Math.log(t) - 161.1195681661
                : 288.1221695283 * Math.pow(t - 60, -0.0755148492);
        double blue = t >= 66 ? 255 : t <= 19 ? 0 : 138.5177312231 * Math.log(t - 10) - 305.0447927307;
        return 0xFF000000 | channel(red) << 16 | channel(green) << 8 | channel(blue);
    }

    private static int channel(double value) {
        return (int) Math.round(Math.max(0, Math.min(255, value)));
    }
}
