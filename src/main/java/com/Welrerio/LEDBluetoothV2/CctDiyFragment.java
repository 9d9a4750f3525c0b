/*
 * Sets a white colour temperature and brightness for a group of devices and keeps five preset
 * slots. A temperature dial yields colorRatio in 0..1 and the light bar supplies brightness as
 * progress over 255; sendWhiteBalance splits the pair into warm and cold levels and sends a frame
 * whose format depends on the DeviceType argument. Presets live in AppSettings under keys ending
 * in the slot number: a long press stores the current ratio and bar progress, a tap reads them
 * back and applies them, and a missing key read as -1 marks an empty slot. Frames for type 0x42 go
 * through a ThrottledSender that onCreateView creates and starts and onDestroyView stops.
 */
package com.Welrerio.LEDBluetoothV2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Welrerio.LEDBluetoothV2.COMM.CCTCommand;
import com.Welrerio.LEDBluetoothV2.COMM.DeviceCommunicator;
import com.Welrerio.LEDBluetoothV2.COMM.RGBWWCommand;
import com.Welrerio.LEDBluetoothV2.COMM.ThrottledSender;
import com.Welrerio.LEDBluetoothV2.Common.AppSettings;
import com.Welrerio.LEDBluetoothV2.View.BorderTextView;
import com.Welrerio.LEDBluetoothV2.View.CCTTemperatureView;
import com.Welrerio.LEDBluetoothV2.View.RoundedImageView;
import com.ryanschultze.LEDBlueRyanSchultze.R;

import java.util.ArrayList;

import smb.android.utils.BitmapUtils;
import smb.android.utils.ColorUtils;

public class CctDiyFragment extends BaseFragment {

    /**
     * Each slot has a tappable layout, an image showing its saved temperature and a label showing
     * its saved brightness; slot numbers 1 to 5 match the AppSettings key suffixes.
     */
    private View colorSlot5Layout;
    private View colorSlot4Layout;
    private View colorSlot3Layout;
    private View colorSlot2Layout;
    private View colorSlot1Layout;

    private RoundedImageView colorSlot5Image;
    private RoundedImageView colorSlot4Image;
    private RoundedImageView colorSlot3Image;
    private RoundedImageView colorSlot2Image;
    private RoundedImageView colorSlot1Image;
    private TextView colorSlot5Label;
    private TextView colorSlot4Label;
    private TextView colorSlot3Label;
    private TextView colorSlot2Label;
    private TextView colorSlot1Label;

    private BorderTextView previewColorView;
    private CCTTemperatureView temperatureView;
    private TextView lightValueText;
    private TextView temperatureValueText;
    private SeekBar lightSeekBar;

    /**
     * Dial ratio in 0..1, where 0 is all warm and 1 all cold as sendWhiteBalance splits it.
     */
    private float colorRatio = 0.5f;

    /**
     * Used only for device type 0x42; built in each onCreateView and cleared in onDestroyView, so
     * it is null outside that span.
     */
    private ThrottledSender commHandler;
    String[] deviceUniIds;
    int deviceType;

    /**
     * Save the current colour to a custom button
     */
    private void saveSlot(int index, ImageView imageView, TextView textView) {
        // Stores the raw bar progress rather than a percentage, then reloads the slot so its image
        // and label show what was just stored.
        AppSettings.getInstance().putFloat("FRAGMENT_CCT_TEMPERATURES_DIY_PROGRESS_" + index, colorRatio);
        AppSettings.getInstance().putInt("FRAGMENT_CCT_TEMPERATURES_DIY_LIGHT_" + index, lightSeekBar.getProgress());
        loadSlot(index, imageView, textView);
    }

    /**
     * Refresh all color button previews and brightness labels
     */
    private void refreshSlots() {
        loadSlot(1, colorSlot1Image, colorSlot1Label);
        loadSlot(2, colorSlot2Image, colorSlot2Label);
        loadSlot(3, colorSlot3Image, colorSlot3Label);
        loadSlot(4, colorSlot4Image, colorSlot4Label);
        loadSlot(5, colorSlot5Image, colorSlot5Label);
    }

    /**
     * Refresh the label and color shown on a button from saved data
     */
    private void loadSlot(int index, ImageView imageView, TextView textView) {
        // Missing keys come back as -1, which marks the slot as empty.
        float progress = AppSettings.getInstance().getFloat("FRAGMENT_CCT_TEMPERATURES_DIY_PROGRESS_" + index, -1f);
        int light = AppSettings.getInstance().getInt("FRAGMENT_CCT_TEMPERATURES_DIY_LIGHT_" + index, -1);

        // Computed before the empty check but only used when the slot holds a preset.
        int colorTemperature = (int) ColorUtils.mapRange(0, 1f, 2800, 6500, progress);
        if (progress != -1f && light != -1) {
            imageView.setImageBitmap(BitmapUtils.createSolidBitmap(200, 200, ColorUtils.kelvinToColor(colorTemperature)));
            // The stored 0..255 progress is shown as a percentage: 128 becomes round(50.2) = 50%.
            textView.setText(String.valueOf(Math.round((light / 255f) * 100)) + "%");
        } else {
            // An empty slot gets a placeholder bitmap and keeps whatever label text it already
            // had.
            imageView.setImageBitmap(BitmapUtils.createSolidBitmap(200, 200, 0));
        }
    }

    private void showTemperature(float ratio) {
        // The ratio goes through ColorUtils.mapRange with bounds 0..1 and 2800..6500 and is
        // truncated to an int kelvin value; the preview colour and the "k" label both use that
        // value.
        int colorTemperature = (int) ColorUtils.mapRange(0, 1f, 2800, 6500, ratio);
        int color = ColorUtils.kelvinToColor(colorTemperature);
        previewColorView.setBackgroundColor(color);
        temperatureValueText.setText(String.valueOf(colorTemperature) + "k");
    }

    // Split the brightness into warm and cold levels and send them in the device type's format
    private void sendWhiteBalance(float ratio, float brightness) {
        // Ratio 0.25 at brightness 1 gives warm round(191.25) = 191 and cold round(63.75) = 64.
        int warm = Math.round((1f - ratio) * brightness * 255);
        int cold = Math.round(ratio * brightness * 255);
        byte[] frame;

        // Types 34, 50, 245 and 247 send immediately; 245 and 247 use an RGBWW frame with red,
        // green and blue at 0.
        if (deviceType == 34 || deviceType == 50) {
            frame = CCTCommand.buildWarmCold(warm, cold);
            DeviceCommunicator.getInstance().send(deviceUniIds, frame);
        } else if (deviceType == 245 || deviceType == 247) {
            frame = RGBWWCommand.build(0, 0, 0, warm, cold, (byte) 0x0F);
            DeviceCommunicator.getInstance().send(deviceUniIds, frame);
        } else if (deviceType == 0x42) {
            frame = CCTCommand.buildWarmColdRealtime(warm, cold);
            commHandler.post(frame);
        }
    }

    SeekBar.OnSeekBarChangeListener lightSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The bar is read as 0..255: progress 128 shows 50 in the label.
            float brightness = (float) progress / 255;
            lightValueText.setText(String.valueOf(Math.round(brightness * 100f)));
            // Only user drags send, so applySlot's setProgress rewrites the label without a second
            // frame; applySlot sends its own.
            if (fromUser) {
                sendWhiteBalance(colorRatio, brightness);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    CCTTemperatureView.OnTemperatureListener temperatureListener = new CCTTemperatureView.OnTemperatureListener() {
        @Override
        public void onTemperatureChanged(float dialValue) {
            // Brightness comes from the bar as it stands; the dial never changes it.
            float brightness = lightSeekBar.getProgress() / 255f;
            // At nonzero brightness, the ratio snaps to what the rounded warm/cold levels actually
            // produce. At progress 100 with dialValue 0.3, warm is 70 and cold is 30, giving 0.3. At
            // progress 2, warm and cold are both 1, giving 0.5. The sum can't be 0, because one of
            // the two always rounds to at least 1.
            if (brightness > 0) {
                int warm = Math.round((1f - dialValue) * brightness * 255);
                int cold = Math.round(dialValue * brightness * 255);
                colorRatio = (1f * cold) / (warm + cold);
            } else {
                // At zero brightness both rounded levels would be 0, so the raw dial value is kept
                // to avoid a 0/0 ratio and the label still follows the dial.
                colorRatio = dialValue;
            }

            // The label shows the snapped ratio, so at low brightness its kelvin value can differ
            // from the dial position.
            showTemperature(colorRatio);
            sendWhiteBalance(colorRatio, brightness);
        }

        @Override
        public void onTemperatureChangeFinished(float dialValue) {
        }
    };

    View.OnLongClickListener slotLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Slots are told apart by the layout id wired in bindViews; the matching image and
            // label are passed so only that slot is redrawn.
            if (v.getId() == R.id.fragment_cct_temperatures_layoutfish_cs1) {
                saveSlot(1, colorSlot1Image, colorSlot1Label);
            } else if (v.getId() == R.id.fragment_cct_temperatures_layoutfish_cs2) {
                saveSlot(2, colorSlot2Image, colorSlot2Label);
            } else if (v.getId() == R.id.fragment_cct_temperatures_layoutfish_cs3) {
                saveSlot(3, colorSlot3Image, colorSlot3Label);
            } else if (v.getId() == R.id.fragment_cct_temperatures_layoutfish_cs4) {
                saveSlot(4, colorSlot4Image, colorSlot4Label);
            } else if (v.getId() == R.id.fragment_cct_temperatures_layoutfish_cs5) {
                saveSlot(5, colorSlot5Image, colorSlot5Label);
            }
            // Returning true consumes the long press, so the tap listener on the same layout does
            // not also apply the slot.
            return true;
        }
    };

    View.OnClickListener slotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.fragment_cct_temperatures_layoutfish_cs1) {
                applySlot(1);
            } else if (v.getId() == R.id.fragment_cct_temperatures_layoutfish_cs2) {
                applySlot(2);
            } else if (v.getId() == R.id.fragment_cct_temperatures_layoutfish_cs3) {
                applySlot(3);
            } else if (v.getId() == R.id.fragment_cct_temperatures_layoutfish_cs4) {
                applySlot(4);
            } else if (v.getId() == R.id.fragment_cct_temperatures_layoutfish_cs5) {
                applySlot(5);
            }
        }
    };

    private void bindViews(View parentView) {
        previewColorView = parentView.findViewById(R.id.fragment_cct_temperatures_previewColor);
        temperatureView = parentView.findViewById(R.id.fragment_cct_temperatures_colorTemperatureView1);

        lightValueText = parentView.findViewById(R.id.fragment_cct_temperatures_tvLightValue);
        temperatureValueText = parentView.findViewById(R.id.fragment_cct_temperatures_tvTemperatureValue);
        // Matches the 0.5 start of colorRatio: 4650 is the midpoint of 2800 and 6500.
        temperatureValueText.setText("4650k");

        lightSeekBar = parentView.findViewById(R.id.fragment_cct_temperatures_seekBarLight);

        colorSlot1Label = parentView.findViewById(R.id.fragment_cct_temperatures_tvfish_cs1);
        colorSlot2Label = parentView.findViewById(R.id.fragment_cct_temperatures_tvfish_cs2);
        colorSlot3Label = parentView.findViewById(R.id.fragment_cct_temperatures_tvfish_cs3);
        colorSlot4Label = parentView.findViewById(R.id.fragment_cct_temperatures_tvfish_cs4);
        colorSlot5Label = parentView.findViewById(R.id.fragment_cct_temperatures_tvfish_cs5);

        colorSlot1Layout = parentView.findViewById(R.id.fragment_cct_temperatures_layoutfish_cs1);
        colorSlot2Layout = parentView.findViewById(R.id.fragment_cct_temperatures_layoutfish_cs2);
        colorSlot3Layout = parentView.findViewById(R.id.fragment_cct_temperatures_layoutfish_cs3);
        colorSlot4Layout = parentView.findViewById(R.id.fragment_cct_temperatures_layoutfish_cs4);
        colorSlot5Layout = parentView.findViewById(R.id.fragment_cct_temperatures_layoutfish_cs5);

        colorSlot1Image = parentView.findViewById(R.id.fragment_cct_temperatures_ivfish_cs1);
        colorSlot2Image = parentView.findViewById(R.id.fragment_cct_temperatures_ivfish_cs2);
        colorSlot3Image = parentView.findViewById(R.id.fragment_cct_temperatures_ivfish_cs3);
        colorSlot4Image = parentView.findViewById(R.id.fragment_cct_temperatures_ivfish_cs4);
        colorSlot5Image = parentView.findViewById(R.id.fragment_cct_temperatures_ivfish_cs5);

        temperatureView.setOnTemperatureListener(temperatureListener);
        lightSeekBar.setOnSeekBarChangeListener(lightSeekListener);

        // All five layouts share one tap listener and one long-press listener, each of which
        // dispatches on view id.
        colorSlot1Layout.setOnClickListener(slotClickListener);
        colorSlot2Layout.setOnClickListener(slotClickListener);
        colorSlot3Layout.setOnClickListener(slotClickListener);
        colorSlot4Layout.setOnClickListener(slotClickListener);
        colorSlot5Layout.setOnClickListener(slotClickListener);

        colorSlot1Layout.setOnLongClickListener(slotLongClickListener);
        colorSlot2Layout.setOnLongClickListener(slotLongClickListener);
        colorSlot3Layout.setOnLongClickListener(slotLongClickListener);
        colorSlot4Layout.setOnLongClickListener(slotLongClickListener);
        colorSlot5Layout.setOnLongClickListener(slotLongClickListener);
    }

    /**
     * Apply the colour saved on a button
     */
    private void applySlot(int index) {
        float progress = AppSettings.getInstance().getFloat("FRAGMENT_CCT_TEMPERATURES_DIY_PROGRESS_" + index, -1f);
        int light = AppSettings.getInstance().getInt("FRAGMENT_CCT_TEMPERATURES_DIY_LIGHT_" + index, -1);

        if (progress != -1f && light != -1) {
            // Set first so that later sends without a dial move, such as a bar drag, use the
            // preset ratio.
            colorRatio = progress;
            showTemperature(progress);
            lightValueText.setText(String.valueOf(Math.round((light / 255f) * 100)));
            lightSeekBar.setProgress(light);
            temperatureView.setProgress(progress);
            // Sends one frame with the stored ratio and progress/255: ratio 0.5 with light 255
            // gives warm 128 and cold 128.
            sendWhiteBalance(progress, (float) light / 255);
        } else {
            // An empty slot leaves every control and the devices unchanged and only shows a hint.
            Toast.makeText(getActivity(), R.string.RGBVCtrller_DIY_note, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached to the container here.
        View parentView = inflater.inflate(R.layout.fragment_cct_temperatures, null);

        if (getArguments() != null) {
            ArrayList<String> idList = getArguments().getStringArrayList("DeviceUniIDs");
            deviceUniIds = new String[idList.size()];
            deviceUniIds = idList.toArray(deviceUniIds); // Copy the IDs from the list into the array

            // Without arguments deviceUniIds stays null and deviceType 0, and 0 matches no branch
            // in sendWhiteBalance.
            deviceType  = getArguments().getInt("DeviceType");
        }

        bindViews(parentView);
        // Slots are drawn from AppSettings only after bindViews has found their views.
        refreshSlots();

        // Any sender left from an earlier view is stopped before it is replaced, so only one runs.
        if (commHandler != null) {
            commHandler.stop();
            commHandler = null;
        }

        // Each frame handed to post ends up here and goes to the devices, and it is dropped when
        // DeviceCommunicator.getInstance() returns null.
        commHandler = new ThrottledSender() {
            @Override
            public void onSend(byte[] bytes) {
                DeviceCommunicator communicator = DeviceCommunicator.getInstance();
                if (communicator != null)
                    communicator.send(deviceUniIds, bytes);
            }
        };
        commHandler.start(100, 1);

        return parentView;
    }

    @Override
    public void onDestroyView() {
        // The sender is stopped along with the view; the next onCreateView builds a new one.
        if (commHandler != null) {
            commHandler.stop();
            commHandler = null;
        }
        super.onDestroyView();
    }

}
