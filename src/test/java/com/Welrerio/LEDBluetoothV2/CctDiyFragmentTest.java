/*
 * Drives the DIY screen's temperature dial, light slider and four save slots. It checks the kelvin
 * label, the preview colour, the saved slots and the sent frames. Realtime frames are checked too:
 * they must be paced and must stop when the activity is destroyed.
 */
package com.Welrerio.LEDBluetoothV2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ryanschultze.LEDBlueRyanSchultze.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import smb.android.utils.ColorUtils;

public class CctDiyFragmentTest extends AppTest {

    private void touchDial(int action, float progress) {
        View dial = view(R.id.fragment_cct_temperatures_colorTemperatureView1);
        // Touches at the given fraction of the dial's width, 1 pixel below its top.
        touch(dial, action, dial.getWidth() * progress, 1);
    }

    private int slotColor(int id) {
        // Reads a slot's top-left pixel; 0 marks a slot with nothing saved.
        return ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void dialSnapsTheRatioShowsItAndSends() {
        // With device type 34 the test expects plain CCT (0x35) frames.
        start(34);
        touchDial(MotionEvent.ACTION_DOWN, 0.25f);
        // 3728k is the label the test expects for progress 0.25.
        assertEquals("3728k", text(R.id.fragment_cct_temperatures_tvTemperatureValue));
        assertEquals(ColorUtils.kelvinToColor(3728),
                ((ColorDrawable) view(R.id.fragment_cct_temperatures_previewColor).getBackground()).getColor());
        // 191 and 64 are 0.75 and 0.25 of 255, rounded; 0x35 + 191 + 64 = 308, whose low byte is
        // 0x34.
        assertArrayEquals(frame(0x35, 191, 64, 0x34), connectAndRead(LAMP_1));
    }

    @Test
    public void realtimeFramesArePacedAndStopWithTheView() {
        // With device type 0x42 the test expects realtime (0x36) frames, sent through the
        // throttle.
        start(0x42);
        touchDial(MotionEvent.ACTION_DOWN, 0.25f);
        touchDial(MotionEvent.ACTION_MOVE, 0.5f);
        // No connection exists before the first 100 ms tick, so the touches were queued, not sent.
        assertTrue(connections(LAMP_1).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only the newest frame, for progress 0.5, is written: 128 and 128, with checksum 0x36 +
        // 256 = 310, whose low byte is 0x36.
        assertArrayEquals(frame(0x36, 128, 128, 0x36), connectAndRead(LAMP_1));

        touchDial(MotionEvent.ACTION_MOVE, 1f);
        // Destroying the activity must stop the throttle, so the move to 1 is never written.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The lamp still holds the 0.5 frame after 300 ms, so nothing went out after destruction.
        assertArrayEquals(frame(0x36, 128, 128, 0x36), received(LAMP_1));
    }

    @Test
    public void lightMovedByTheUserShowsPercentAndSends() {
        start(50);
        // A 0.2 tap sets the 0–255 light bar to 51, which is shown as 20.
        tapSeekBar(R.id.fragment_cct_temperatures_seekBarLight, 0.2f);
        assertEquals("20", text(R.id.fragment_cct_temperatures_tvLightValue));
        // 26 and 26 are 51 split evenly at the dial's default 0.5, rounded up from 25.5; 0x35 + 52
        // = 0x69.
        assertArrayEquals(frame(0x35, 26, 26, 0x69), connectAndRead(LAMP_2));
    }

    @Test
    public void aSavedSlotOutlivesTheScreen() {
        start(34);
        touchDial(MotionEvent.ACTION_DOWN, 0.25f);
        // A long click saves the current setting into slot 2.
        view(R.id.fragment_cct_temperatures_layoutfish_cs2).performLongClick();
        assertEquals("100%", text(R.id.fragment_cct_temperatures_tvfish_cs2));

        // A second launch builds a new activity, so the slot must come back from the saved
        // settings.
        start(34);
        assertEquals("100%", text(R.id.fragment_cct_temperatures_tvfish_cs2));
        assertEquals(ColorUtils.kelvinToColor(3728), slotColor(R.id.fragment_cct_temperatures_ivfish_cs2));
        // Slot 1 was never saved and stays blank.
        assertEquals("", text(R.id.fragment_cct_temperatures_tvfish_cs1));
        assertEquals(0, slotColor(R.id.fragment_cct_temperatures_ivfish_cs1));
    }

    @Test
    public void tappingASavedSlotRestoresItAndSends() {
        start(34);
        touchDial(MotionEvent.ACTION_DOWN, 0.25f);
        tapSeekBar(R.id.fragment_cct_temperatures_seekBarLight, 0.2f);
        // Saves light 51 and dial 0.25 into slot 3 before both are changed.
        view(R.id.fragment_cct_temperatures_layoutfish_cs3).performLongClick();
        touchDial(MotionEvent.ACTION_DOWN, 0.75f);
        SeekBar light = (SeekBar) view(R.id.fragment_cct_temperatures_seekBarLight);
        light.setProgress(255);

        // A plain click on the slot restores what was saved and sends it.
        view(R.id.fragment_cct_temperatures_layoutfish_cs3).performClick();
        assertEquals(51, light.getProgress());
        assertEquals("20", text(R.id.fragment_cct_temperatures_tvLightValue));
        assertEquals("3728k", text(R.id.fragment_cct_temperatures_tvTemperatureValue));
        // 51 split 75/25 gives 38.25 and 12.75, rounded to 38 and 13; checksum 0x35 + 38 + 13 =
        // 104 = 0x68.
        assertArrayEquals(frame(0x35, 38, 13, 0x68), connectAndRead(LAMP_1));
    }

    @Test
    public void tappingAnEmptySlotShowsTheNoteAndSendsNothing() {
        start(34);
        view(R.id.fragment_cct_temperatures_layoutfish_cs4).performClick();
        // Slot 4 is empty, so a toast with the note string appears.
        assertEquals(controller.get().getString(R.string.RGBVCtrller_DIY_note), ShadowToast.getTextOfLatestToast());
        // No connection, so nothing was sent.
        assertTrue(connections(LAMP_1).isEmpty());
    }
}
