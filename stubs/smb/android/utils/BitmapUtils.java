/*
 * Stand-in for the outside library smb.android.utils, which can't be had: a small working
 * replacement written from what the app calls, with only those members.
 */
package smb.android.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /** A bitmap of the given size filled with one colour. */
    public static Bitmap createSolidBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
