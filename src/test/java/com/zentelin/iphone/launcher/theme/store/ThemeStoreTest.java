package com.zentelin.iphone.launcher.theme.store;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.DeviceApps;
import com.zentelin.iphone.launcher.Launcher;
import com.zentelin.iphone.launcher.ThemeFixtures;
import com.zentelin.iphone.launcher.WallpaperShadow;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.theme.store.beans.ThemeDataBeans;
import com.zentelin.iphone.launcher.util.FileUtil;
import com.zentelin.iphone.store.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store: its tabs, the installed themes and their menu, the server's themes and downloads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = WallpaperShadow.class)
public class ThemeStoreTest {
    private Application app;
    private StoreServer server;
    private ThemeTabActivity store;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ThemeFixtures.cleanStorage();
        server = StoreServer.start();
        SettingData.setStoreServer(app, server.getAddress());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static <T extends View> T page(android.app.Activity activity, Class<T> type) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.store_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return type.cast(pager.getChildAt(i));
            }
        }
        throw new AssertionError("no page " + type);
    }

    private GridView grid(Class<? extends View> page) {
        return (GridView) page(store, page).findViewById(R.id.grid_view);
    }

    private List<String> names(Class<? extends View> page) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid(page).getCount(); i++) {
            names.add(((ThemeDataBeans) grid(page).getItemAtPosition(i)).mThemeName);
        }
        return names;
    }

    private void startStore(final int online) throws Exception {
        store = Robolectric.buildActivity(ThemeTabActivity.class).setup().get();
        ThemeFixtures.waitFor(() -> grid(ThemeOnlineView.class).getCount() == online);
    }

    private void menu(String theme, int item) {
        shadowOf(grid(ThemeInstalledView.class)).performItemClick(names(ThemeInstalledView.class).indexOf(theme));
        ThemeFixtures.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(item));
    }

    private void download(String theme) {
        shadowOf(grid(ThemeOnlineView.class)).performItemClick(names(ThemeOnlineView.class).indexOf(theme));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (View button : dialog.getTouchables()) {
            if (button instanceof Button && app.getString(R.string.download).equals(((Button) button).getText().toString())) {
                button.performClick();
            }
        }
    }

    @Test
    public void installedPageListsBuiltInPackDownloadedAndDiyThemesWithTheAppliedTicked() throws Exception {
        ThemeFixtures.installIconPack(app, new ComponentName("a", "a.A"));
        new File(FileUtil.THEME_FILE_PATH, "forest").mkdirs();
        new File(FileUtil.THEME_FILE_PATH, "DIY_Mine").mkdirs();
        app.getSharedPreferences("diy_theme", Context.MODE_PRIVATE).edit().putString("mine", "DIY_Mine").commit();
        SettingData.setThemePackageName(app, "com.zentelin.theme.forest");
        startStore(2);
        ThemeFixtures.waitFor(() -> names(ThemeInstalledView.class).contains("Forest"));
        assertEquals(Arrays.asList("Shape and colour", "Teardrop", "Square", "Native", ThemeFixtures.PACK_LABEL, "Forest",
                "DIY_Mine"), names(ThemeInstalledView.class));
        GridView installed = grid(ThemeInstalledView.class);
        for (int i = 0; i < installed.getCount(); i++) {
            View tick = installed.getAdapter().getView(i, null, installed).findViewById(R.id.apply_icon);
            assertEquals(i == 5, tick.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void installedMenuSharesRatesAndUninstalls() throws Exception {
        ThemeFixtures.installIconPack(app, new ComponentName("a", "a.A"));
        File forest = new File(FileUtil.THEME_FILE_PATH, "forest");
        forest.mkdirs();
        new File(FileUtil.THEME_FILE_PATH, "forest.zip").createNewFile();
        startStore(2);
        ThemeFixtures.waitFor(() -> names(ThemeInstalledView.class).contains("Forest"));

        menu(ThemeFixtures.PACK_LABEL, R.string.theme_share);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + ThemeFixtures.PACK));
        menu(ThemeFixtures.PACK_LABEL, R.string.theme_rate);
        assertEquals("market://details?id=" + ThemeFixtures.PACK, shadowOf(app).getNextStartedActivity().getDataString());
        menu(ThemeFixtures.PACK_LABEL, R.string.theme_uninstall);
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + ThemeFixtures.PACK, delete.getDataString());

        menu("Forest", R.string.theme_uninstall);
        ThemeFixtures.waitFor(() -> grid(ThemeOnlineView.class).getCount() == 3);
        assertFalse(forest.exists());
        assertFalse(new File(FileUtil.THEME_FILE_PATH, "forest.zip").exists());
        assertFalse(names(ThemeInstalledView.class).contains("Forest"));
    }

    @Test
    public void onlineThemeIsDownloadedUnzippedAndApplied() throws Exception {
        ComponentName dialer = DeviceApps.install(app).get(0);
        Launcher launcher = ThemeFixtures.startLauncher();
        startStore(3);
        download("Ocean");
        ThemeFixtures.waitFor(() -> names(ThemeInstalledView.class).contains("Ocean"));
        assertTrue(new File(FileUtil.THEME_FILE_PATH, "ocean/theme_back_icon.png").isFile());
        assertFalse(names(ThemeOnlineView.class).contains("Ocean"));

        menu("Ocean", R.string.theme_apply);
        ThemeFixtures.waitFor(() -> WallpaperShadow.wallpaper != null);
        assertEquals("ocean", SettingData.getThemeFileName(app));
        int wallpaper = ThemeFixtures.middle(WallpaperShadow.wallpaper);
        assertTrue(Color.blue(wallpaper) > Color.red(wallpaper) + 50);
        Bitmap icon = ThemeFixtures.iconOf(launcher, dialer);
        int back = icon.getPixel(icon.getWidth() / 2, icon.getHeight() * 7 / 100);
        assertTrue(Color.blue(back) > Color.red(back) + 50);
        assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
    }

    @Test
    public void failedDownloadIsReportedAndLeavesNoFiles() throws Exception {
        String config = new Scanner(new URL(server.getAddress() + "theme_store_cloud_cfg.txt").openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        server.put("theme_store_cloud_cfg.txt", config.replace("ocean.zip", "gone.zip"));
        startStore(3);
        download("Ocean");
        ThemeFixtures.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.theme_download_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(FileUtil.THEME_FILE_PATH, "gone").exists());
        assertFalse(new File(FileUtil.THEME_FILE_PATH, "gone.zip").exists());
    }

    @Test
    public void storeOpensOnTheTabOfItsIntentAndTipsAboutIconPacksOnce() throws Exception {
        final KKStoreTabHostActivity first = Robolectric.buildActivity(KKStoreTabHostActivity.class,
                KKStoreTabHostActivity.getThemeStoreIntent(app, "WALLPAPER")).setup().get();
        ThemeFixtures.waitFor(() -> first.mTabHost != null);
        assertEquals("WALLPAPER", first.mTabHost.getCurrentTabTag());
        assertTrue(((RadioButton) first.findViewById(R.id.wallpaper_tab)).isChecked());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        KKStoreTabHostActivity.startStoreActivity(app);
        final KKStoreTabHostActivity second = Robolectric.buildActivity(KKStoreTabHostActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ThemeFixtures.waitFor(() -> second.mTabHost != null);
        assertEquals("THEME", second.mTabHost.getCurrentTabTag());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
