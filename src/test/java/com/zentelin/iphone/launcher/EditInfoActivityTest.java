/*
 * Each test starts from fresh launcher state with the apps from DeviceApps, launches Launcher as
 * the home activity, and opens EditInfoActivity for a desktop shortcut through the same static
 * start call the popup uses, passing a plain opaque icon. The tests pick a template or a cropped
 * picture, set a name, press OK, and then check three things: the desktop view's text, the
 * in-memory icon, and the title and icon saved in LauncherProvider's row for the item. idle drains
 * the model's worker looper and the main looper after each step that posts work.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ilauncher.ios11.iphone.theme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The shortcut editor, opened for a desktop icon as the quick-action popup opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditInfoActivityTest {
    private Application app;
    private Launcher launcher;
    private ShortcutInfo info;
    private BubbleTextView view;
    private EditInfoActivity editor;

    @Before
    public void setUp() throws Exception {
        app = DeviceApps.freshStart();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        idle();
        HashMap<ItemInfo, View> views = new HashMap<ItemInfo, View>();
        launcher.mWorkspace.getAllItems(views);
        // If there are several desktop shortcuts, the one kept is whichever the HashMap iteration
        // yields last.
        for (ItemInfo item : views.keySet()) {
            if (item instanceof ShortcutInfo && item.container == ItemInfo.CONTAINER_DESKTOP) {
                info = (ShortcutInfo) item;
                view = (BubbleTextView) views.get(item);
            }
        }
        // A fully opaque, all-blue icon means a transparent corner after choosing a template can
        // only come from the template.
        Bitmap opaque = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        opaque.eraseColor(Color.BLUE);
        openEditor(opaque);
    }

    /** Opens the editor for the icon as the quick-action popup does. */
    private void openEditor(Bitmap icon) {
        // Clearing the queue makes getNextStartedActivity return the intent from this start call;
        // the reset test opens the editor twice.
        shadowOf(app).clearNextStartedActivities();
        EditInfoActivity.startActivity(launcher, info.id, info.title.toString(), icon,
                info.intent.getComponent(), true);
        editor = Robolectric.buildActivity(EditInfoActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        idle();
    }

    private static void idle() {
        // Three alternating rounds let work that hops between the worker and main loopers settle.
        // Each round also advances the main looper's clock by one second, so delayed posts run.
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private void choose(int position) {
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.template_list);
        // RecyclerView binds view holders only once measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void ok(String name) {
        ((EditText) editor.findViewById(R.id.edit_icon_name)).setText(name);
        editor.findViewById(R.id.edit_ok).performClick();
        idle();
    }

    /** The saved title and icon of the item's row. */
    private Object[] savedRow() {
        // Column 0 is the title and column 1 is the icon blob; a null blob is returned as a null
        // bitmap.
        Cursor c = app.getContentResolver().query(LauncherProvider.getContentUri(info.id, false),
                new String[] {LauncherProvider.TITLE, LauncherProvider.ICON}, null, null, null);
        try {
            c.moveToFirst();
            byte[] icon = c.getBlob(1);
            return new Object[] {c.getString(0), icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length)};
        } finally {
            c.close();
        }
    }

    @Test
    public void aTemplateAndANameShowOnTheDesktopAndAreSaved() {
        choose(0);
        // The surrounding spaces are expected to be trimmed, so "Post" is what shows and what is
        // saved.
        ok("  Post  ");
        Bitmap shown = info.getIcon(null);
        assertEquals("Post", view.getText().toString());
        // Template 0 is expected to clear the corner to full transparency while the middle keeps
        // the blue of the source icon.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        Object[] row = savedRow();
        assertEquals("Post", row[0]);
        assertEquals(0, Color.alpha(((Bitmap) row[1]).getPixel(0, 0)));
    }

    @Test
    public void aCroppedPictureBecomesTheIcon() throws Exception {
        // Position 9 starts an image pick with request code 14. Answering it leads to a crop
        // request, whose output file the test fills with a red PNG before returning it as the crop
        // result.
        choose(9);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(14, pick.requestCode);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra("output");
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(new File(output.getPath()));
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(output));
        ok(info.title.toString());
        Bitmap saved = (Bitmap) savedRow()[1];
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void anEmptyNameIsSavedEmpty() {
        // A name of only spaces is saved and shown as an empty string; it does not fall back to
        // the app's label.
        ok("   ");
        assertEquals("", view.getText().toString());
        assertEquals("", savedRow()[0]);
    }

    @Test
    public void resetGivesTheAppItsOwnNameAndIconBack() {
        String label = info.title.toString();
        choose(0);
        ok("Post");
        // The editor is reopened with the customised icon. Reset must restore the app's own label
        // in the name field, and after OK the row's icon column is expected to be null.
        openEditor(info.getIcon(null));
        editor.findViewById(R.id.reset_icon).performClick();
        assertEquals(label, ((EditText) editor.findViewById(R.id.edit_icon_name)).getText().toString());
        editor.findViewById(R.id.edit_ok).performClick();
        idle();
        assertEquals(label, view.getText().toString());
        assertNull(savedRow()[1]);
    }
}
