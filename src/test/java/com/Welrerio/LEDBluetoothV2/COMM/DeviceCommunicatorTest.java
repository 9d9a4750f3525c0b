/*
 * Checks two things: frames sent before a lamp is ready collapse to the newest one, and a
 * disconnect makes the next send open a new connection.
 */
package com.Welrerio.LEDBluetoothV2.COMM;

import static com.Welrerio.LEDBluetoothV2.AppTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceCommunicatorTest {

    @Test
    public void writesOnlyTheNewestFrameThatWaitedAndReconnectsAfterADisconnect() {
        // init gives this test its own instance with an empty lamp map.
        DeviceCommunicator.init(RuntimeEnvironment.getApplication());
        String[] lamp = {LAMP_1};
        DeviceCommunicator.getInstance().send(lamp, new byte[]{1});
        DeviceCommunicator.getInstance().send(lamp, new byte[]{2});
        // Nothing is written before the lamp reports connected.
        assertNull(received(LAMP_1));
        assertArrayEquals(new byte[]{2}, connectAndRead(LAMP_1));

        shadowOf(device(LAMP_1)).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        DeviceCommunicator.getInstance().send(lamp, new byte[]{3});
        // Two connections: the first, then the one opened after the lamp was forgotten on
        // disconnect.
        assertEquals(2, connections(LAMP_1).size());
    }
}
