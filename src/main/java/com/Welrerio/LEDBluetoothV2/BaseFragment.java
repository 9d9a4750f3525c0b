/*
 * An empty Fragment subclass with no members of its own.
 */
package com.Welrerio.LEDBluetoothV2;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
