/*
 * Checks that icon packs and the colour theme change how the launcher draws icons, using
 * ThemeFixtures. setUp clears theme and wallpaper storage, installs the device apps, and installs
 * an icon pack whose appfilter maps the first app to a solid red icon. Some tests apply the pack
 * through the store's picker and grid, or through IconThemeApplyActivity. They then read the
 * middle pixel of that app's icon and of the wallpaper the shadow kept. Others drive OK and Cancel
 * in ColorThemeConfigActivity and run each filter from ThemeIconFilterManager on a flat reddish
 * bitmap.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.theme.ColorThemeConfigActivity;
import com.zentelin.iphone.launcher.theme.EventListener;
import com.zentelin.iphone.launcher.theme.ITheme;
import com.zentelin.iphone.launcher.theme.IconThemeApplyActivity;
import com.zentelin.iphone.launcher.theme.ThemeData;
import com.zentelin.iphone.launcher.theme.filter.ThemeIconFilterManager;
import com.zentelin.iphone.launcher.theme.store.ThemeTabActivity;
import com.zentelin.iphone.launcher.theme.store.beans.ThemeDataBeans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.zentelin.iphone.launcher.ThemeFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Icon packs, the colour theme and its filters, drawn by the launcher's icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = WallpaperShadow.class)
public class ThemeIconsTest {
    private Application app;
    /**
     * The first app DeviceApps installs. The pack's appfilter names it, so its icon turns red once
     * the pack is in use.
     */
    private ComponentName dialer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cleanStorage();
        dialer = DeviceApps.install(app).get(0);
        installIconPack(app, dialer);
    }

    /**
     * The colour at the centre of that app's icon, for example Color.RED once the pack applies.
     */
    private int icon(Launcher launcher) {
        return middle(iconOf(launcher, dialer));
    }

    @Test
    public void iconPackPickedAndAppliedInTheStoreRedrawsTheIcons() throws Exception {
        Launcher launcher = startLauncher();
        // The icon must not be red before any pack is applied, or the final check would prove
        // nothing.
        assertNotEquals(Color.RED, icon(launcher));
        final ThemeData[] picked = new ThemeData[1];
        // The picker lists installed theme packs in a dialog. Clicking row 0 must hand the
        // listener the red pack's ThemeData.
        ITheme picker = new ITheme();
        picker.setType();
        picker.showLauncherListTheme(launcher, new EventListener() {
            @Override
            public void event(Object object) {
                picked[0] = (ThemeData) object;
            }
        });
        shadowOf(inDialog(ListView.class, null)).performItemClick(0);
        assertEquals(PACK, picked[0].getPackageName());

        ThemeTabActivity store = Robolectric.buildActivity(ThemeTabActivity.class).setup().get();
        GridView installed = (GridView) store.findViewById(R.id.grid_view);
        int position = 0;
        // Walks the store's grid until it reaches the row named after the pack. There is no end
        // check, so a missing pack ends in an exception rather than a clean failure.
        while (!PACK_LABEL.equals(((ThemeDataBeans) installed.getItemAtPosition(position)).mThemeName)) {
            position++;
        }
        shadowOf(installed).performItemClick(position);
        clickRow(app.getString(R.string.theme_apply));
        // waitFor polls up to 200 times, sleeping and running the main looper each time, because
        // the red icon appears only after the apply work lands.
        waitFor(() -> icon(launcher) == Color.RED);
        assertEquals(PACK_WALLPAPER, middle(WallpaperShadow.wallpaper));
        View row = installed.getAdapter().getView(position, null, installed);
        // The applied pack's row must now show its apply mark.
        assertEquals(View.VISIBLE, row.findViewById(R.id.apply_icon).getVisibility());
    }

    @Test
    public void iconThemeApplyActivityKeepsThePackForTheNextStart() throws Exception {
        Intent intent = new Intent(app, IconThemeApplyActivity.class)
                .putExtra("com.zentelin.iphone.launcher.theme.EXTRA_PKG", PACK);
        Activity confirm = Robolectric.buildActivity(IconThemeApplyActivity.class, intent).setup().get();
        // The dialog must show the confirm message with the pack's label filled in.
        inDialog(TextView.class, app.getString(R.string.icon_theme_apply_dialog_msg, PACK_LABEL));
        inDialog(Button.class, app.getString(R.string.ok)).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertTrue(confirm.isFinishing());
        assertEquals(PACK, SettingData.getThemePackageName(app));
        assertEquals(PACK_WALLPAPER, middle(WallpaperShadow.wallpaper));
        // startLauncher clears LauncherAppState's instance first, so the red icon here comes from
        // the stored package name and not from state this activity left in memory.
        assertEquals(Color.RED, icon(startLauncher()));
    }

    private ColorThemeConfigActivity startColorTheme(Launcher launcher) {
        // The intent is captured from the launcher, and the activity is then built from it by the
        // test.
        ColorThemeConfigActivity.startActivity(launcher);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(ColorThemeConfigActivity.class, started).setup().get();
    }

    @Test
    public void colourThemeSettingsRedrawTheIconsOnOk() throws Exception {
        Launcher launcher = startLauncher();
        ColorThemeConfigActivity config = startColorTheme(launcher);
        ((ListPreference) config.findPreference("pref_color_theme_mask")).setValue("circle");
        ((ListPreference) config.findPreference("pref_color_theme_filter")).setValue("1");
        config.findViewById(R.id.button_ok).performClick();
        settle();
        assertEquals("com.zentelin.iphone.launcher.colortheme", SettingData.getThemePackageName(app));
        Bitmap icon = iconOf(launcher, dialer);
        // With the circle mask, the corner pixel (1, 1) falls outside the shape and must be fully
        // transparent. With filter 1 the middle must be grey, with red, green and blue equal.
        assertEquals(0, Color.alpha(icon.getPixel(1, 1)));
        int middle = middle(icon);
        assertTrue(Color.red(middle) == Color.green(middle) && Color.green(middle) == Color.blue(middle));
    }

    @Test
    public void colourThemeCancelRestoresTheSettings() throws Exception {
        ColorThemeConfigActivity config = startColorTheme(startLauncher());
        ((ListPreference) config.findPreference("pref_color_theme_below")).setValue("square");
        config.findViewById(R.id.button_cancel).performClick();
        // Cancel must put the below setting back to none and leave the theme at native, even
        // though square was set beforehand.
        assertEquals("none", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_color_theme_below", null));
        assertEquals("native", SettingData.getThemePackageName(app));
        assertTrue(config.isFinishing());
    }

    @Test
    public void eachFilterSettingGivesItsLook() {
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFC03020);
        // Index 0 stays unused, because filter value 0 gives no filter and getFilter returns null.
        int[] looks = new int[4];
        for (int value = 0; value < 4; value++) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_color_theme_filter", "" + value).commit();
            ThemeIconFilterManager manager = new ThemeIconFilterManager(app);
            if (value == 0) {
                assertNull(manager.getFilter());
            } else {
                looks[value] = middle(manager.getFilter().filter(red));
            }
        }
        // Filter 1 must give a grey whose channels agree within 12. Filter 2 must order blue above
        // green above red. Filter 3 must order red above green above blue.
        assertEquals(Color.red(looks[1]), Color.green(looks[1]), 12);
        assertEquals(Color.green(looks[1]), Color.blue(looks[1]), 12);
        assertTrue(Color.blue(looks[2]) > Color.green(looks[2]) && Color.green(looks[2]) > Color.red(looks[2]));
        assertTrue(Color.red(looks[3]) > Color.green(looks[3]) && Color.green(looks[3]) > Color.blue(looks[3]));
    }
}
