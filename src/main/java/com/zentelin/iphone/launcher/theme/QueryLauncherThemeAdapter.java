/*
 * Binds ThemeData rows for ITheme's picker dialog, each showing the app label and, when possible,
 * its icon. Rows are inflated with the owning ITheme's mInflater, so showLauncherListTheme must
 * set that before the list draws, which it does. The icon is shown only when it is a
 * BitmapDrawable whose bitmap is not recycled. A recycled bitmap is dropped from its ThemeData so
 * later binds skip it.
 */
package com.zentelin.iphone.launcher.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;

import java.util.List;

final class QueryLauncherThemeAdapter extends ArrayAdapter {

    private int mResource = R.layout.icon_text_item;
    final ITheme theme;

    public QueryLauncherThemeAdapter(ITheme theme, Context context, List<ThemeData> objects) {
        super(context, R.layout.icon_text_item, objects);
        this.theme = theme;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses a recycled row when the ListView offers one and inflates a new one only when
            // it doesn't.
            convertView = theme.mInflater.inflate(mResource, null, false);
        }

        ThemeData themeData = (ThemeData) getItem(position);

        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(themeData.getAppName());

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        // Clears the image first so a reused row never keeps the previous item's icon.
        icon.setImageDrawable(null);
        try {
            // A non-bitmap drawable throws ClassCastException and a cleared icon throws
            // NullPointerException. Both are caught, leaving the row without an icon.
            Bitmap bitmap = ((BitmapDrawable) themeData.getAppIcon()).getBitmap();
            if (!bitmap.isRecycled()){
                icon.setImageDrawable(themeData.getAppIcon());
            }else {
                // Once cleared, later binds of this item take the null path and show no icon.
                themeData.clearAppIcon();
            }
        } catch (Exception e) {
        }

        return convertView;
    }
}
