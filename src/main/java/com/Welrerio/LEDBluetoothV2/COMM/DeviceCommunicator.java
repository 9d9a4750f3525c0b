/*
 * A process-wide singleton, made by init and fetched by getInstance, keeps one Lamp per Bluetooth
 * address in a map. The first time send sees an address, it creates a Lamp and opens a GATT
 * connection with that Lamp as the callback. It then parks the frame on the Lamp. The chain
 * connected, discoverServices, onServicesDiscovered, write, onCharacteristicWrite drains whatever
 * is parked. The map and every Lamp field are read and changed only while holding the
 * DeviceCommunicator monitor, which send and all three callbacks take.
 */
package com.Welrerio.LEDBluetoothV2.COMM;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends frames to lamps over Bluetooth LE. Each lamp is known by its Bluetooth address; the first
 * send connects to it, and the newest frame that waits is written once it is ready.
 */
public class DeviceCommunicator {
    /**
     * The lamp must offer this service with the write characteristic below; if discovery finds no
     * such service, characteristic stays null and frames keep waiting.
     */
    static final UUID SERVICE_UUID = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE_UUID = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");

    private static DeviceCommunicator instance;
    private final Context context;
    private final Map<String, Lamp> lamps = new HashMap<>();

    private DeviceCommunicator(Context context) {
        this.context = context;
    }

    /**
     * Must run before getInstance, which returns null until then; a second call starts over with
     * an empty map.
     */
    public static void init(Context context) {
        instance = new DeviceCommunicator(context);
    }

    public static DeviceCommunicator getInstance() {
        return instance;
    }

    /**
     * The same frame array is parked on every lamp named in ids.
     */
    public synchronized void send(String[] ids, byte[] frame) {
        for (String id : ids) {
            Lamp lamp = lamps.get(id);
            if (lamp == null) {
                lamp = new Lamp(id);
                lamps.put(id, lamp);
                BluetoothManager manager = context.getSystemService(BluetoothManager.class);
                manager.getAdapter().getRemoteDevice(id).connectGatt(context, false, lamp);
            }
            // Overwrites any unsent frame: sends of {1} then {2} before the lamp is ready leave
            // only {2} to be written.
            lamp.waiting = frame;
            lamp.writeWaiting();
        }
    }

    /**
     * One per address; it is the GATT callback for its own connection and holds that connection's
     * state.
     */
    private class Lamp extends BluetoothGattCallback {
        final String id;
        BluetoothGatt gatt;
        BluetoothGattCharacteristic characteristic;
        byte[] waiting;
        boolean writing;

        Lamp(String id) {
            this.id = id;
        }

        void writeWaiting() {
            // Nothing goes out before discovery has found the characteristic, while a write is
            // outstanding, or when nothing waits, so each lamp has at most one write in flight.
            if (characteristic == null || writing || waiting == null) {
                return;
            }
            writing = true;
            characteristic.setValue(waiting);
            // Cleared before the write so the completion callback does not write the same frame
            // again.
            waiting = null;
            gatt.writeCharacteristic(characteristic);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            synchronized (DeviceCommunicator.this) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    this.gatt = gatt;
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Forgetting the lamp makes the next send open a fresh connection; a frame
                    // still waiting is dropped.
                    lamps.remove(id);
                    gatt.close();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            synchronized (DeviceCommunicator.this) {
                BluetoothGattService service = gatt.getService(SERVICE_UUID);
                if (service != null) {
                    characteristic = service.getCharacteristic(WRITE_UUID);
                }
                writeWaiting();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            synchronized (DeviceCommunicator.this) {
                // Cleared whatever the status, then the newest frame that arrived during the
                // write, if any, goes out.
                writing = false;
                writeWaiting();
            }
        }
    }
}
