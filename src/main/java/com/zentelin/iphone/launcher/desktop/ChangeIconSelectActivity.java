/*
 * Lets the user pick one icon from another installed app's resources and hands it back to the
 * caller as PNG bytes. onCreate loads that package's resources, fills mIcons from its xml
 * "drawable" list, falls back to "appfilter" only when that yields nothing, then shows the ids in
 * a grid through IconAdapter. The adapter and the click handler both use the grid position as an
 * index into mIcons and draw from mRes, so both must be filled before the grid is shown.
 */
package com.zentelin.iphone.launcher.desktop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.Utilities;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Shows the icons of an icon-pack app (those its xml "drawable" or "appfilter" list names); the
 * tapped one goes back as PNG bytes in "package_icon".
 */
public class ChangeIconSelectActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Drawable ids of the icon package in file order, each id once; grid position n shows and
     * returns entry n.
     */
    private final ArrayList<Integer> mIcons = new ArrayList<Integer>();
    /**
     * Resources of the chosen package, not of this app; the ids in mIcons resolve only against
     * these.
     */
    private Resources mRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra("package_name");
        setTitle(getIntent().getStringExtra("app_name"));
        try {
            mRes = getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Ending here sets no result, so the caller gets the default cancelled result.
            finish();
            return;
        }
        readIcons(packageName, "drawable");
        if (mIcons.isEmpty()) {
            readIcons(packageName, "appfilter");
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.app_icon_size));
        grid.setAdapter(new IconAdapter());
        grid.setOnItemClickListener(this);
        setContentView(grid);
    }

    private void readIcons(String packageName, String list) {
        // getIdentifier gives 0 when the package has no xml resource of that name, which leaves
        // mIcons unchanged.
        int id = mRes.getIdentifier(list, "xml", packageName);
        if (id == 0) {
            return;
        }
        XmlResourceParser parser = mRes.getXml(id);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // Any start tag with a "drawable" attribute counts, whatever the tag's name; other
                // events give null and are skipped.
                String name = type == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "drawable") : null;
                int icon = name == null ? 0 : mRes.getIdentifier(name, "drawable", packageName);
                // Names the package has no drawable for give 0 and are dropped; two tags naming
                // the same drawable add it only once.
                if (icon != 0 && !mIcons.contains(icon)) {
                    mIcons.add(icon);
                }
            }
        } catch (Exception e) {
            // A broken list shows the icons read before the fault.
        } finally {
            parser.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bitmap icon = Utilities.createIconBitmap(mRes.getDrawable(mIcons.get(position)), this);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the bytes.
        icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        setResult(RESULT_OK, new Intent().putExtra("package_icon", out.toByteArray()));
        finish();
    }

    private final class IconAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mIcons.size();
        }

        @Override
        public Object getItem(int position) {
            return mIcons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The resource id doubles as the row id, and ids are unique in mIcons, so rows stay
            // distinct.
            return mIcons.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because this adapter only ever creates ImageViews.
            ImageView view = convertView != null ? (ImageView) convertView : new ImageView(ChangeIconSelectActivity.this);
            int size = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
            view.setLayoutParams(new GridView.LayoutParams(size, size));
            view.setImageDrawable(mRes.getDrawable(mIcons.get(position)));
            return view;
        }
    }
}
