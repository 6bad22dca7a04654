/*
 * Adapts the fragment's items list to list rows built from pick_listview_row, using
 * GameItemViewHolder to reuse recycled rows. Type 3 items show only the ad recommend view. Other
 * items get an icon, title and summary, may report an ad impression, and get a
 * GameItemClickListener.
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

public final class GameListAdapter extends BaseAdapter {
    private OfferItem currentItem;
    final GameListFragment owner;

    public GameListAdapter(GameListFragment gameListFragment, Context context) {
        owner = gameListFragment;
        // The constructor stores the inflater on the fragment, so getView depends on this adapter
        // having been built first.
        gameListFragment.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // currentItem is overwritten on every getView call and refers only to the row bound most
        // recently.
        currentItem = (OfferItem) owner.items.get(position);
        GameItemViewHolder viewHolder;
        // A null convertView means a fresh row: its views are looked up once and stored in the
        // tag. A recycled row reuses the holder already in its tag.
        if (convertView == null) {
            view = owner.inflater.inflate(R.layout.pick_listview_row, parent, false);
            viewHolder = new GameItemViewHolder(this);
            viewHolder.fbRecommendView = (FacebookAdRecommendView) view.findViewById(R.id.fb_recommend_parent);
            viewHolder.itemView = view.findViewById(R.id.pick_item);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.iconId);
            viewHolder.titleView = (TextView) view.findViewById(R.id.titleId);
            viewHolder.summaryView = (TextView) view.findViewById(R.id.summaryId);
            viewHolder.lineView = view.findViewById(R.id.line);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (GameItemViewHolder) view.getTag();
        }
        // The holder's item is refreshed on every bind, so the click listener reads the row's
        // current item rather than the one from when it was inflated.
        viewHolder.item = currentItem;
        if (viewHolder.item.type == 3) {
            viewHolder.fbRecommendView.setVisibility(View.VISIBLE);
            viewHolder.itemView.setVisibility(View.GONE);
            OfferItem adItem = currentItem;
        } else {
            if (viewHolder.iconView != null) {
                // A local icon file is loaded when it exists. Otherwise a non-empty icon URL is
                // used. Picasso shows the placeholder while the image loads.
                if (FileUtil.isExistsFile(currentItem.iconPath) && !TextUtils.isEmpty(currentItem.iconPath)) {
                    com.squareup.picasso.Picasso.with(this.owner.context).load(new File(currentItem.iconPath)).placeholder(R.drawable.pick_icon_placeholder).into(viewHolder.iconView);
                } else if (!TextUtils.isEmpty(currentItem.iconUrl)) {
                    com.squareup.picasso.Picasso.with(this.owner.context).load(currentItem.iconUrl).placeholder(R.drawable.pick_icon_placeholder).into(viewHolder.iconView);
                }
            }
            viewHolder.titleView.setText(currentItem.title);
            viewHolder.summaryView.setText(currentItem.summary);
            viewHolder.fbRecommendView.setVisibility(View.GONE);
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.lineView.setVisibility(View.VISIBLE);
            // The impression is reported through the ad controller only when both the controller
            // and the item's ad data are present.
            if (owner.adController != null && currentItem.adData != null) {
                owner.adController.show(currentItem.adData);
            }
            // A new listener is attached on each bind. It reads the item from the tag at click
            // time.
            view.setOnClickListener(new GameItemClickListener(this));
        }
        return view;
    }
}
