/*
 * Lets the user set a warm and a cool white level for a group of devices using a wheel, two preset
 * buttons and a brightness bar. The wheel, both buttons and the bar's listener share warmRatio and
 * coolRatio, each in 0..1. Each input scales that pair by the bar's progress read as a percentage,
 * refreshes the percent labels and sends one frame to the devices named in the fragment arguments.
 * The frame format follows the DeviceType argument, and a type this fragment does not handle gets
 * no frame at all.
 */
package com.Welrerio.LEDBluetoothV2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Welrerio.LEDBluetoothV2.COMM.CCTCommand;
import com.Welrerio.LEDBluetoothV2.COMM.DeviceCommunicator;
import com.Welrerio.LEDBluetoothV2.COMM.RGBWWCommand;
import com.Welrerio.LEDBluetoothV2.View.BorderTextView;
import com.Welrerio.LEDBluetoothV2.View.HSVBrightnessWheel;
import com.ryanschultze.LEDBlueRyanSchultze.R;

import java.util.ArrayList;

public class CctAllFragment extends Fragment {
    HSVBrightnessWheel colorWheel;
    BorderTextView warmPreview;
    BorderTextView coolPreview;
    TextView warmValueText;
    TextView coolValueText;
    ImageButton blackButton;
    ImageButton warmButton;
    SeekBar brightnessSeekBar;
    TextView lightValueText;

    /**
     * Current channel mix, each 0..1, before brightness scaling; written by the wheel and both
     * buttons and reused unchanged when only the brightness bar moves.
     */
    float warmRatio = 0f;
    float coolRatio = 0f;

    /**
     * Both come from the fragment arguments; without arguments deviceUniIds stays null and
     * deviceType stays 0, so sendColorCommand sends nothing.
     */
    String[] deviceUniIds;
    int deviceType;

    /**
     * Each label shows its channel as a rounded percentage of full output: warm 0.25 at brightness
     * 0.8 gives 20%.
     */
    private void updateValueTexts(float warm, float cold, float bright) {
        warmValueText.setText(String.valueOf(Math.round(warm * bright * 100)) + "%");
        coolValueText.setText(String.valueOf(Math.round(cold * bright * 100)) + "%");
    }

    /**
     * Scales each ratio by brightness and then to a 0..255 level, so warm 0.5 at brightness 0.6
     * becomes round(76.5) = 77.
     */
    private void sendColorCommand(float warm, float cold, float brightness) {
        byte[] frame;
        warm = warm * brightness;
        cold = cold * brightness;
        // Types 2 and 18 get a warm/cold frame; 245 and 247 get an RGBWW frame with the red, green
        // and blue levels held at 0.
        if (deviceType == 0x02 || deviceType == 18) {
            frame = CCTCommand.buildWarmCold(Math.round(warm * 255), Math.round(cold * 255));
        } else if (deviceType == 245 || deviceType == 247) {
            frame = RGBWWCommand.build(0, 0, 0, Math.round(warm * 255), Math.round(cold * 255), (byte) 0x0F);
        } else {
            return;
        }
        DeviceCommunicator.getInstance().send(deviceUniIds, frame);
    }

    private void bindViews(View parentView) {
        colorWheel = parentView.findViewById(R.id.fragment_cct_all_hSVCoolColor);
        warmPreview = parentView.findViewById(R.id.fragment_cct_all_tvWarmPrivew);
        coolPreview = parentView.findViewById(R.id.fragment_cct_all_tvCoolPrivew);

        lightValueText = parentView.findViewById(R.id.fragment_cct_all_tvLightValue);
        warmValueText = parentView.findViewById(R.id.fragment_cct_all_tvWarmValue);
        coolValueText = parentView.findViewById(R.id.fragment_cct_all_tvCoolValue);

        brightnessSeekBar = parentView.findViewById(R.id.fragment_cct_all_seekBar);
        blackButton = parentView.findViewById(R.id.fragment_cct_all_imgbtnBlack);
        warmButton = parentView.findViewById(R.id.fragment_cct_all_imgbtnWarm);

        colorWheel.setListener(new HSVBrightnessWheel.OnAngleChangedListener() {
            @Override
            public void onAngleChanged(int angle) {
                float ratio;
                // Calculate ratio as a value between 0 and 1
                if (angle <= 180) { // 0 to 180 degrees is mapped to 0 to 1
                    ratio = (float) angle / 180;
                } else { // 180 to 360 degrees is mapped to 1 to 0
                    // Same as (360 - angle) / 180, so 270 gives 0.5 and 360 gives 0, mirroring the
                    // first half of the wheel.
                    ratio = (180 - (angle - 180)) / 180f;
                }

                // The two always sum to 1 here: angle 45 gives cool 0.25 and warm 0.75, and angle
                // 180 gives all cool.
                warmRatio = 1 - ratio;
                coolRatio = ratio;
                // Brightness is read from the bar as it stands; moving the wheel never changes the
                // bar.
                float brightness = (float) brightnessSeekBar.getProgress() / 100;
                updateValueTexts(warmRatio, coolRatio, brightness);
                sendColorCommand(warmRatio, coolRatio, brightness);
            }
        });

        blackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both channels go to 0 and the wheel to angle 0; the bar keeps its position, but
                // any later bar move still sends 0 because it scales zero ratios.
                warmRatio = 0;
                coolRatio = 0;
                colorWheel.setAngle(0);
                updateValueTexts(0, 0, 0);
                sendColorCommand(0, 0, 0);
            }
        });

        warmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ratios become 1 regardless of the wheel mapping, so this sends 255 to both
                // channels at brightness 1 whatever the bar shows; later bar moves scale both
                // channels equally.
                warmRatio = 1;
                coolRatio = 1;
                colorWheel.setAngle(180);
                updateValueTexts(1, 1, 1);
                sendColorCommand(1, 1, 1);
            }
        });

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float brightness = (float) brightnessSeekBar.getProgress() / 100;
                // Only user drags send and update labels; progress set from code passes through
                // silently.
                if (fromUser) {
                    sendColorCommand(warmRatio, coolRatio, brightness);
                    lightValueText.setText(String.valueOf(brightnessSeekBar.getProgress()));
                    updateValueTexts(warmRatio, coolRatio, brightness);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When the touch ends, the final position is sent and shown once more.
                float brightness = (float) brightnessSeekBar.getProgress() / 100;
                sendColorCommand(warmRatio, coolRatio, brightness);
                lightValueText.setText(String.valueOf(brightnessSeekBar.getProgress()));
                updateValueTexts(warmRatio, coolRatio, brightness);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached to the container here.
        View parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_cct_all, null);

        if (getArguments() != null) {
            ArrayList<String> idList = getArguments().getStringArrayList("DeviceUniIDs");
            deviceUniIds = new String[idList.size()];
            deviceUniIds = idList.toArray(deviceUniIds); // Copy the IDs from the list into the array

            // Bundle.getInt returns 0 for a missing key, and 0 matches no branch in
            // sendColorCommand.
            deviceType  = getArguments().getInt("DeviceType");
        }

        bindViews(parentView);
        // Both labels start at 100% before any input arrives.
        updateValueTexts(1, 1, 1);

        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
