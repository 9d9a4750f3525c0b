/*
 * Checks that setting a view's value in code never calls its listener; each listener fails the
 * test if it is called.
 */
package com.Welrerio.LEDBluetoothV2.View;

import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void settingTheAngleOrProgressCallsNoListener() {
        Context context = RuntimeEnvironment.getApplication();
        HSVBrightnessWheel wheel = new HSVBrightnessWheel(context, null);
        // Fails the test if setAngle calls it.
        wheel.setListener(angle -> fail("wheel listener called"));
        wheel.setAngle(180);

        CCTTemperatureView dial = new CCTTemperatureView(context, null);
        dial.setOnTemperatureListener(new CCTTemperatureView.OnTemperatureListener() {
            @Override
            public void onTemperatureChanged(float progress) {
                fail("dial listener called");
            }

            @Override
            public void onTemperatureChangeFinished(float progress) {
                fail("dial listener called");
            }
        });
        // Neither dial callback may run for a progress set in code.
        dial.setProgress(0.3f);
    }
}
