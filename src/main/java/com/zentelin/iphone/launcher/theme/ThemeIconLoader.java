/*
 * The constructor reads the applied theme once and fills the layer fields: back, mask, upon and
 * scale, plus the colour and filter for a colour theme, or the component-to-drawable map for an
 * icon pack. createIcon then uses these fields for every icon. An icon named in the pack's map is
 * returned as that drawable. Any other icon is shrunk by the scale, cut by the mask, laid over the
 * back, covered by the upon layer and, when a filter is set, passed through it. Nothing outside
 * the constructor changes this state, so a changed theme needs a new loader.
 */
package com.zentelin.iphone.launcher.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Xml;

import com.zentelin.iphone.launcher.Utilities;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.theme.filter.ThemeIconFilterManager;
import com.zentelin.iphone.launcher.theme.filter.base.BaseFilter;
import com.zentelin.iphone.launcher.util.BitmapUtil;
import com.zentelin.iphone.launcher.util.FileUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.HashMap;

/**
 * Draws app icons in the applied theme (SettingData.getThemePackageName): the colour theme from
 * its settings (shapes below, as mask and upon the icon, colour, scale, filter); a downloaded or
 * DIY theme from the layers in its folder (theme_back_icon, theme_mask_icon, theme_up_icon); a
 * built-in theme in its shape; an installed icon pack through its appfilter (an icon per
 * component, else its iconback, iconmask, iconupon and scale). The mask's opaque part is cut out
 * of the icon. Other themes keep the apps' own icons.
 */
public final class ThemeIconLoader {
    public static final String ACTION_APPLY_THEME = "com.zentelin.iphone.launcher.ACTION_APPLY_THEME";
    public static final String ACTION_COLOR_THEME_SETTING = "com.zentelin.iphone.launcher.ACTION_COLOR_THEME_SETTING";
    private static final String COLOR_THEME = "com.zentelin.iphone.launcher.colortheme";
    /**
     * This is the prefix of the built-in theme packages; the colour theme's name also starts with
     * it, so the constructor must test COLOR_THEME first.
     */
    private static final String BUILT_IN = "com.zentelin.iphone.launcher.";
    /** The built-in themes and their icon shapes. */
    private static final String[] BUILT_IN_SHAPES = {"androidL", "circle", "androidO", "round_square",
            "androidO_round", "circle", "androidO_native", "circle", "teardrop", "teardrop", "square", "square",
            "s8", "round_square", "s8.unity", "round_square", "ios", "round_square"};
    /**
     * Side length in pixels of the generated shape layers; compose stretches each layer to the
     * icon's size.
     */
    private static final int LAYER_SIZE = 192;
    /**
     * These are the kinds for shape: FILL paints the shape, OUTSIDE paints everything around it,
     * and OUTLINE strokes its edge.
     */
    private static final int FILL = 0;
    private static final int OUTSIDE = 1;
    private static final int OUTLINE = 2;

    private final Context mContext;
    private Resources mPack;
    private String mPackName;
    /**
     * Maps each appfilter item's component attribute to its drawable name; lookups use
     * ComponentName.toString(), which has the form ComponentInfo{package/class}.
     */
    private final HashMap<String, String> mPackIcons = new HashMap<String, String>();
    private Bitmap mBack;
    private Bitmap mMask;
    private Bitmap mUpon;
    /**
     * The fraction of the icon's side that the app icon keeps inside the layers; a value of 1
     * means no shrinking.
     */
    private float mScale = 1f;
    private boolean mColorTheme;
    private boolean mRandomColor;
    private int mColor;
    private BaseFilter mFilter;

    public ThemeIconLoader(Context context) {
        mContext = context;
        String pkg = SettingData.getThemePackageName(context);
        String folder = SettingData.getThemeFileName(context);
        // The order of the checks matters: the colour theme comes first because its name carries
        // the built-in prefix, then a theme folder, then the built-in names, and any other package
        // is tried as an icon pack.
        if (COLOR_THEME.equals(pkg)) {
            loadColorTheme();
        } else if (folder != null && new File(FileUtil.THEME_FILE_PATH, folder).isDirectory()) {
            File dir = new File(FileUtil.THEME_FILE_PATH, folder);
            mBack = BitmapUtil.getBitmap(new File(dir, "theme_back_icon.png").getPath());
            mMask = BitmapUtil.getBitmap(new File(dir, "theme_mask_icon.png").getPath());
            mUpon = BitmapUtil.getBitmap(new File(dir, "theme_up_icon.png").getPath());
            // A folder theme shrinks the icon only when the folder has a back layer.
            mScale = mBack != null ? 0.8f : 1f;
        } else if (pkg != null && pkg.startsWith(BUILT_IN)) {
            // The array holds name and shape pairs, so i steps by two; a name that is not listed
            // leaves every layer null and the scale at 1, so icons are not composed.
            for (int i = 0; i < BUILT_IN_SHAPES.length; i += 2) {
                if (pkg.equals(BUILT_IN + BUILT_IN_SHAPES[i])) {
                    mBack = shape(BUILT_IN_SHAPES[i + 1], FILL);
                    // The OUTSIDE mask is opaque around the shape, so compose cuts the icon away
                    // outside the shape.
                    mMask = shape(BUILT_IN_SHAPES[i + 1], OUTSIDE);
                    mScale = 0.8f;
                }
            }
        } else if (pkg != null) {
            loadIconPack(pkg);
        }
    }

    private void loadColorTheme() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        mColorTheme = true;
        mRandomColor = pref.getBoolean("pref_color_theme_color_random", false);
        mColor = pref.getInt("pref_color_theme_color", Color.WHITE);
        mBack = shape(pref.getString("pref_color_theme_below", "none"), FILL);
        mMask = shape(pref.getString("pref_color_theme_mask", "none"), OUTSIDE);
        mUpon = shape(pref.getString("pref_color_theme_upon", "none"), OUTLINE);
        mScale = pref.getFloat("pref_color_app_icon_scale", 0.85f);
        mFilter = new ThemeIconFilterManager(mContext).getFilter();
    }

    private void loadIconPack(String pkg) {
        try {
            // If the package is not installed this call throws, and the catch leaves mPack null,
            // so createIcon never looks for pack icons.
            mPack = mContext.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY).getResources();
            mPackName = pkg;
            int id = mPack.getIdentifier("appfilter", "xml", pkg);
            XmlPullParser parser;
            // getIdentifier returns 0 when the pack has no appfilter xml resource; the file is
            // then read from the pack's assets, and if that is missing too the exception ends in
            // the catch.
            if (id > 0) {
                parser = mPack.getXml(id);
            } else {
                parser = Xml.newPullParser();
                parser.setInput(mPack.getAssets().open("appfilter.xml"), "UTF-8");
            }
            for (int event; (event = parser.next()) != XmlPullParser.END_DOCUMENT; ) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("item".equals(tag)) {
                    // A repeated component keeps the last drawable read for it; missing attributes
                    // are stored as null.
                    mPackIcons.put(parser.getAttributeValue(null, "component"), parser.getAttributeValue(null, "drawable"));
                } else if ("iconback".equals(tag)) {
                    mBack = packBitmap(parser.getAttributeValue(null, "img1"));
                } else if ("iconmask".equals(tag)) {
                    mMask = packBitmap(parser.getAttributeValue(null, "img1"));
                } else if ("iconupon".equals(tag)) {
                    mUpon = packBitmap(parser.getAttributeValue(null, "img1"));
                } else if ("scale".equals(tag)) {
                    // A missing or malformed factor throws and ends parsing, so tags after it are
                    // not read.
                    mScale = Float.parseFloat(parser.getAttributeValue(null, "factor"));
                }
            }
        } catch (Exception e) {
            // Not an icon pack (or a broken one): what was read so far is used.
        }
    }

    private Drawable packDrawable(String name) {
        // A null name, or a name the pack lacks (identifier 0), gives null.
        int id = name == null ? 0 : mPack.getIdentifier(name, "drawable", mPackName);
        return id > 0 ? mPack.getDrawable(id) : null;
    }

    private Bitmap packBitmap(String name) {
        Drawable drawable = packDrawable(name);
        return drawable == null ? null : Utilities.createIconBitmap(drawable, mContext);
    }

    /** The app's icon bitmap in the theme. */
    public Bitmap createIcon(ComponentName component, Drawable icon) {
        if (mPack != null) {
            // A component missing from the map gives a null name, and so no pack icon.
            Drawable packIcon = packDrawable(mPackIcons.get(component.toString()));
            if (packIcon != null) {
                // A pack's own icon is returned as it is, with no layers or filter applied.
                return Utilities.createIconBitmap(packIcon, mContext);
            }
        }
        Bitmap bitmap = Utilities.createIconBitmap(icon, mContext);
        // With no layer and a scale of 1 there is nothing to compose, so the plain icon bitmap
        // goes straight to the filter.
        if (mBack != null || mMask != null || mUpon != null || mScale != 1f) {
            bitmap = compose(bitmap, component);
        }
        return mFilter != null ? mFilter.filter(bitmap) : bitmap;
    }

    private Bitmap compose(Bitmap icon, ComponentName component) {
        int w = icon.getWidth();
        int h = icon.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect full = new Rect(0, 0, w, h);
        // This is the margin on each side as a fraction of the side: a scale of 0.8 gives 0.1, so
        // on a 192-pixel icon the app icon spans 19.2 to 172.8.
        float inset = (1f - mScale) / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(icon, null, new RectF(w * inset, h * inset, w * (1f - inset), h * (1f - inset)), paint);
        if (mMask != null) {
            // DST_OUT clears the drawn icon wherever the mask is opaque; the mask is stretched
            // over the full bitmap, not just over the shrunk icon.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(mMask, null, full, paint);
        }
        if (mBack != null) {
            // DST_OVER places the back layer behind what is already drawn, so the back shows only
            // where the icon is transparent or cut away.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            if (mColorTheme) {
                int[] colors = ColorThemeConfigActivity.RANDOM_COLORS;
                // Masking the sign bit keeps the index non-negative, and it gives the same
                // component the same colour on every call.
                int color = mRandomColor ? colors[(component.hashCode() & 0x7fffffff) % colors.length] : mColor;
                paint.setColorFilter(new PorterDuffColorFilter(ColorThemeConfigActivity.convertToARGB(color),
                        PorterDuff.Mode.SRC_IN));
            }
            canvas.drawBitmap(mBack, null, full, paint);
            // The colour filter is cleared here so that the upon layer is not tinted.
            paint.setColorFilter(null);
        }
        // Drawing returns to normal so that the upon layer lies on top of everything else.
        paint.setXfermode(null);
        if (mUpon != null) {
            canvas.drawBitmap(mUpon, null, full, paint);
        }
        return result;
    }

    /** The shape (circle, square, teardrop or round_square) filled, its outside filled, or outlined; "none" is null. */
    private static Bitmap shape(String name, int kind) {
        if (name == null || "none".equals(name)) {
            return null;
        }
        float s = LAYER_SIZE;
        float r = s / 2f;
        Path path = new Path();
        if ("circle".equals(name)) {
            path.addCircle(r, r, r, Path.Direction.CW);
        } else if ("square".equals(name)) {
            path.addRect(0, 0, s, s, Path.Direction.CW);
        } else if ("teardrop".equals(name)) {
            // The radii are x,y pairs for the top-left, top-right, bottom-right and bottom-left
            // corners: every corner is 96 except the bottom-right, which is 19.2 and forms the
            // teardrop's point.
            path.addRoundRect(new RectF(0, 0, s, s), new float[]{r, r, r, r, s / 10, s / 10, r, r}, Path.Direction.CW);
        } else {
            // Any other name, round_square among them, becomes a square whose corner radius is a
            // fifth of the side, 38.4 pixels.
            path.addRoundRect(new RectF(0, 0, s, s), s / 5, s / 5, Path.Direction.CW);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        if (kind == OUTSIDE) {
            // An inverse fill paints the layer outside the path and leaves the shape itself
            // transparent.
            path.setFillType(Path.FillType.INVERSE_WINDING);
        } else if (kind == OUTLINE) {
            paint.setStyle(Paint.Style.STROKE);
            // This is a 16-pixel stroke in translucent white.
            paint.setStrokeWidth(s / 12);
            paint.setColor(0x99FFFFFF);
        }
        Bitmap bitmap = Bitmap.createBitmap(LAYER_SIZE, LAYER_SIZE, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }
}
