package com.zentelin.iphone.switchwidget;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.LauncherKKWidgetHostView;

/** The quick switches widget: Wi-Fi, Bluetooth and sound, each turned on or off by a tap. */
public final class SwitchWidgetView extends LauncherKKWidgetHostView implements View.OnClickListener {
    private final WifiManager wifiManager;
    private final AudioManager audioManager;
    private final LinearLayout row;

    public SwitchWidgetView(Context context, int widgetId) {
        super(context);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int label : new int[] {R.string.switch_widget_wifi, R.string.switch_widget_bluetooth, R.string.switch_widget_sound}) {
            TextView item = new TextView(context);
            item.setText(label);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(0xffffffff);
            item.setBackgroundResource(R.drawable.switch_widget_item);
            item.setOnClickListener(this);
            row.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** Shows each switch on or off as the device has it now. */
    private void update() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        row.getChildAt(0).setSelected(wifiManager.isWifiEnabled());
        row.getChildAt(1).setSelected(bluetooth != null && bluetooth.isEnabled());
        row.getChildAt(2).setSelected(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
    }

    @Override
    public void onClick(View v) {
        boolean on = !v.isSelected();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (v == row.getChildAt(0)) {
            wifiManager.setWifiEnabled(on);
        } else if (v == row.getChildAt(1)) {
            if (bluetooth != null && on) {
                bluetooth.enable();
            } else if (bluetooth != null) {
                bluetooth.disable();
            }
        } else {
            audioManager.setRingerMode(on ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
        }
        update();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        update();
    }
}
