package com.zentelin.iphone.launcher;

import android.app.Application;

import com.zentelin.iphone.launcher.setting.data.SettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 360x640dp at xhdpi (2x) is a 720x1280 px screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceProfileTest {

    @Test
    public void computesTheGridFromTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // The settings are written before the grid is fetched, so the device profile is computed
        // from them.
        SettingData.setDesktopGridRow(app, 6);
        SettingData.setDesktopGridColumn(app, 5);
        SettingData.setDockIconNum(app, 0, 5);

        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();

        // The counts are floats; a delta of 0 demands exact values.
        assertEquals(6f, grid.numRows, 0f);
        assertEquals(5f, grid.numColumns, 0f);
        assertEquals(5f, grid.numHotseatIcons, 0f);
        // 56dp icons at xhdpi, shrunk only if six rows do not fit the 640dp height.
        assertTrue(grid.iconSizePx > 0 && grid.iconSizePx <= 112);
        // Six rows of cells must fit in the available height.
        assertTrue(grid.cellHeightPx * 6 <= grid.availableHeightPx);
        // The portrait drawer gets one row more than the desktop.
        assertEquals(7, grid.allAppsNumRows);
    }
}
