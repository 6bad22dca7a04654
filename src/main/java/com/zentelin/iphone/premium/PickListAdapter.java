/*
 * Adapts the fragment's items list to rows from pick_listview_row, using PickItemViewHolder for
 * recycling. Type 3 items show only the ad recommend view. Other items get an icon, title and
 * summary, may report an ad impression, and get a PickItemClickListener.
 */
package com.zentelin.iphone.premium;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.charging.model.OfferItem;
import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.util.FileUtil;

import java.io.File;
import com.charging.views.FacebookAdRecommendView;

public final class PickListAdapter extends BaseAdapter {
    private OfferItem currentItem;
    final PickListFragment owner;

    public PickListAdapter(PickListFragment pickListFragment, Context context) {
        owner = pickListFragment;
        // The constructor also sets the fragment's inflater, so the adapter must exist before any
        // getView call.
        pickListFragment.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return owner.items.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // currentItem is replaced on every call and holds only the item of the latest row bound.
        currentItem = (OfferItem) owner.items.get(position);
        PickItemViewHolder viewHolder;
        // Fresh rows have their views looked up once and kept in the tag. Recycled rows take the
        // holder back from the tag.
        if (convertView == null) {
            view = owner.inflater.inflate(R.layout.pick_listview_row, parent, false);
            viewHolder = new PickItemViewHolder(this);
            viewHolder.fbRecommendView = (FacebookAdRecommendView) view.findViewById(R.id.fb_recommend_parent);
            viewHolder.itemView = view.findViewById(R.id.pick_item);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.iconId);
            viewHolder.titleView = (TextView) view.findViewById(R.id.titleId);
            viewHolder.summaryView = (TextView) view.findViewById(R.id.summaryId);
            viewHolder.lineView = view.findViewById(R.id.line);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (PickItemViewHolder) view.getTag();
        }
        // The holder's item is rebound every time, so a click on a recycled row acts on its
        // current item.
        viewHolder.item = currentItem;
        if (viewHolder.item.type == 3) {
            viewHolder.fbRecommendView.setVisibility(View.VISIBLE);
            viewHolder.itemView.setVisibility(View.GONE);
            OfferItem adItem = currentItem;
        } else {
            if (viewHolder.iconView != null) {
                // A local icon file is preferred over the URL. With neither set, the placeholder is
                // shown.
                if (FileUtil.isExistsFile(currentItem.iconPath) && !TextUtils.isEmpty(currentItem.iconPath)) {
                    com.squareup.picasso.Picasso.with(this.owner.context).load(new File(currentItem.iconPath)).placeholder(R.drawable.pick_icon_placeholder).into(viewHolder.iconView);
                } else if (!TextUtils.isEmpty(currentItem.iconUrl)) {
                    com.squareup.picasso.Picasso.with(this.owner.context).load(currentItem.iconUrl).placeholder(R.drawable.pick_icon_placeholder).into(viewHolder.iconView);
                } else {
                    // Loading a null path starts no request but sets the placeholder, which
                    // replaces an icon left over from a recycled row.
                    com.squareup.picasso.Picasso.with(this.owner.context).load((String) null).placeholder(R.drawable.pick_icon_placeholder).into(viewHolder.iconView);
                }
            }
            viewHolder.titleView.setText(currentItem.title);
            viewHolder.summaryView.setText(currentItem.summary);
            viewHolder.fbRecommendView.setVisibility(View.GONE);
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.lineView.setVisibility(View.VISIBLE);
            // An impression is shown only when both the ad controller and the item's ad data
            // exist.
            if (owner.adController != null && currentItem.adData != null) {
                owner.adController.show(currentItem.adData);
            }
            // A new listener is attached per bind. It reads the item from the view's tag when
            // clicked.
            view.setOnClickListener(new PickItemClickListener(this));
        }
        return view;
    }
}
