package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.store.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric. Creates the Application from the manifest,
 * registers the device stand-in's apps and the system's application search (DeviceApps), starts the
 * store's server stand-in (StoreServer) and points
 * the app at it, starts an activity by its intent (the HOME activity, or
 * -Dactivity=class with -Daction=..., -Dextra.KEY=VALUE and -Dintextra.KEY=NUMBER), gives it the
 * window focus, runs the main looper, saves a
 * screenshot to target/start/ and prints the visible texts of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = DeviceApps.SearchService.class)
public class StartRunner {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceApps.install(app);
        StoreServer store = StoreServer.start();
        SettingData.setStoreServer(app, store.getAddress());
        String name = System.getProperty("activity");
        Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
        if (name == null) {
            intent.addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
            // The HOME lookup is limited to this package. If the manifest declares no HOME
            // activity, resolveActivity returns null and the next line throws.
            ResolveInfo home = app.getPackageManager().resolveActivity(intent, 0);
            name = home.activityInfo.name;
        }
        intent.setClassName(app, name);
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) {
                // "extra." is 6 characters long, so -Dextra.mode=dark puts the string extra "mode"
                // with value "dark".
                intent.putExtra(key.substring(6), System.getProperty(key));
            } else if (key.startsWith("intextra.")) {
                // "intextra." is 9 characters long, so -Dintextra.page=2 puts the int 2 under
                // "page". A non-numeric value throws NumberFormatException.
                intent.putExtra(key.substring(9), Integer.parseInt(System.getProperty(key)));
            }
        }
        // Background work runs at once, so its results show in the screenshot.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The name must be a fully qualified class that extends Activity, or asSubclass throws
        // ClassCastException.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().windowFocusChanged(true).get();
        // Lets what the activity fetches (the store's configs, images) arrive and be shown.
        for (int i = 0; i < 20; i++) {
            // A real sleep lets other threads, such as the store server's, answer. Twenty rounds
            // of 50 ms wait about one second in all.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server stops before the screenshot, so nothing fetched after this point shows in it.
        store.stop();

        View root = activity.getWindow().getDecorView();
        // A root that was never laid out has width or height 0, and createBitmap throws for that.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory. A second run of the same activity
        // overwrites the file.
        File out = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Started " + name + ", screenshot " + out);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
