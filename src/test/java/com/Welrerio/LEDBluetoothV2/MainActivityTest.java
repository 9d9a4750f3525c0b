/*
 * Checks that one launch shows both screens and that a button on the All screen reaches both
 * lamps.
 */
package com.Welrerio.LEDBluetoothV2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.ryanschultze.LEDBlueRyanSchultze.R;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsBothScreensAndAChangeReachesEveryLamp() {
        start(247);
        assertTrue(view(R.id.fragment_cct_all_hSVCoolColor).isShown());
        assertTrue(view(R.id.fragment_cct_temperatures_colorTemperatureView1).isShown());

        view(R.id.fragment_cct_all_imgbtnWarm).performClick();
        // Checksum 0x31 + 255 + 255 + 0x0F = 574, whose low byte is 0x3E.
        byte[] full = frame(0x31, 0, 0, 0, 255, 255, 0x0F, 0x3E);
        assertArrayEquals(full, connectAndRead(LAMP_1));
        // Each lamp has its own connection and receives the same frame.
        assertArrayEquals(full, connectAndRead(LAMP_2));
    }
}
