package com.zentelin.iphone.launcher;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.theme.store.util.WallpaperUtil;
import com.zentelin.iphone.launcher.util.FileUtil;
import com.zentelin.iphone.store.StoreServer;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the theme tests share: an icon pack app, the launcher started by HOME, waiting, icons. */
public final class ThemeFixtures {
    public static final String PACK = "com.example.redpack";
    public static final String PACK_LABEL = "Red Pack";
    /**
     * Opaque green. Tests compare it with the middle pixel of the wallpaper that was set.
     */
    public static final int PACK_WALLPAPER = 0xFF00FF00;

    private ThemeFixtures() {
    }

    /**
     * Installs an icon pack (an ADW theme app) built by aapt: its appfilter gives the app a solid
     * red icon, and its theme_wallpaper names a green image.
     */
    public static void installIconPack(Context context, ComponentName app) throws Exception {
        File dir = Files.createTempDirectory("pack").toFile();
        write(dir, "AndroidManifest.xml", "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + PACK + "\"><application/></manifest>");
        // ComponentName.toString gives "ComponentInfo{package/class}", the form the appfilter
        // item's component attribute carries.
        write(dir, "res/xml/appfilter.xml", "<resources><item component=\"" + app + "\" drawable=\"red_icon\"/></resources>");
        write(dir, "res/values/strings.xml", "<resources><string name=\"theme_wallpaper\">green</string></resources>");
        png(new File(dir, "res/drawable/red_icon.png"), 0xFFFF0000);
        png(new File(dir, "res/drawable/green.png"), PACK_WALLPAPER);
        File apk = new File(dir, "pack.apk");
        // This needs aapt on the PATH and the framework resources at this path. inheritIO shows
        // aapt's errors in the test output.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        // A non-zero exit means no apk was built, so the test stops here.
        assertTrue(aapt.waitFor() == 0);

        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACK;
        // Both source dirs point at the built apk, so the pack's resources load from it.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = PACK_LABEL;
        pm.installPackage(info);
        ComponentName theme = new ComponentName(PACK, PACK + ".Theme");
        // The pack is discovered through an activity that handles the ADW theme action. Its label
        // is set here as well as on the application.
        ActivityInfo activity = pm.addActivityIfNotPresent(theme);
        activity.nonLocalizedLabel = PACK_LABEL;
        pm.addOrUpdateActivity(activity);
        pm.addIntentFilterForActivity(theme, new IntentFilter("org.adw.launcher.THEMES"));
    }

    private static void write(File dir, String name, String text) throws Exception {
        // Parent folders are created first for nested names such as res/xml/appfilter.xml.
        new File(dir, name).getParentFile().mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A 48 px square image of one colour. */
    public static void png(File file, int argb) throws Exception {
        file.getParentFile().mkdirs();
        // The image is 48 by 48, so middle() reads pixel (24,24).
        Bitmap image = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        image.eraseColor(argb);
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Removes the themes and wallpapers an earlier test left (they outlive a test). */
    public static void cleanStorage() {
        // The field is static and outlives a test in the same JVM.
        WallpaperShadow.wallpaper = null;
        FileUtil.deleteFolder(FileUtil.THEME_FILE_PATH);
        // "" is the wallpaper folder itself. Only files are deleted, and subfolders stay.
        for (String dir : new String[]{"", "thumb", "Cache"}) {
            File[] files = new File(WallpaperUtil.Path, dir).listFiles();
            // listFiles returns null when the folder does not exist, so a missing folder is
            // skipped.
            for (File file : files == null ? new File[0] : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /** A clean storage and the store's server stand-in, with the app pointed at it. */
    public static StoreServer startStoreServer(Context context) throws Exception {
        cleanStorage();
        StoreServer server = StoreServer.start();
        SettingData.setStoreServer(context, server.getAddress());
        return server;
    }

    /** The launcher as a new process starts it, by its HOME intent. */
    public static Launcher startLauncher() throws Exception {
        // The static INSTANCE is cleared by reflection, so the launcher builds its app state anew,
        // as in a new process. Otherwise the previous test's state would be reused.
        Field instance = LauncherAppState.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        settle();
        return launcher;
    }

    public static void settle() {
        // Three rounds, because each looper's work can post more work to the other.
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Runs the main looper until the condition holds (work on other threads lands meanwhile). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of a 50 ms real sleep, about 10 s in all, each also advancing the
        // main looper by 600 ms. The last assert fails if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        assertTrue(condition.call());
    }

    /** The bitmap of the app's icon on the desktop or the dock. */
    public static Bitmap iconOf(Launcher launcher, ComponentName app) {
        // The dock is searched before page 0, and the first match wins.
        for (View page : new View[]{launcher.getHotseat().getLayout(), launcher.mWorkspace.getPageAt(0)}) {
            ShortcutAndWidgetContainer icons = ((CellLayout) page).getShortcutsAndWidgets();
            for (int i = 0; i < icons.getChildCount(); i++) {
                View icon = icons.getChildAt(i);
                if (icon.getTag() instanceof ShortcutInfo
                        && app.equals(((ShortcutInfo) icon.getTag()).intent.getComponent())) {
                    // Index 1 of the compound drawables is the top one, the icon above the label.
                    return ((FastBitmapDrawable) ((TextView) icon).getCompoundDrawables()[1]).getBitmap();
                }
            }
        }
        throw new AssertionError("no icon of " + app);
    }

    /** The view of the type (showing the text, unless null) in the latest dialog, laid out. */
    public static <T extends View> T inDialog(Class<T> type, String text) {
        // The looper is idled first, so the dialog is shown and laid out before the search.
        shadowOf(Looper.getMainLooper()).idle();
        T found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type, text);
        assertTrue(type + " " + text, found != null);
        return found;
    }

    /** Clicks the row of the latest dialog's list that shows the text. */
    public static void clickRow(String text) {
        View row = inDialog(TextView.class, text);
        // The row's direct parent must be the list. Otherwise the cast throws.
        AbsListView list = (AbsListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    private static <T extends View> T find(View root, Class<T> type, String text) {
        // When text is non-null, the view is cast to TextView. The search goes depth first, and
        // the first match in child order wins.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The colour at the middle of the bitmap. */
    public static int middle(Bitmap bitmap) {
        // For a 48 px square this reads pixel (24,24).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * The wallpaper service for the tests: keeps the wallpaper set last. (Robolectric's own shadow
     * of WallpaperManager does not load with this SDK's android-all.)
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        public static Bitmap wallpaper;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }

        @Implementation
        protected void setStream(InputStream in) {
            wallpaper = BitmapFactory.decodeStream(in);
        }

        /**
         * This is a no-op, so the call never reaches a wallpaper service.
         */
        @Implementation
        protected void suggestDesiredDimensions(int width, int height) {
        }
    }
}
