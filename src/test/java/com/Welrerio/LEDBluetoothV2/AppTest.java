/*
 * Abstract base for the app-level tests. start launches MainActivity with both lamp addresses. The
 * static helpers drive Robolectric's shadow Bluetooth: they open a lamp's connection so its
 * waiting frame is written, read what the lamp received, build expected frames and send touches.
 * The COMM tests import these static helpers too.
 */
package com.Welrerio.LEDBluetoothV2;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** Starts the app for two lamps, which Robolectric's Bluetooth stands in for. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The addresses must be in the colon-separated form that getRemoteDevice accepts.
     */
    public static final String LAMP_1 = "00:11:22:33:44:01";
    public static final String LAMP_2 = "00:11:22:33:44:02";
    protected ActivityController<MainActivity> controller;

    /** Launches MainActivity as Android would, with the lamps and device type in its intent. */
    protected void start(int deviceType) {
        // DeviceUniIDs and DeviceType are the extras MainActivity passes on to its fragments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putStringArrayListExtra("DeviceUniIDs", new ArrayList<>(Arrays.asList(LAMP_1, LAMP_2)))
                .putExtra("DeviceType", deviceType);
        // setup drives the activity through create, start, resume and visible, so views are laid
        // out and can be touched.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    protected View view(int id) {
        return controller.get().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public static BluetoothDevice device(String address) {
        return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(address);
    }

    public static List<BluetoothGatt> connections(String address) {
        // Lists every GATT connection opened to the address, in order; each connectGatt adds one.
        return shadowOf(device(address)).getBluetoothGatts();
    }

    /** The lamp comes up with its write characteristic and gets the frame that waited for it. */
    public static byte[] connectAndRead(String address) {
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // Uses the first connection, so a send to this address must already have happened.
        shadowOf(connections(address).get(0)).addDiscoverableService(service);
        // Reporting STATE_CONNECTED starts the lamp's chain: discoverServices runs, then
        // onServicesDiscovered finds the characteristic and writes the frame that waits.
        shadowOf(device(address)).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return received(address);
    }

    public static byte[] received(String address) {
        // Null when nothing has been written yet.
        return shadowOf(connections(address).get(0)).getLatestWrittenBytes();
    }

    /**
     * No checksum is added, so expected frames spell it out; values above 127 wrap, so 255 becomes
     * −1.
     */
    public static byte[] frame(int... values) {
        byte[] frame = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            frame[i] = (byte) values[i];
        }
        return frame;
    }

    protected static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A tap at a fraction of a SeekBar's track, as a user makes it. */
    protected void tapSeekBar(int id, float fraction) {
        View bar = view(id);
        // Maps the fraction onto the track between the paddings: width 200 with 10 on each side
        // and 0.25 gives 10 + 180 × 0.25 = 55.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        // A DOWN then an UP at one point, so the SeekBar reports the change as coming from the
        // user.
        touch(bar, MotionEvent.ACTION_DOWN, x, 1);
        touch(bar, MotionEvent.ACTION_UP, x, 1);
    }
}
