/*
 * Reading fills two sets of bitmaps from files on the calling thread and invalidates, and onDraw
 * composes them again on each pass. The icons are the folder's pictures in name order, leaving out
 * those whose name starts with theme_, and only the first four are drawn. The three layers are
 * looked up by their fixed file names, and any layer that is missing is skipped when drawing. The
 * width is split into four equal cells, and each cell gets a centred square tile of 80% of the
 * cell.
 */
package com.zentelin.iphone.launcher.diytheme.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zentelin.iphone.launcher.util.BitmapUtil;
import com.zentelin.iphone.launcher.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row of four sample icons of an icon pack: the icons of its preview (the pictures of the folder
 * NAME_preview under FileUtil.THEME_FILE_PATH), each drawn as the launcher draws a themed icon, on
 * the layer theme_back_icon, cut by theme_mask_icon and under theme_up_icon.
 */
public class DIYThemeIconPreview extends View {
    /**
     * Index 0 is the back layer, 1 the mask and 2 the top layer; mLayers uses the same indices.
     */
    private static final String[] LAYERS = {"theme_back_icon.png", "theme_mask_icon.png", "theme_up_icon.png"};
    private final List<Bitmap> mIcons = new ArrayList<Bitmap>();
    private final Bitmap[] mLayers = new Bitmap[3];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DIYThemeIconPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The path is built by plain concatenation, so for the name "Blue" it is THEME_FILE_PATH
     * followed directly by "Blue_preview".
     */
    static File previewFolder(String themeName) {
        return new File(FileUtil.THEME_FILE_PATH + themeName + "_preview");
    }

    /** Shows the icons of the icon pack's preview with its own layers. */
    public void LoadBitmap(String themeName) {
        readIcons(previewFolder(themeName));
        readLayers(previewFolder(themeName));
    }

    final void readIcons(File folder) {
        mIcons.clear();
        String[] names = folder.list();
        if (names != null) {
            // Sorting makes the choice and order of the four icons shown stable. A file that
            // cannot be decoded is dropped, which moves the later icons up one place.
            Arrays.sort(names);
            for (String name : names) {
                Bitmap icon = name.startsWith("theme_") ? null : BitmapUtil.getBitmap(new File(folder, name).getPath());
                if (icon != null) {
                    mIcons.add(icon);
                }
            }
        }
        invalidate();
    }

    final void readLayers(File folder) {
        for (int i = 0; i < LAYERS.length; i++) {
            mLayers[i] = BitmapUtil.getBitmap(new File(folder, LAYERS[i]).getPath());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when there are no icons and neither a back nor a top layer; a mask
        // alone has nothing to cut.
        if (mIcons.isEmpty() && mLayers[0] == null && mLayers[2] == null) {
            return;
        }
        // For example, with a width of 400 each cell is 100 wide and each tile is 80, so the first
        // tile spans x 10 to 90 and the second 110 to 190, centred vertically.
        float cell = getWidth() / 4f;
        float size = cell * 0.8f;
        float top = (getHeight() - size) / 2f;
        for (int i = 0; i < 4; i++) {
            RectF tile = new RectF(cell * i + (cell - size) / 2f, top, cell * i + (cell + size) / 2f, top + size);
            // Each tile gets its own offscreen layer, so the DST_OUT and DST_OVER modes act only
            // on this icon and not on the wallpaper drawn beneath the view.
            int layer = canvas.saveLayer(tile, null);
            if (i < mIcons.size()) {
                // The icon is inset by a tenth of the tile on each side; with a tile of 80 it is
                // drawn 64 square.
                float inset = size / 10f;
                canvas.drawBitmap(mIcons.get(i), null, new RectF(tile.left + inset, tile.top + inset,
                        tile.right - inset, tile.bottom - inset), mPaint);
            }
            // The mask first erases the icon wherever the mask is opaque, then the back layer
            // fills in behind what is left. Restoring the layer puts the tile onto the canvas, and
            // the top layer is drawn after that, over the tile and unmasked.
            draw(canvas, mLayers[1], tile, PorterDuff.Mode.DST_OUT);
            draw(canvas, mLayers[0], tile, PorterDuff.Mode.DST_OVER);
            canvas.restoreToCount(layer);
            draw(canvas, mLayers[2], tile, null);
        }
    }

    private void draw(Canvas canvas, Bitmap layer, RectF tile, PorterDuff.Mode mode) {
        if (layer != null) {
            // The transfer mode is cleared after each bitmap, so the next draw, and the icons in
            // the next tile, use plain drawing.
            mPaint.setXfermode(mode == null ? null : new PorterDuffXfermode(mode));
            canvas.drawBitmap(layer, null, tile, mPaint);
            mPaint.setXfermode(null);
        }
    }
}
