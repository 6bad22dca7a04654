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
import android.view.ViewGroup;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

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
    private ComponentName dialer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ThemeFixtures.cleanStorage();
        List<ComponentName> apps = DeviceApps.install(app);
        dialer = apps.get(0);
        ThemeFixtures.installIconPack(app, dialer);
    }

    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || (root instanceof TextView && text.equals(((TextView) root).getText().toString())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static int wallpaper() {
        return WallpaperShadow.wallpaper == null ? 0 : ThemeFixtures.middle(WallpaperShadow.wallpaper);
    }

    @Test
    public void iconPackPickedAndAppliedInTheStoreRedrawsTheIcons() throws Exception {
        Launcher launcher = ThemeFixtures.startLauncher();
        assertNotEquals(Color.RED, ThemeFixtures.middle(ThemeFixtures.iconOf(launcher, dialer)));

        final ThemeData[] picked = new ThemeData[1];
        ITheme picker = new ITheme();
        picker.setType();
        picker.showLauncherListTheme(launcher, new EventListener() {
            @Override
            public void event(Object object) {
                picked[0] = (ThemeData) object;
            }
        });
        shadowOf(find(dialogView(), ListView.class, null)).performItemClick(0);
        assertEquals(ThemeFixtures.PACK, picked[0].getPackageName());

        ThemeTabActivity store = Robolectric.buildActivity(ThemeTabActivity.class).setup().get();
        GridView installed = (GridView) store.findViewById(R.id.grid_view);
        int position = 0;
        while (!ThemeFixtures.PACK_LABEL.equals(((TextView) installed.getAdapter().getView(position, null, installed)
                .findViewById(R.id.theme_name)).getText().toString())) {
            position++;
        }
        shadowOf(installed).performItemClick(position);
        ThemeFixtures.clickRow(dialogView(), app.getString(R.string.theme_apply));
        ThemeFixtures.waitFor(() -> ThemeFixtures.middle(ThemeFixtures.iconOf(launcher, dialer)) == Color.RED);
        assertEquals(ThemeFixtures.PACK_WALLPAPER, wallpaper());
        assertEquals(ThemeFixtures.PACK, SettingData.getThemePackageName(app));
        View row = installed.getAdapter().getView(position, null, installed);
        assertEquals(View.VISIBLE, row.findViewById(R.id.apply_icon).getVisibility());
    }

    @Test
    public void iconThemeApplyActivityKeepsThePackForTheNextStart() throws Exception {
        Intent intent = new Intent(app, IconThemeApplyActivity.class)
                .putExtra("com.zentelin.iphone.launcher.theme.EXTRA_PKG", ThemeFixtures.PACK);
        Activity confirm = Robolectric.buildActivity(IconThemeApplyActivity.class, intent).setup().get();
        assertTrue(find(dialogView(), TextView.class, app.getString(R.string.icon_theme_apply_dialog_msg, ThemeFixtures.PACK_LABEL)) != null);
        find(dialogView(), Button.class, app.getString(R.string.ok)).performClick();
        ThemeFixtures.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertTrue(confirm.isFinishing());
        assertEquals(ThemeFixtures.PACK, SettingData.getThemePackageName(app));
        assertEquals(ThemeFixtures.PACK_WALLPAPER, wallpaper());
        assertEquals(Color.RED, ThemeFixtures.middle(ThemeFixtures.iconOf(ThemeFixtures.startLauncher(), dialer)));
    }

    private ColorThemeConfigActivity startColorTheme(Launcher launcher) {
        ColorThemeConfigActivity.startActivity(launcher);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(ColorThemeConfigActivity.class, started).setup().get();
    }

    @Test
    public void colourThemeSettingsRedrawTheIconsOnOk() throws Exception {
        Launcher launcher = ThemeFixtures.startLauncher();
        ColorThemeConfigActivity config = startColorTheme(launcher);
        ((ListPreference) config.findPreference("pref_color_theme_mask")).setValue("circle");
        ((ListPreference) config.findPreference("pref_color_theme_filter")).setValue("1");
        config.findViewById(R.id.button_ok).performClick();
        ThemeFixtures.settle();

        assertEquals("com.zentelin.iphone.launcher.colortheme", SettingData.getThemePackageName(app));
        Bitmap icon = ThemeFixtures.iconOf(launcher, dialer);
        assertEquals(0, Color.alpha(icon.getPixel(1, 1)));
        int middle = ThemeFixtures.middle(icon);
        assertTrue(Color.red(middle) == Color.green(middle) && Color.green(middle) == Color.blue(middle));
    }

    @Test
    public void colourThemeCancelRestoresTheSettings() throws Exception {
        Launcher launcher = ThemeFixtures.startLauncher();
        ColorThemeConfigActivity config = startColorTheme(launcher);
        ((ListPreference) config.findPreference("pref_color_theme_below")).setValue("square");
        config.findViewById(R.id.button_cancel).performClick();
        assertEquals("none", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_color_theme_below", null));
        assertEquals("native", SettingData.getThemePackageName(app));
        assertTrue(config.isFinishing());
    }

    @Test
    public void eachFilterSettingGivesItsLook() {
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFC03020);
        int[] looks = new int[4];
        for (int value = 0; value < 4; value++) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_color_theme_filter", "" + value).commit();
            ThemeIconFilterManager manager = new ThemeIconFilterManager(app);
            looks[value] = value == 0 ? 0 : ThemeFixtures.middle(manager.getFilter().filter(red));
            if (value == 0) {
                assertNull(manager.getFilter());
            }
        }
        assertEquals(Color.red(looks[1]), Color.green(looks[1]), 12);
        assertEquals(Color.green(looks[1]), Color.blue(looks[1]), 12);
        assertTrue(Color.blue(looks[2]) > Color.green(looks[2]) && Color.green(looks[2]) > Color.red(looks[2]));
        assertTrue(Color.red(looks[3]) > Color.green(looks[3]) && Color.green(looks[3]) > Color.blue(looks[3]));
    }
}
