/*
 * Drives the All screen's wheel, brightness slider and buttons for several device types. It checks
 * the percentage labels and the frame a lamp receives.
 */
package com.Welrerio.LEDBluetoothV2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.ryanschultze.LEDBlueRyanSchultze.R;

import org.junit.Test;

public class CctAllFragmentTest extends AppTest {

    /** Touches the wheel straight below (90°), left (180°) or above (270°) its centre. */
    private void turnWheel(int angle) {
        View wheel = view(R.id.fragment_cct_all_hSVCoolColor);
        float cx = wheel.getWidth() / 2f, cy = wheel.getHeight() / 2f;
        // Any angle other than 90, 180 or 270 touches the centre itself.
        touch(wheel, MotionEvent.ACTION_DOWN, angle == 180 ? cx / 2 : cx, angle == 90 ? cy * 1.5f : angle == 270 ? cy / 2 : cy);
    }

    private void assertLabels(String warm, String cool) {
        assertEquals(warm, text(R.id.fragment_cct_all_tvWarmValue));
        assertEquals(cool, text(R.id.fragment_cct_all_tvCoolValue));
    }

    @Test
    public void wheelPastHalfFoldsBackAndSendsAnRgbwwFrame() {
        // With device type 245 the test expects an RGBWW (0x31) frame.
        start(245);
        turnWheel(270);
        assertLabels("50%", "50%");
        // 128 is half of 255, rounded up; checksum 0x31 + 128 + 128 + 0x0F = 320, whose low byte
        // is 0x40.
        assertArrayEquals(frame(0x31, 0, 0, 0, 128, 128, 0x0F, 0x40), connectAndRead(LAMP_1));
    }

    @Test
    public void wheelScaledByTheSliderSendsACctFrame() {
        // With device type 0x02 the test expects a CCT (0x35) frame; the slider is set in code
        // before the wheel moves.
        start(0x02);
        ((SeekBar) view(R.id.fragment_cct_all_seekBar)).setProgress(50);
        turnWheel(180);
        assertLabels("0%", "50%");
        // Checksum 0x35 + 128 = 181 = 0xB5.
        assertArrayEquals(frame(0x35, 0, 128, 0xB5), connectAndRead(LAMP_2));
    }

    @Test
    public void offButtonSendsBothChannelsZero() {
        start(18);
        turnWheel(90);
        // Pressing this after the wheel has moved still zeroes both labels.
        view(R.id.fragment_cct_all_imgbtnBlack).performClick();
        assertLabels("0%", "0%");
        assertArrayEquals(frame(0x35, 0, 0, 0x35), connectAndRead(LAMP_1));
    }

    @Test
    public void fullButtonSendsBothChannelsFull() {
        start(0x02);
        ((SeekBar) view(R.id.fragment_cct_all_seekBar)).setProgress(10);
        // imgbtnWarm sets both channels to 255 even with the slider at 10; 0x35 + 255 + 255 = 563,
        // whose low byte is 0x33.
        view(R.id.fragment_cct_all_imgbtnWarm).performClick();
        assertLabels("100%", "100%");
        assertArrayEquals(frame(0x35, 255, 255, 0x33), connectAndRead(LAMP_1));
    }

    @Test
    public void brightnessMovedByTheUserUpdatesLabelsAndSends() {
        start(245);
        turnWheel(90);
        tapSeekBar(R.id.fragment_cct_all_seekBar, 0.25f);
        assertEquals("25", text(R.id.fragment_cct_all_tvLightValue));
        // Both channels are at 32, shown as 13%; 0x31 + 32 + 32 + 0x0F = 128 = 0x80.
        assertLabels("13%", "13%");
        assertArrayEquals(frame(0x31, 0, 0, 0, 32, 32, 0x0F, 0x80), connectAndRead(LAMP_1));
    }

    @Test
    public void aDeviceTypeThatIsNotListedSendsNothing() {
        // With device type 99 the test expects no frame at all.
        start(99);
        turnWheel(90);
        tapSeekBar(R.id.fragment_cct_temperatures_seekBarLight, 0.5f);
        // No connection was opened, so no send reached DeviceCommunicator.
        assertTrue(connections(LAMP_1).isEmpty());
    }
}
