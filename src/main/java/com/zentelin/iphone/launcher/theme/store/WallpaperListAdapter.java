/*
 * Supplies one cell per online wallpaper to a list view, reusing recycled cells and letting
 * Picasso fetch each thumbnail over a placeholder. Beans come straight from the list passed in,
 * and the tag set on each cell lets a click handler reach the bean without the position.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.theme.store.beans.WallpaperDataBeans;

import java.util.List;

/** The online wallpapers' thumbnails; each cell's tag is its WallpaperDataBeans. */
public class WallpaperListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Raw list; getView casts each item to WallpaperDataBeans, so it must hold only those.
     */
    private List mWallpapers;

    public WallpaperListAdapter(Context context, List wallpapers) {
        mContext = context;
        mWallpapers = wallpapers;
    }

    @Override
    public int getCount() {
        // After recycle the null list reads as empty.
        return mWallpapers == null ? 0 : mWallpapers.size();
    }

    @Override
    public Object getItem(int position) {
        return mWallpapers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when given and inflates one only otherwise.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.play_wallpaper_item, parent, false);
        WallpaperDataBeans bean = (WallpaperDataBeans) mWallpapers.get(position);
        // Picasso drops an earlier request on the same ImageView, so a reused cell does not show
        // the previous bean's image.
        Picasso.with(mContext).load(bean.WallpaperThumbUrl).placeholder(R.drawable.theme_default_background)
                .into((ImageView) cell.findViewById(R.id.wallpaperitem));
        cell.setTag(bean);
        return cell;
    }

    /** Lets go of the list; the adapter shows nothing afterwards. */
    public void recycle() {
        mWallpapers = null;
        mContext = null;
    }
}
