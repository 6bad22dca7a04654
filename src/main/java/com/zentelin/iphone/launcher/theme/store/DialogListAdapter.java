/*
 * Binds a list of strings to rows of a dialog list. Each recycled or newly inflated row shows one
 * string in its text view and carries the same string as its tag; the item id is simply the
 * position.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;

import java.util.List;

/************************************************************
 * DialogListAdapter 对话框列表项 Adapter
 ***********************************************************/
public final class DialogListAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Raw list; getView casts each element to String, so an element of any other type throws
     * ClassCastException when its row is drawn.
     */
    private List mList;

    /**
     * 构造器
     * @param context Context
     * @param list List
     */
    public DialogListAdapter(Context context, List list) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null here and in getItem and getView, since none of them checks it.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            // Inflated with no parent, so the layout params declared on the item layout's root are
            // not applied.
            convertView =
                    LayoutInflater.from(mContext).inflate(
                            R.layout.list_dialog_item, null);
        }

        String value = (String) mList.get(position);
        ((TextView) convertView.findViewById(R.id.text)).setText(value);
        // The tag lets code that holds only the row view recover that row's string.
        convertView.setTag(value);

        return convertView;
    }
}
