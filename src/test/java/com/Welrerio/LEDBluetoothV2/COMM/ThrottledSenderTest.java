/*
 * Checks the queue limit and the delay before the first tick, and that stop discards waiting
 * frames and cancels later ticks.
 */
package com.Welrerio.LEDBluetoothV2.COMM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThrottledSenderTest {

    @Test
    public void dropsTheOldestPastTheLimitAndSendsNothingAfterStop() {
        List<Byte> sent = new ArrayList<>();
        ThrottledSender sender = new ThrottledSender() {
            @Override
            public void onSend(byte[] frame) {
                sent.add(frame[0]);
            }
        };
        sender.start(100, 2);
        // With limit 2, frame 1 is dropped when frame 3 arrives.
        for (byte i = 1; i <= 3; i++) {
            sender.post(new byte[]{i});
        }
        // The first tick is due at 100 ms, so nothing has been sent at 99.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertEquals(List.of(), sent);
        // The ticks up to 399 ms send 2, then 3, then find the queue empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of((byte) 2, (byte) 3), sent);

        sender.post(new byte[]{4});
        // stop clears frame 4; frame 5 is queued afterwards, but no tick remains to send it.
        sender.stop();
        sender.post(new byte[]{5});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of((byte) 2, (byte) 3), sent);
    }
}
