package com.zentelin.iphone.launcher.diytheme.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.zentelin.iphone.launcher.diytheme.model.DecorateBean;
import com.zentelin.iphone.launcher.diytheme.model.ThemeIconBeans;
import com.zentelin.iphone.launcher.util.FileUtil;

import java.io.File;

/**
 * The sample icons of the chosen icon pack (DIYThemeView.curSelectedTheme) framed by a decoration:
 * the layers a DecorateWorkerTask unpacked into .NAME under ROOT_PATH/.DIY_decorate_temple.
 * Until a decoration is chosen (the view's tag), the pack's own layers frame them.
 */
public class ShowDecoratePreview extends DIYThemeIconPreview {

    public ShowDecoratePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static File decorateFolder(String name) {
        // The decoration's folder is its name with a leading dot, e.g. "x" gives
        // ROOT_PATH/.DIY_decorate_temple/.x.
        return new File(FileUtil.ROOT_PATH + "/.DIY_decorate_temple/." + name);
    }

    /** Frames the icons with the decoration's layers. */
    @Override
    public void LoadBitmap(String name) {
        // The layers come from the decoration's own folder, not the pack's.
        readLayers(decorateFolder(name));
    }

    /** Reads the icons of the chosen icon pack again (and its layers while no decoration is chosen). */
    public void readLocalDIYIcon() {
        // instanceof is also false for null, so nothing is read while no pack is chosen.
        if (DIYThemeView.curSelectedTheme instanceof ThemeIconBeans) {
            File folder = previewFolder(((ThemeIconBeans) DIYThemeView.curSelectedTheme).theme_name_cn);
            readIcons(folder);
            // A decoration set as the tag keeps its layers; only the icons are read again.
            if (!(getTag() instanceof DecorateBean)) {
                readLayers(folder);
            }
        }
    }
}
