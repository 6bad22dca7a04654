/*
 * Feeds a theme grid, turning each ThemeDataBeans item into a row with a name, a preview image, a
 * new or hot badge and an applied mark. getView picks the preview source for each item. Old-style
 * themes first get a bitmap decoded from the theme package's resources through getBitmapByPkg,
 * which keeps one cached result per package name in mBitmaps. Picasso then loads either the item's
 * image URL, a built-in drawable chosen by package name, or a DIY preview file. setSwitchTabTheme
 * must run before rows are inflated for the online item layout to apply. recycle empties the
 * shared list and its beans, so the adapter then reports no rows.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.theme.store.beans.ThemeDataBeans;
import com.zentelin.iphone.launcher.util.BitmapUtil;
import com.zentelin.iphone.launcher.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ThemeListAdapter extends BaseAdapter {
    /**
     * Fallback drawable names, tried in this order inside a theme package. The first whose
     * identifier is greater than zero is used, so the order sets the priority.
     */
    public static final String[] THEME_PREVIEW_NAME = new String[]{"theme_preview1", "theme_preview", "preview", "preview1", "themepreview"};
    /**
     * Chooses the row layout at inflation time. Only setSwitchTabTheme sets it, and rows already
     * inflated keep the layout they were built with.
     */
    private boolean isThemeOnline = false;
    private Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Maps each package name to a one-element Bitmap array filled by getBitmapByPkg. Entries are
     * never removed in this class, not even by recycle.
     */
    private HashMap mBitmaps;
    /**
     * This is the caller's list object, not a copy: ThemeOnlineView passes its own list and later
     * refills it in place, and recycle clears it.
     */
    private List mThemeDataList;
    /**
     * Non-null only when ThemeTabActivity.isSmallPhone was true at construction; getView reads it
     * only under the same flag.
     */
    private Resources mResources;

    public ThemeListAdapter(Context context, List themeDataList) {
        this.mContext = context;
        if (ThemeTabActivity.isSmallPhone) {
            this.mResources = this.mContext.getResources();
        }

        this.mBitmaps = new HashMap();
        this.mThemeDataList = themeDataList;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the cached or newly decoded preview for a package, or null. The first call for a
     * package resolves a context, registers the cache slot, picks a drawable identifier and
     * decodes it. Every later call returns whatever that slot holds, even null.
     */
    private Bitmap getBitmapByPkg(String packageName) {
        Bitmap bitmap = null;
        Bitmap[] cachedBitmaps = (Bitmap[]) this.mBitmaps.get(packageName);

        Context themeContext;
        if (cachedBitmaps == null) {
            // With no data list nothing is cached, so a call made after data arrives still tries
            // again.
            if (this.mThemeDataList == null) {
                return bitmap;
            }

            try {
                // A missing package falls back to this app's context, so built-in themes such as
                // "native" still resolve against local resources.
                themeContext = this.mContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                themeContext = this.mContext;
            }

            if (themeContext == null) {
                return bitmap;
            }

            // The cache slot is registered before decoding. A slot left empty by a failed decode
            // stays empty: later calls return null without decoding again.
            cachedBitmaps = new Bitmap[1];
            this.mBitmaps.put(packageName, cachedBitmaps);
        } else {
            // Cached hit: nothing is decoded.
            themeContext = null;
        }

        if (themeContext != null) {
            Resources resources = themeContext.getResources();
            int identifier;
            // Built-in theme names map to fixed preview drawables that are looked up under this
            // app's package name.
            if (packageName.equals("native")) {
                identifier = resources.getIdentifier("theme_preview_native", "drawable", this.mContext.getPackageName());
            } else if (packageName.equals("com.zentelin.iphone.launcher.androidL")) {
                identifier = resources.getIdentifier("theme_preview_android_n", "drawable", this.mContext.getPackageName());
            } else if (packageName.equals("com.zentelin.iphone.launcher.androidO")) {
                identifier = resources.getIdentifier("theme_preview_up", "drawable", this.mContext.getPackageName());
            } else if (packageName.equals("com.zentelin.iphone.launcher.androidO_native")) {
                identifier = resources.getIdentifier("theme_preview_circle", "drawable", this.mContext.getPackageName());
            } else if (packageName.equals("com.zentelin.iphone.launcher.androidO_round")) {
                identifier = resources.getIdentifier("theme_preview_up_round_icon", "drawable", this.mContext.getPackageName());
            } else if (packageName.equals("com.zentelin.iphone.launcher.teardrop")) {
                identifier = resources.getIdentifier("theme_preview_teardrop", "drawable", this.mContext.getPackageName());
            } else if (packageName.equals("com.zentelin.iphone.launcher.square")) {
                identifier = resources.getIdentifier("theme_preview_square", "drawable", this.mContext.getPackageName());
            } else if (packageName.equals("com.zentelin.iphone.launcher.colortheme")) {
                identifier = resources.getIdentifier("theme_preview_color", "drawable", this.mContext.getPackageName());
            } else if (packageName.equals("com.zentelin.iphone.launcher.s8")) {
                identifier = resources.getIdentifier("theme_preview_s8", "drawable", this.mContext.getPackageName());
            } else if (packageName.equals("com.zentelin.iphone.launcher.s8.unity")) {
                identifier = resources.getIdentifier("theme_preview_s8_unity", "drawable", this.mContext.getPackageName());
            } else if (packageName.equals("com.zentelin.iphone.launcher.ios")) {
                identifier = resources.getIdentifier("theme_preview_ios", "drawable", this.mContext.getPackageName());
            } else {
                // The theme package may name its preview drawable in a string resource
                Resources themeResources = themeContext.getResources();
                // This is resolved in the theme's own package, and the string's value is then used
                // as a drawable name. For example, a string holding preview selects the drawable
                // named preview.
                int previewNameId = themeResources.getIdentifier("theme_preview1", "string", themeContext.getPackageName());
                if (previewNameId > 0) {
                    String previewName = themeResources.getString(previewNameId);
                    identifier = themeResources.getIdentifier(previewName, "drawable", themeContext.getPackageName());
                } else {
                    identifier = 0;
                }

                // Otherwise try the usual preview drawable names
                if (identifier == 0) {
                    // If every name misses, identifier ends as 0, because getIdentifier returns 0
                    // for an unknown name. That names no resource, so the decode below gives no
                    // bitmap and the slot stays null.
                    int index = 0;

                    while (true) {
                        if (index >= THEME_PREVIEW_NAME.length) {
                            break;
                        }

                        String previewName = THEME_PREVIEW_NAME[index];
                        identifier = themeResources.getIdentifier(previewName, "drawable", themeContext.getPackageName());
                        if (identifier > 0) {
                            break;
                        }

                        ++index;
                    }
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image's width and height into options, without
            // allocating pixels, so the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, identifier, options);
            // The sample size comes from the bounds just read. A value of 2 decodes a 1080x1920
            // preview as 540x960, a quarter of the pixels, while 1 keeps full size.
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options);
            options.inJustDecodeBounds = false;
            // The second pass decodes for real with the same options and fills the slot already
            // stored in mBitmaps.
            cachedBitmaps[0] = BitmapFactory.decodeResource(resources, identifier, options);
        }

        bitmap = cachedBitmaps[0];
        return bitmap;
    }

    /**
     * Returns zero rows after recycle, which nulls the list.
     */
    public final int getCount() {
        int count;
        if (this.mThemeDataList != null) {
            count = this.mThemeDataList.size();
        } else {
            count = 0;
        }
        return count;
    }

    public final Object getItem(int position) {
        return (ThemeDataBeans) this.mThemeDataList.get(position);
    }

    /**
     * Row ids are positions, so they change when the list is refilled or reshuffled.
     */
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is given; otherwise it inflates a row whose layout depends on
     * isThemeOnline. It then rebinds every view from the item at position. Each image and
     * visibility is set on every call, because a reused row still carries the last item's state.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        if (convertView == null) {
            if (this.isThemeOnline) {
                itemView = this.mInflater.inflate(R.layout.theme_list_themeonline_item, parent, false);
                // Small phones shrink the image frame to the small width and height dimensions.
                // This happens only at inflation, so reused rows keep that size.
                if (ThemeTabActivity.isSmallPhone) {
                    FrameLayout imageZone = (FrameLayout) itemView.findViewById(R.id.image_zone);
                    ViewGroup.LayoutParams layoutParams = imageZone.getLayoutParams();
                    layoutParams.width = this.mResources.getDimensionPixelSize(R.dimen.theme_list_themeonline_img_widget_small);
                    layoutParams.height = this.mResources.getDimensionPixelSize(R.dimen.theme_list_themeonline_img_height_small);
                    imageZone.setLayoutParams(layoutParams);
                }
            } else {
                itemView = this.mInflater.inflate(R.layout.theme_list_item, parent, false);
                if (ThemeTabActivity.isSmallPhone) {
                    FrameLayout imageZone = (FrameLayout) itemView.findViewById(R.id.image_zone);
                    ViewGroup.LayoutParams layoutParams = imageZone.getLayoutParams();
                    layoutParams.width = this.mResources.getDimensionPixelSize(R.dimen.theme_list_img_widget_small);
                    layoutParams.height = this.mResources.getDimensionPixelSize(R.dimen.theme_list_img_height_small);
                    imageZone.setLayoutParams(layoutParams);
                }
            }
        } else {
            itemView = convertView;
        }

        ThemeDataBeans beans = (ThemeDataBeans) this.mThemeDataList.get(position);
        TextView themeNameView = (TextView) itemView.findViewById(R.id.theme_name);
        ImageView previewView = (ImageView) itemView.findViewById(R.id.image_view);
        ImageView applyIconView = (ImageView) itemView.findViewById(R.id.apply_icon);

        try {
            // A recycled row first drops the previous theme's preview. Old-style themes show the
            // locally decoded preview first. A set image URL then overrides it through the loader.
            previewView.setImageDrawable(null);
            if (!beans.mIsNewStyleTheme) {
                Bitmap previewBitmap = this.getBitmapByPkg(beans.mThemePackageName);
                if (previewBitmap != null) {
                    previewView.setImageBitmap(previewBitmap);
                }
            }

            if (beans.mImgUrl != null) {
                Picasso.with(this.mContext).load(beans.mImgUrl).placeholder(R.drawable.theme_default_background).into(previewView);
            } else {
                // A null package name makes this String switch throw NullPointerException, which
                // the catch below turns into the default background.
                switch (beans.mThemePackageName) {
                    case "native": {
                        int identifier = this.mContext.getResources().getIdentifier("theme_preview_native", "drawable", this.mContext.getPackageName());
                        Picasso.with(this.mContext).load(identifier).placeholder(R.drawable.theme_default_background).into(previewView);
                        break;
                    }
                    case "com.zentelin.iphone.launcher.androidL": {
                        int identifier = this.mContext.getResources().getIdentifier("theme_preview_android_n", "drawable", this.mContext.getPackageName());
                        Picasso.with(this.mContext).load(identifier).placeholder(R.drawable.theme_default_background).into(previewView);
                        break;
                    }
                    case "com.zentelin.iphone.launcher.androidO": {
                        int identifier = this.mContext.getResources().getIdentifier("theme_preview_up", "drawable", this.mContext.getPackageName());
                        Picasso.with(this.mContext).load(identifier).placeholder(R.drawable.theme_default_background).into(previewView);
                        break;
                    }
                    case "com.zentelin.iphone.launcher.androidO_native": {
                        int identifier = this.mContext.getResources().getIdentifier("theme_preview_circle", "drawable", this.mContext.getPackageName());
                        Picasso.with(this.mContext).load(identifier).placeholder(R.drawable.theme_default_background).into(previewView);
                        break;
                    }
                    case "com.zentelin.iphone.launcher.androidO_round": {
                        int identifier = this.mContext.getResources().getIdentifier("theme_preview_up_round_icon", "drawable", this.mContext.getPackageName());
                        Picasso.with(this.mContext).load(identifier).placeholder(R.drawable.theme_default_background).into(previewView);
                        break;
                    }
                    case "com.zentelin.iphone.launcher.teardrop": {
                        int identifier = this.mContext.getResources().getIdentifier("theme_preview_teardrop", "drawable", this.mContext.getPackageName());
                        Picasso.with(this.mContext).load(identifier).placeholder(R.drawable.theme_default_background).into(previewView);
                        break;
                    }
                    case "com.zentelin.iphone.launcher.square": {
                        int identifier = this.mContext.getResources().getIdentifier("theme_preview_square", "drawable", this.mContext.getPackageName());
                        Picasso.with(this.mContext).load(identifier).placeholder(R.drawable.theme_default_background).into(previewView);
                        break;
                    }
                    case "com.zentelin.iphone.launcher.colortheme": {
                        int identifier = this.mContext.getResources().getIdentifier("theme_preview_color", "drawable", this.mContext.getPackageName());
                        Picasso.with(this.mContext).load(identifier).placeholder(R.drawable.theme_default_background).into(previewView);
                        break;
                    }
                    case "com.zentelin.iphone.launcher.androidDIY":
                        // DIY themes keep their preview in the local theme folder
                        try {
                            // The path is FileUtil.THEME_FILE_PATH, then mThemeName, then
                            // /preview.jpg, so the folder is keyed by the theme's display name,
                            // not its package. Any exception here is swallowed and the row keeps
                            // what was set above.
                            File previewFile = new File(FileUtil.THEME_FILE_PATH + beans.mThemeName + "/preview.jpg");
                            Picasso.with(this.mContext).load(previewFile).placeholder(R.drawable.theme_default_background).into(previewView);
                        } catch (Exception e) {
                        }
                        break;
                    // Package names not listed, including the s8 and ios names that getBitmapByPkg
                    // maps, keep only the bitmap set above, or no image at all.
                    default:
                        break;
                }
            }
        } catch (OutOfMemoryError e) {
            // An out-of-memory error asks the VM to collect, then sets the default drawable as the
            // view's background, behind whatever image is still set.
            System.gc();
            previewView.setBackgroundResource(R.drawable.theme_default_background);
        } catch (Exception e) {
            previewView.setBackgroundResource(R.drawable.theme_default_background);
        }

        themeNameView.setText(beans.mThemeName);
        // A value of 1 shows the new badge and 2 the hot badge; any other value, including the 0
        // written by recycle, hides both.
        int newHotType = beans.mNewHotType;
        View newIcon = itemView.findViewById(R.id.new_icon);
        View hotIcon = itemView.findViewById(R.id.hot_icon);
        switch (newHotType) {
            case 1:
                newIcon.setVisibility(View.VISIBLE);
                hotIcon.setVisibility(View.GONE);
                break;
            case 2:
                newIcon.setVisibility(View.GONE);
                hotIcon.setVisibility(View.VISIBLE);
                break;
            default:
                newIcon.setVisibility(View.GONE);
                hotIcon.setVisibility(View.GONE);
                break;
        }

        // The row's tag is the bound package name and is replaced on each rebind.
        itemView.setTag(beans.mThemePackageName);
        if (beans.mIsApply) {
            applyIconView.setVisibility(View.VISIBLE);
            applyIconView.setImageResource(R.drawable.theme_apply_icon);
        } else {
            applyIconView.setVisibility(View.GONE);
        }

        return itemView;
    }

    /**
     * Drops the context and inflater, wipes each bean's name, package, path, applied flag and
     * badge, then empties and forgets the list. Because the list is shared, the caller's list is
     * emptied too, and getCount then returns 0.
     */
    public final void recycle() {
        this.mContext = null;
        this.mInflater = null;
        Iterator iterator = this.mThemeDataList.iterator();

        while (iterator.hasNext()) {
            ThemeDataBeans beans = (ThemeDataBeans) iterator.next();
            beans.mThemeName = null;
            beans.mThemePackageName = null;
            beans.mImgFilePath = null;
            beans.mIsApply = false;
            beans.mNewHotType = 0;
        }

        this.mThemeDataList.clear();
        this.mThemeDataList = null;
    }

    /**
     * Switches to the online row layouts. Call it before the adapter is attached, because only
     * rows inflated afterwards use them.
     */
    public final void setSwitchTabTheme() {
        this.isThemeOnline = true;
    }
}
