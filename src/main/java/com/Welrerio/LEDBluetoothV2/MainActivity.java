/*
 * Sets up the AppSettings and DeviceCommunicator singletons from the application context, then
 * adds the two fragments, each given the launching intent's extras as arguments.
 */
package com.Welrerio.LEDBluetoothV2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.Welrerio.LEDBluetoothV2.COMM.DeviceCommunicator;
import com.Welrerio.LEDBluetoothV2.Common.AppSettings;
import com.ryanschultze.LEDBlueRyanSchultze.R;

/**
 * The app's start: shows the All and DIY screens for the lamps named in the intent's extras
 * ("DeviceUniIDs" and "DeviceType").
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both inits come before the fragment transaction, so the fragments find the singletons
        // ready; the application context keeps the singletons from holding this activity.
        AppSettings.init(getApplicationContext());
        DeviceCommunicator.init(getApplicationContext());
        setContentView(R.layout.activity_main);

        // After a recreation the fragment manager restores the fragments itself; adding them again
        // would duplicate them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_cct_all, withExtras(new CctAllFragment()))
                    .add(R.id.main_cct_diy, withExtras(new CctDiyFragment()))
                    .commit();
        }
    }

    private Fragment withExtras(Fragment fragment) {
        // Both fragments receive the same extras Bundle object.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
