/*
 * Shows ImportListView's list of ImportDesktopDb entries as text rows, each with the source
 * launcher's icon at left and its name. The adapter reads the view's list, inflater and context
 * fields directly, so they must be set before setAdapter is called.
 */
package com.zentelin.iphone.launcher.importdb;

import com.ilauncher.ios11.iphone.theme.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class ImportAdapter extends BaseAdapter {

    final ImportListView listView;
    
    ImportAdapter(final ImportListView parent) {
        this.listView = parent;
    }
    
    @Override
    public int getCount() {
        return listView.mList.size();
    }

    @Override
    public Object getItem(int position) {
        return listView.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids because the entries carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, and only its icon and text are reset below.
            convertView = listView.mInflater.inflate(R.layout.import_list_item, null);
        }
        
        ImportDesktopDb importDestopDb = (ImportDesktopDb)listView.mList.get(position);
        // The cast holds only while the import_list_item layout's root is a TextView.
        TextView txtView = (TextView) convertView;
        // getAppIcon falls back to the default import icon when the package is not installed.
        txtView.setCompoundDrawablesWithIntrinsicBounds(importDestopDb.getAppIcon(listView.mContext), null, null, null);
        txtView.setText(importDestopDb.getAppName());
        
        return convertView;
    }

}
