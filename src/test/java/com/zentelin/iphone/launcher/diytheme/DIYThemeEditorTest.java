package com.zentelin.iphone.launcher.diytheme;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.DeviceApps;
import com.zentelin.iphone.launcher.Launcher;
import com.zentelin.iphone.launcher.diytheme.act.DIYThemeActivity;
import com.zentelin.iphone.launcher.diytheme.act.SaveAndUseDIYThemeAct;
import com.zentelin.iphone.launcher.diytheme.model.DecorateBean;
import com.zentelin.iphone.launcher.diytheme.model.ThemeIconBeans;
import com.zentelin.iphone.launcher.diytheme.task.IconThemeWokerTask;
import com.zentelin.iphone.launcher.diytheme.ui.DIYThemeView;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.theme.store.KKStoreTabHostActivity;
import com.zentelin.iphone.launcher.theme.store.beans.WallpaperDataBeans;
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

import java.io.File;

import static com.zentelin.iphone.launcher.ThemeFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The DIY theme editor: its lists from the store's server, the preview of the choices, save and apply. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = WallpaperShadow.class)
public class DIYThemeEditorTest {
    /**
     * The server is started afresh for each test, so lists one test replaces with server.put never
     * reach another.
     */
    private Application app;
    private StoreServer server;
    private DIYThemeActivity editor;
    private DIYThemeView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = startStoreServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The editor as the store's DIY item starts it, with the wallpapers listed. */
    private void openEditor() throws Exception {
        KKStoreTabHostActivity store = Robolectric.buildActivity(KKStoreTabHostActivity.class).setup().get();
        store.findViewById(R.id.diy_tab).performClick();
        // The editor is built from the intent the DIY tab fired, not from one made by hand.
        editor = Robolectric.buildActivity(DIYThemeActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        list = (DIYThemeView) editor.findViewById(R.id.diy_recyclerview);
        // Waiting for the full count keeps later taps from landing on an empty list.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
    }

    /** Goes on to the next step, whose list has the header and this many entries. */
    private void next(int entries) throws Exception {
        editor.findViewById(R.id.next).performClick();
        // The count alone is not enough. The icon and decoration steps both hold three rows, so
        // without the progress bar check the wait could return before the new list arrives.
        waitFor(() -> list.getProgressBar().getVisibility() != View.VISIBLE && list.getAdapter().getItemCount() == 1 + entries);
    }

    private void tap(int position) throws Exception {
        // The list binds holders only for rows on screen, so the row is scrolled in and waited for
        // before the click.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the step's two entries, each once the button the load holds back is clickable again. */
    private void tapBoth(int button) throws Exception {
        View held = editor.findViewById(button);
        // Position 0 is the header, so the two entries sit at 1 and 2.
        for (int position = 1; position <= 2; position++) {
            tap(position);
            // Waiting between taps keeps the second tap off a load that is still running. It also
            // means the caller sees the outcome of the last load.
            waitFor(() -> held.isClickable());
        }
    }

    /** Whether the view shows the colour somewhere. */
    private static boolean shows(View view, int rgb) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                // Alpha is masked off and the match is exact, so a fixture colour must reach the
                // screen unblended somewhere.
                if ((shot.getPixel(x, y) & 0xFFFFFF) == rgb) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void choicesOfTheServersListsShowInThePreview() throws Exception {
        openEditor();
        // Position 1 opens the gallery picker, as the save test shows, so position 2 is the
        // server's first wallpaper.
        tap(2);
        waitFor(() -> list.getWallpaperView().getTag() != null);
        assertEquals("Dawn", ((WallpaperDataBeans) list.getWallpaperView().getTag()).WallpaperName);

        next(2);
        tap(1);
        waitFor(() -> list.getThemeIconView().getTag() != null);
        assertEquals("Berry", ((ThemeIconBeans) list.getThemeIconView().getTag()).theme_name_cn);
        assertTrue(shows(list.getThemeIconView(), 0x8E24AA));

        next(2);
        tap(2);
        waitFor(() -> list.getDecoratePreview().getTag() != null);
        assertEquals("Tile", ((DecorateBean) list.getDecoratePreview().getTag()).name);
        assertTrue(shows(list.getDecoratePreview(), 0xF9A825));
        // The decoration preview draws the decoration's colour and none of the icon pack's.
        assertFalse(shows(list.getDecoratePreview(), 0x8E24AA));
    }

    @Test
    public void anIconPackOrDecorationWithoutItsZipIsNotChosen() throws Exception {
        String gone = server.getAddress() + "diy/Gone.zip";
        // Both lists are replaced before the editor opens. Bare has no zip address, and Gone
        // points at a zip the server never serves.
        server.put(IconThemeWokerTask.path, "{\"version\":1,\"icons_pack\":[{\"name\":\"Bare\",\"preview_pic_url\":\""
                + server.getAddress() + "diy/Berry.png\"},{\"name\":\"Gone\",\"preview_pic_url\":\""
                + server.getAddress() + "diy/Berry.png\",\"preview_icons_zip_url\":\"" + gone + "\"}]}");
        server.put(IconThemeWokerTask.decoratePath, "{\"version\":1,\"icons_pack\":[{\"id\":1,\"name\":\"Bare\",\"icon_preview\":\""
                + server.getAddress() + "diy/Ring_decorate.png\"},{\"id\":2,\"name\":\"Gone\",\"icon_preview\":\""
                + server.getAddress() + "diy/Ring_decorate.png\",\"icon_decorate_url\":\"" + gone + "\"}]}");
        openEditor();
        next(2);
        tapBoth(R.id.next);
        // Neither entry may become the choice.
        assertEquals(null, list.getThemeIconView().getTag());
        next(2);
        tapBoth(R.id.over);
        assertEquals(null, list.getDecoratePreview().getTag());
    }

    @Test
    public void withTheServerDownAStepListsWhatWasFetchedLastAfterTheWait() throws Exception {
        openEditor();
        next(2);
        editor.findViewById(R.id.previous).performClick();
        // The server stops after the icon list was fetched once, and before the decoration list
        // ever was.
        server.stop();
        View next = editor.findViewById(R.id.next);
        next.performClick();
        assertEquals(View.VISIBLE, list.getProgressBar().getVisibility());
        assertFalse(next.isClickable());
        waitFor(() -> list.getProgressBar().getVisibility() != View.VISIBLE);
        // The header plus the two icon packs fetched before.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(next.isClickable());

        View over = editor.findViewById(R.id.over);
        next.performClick();
        assertFalse(over.isClickable());
        waitFor(() -> list.getProgressBar().getVisibility() != View.VISIBLE);
        // Nothing was ever fetched for decorations, so only the header is left.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(over.isClickable());
    }

    @Test
    public void savedThemeIsListedAndAppliedToTheDesktop() throws Exception {
        ComponentName dialer = DeviceApps.install(app).get(0);
        Launcher launcher = startLauncher();
        openEditor();
        tap(1);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(app.getCacheDir(), "picked.png");
        png(picked, Color.RED);
        // The gallery answer is a solid red picture, which is checked later at the wallpaper's
        // middle.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> list.getWallpaperView().getTag() != null);
        next(2);
        tap(1);
        waitFor(() -> list.getThemeIconView().getTag() != null);
        next(2);
        tap(1);
        waitFor(() -> list.getDecoratePreview().getTag() != null);
        editor.findViewById(R.id.over).performClick();

        SaveAndUseDIYThemeAct save = Robolectric.buildActivity(SaveAndUseDIYThemeAct.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        save.findViewById(R.id.save_and_apply).performClick();
        waitFor(() -> save.isFinishing() && WallpaperShadow.wallpaper != null);
        String name = SettingData.getThemeFileName(app);
        // The saved theme is recorded in the diy_theme preferences under its file name, the same
        // file the store reads for its DIY themes.
        assertEquals(name, app.getSharedPreferences("diy_theme", Context.MODE_PRIVATE).getString(name, null));
        assertTrue(new File(FileUtil.THEME_FILE_PATH, name + "/preview.jpg").isFile());
        int wallpaper = middle(WallpaperShadow.wallpaper);
        assertTrue(Color.red(wallpaper) > 200 && Color.blue(wallpaper) < 50);
        Bitmap icon = iconOf(launcher, dialer);
        // The back is sampled on the centre line, 7% down; a 100 by 100 icon gives pixel (50, 7),
        // with integer division rounding down.
        int back = icon.getPixel(icon.getWidth() / 2, icon.getHeight() * 7 / 100);
        assertTrue(Color.red(back) > Color.blue(back) + 50);
        // The corner is transparent, so the icon's square corner is left see-through.
        assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
    }
}
