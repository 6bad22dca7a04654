package com.zentelin.iphone.launcher.theme.store;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.DeviceApps;
import com.zentelin.iphone.launcher.Launcher;
import com.zentelin.iphone.launcher.WallpaperPickerActivity;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.theme.store.beans.ThemeDataBeans;
import com.zentelin.iphone.launcher.theme.store.beans.WallpaperDataBeans;
import com.zentelin.iphone.launcher.theme.store.util.WallpaperUtil;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zentelin.iphone.launcher.ThemeFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store: its tabs, the installed and online themes, the local and online wallpapers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = WallpaperShadow.class)
public class ThemeStoreTest {
    private Application app;
    private StoreServer server;
    private Activity store;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = startStoreServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GridView grid(Class<? extends View> page) {
        ViewPager pager = (ViewPager) store.findViewById(R.id.store_pager);
        // The pager's two pages are told apart by type, not order, and each page's first child is
        // its grid.
        return (GridView) ((ViewGroup) pager.getChildAt(page.isInstance(pager.getChildAt(0)) ? 0 : 1)).getChildAt(0);
    }

    private List<String> names(Class<? extends View> page) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid(page).getCount(); i++) {
            names.add(((ThemeDataBeans) grid(page).getItemAtPosition(i)).mThemeName);
        }
        return names;
    }

    private void startStore(int online, String installed) throws Exception {
        store = Robolectric.buildActivity(ThemeTabActivity.class).setup().get();
        // A null name skips the installed check, for tests that expect nothing in particular
        // there.
        waitFor(() -> grid(ThemeOnlineView.class).getCount() == online
                && (installed == null || names(ThemeInstalledView.class).contains(installed)));
    }

    private void menu(String theme, int item) {
        // Taps the theme's tile, then picks its menu row by text.
        shadowOf(grid(ThemeInstalledView.class)).performItemClick(names(ThemeInstalledView.class).indexOf(theme));
        clickRow(app.getString(item));
    }

    private void download(String theme) {
        shadowOf(grid(ThemeOnlineView.class)).performItemClick(names(ThemeOnlineView.class).indexOf(theme));
        // The online tile opens a dialog, and its Download button starts the fetch.
        inDialog(Button.class, app.getString(R.string.download)).performClick();
    }

    @Test
    public void installedPageListsAllThemesTicksTheAppliedOneAndItsMenuWorks() throws Exception {
        installIconPack(app, new ComponentName("a", "a.A"));
        File forest = new File(FileUtil.THEME_FILE_PATH, "forest");
        forest.mkdirs();
        // An installed theme is its folder plus its zip, and uninstalling must remove both.
        new File(FileUtil.THEME_FILE_PATH, "forest.zip").createNewFile();
        new File(FileUtil.THEME_FILE_PATH, "DIY_Mine").mkdirs();
        // A DIY theme needs both its folder and an entry in the diy_theme preferences.
        app.getSharedPreferences("diy_theme", Context.MODE_PRIVATE).edit().putString("mine", "DIY_Mine").commit();
        SettingData.setThemePackageName(app, "com.zentelin.theme.forest");
        // Two online themes instead of three, because Forest is installed and no longer offered.
        startStore(2, "Forest");
        // Built-in entries come first, then the icon pack, the downloaded theme and the DIY theme.
        assertEquals(Arrays.asList("Shape and colour", "Teardrop", "Square", "Native", PACK_LABEL, "Forest",
                "DIY_Mine"), names(ThemeInstalledView.class));
        GridView installed = grid(ThemeInstalledView.class);
        for (int i = 0; i < installed.getCount(); i++) {
            View tick = installed.getAdapter().getView(i, null, installed).findViewById(R.id.apply_icon);
            // Only index 5, Forest, whose package is the applied one, shows its tick.
            assertEquals(i == 5, tick.getVisibility() == View.VISIBLE);
        }

        menu(PACK_LABEL, R.string.theme_share);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + PACK));
        menu(PACK_LABEL, R.string.theme_rate);
        // Share, rate and uninstall for an icon pack all go through its package name.
        assertEquals("market://details?id=" + PACK, shadowOf(app).getNextStartedActivity().getDataString());
        menu(PACK_LABEL, R.string.theme_uninstall);
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + PACK, delete.getDataString());

        menu("Forest", R.string.theme_uninstall);
        // Once uninstalled, Forest is offered online again.
        waitFor(() -> grid(ThemeOnlineView.class).getCount() == 3);
        assertFalse(forest.exists());
        assertFalse(new File(FileUtil.THEME_FILE_PATH, "forest.zip").exists());
        assertFalse(names(ThemeInstalledView.class).contains("Forest"));
    }

    private List<String> applied() {
        List<String> applied = new ArrayList<String>();
        for (int i = 0; i < grid(ThemeInstalledView.class).getCount(); i++) {
            ThemeDataBeans theme = (ThemeDataBeans) grid(ThemeInstalledView.class).getItemAtPosition(i);
            if (theme.mIsApply) {
                applied.add(theme.mThemeName);
            }
        }
        return applied;
    }

    @Test
    public void themeAppliedAfterADIYThemeIsTheOnlyOneTicked() throws Exception {
        new File(FileUtil.THEME_FILE_PATH, "forest").mkdirs();
        new File(FileUtil.THEME_FILE_PATH, "DIY_Mine").mkdirs();
        app.getSharedPreferences("diy_theme", Context.MODE_PRIVATE).edit().putString("mine", "DIY_Mine").commit();
        startStore(2, "DIY_Mine");
        for (String theme : new String[]{"Forest", "Native"}) {
            // Each round applies the DIY theme first, so the next apply must clear that tick, not
            // only set its own.
            menu("DIY_Mine", R.string.theme_apply);
            waitFor(() -> applied().equals(Arrays.asList("DIY_Mine")));
            menu(theme, R.string.theme_apply);
            waitFor(() -> applied().contains(theme));
            // The waits only allow for delay; this checks that no other theme stays ticked.
            assertEquals(Arrays.asList(theme), applied());
        }
    }

    @Test
    public void aRowDrawnAgainForAThemeWithoutPreviewShowsNoPreview() throws Exception {
        installIconPack(app, new ComponentName("a", "a.A"));
        startStore(3, PACK_LABEL);
        GridView installed = grid(ThemeInstalledView.class);
        int pack = names(ThemeInstalledView.class).indexOf(PACK_LABEL);
        // A row drawn for Native is reused for the icon pack, which has no preview, so the picture
        // Native left must be cleared.
        View row = installed.getAdapter().getView(names(ThemeInstalledView.class).indexOf("Native"), null, installed);
        ImageView image = (ImageView) installed.getAdapter().getView(pack, row, installed).findViewById(R.id.image_view);
        assertEquals(null, image.getDrawable());
        image = (ImageView) installed.getAdapter().getView(pack, null, installed).findViewById(R.id.image_view);
        // A fresh row for the pack has no background either.
        assertEquals(null, image.getBackground());
    }

    @Test
    public void storeTabsClosedBeforeTheyStartAreDestroyed() {
        // Activities created and destroyed without ever starting must not throw.
        assertTrue(Robolectric.buildActivity(ThemeTabActivity.class).create().destroy().get().isDestroyed());
        assertTrue(Robolectric.buildActivity(WallpaperTabActivity.class).create().destroy().get().isDestroyed());
    }

    @Test
    public void onlineThemeIsDownloadedUnzippedAndApplied() throws Exception {
        ComponentName dialer = DeviceApps.install(app).get(0);
        Launcher launcher = startLauncher();
        startStore(3, null);
        download("Ocean");
        waitFor(() -> names(ThemeInstalledView.class).contains("Ocean"));
        // The download is unzipped into a folder named after the theme, and the theme leaves the
        // online list.
        assertTrue(new File(FileUtil.THEME_FILE_PATH, "ocean/theme_back_icon.png").isFile());
        assertFalse(names(ThemeOnlineView.class).contains("Ocean"));

        menu("Ocean", R.string.theme_apply);
        waitFor(() -> WallpaperShadow.wallpaper != null && "ocean".equals(SettingData.getThemeFileName(app)));
        int wallpaper = middle(WallpaperShadow.wallpaper);
        // The wallpaper leans clearly to blue. The icon back is sampled as in the DIY test, 7%
        // down the centre line.
        assertTrue(Color.blue(wallpaper) > Color.red(wallpaper) + 50);
        Bitmap icon = iconOf(launcher, dialer);
        int back = icon.getPixel(icon.getWidth() / 2, icon.getHeight() * 7 / 100);
        assertTrue(Color.blue(back) > Color.red(back) + 50);
        assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
    }

    @Test
    public void failedDownloadIsReportedAndLeavesNoFiles() throws Exception {
        // The store's list is replaced by one theme whose archive the server does not serve.
        server.put("theme_store_cloud_cfg.txt", "{\"themes\":[{\"package_name\":\"com.zentelin.theme.gone\","
                + "\"theme_name_en\":\"Gone\",\"apk_url\":\"" + server.getAddress() + "theme/gone.zip\"}]}");
        startStore(1, null);
        download("Gone");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.theme_download_failed), ShadowToast.getTextOfLatestToast());
        // Neither the folder nor a partial zip stays behind.
        assertFalse(new File(FileUtil.THEME_FILE_PATH, "gone").exists());
        assertFalse(new File(FileUtil.THEME_FILE_PATH, "gone.zip").exists());
    }

    @Test
    public void storeOpensOnTheTabOfItsIntentAndTipsAboutIconPacksOnce() throws Exception {
        KKStoreTabHostActivity first = Robolectric.buildActivity(KKStoreTabHostActivity.class,
                KKStoreTabHostActivity.getThemeStoreIntent(app, "WALLPAPER")).setup().get();
        waitFor(() -> first.mTabHost != null);
        assertEquals("WALLPAPER", first.mTabHost.getCurrentTabTag());
        assertTrue(first.getLocalActivityManager().getCurrentActivity() instanceof WallpaperTabActivity);
        assertTrue(((RadioButton) first.findViewById(R.id.wallpaper_tab)).isChecked());
        // The icon pack tip shows on the first opening.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        KKStoreTabHostActivity.startStoreActivity(app);
        KKStoreTabHostActivity second = Robolectric.buildActivity(KKStoreTabHostActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> second.mTabHost != null);
        assertEquals("THEME", second.mTabHost.getCurrentTabTag());
        store = second.getLocalActivityManager().getCurrentActivity();
        waitFor(() -> grid(ThemeOnlineView.class).getCount() == 3 && names(ThemeInstalledView.class).contains("Native"));
        // There is still only one shown dialog across both openings, so the second opening showed
        // no tip.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private WallpaperCropperActivity crop(Intent intent) throws Exception {
        assertEquals(WallpaperCropperActivity.class.getName(), intent.getComponent().getClassName());
        final WallpaperCropperActivity cropper = Robolectric.buildActivity(WallpaperCropperActivity.class, intent).setup().get();
        // Waiting for the drawable means the image has loaded before any scroll or set.
        waitFor(() -> ((ImageView) cropper.findViewById(R.id.crop_image)).getDrawable() != null);
        return cropper;
    }

    @Test
    public void localWallpaperOpensTheCropperAndTheChosenPartIsSet() throws Exception {
        Bitmap image = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        Canvas right = new Canvas(image);
        // Left half red, right half blue, so the wallpaper's middle tells which half was kept.
        right.clipRect(200, 0, 400, 200);
        right.drawColor(Color.BLUE);
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(WallpaperCropperActivity.saveWallpaper(app, Uri.fromFile(picked), false));
        store = Robolectric.buildActivity(WallpaperTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView local = grid(WallpaperLocalView.class);
        // The wallpaper saved above is one entry; entry 0 opens the picker.
        assertEquals(2, local.getCount());

        shadowOf(local).performItemClick(0);
        Intent picker = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_SET_WALLPAPER, picker.getAction());
        assertEquals(WallpaperPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The image picked there, kept by the cropper, shows on the page as soon as the store is back.
        Activity pick = Robolectric.buildActivity(WallpaperPickerActivity.class, picker).setup().get();
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        crop(shadowOf(pick).getNextStartedActivity()).findViewById(R.id.crop_set).performClick();
        // Robolectric does not hand results between activities built on their own, so each result
        // is passed on by hand.
        shadowOf(store).receiveResult(picker, shadowOf(pick).getResultCode(), null);
        assertEquals(3, local.getCount());

        shadowOf(local).performItemClick(1);
        Intent open = shadowOf(store).getNextStartedActivity();
        WallpaperCropperActivity cropper = crop(open);
        HorizontalScrollView scroll = (HorizontalScrollView) cropper.findViewById(R.id.crop_scroll);
        // HorizontalScrollView clamps the scroll, so scrolling by the full child width lands at
        // the far right, over the blue half.
        scroll.scrollTo(scroll.getChildAt(0).getWidth(), 0);
        cropper.findViewById(R.id.crop_set).performClick();
        int set = middle(WallpaperShadow.wallpaper);
        assertTrue(Color.blue(set) > 200 && Color.red(set) < 50);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(store).receiveResult(open, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The store closes once the cropper reports success.
        assertTrue(store.isFinishing());
    }

    @Test
    public void themeWallpapersAreImportedAndALongPressDeletesOne() throws Exception {
        installIconPack(app, new ComponentName("a", "a.A"));
        store = Robolectric.buildActivity(WallpaperTabActivity.class).setup().get();
        final GridView local = grid(WallpaperLocalView.class);
        waitFor(() -> local.getCount() == 2);
        // The pack's wallpaper is copied in under the pack's label.
        assertTrue(new File(WallpaperUtil.Path, PACK_LABEL + ".jpg").isFile());

        // Position 1 is the imported wallpaper, because position 0 opens the picker.
        local.getOnItemLongClickListener().onItemLongClick(local, local.getChildAt(1), 1, 1);
        inDialog(Button.class, "delete").performClick();
        assertEquals(1, local.getCount());
        assertFalse(new File(WallpaperUtil.Path, PACK_LABEL + ".jpg").exists());
        // Its thumbnail is removed too, under a .png name.
        assertFalse(new File(WallpaperUtil.getThumbPath(PACK_LABEL + ".png")).exists());
    }

    @Test
    public void onlineWallpaperOpensTheCropperAndIsSet() throws Exception {
        store = Robolectric.buildActivity(WallpaperTabActivity.class).setup().get();
        final GridView online = grid(WallpaperOnLineView.class);
        // The wait also requires laid-out children, since the tags are read from the views.
        waitFor(() -> online.getCount() == 4 && online.getChildCount() > 0);
        assertEquals("Dawn", ((WallpaperDataBeans) online.getChildAt(0).getTag()).WallpaperName);

        online.performItemClick(online.getChildAt(0), 0, 0);
        WallpaperCropperActivity cropper = crop(shadowOf(store).getNextStartedActivity());
        cropper.findViewById(R.id.crop_set).performClick();
        assertTrue(WallpaperShadow.wallpaper != null);
        // Setting an online wallpaper also keeps one copy locally.
        assertEquals(1, WallpaperUtil.listAllWallpaperFileName().size());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
    }
}
