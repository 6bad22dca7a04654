package com.zentelin.iphone.launcher.theme.store;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.ThemeFixtures;
import com.zentelin.iphone.launcher.WallpaperPickerActivity;
import com.zentelin.iphone.launcher.WallpaperShadow;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.theme.store.beans.WallpaperDataBeans;
import com.zentelin.iphone.launcher.theme.store.util.WallpaperUtil;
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

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's wallpapers: local ones set, cropped and deleted, online ones cropped and set. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = WallpaperShadow.class)
public class WallpaperStoreTest {
    private Application app;
    private StoreServer server;
    private WallpaperTabActivity store;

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

    private GridView grid(Class<? extends View> page) {
        return (GridView) ThemeStoreTest.page(store, page).findViewById(R.id.photo_grid);
    }

    private WallpaperCropperActivity crop(Intent intent) throws Exception {
        assertEquals(WallpaperCropperActivity.class.getName(), intent.getComponent().getClassName());
        final WallpaperCropperActivity cropper = Robolectric.buildActivity(WallpaperCropperActivity.class, intent).setup().get();
        ThemeFixtures.waitFor(() -> ((ImageView) cropper.findViewById(R.id.crop_image)).getDrawable() != null);
        return cropper;
    }

    @Test
    public void localWallpaperOpensTheCropperAndTheChosenPartIsSet() throws Exception {
        Bitmap image = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        for (int x = 200; x < 400; x++) {
            for (int y = 0; y < 200; y++) {
                image.setPixel(x, y, Color.BLUE);
            }
        }
        File picked = new File(app.getCacheDir(), "picked.png");
        image.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
        assertTrue(WallpaperCropperActivity.saveWallpaper(app, Uri.fromFile(picked), false));
        store = Robolectric.buildActivity(WallpaperTabActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView local = grid(WallpaperLocalView.class);
        assertEquals(2, local.getCount());

        shadowOf(local).performItemClick(0);
        Intent picker = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_SET_WALLPAPER, picker.getAction());
        assertEquals(WallpaperPickerActivity.class.getName(), picker.getComponent().getClassName());

        shadowOf(local).performItemClick(1);
        Intent open = shadowOf(store).getNextStartedActivity();
        WallpaperCropperActivity cropper = crop(open);
        HorizontalScrollView scroll = (HorizontalScrollView) cropper.findViewById(R.id.crop_scroll);
        scroll.scrollTo(scroll.getChildAt(0).getWidth(), 0);
        cropper.findViewById(R.id.crop_set).performClick();
        int set = ThemeFixtures.middle(WallpaperShadow.wallpaper);
        assertTrue(Color.blue(set) > 200 && Color.red(set) < 50);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(store).receiveResult(open, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertTrue(store.isFinishing());
    }

    @Test
    public void themeWallpapersAreImportedAndALongPressDeletesOne() throws Exception {
        ThemeFixtures.installIconPack(app, new ComponentName("a", "a.A"));
        store = Robolectric.buildActivity(WallpaperTabActivity.class).setup().get();
        final GridView local = grid(WallpaperLocalView.class);
        ThemeFixtures.waitFor(() -> local.getCount() == 2);
        assertTrue(new File(WallpaperUtil.Path, ThemeFixtures.PACK_LABEL + ".jpg").isFile());

        local.getOnItemLongClickListener().onItemLongClick(local, local.getChildAt(1), 1, 1);
        for (View button : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (button instanceof Button && "delete".equals(((Button) button).getText().toString())) {
                button.performClick();
            }
        }
        assertEquals(1, local.getCount());
        assertFalse(new File(WallpaperUtil.Path, ThemeFixtures.PACK_LABEL + ".jpg").exists());
        assertFalse(new File(WallpaperUtil.getThumbPath(ThemeFixtures.PACK_LABEL + ".png")).exists());
    }

    @Test
    public void onlineWallpaperOpensTheCropperAndIsSet() throws Exception {
        store = Robolectric.buildActivity(WallpaperTabActivity.class).setup().get();
        final GridView online = grid(WallpaperOnLineView.class);
        ThemeFixtures.waitFor(() -> online.getCount() == 4 && online.getChildCount() > 0);
        assertEquals("Dawn", ((WallpaperDataBeans) online.getChildAt(0).getTag()).WallpaperName);

        online.performItemClick(online.getChildAt(0), 0, 0);
        WallpaperCropperActivity cropper = crop(shadowOf(store).getNextStartedActivity());
        cropper.findViewById(R.id.crop_set).performClick();
        assertTrue(WallpaperShadow.wallpaper != null);
        assertEquals(1, WallpaperUtil.listAllWallpaperFileName().size());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
    }
}
