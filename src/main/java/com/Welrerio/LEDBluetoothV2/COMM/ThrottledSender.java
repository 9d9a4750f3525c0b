/*
 * A subclass supplies onSend. start sets the interval and queue limit and schedules a
 * self-repeating tick on the main looper, post adds frames, and stop cancels the tick and empties
 * the queue. onSend therefore runs on the main thread.
 */
package com.Welrerio.LEDBluetoothV2.COMM;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

/**
 * Paces frames: every interval the oldest waiting frame goes to {@link #onSend(byte[])}.
 */
public abstract class ThrottledSender {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<byte[]> queue = new ArrayDeque<>();
    private long intervalMs;
    private int maxQueued;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            byte[] frame = queue.poll();
            if (frame != null) {
                onSend(frame);
            }
            // Reschedules even after an empty poll, so ticking goes on until stop.
            handler.postDelayed(this, intervalMs);
        }
    };

    public abstract void onSend(byte[] frame);

    public void start(long intervalMs, int maxQueued) {
        this.intervalMs = intervalMs;
        this.maxQueued = maxQueued;
        handler.postDelayed(tick, intervalMs);
    }

    public void post(byte[] frame) {
        queue.add(frame);
        // maxQueued is 0 until start, so frames posted earlier are dropped at once; with limit 2,
        // posting 1, 2, 3 keeps 2 and 3.
        while (queue.size() > maxQueued) {
            queue.poll();
        }
    }

    /**
     * Frames posted after this are kept but never sent unless start runs again.
     */
    public void stop() {
        handler.removeCallbacks(tick);
        queue.clear();
    }
}
