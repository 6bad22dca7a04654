/*
 * Checks a folder icon inflated from XML on a plain activity. It shows the folder's title, and a
 * click opens a Folder as the drag layer's last child, holding one BubbleTextView per item in the
 * order the items were added. A click on an item starts that item's intent and removes the folder
 * from its parent.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FolderIconTest {

    /**
     * Builds a ShortcutInfo that launches pkg/pkg.Main, with an 8x8 bitmap icon so the folder has
     * something to draw.
     */
    private static ShortcutInfo app(String title, String pkg) {
        ShortcutInfo info = new ShortcutInfo();
        info.title = title;
        info.intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(pkg, pkg + ".Main"));
        info.setIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        return info;
    }

    @Test
    public void tapOpensFolderWithItsItemsAndAnItemTapStartsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // LauncherAppState gets the activity as its context before the drag layer and folder icon
        // are built.
        LauncherAppState.setApplicationContext(activity);
        DragLayer dragLayer = new DragLayer(activity, null);
        activity.setContentView(dragLayer);
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.title = "Games";
        ShortcutInfo chess = app("Chess", "org.chess");
        folderInfo.add(app("Cards", "org.cards"));
        folderInfo.add(chess);
        FolderIcon icon = FolderIcon.fromXml(R.layout.folder_icon, activity, dragLayer, folderInfo);
        dragLayer.addView(icon);
        assertEquals("Games", ((TextView) icon.findViewById(R.id.folder_icon_name)).getText().toString());

        icon.performClick();

        // The open folder is taken as the drag layer's last child, which is the view the click
        // added.
        Folder folder = (Folder) dragLayer.getChildAt(dragLayer.getChildCount() - 1);
        assertEquals("Games", ((TextView) folder.findViewById(R.id.folder_name)).getText().toString());
        ViewGroup content = (ViewGroup) folder.findViewById(R.id.folder_content);
        assertEquals(2, content.getChildCount());
        BubbleTextView chessIcon = (BubbleTextView) content.getChildAt(1);
        assertEquals("Chess", chessIcon.getText().toString());
        // Index 1 is Chess because items keep the order they were added, and the tag is the same
        // ShortcutInfo instance.
        assertSame(chess, chessIcon.getTag());
        // Index 1 of getCompoundDrawables is the top drawable, where the icon sits above the
        // label.
        assertTrue(chessIcon.getCompoundDrawables()[1] != null);

        chessIcon.performClick();

        assertEquals(chess.intent.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
        // A null parent shows the folder was closed when the item started.
        assertNull(folder.getParent());
    }
}
