/*
 * Robolectric tests that start Launcher as the HOME activity and drive its sliding sidebar with
 * synthetic touches, key events and clicks, checking what the cards show and start. setUp installs
 * the device apps, clears the LauncherAppState singleton, sets 1000 MB of free memory and turns
 * the sidebar preference on. Tests that need other state change it before startHome. After each
 * input, settle drains the model's worker looper and the main looper in turn, so work that passes
 * between them finishes before the assertions. Views are found by walking the shown view tree.
 */
package com.welrovan.sidebar;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.welrovan.sidebar.view.CleanupToolView;
import com.zentelin.iphone.launcher.DeviceApps;
import com.zentelin.iphone.launcher.Launcher;
import com.zentelin.iphone.launcher.LauncherAppState;
import com.zentelin.iphone.launcher.LauncherModel;
import com.zentelin.iphone.slidingmenu.lib.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sidebar behind the home screen, through Launcher started by its HOME intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SidebarTest {
    private static final long MB = 1024 * 1024;
    private Context app;
    private Launcher launcher;
    private SlidingMenu menu;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceApps.install(app);
        // Nulling the static INSTANCE stops state built by an earlier test from carrying into this
        // one.
        Field instance = LauncherAppState.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        // The memory card shows this as "1000.0 MB free".
        memory(1000 * MB);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_desktop_enable_side_bar", true).commit();
    }

    private void startHome() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // setup takes the activity through create, start and resume and makes it visible, so the
        // views are laid out before any swipe.
        launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        menu = launcher.getSlidingMenu();
        settle();
    }

    private static void settle() {
        // Three rounds, because work posted on one looper may post back to the other. Each
        // main-looper pass also advances the clock one second, so delayed posts and animations
        // run.
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static void memory(long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = available;
        // totalMem stays at 4000 MB, and only availMem differs between calls.
        info.totalMem = 4000 * MB;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(info);
    }

    private static void touch(View v, long down, int action, float x, float y) {
        // Every event of a gesture shares the same down time, so the view treats them as one
        // gesture.
        MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** Swipes from the left edge of the home screen to its right. */
    private void swipeFromEdge() {
        long down = SystemClock.uptimeMillis();
        float y = menu.getHeight() / 2f;
        touch(menu, down, MotionEvent.ACTION_DOWN, 2, y);
        // Ten moves of 8% of the width each carry the finger from x 2 toward 80% of the width. A
        // 720 px menu moves 57.6 px per step, reaching 578, and lifts at 576.
        for (int i = 1; i <= 10; i++) {
            touch(menu, down, MotionEvent.ACTION_MOVE, 2 + menu.getWidth() * 0.08f * i, y);
        }
        touch(menu, down, MotionEvent.ACTION_UP, menu.getWidth() * 0.8f, y);
        settle();
    }

    /** Taps the view (a ripple completes when it is over). */
    private static void tap(View v) {
        long down = SystemClock.uptimeMillis();
        // There are no moves between down and up, so the touch stays a tap.
        touch(v, down, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
        touch(v, down, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
        settle();
    }

    private static <T extends View> List<T> find(View v, Class<T> type, List<T> found) {
        // Only shown views are collected. isShown also fails for every child of a hidden group, so
        // views of a closed menu are skipped.
        if (type.isInstance(v) && v.isShown()) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private TextView text(String text) {
        for (TextView v : find(menu, TextView.class, new ArrayList<TextView>())) {
            if (text.equals(v.getText().toString())) {
                return v;
            }
        }
        // Null when no shown TextView has exactly this text; otherwise the first match in tree
        // order is returned.
        return null;
    }

    private void scrollToEnd() {
        RecyclerView list = (RecyclerView) launcher.findViewById(R.id.sidebar_list);
        // Jumps to the last card, so the cards at the end are bound and shown.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    private Intent tapText(String text) {
        // Taps the label's parent rather than the label, then returns the next activity the
        // launcher started, or null when there is none.
        tap((View) text(text).getParent());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void swipeFromTheEdgeOpensTheCardsAndBackReturnsToTheDesktop() {
        startHome();
        // Before the swipe the sidebar's labels are not shown, so this one is not found.
        assertNull(text("Tools"));
        swipeFromEdge();
        assertTrue(menu.isMenuShowing());
        assertNotNull(text("Apps"));
        assertNotNull(text("Phone"));
        assertNotNull(text("Wi-Fi"));
        // Opening asks for the premium dialog.
        assertEquals(app.getString(R.string.premium_dialog_message), ShadowToast.getTextOfLatestToast());

        // Back goes straight to onKeyUp; the menu must then close and the workspace show again.
        launcher.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(menu.isMenuShowing());
        assertTrue(launcher.findViewById(R.id.workspace).isShown());
    }

    @Test
    public void withTheSidebarOffASwipeStaysOnTheDesktop() {
        // Turned off before startHome, so the launcher reads the off value when it starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_desktop_enable_side_bar", false).commit();
        startHome();
        swipeFromEdge();
        assertFalse(menu.isMenuShowing());
    }

    @Test
    public void appAndToolCardsStartWhatTheyList() {
        startHome();
        swipeFromEdge();
        assertEquals("com.android.browser", tapText("Browser").getComponent().getPackageName());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, tapText("Wi-Fi").getAction());
        // The wallpaper card is clicked with performClick instead of a synthetic tap.
        launcher.findViewById(R.id.image_text_frame).performClick();
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(launcher).getNextStartedActivity().getAction());
    }

    @Test
    public void memoryCardCleansAndShowsTheMegabytesReleased() {
        // The browser is the only running process, with pid 2.
        ActivityManager.RunningAppProcessInfo browser =
                new ActivityManager.RunningAppProcessInfo("com.android.browser", 2, new String[] {"com.android.browser"});
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(browser));
        startHome();
        swipeFromEdge();
        CleanupToolView tool = find(menu, CleanupToolView.class, new ArrayList<CleanupToolView>()).get(0);
        TextView status = find(tool, TextView.class, new ArrayList<TextView>()).get(0);
        assertEquals("1000.0 MB free", status.getText().toString());

        // Pausing the worker looper holds back what the click queues there until free memory has
        // risen from 1000 to 1300 MB, which gives the asserted 300 MB released.
        shadowOf(LauncherModel.getWorkerLooper()).pause();
        tool.performClick();
        memory(1300 * MB);
        shadowOf(LauncherModel.getWorkerLooper()).unPause();
        settle();
        // The shadow records the package passed to killBackgroundProcesses.
        assertEquals("com.android.browser", shadowOf(am).getBackgroundPackage());
        assertEquals("Released 300 MB", status.getText().toString());
    }

    @Test
    public void storageAndPhotoCardsShowTheirContent() throws Exception {
        // 1000 blocks with 250 free and 250 available, so 750 of 1000 are used, which is the
        // asserted 75%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        final File photo = File.createTempFile("beach", ".png");
        // A real PNG from the resources gives the image loader something it can decode.
        Files.copy(Paths.get("src/main/res/drawable/pick_icon_placeholder.png"), photo.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Every query on the "media" authority returns one row holding the temp file's path and
        // "beach.png". Each query must ask for exactly two columns, since addRow needs one value
        // per column.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[] {photo.getPath(), "beach.png"});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        startHome();
        swipeFromEdge();
        // The storage and photo cards are at the end of the list.
        scrollToEnd();
        assertEquals("75%", ((TextView) launcher.findViewById(R.id.color_item_value)).getText().toString());
        assertNotNull(text("beach.png"));
        ImageView image = (ImageView) launcher.findViewById(R.id.badge_icon);
        // Polls up to 100 times, about 5 s of real time and 10 s of looper time, until the image
        // is set.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            // Picasso decodes on its own threads and hands results on in timed batches.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void theSettingsScreenChangesTheSkinAndTheCards() {
        startHome();
        swipeFromEdge();
        // With the default skin the label is white.
        assertEquals(0xffffffff, text("Apps").getCurrentTextColor());
        scrollToEnd();
        Intent settings = tapText("Sidebar settings");
        SiderBarConfigActivity config = Robolectric.buildActivity(SiderBarConfigActivity.class, settings).setup().get();
        List<RadioButton> skins = find(config.getWindow().getDecorView(), RadioButton.class, new ArrayList<RadioButton>());
        // Picks the second skin, which the final check expects to colour labels with
        // R.color.text_2.
        skins.get(1).performClick();
        for (CheckBox box : find(config.getWindow().getDecorView(), CheckBox.class, new ArrayList<CheckBox>())) {
            // Clicking the Memory box removes the memory card, which the last assertion checks.
            if ("Memory".equals(box.getText().toString())) {
                box.performClick();
            }
        }
        config.finish();

        // The menu is closed and swiped open again before the changes are checked.
        launcher.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        swipeFromEdge();
        assertEquals(app.getResources().getColor(R.color.text_2), text("Apps").getCurrentTextColor());
        assertTrue(find(menu, CleanupToolView.class, new ArrayList<CleanupToolView>()).isEmpty());
    }

    @Test
    public void theExitBroadcastFinishesTheLauncher() {
        startHome();
        // The broadcast is delivered during settle, after which the launcher must be finishing.
        app.sendBroadcast(new Intent("com.zentelin.iphone.launcher.broadcast.action_exit_launcher"));
        settle();
        assertTrue(launcher.isFinishing());
    }
}
