package com.zentelin.iphone.premium;

import android.widget.ListAdapter;

import com.ilauncher.ios11.iphone.theme.R;

import java.util.List;

/**
 * The app picks tab: offer rows, a tap opens or redirects the offer.
 */
public class PickListFragment extends OfferListFragment {
    PickListAdapter adapter;

    public PickListFragment() {
        super(R.layout.pick_list, "apppick");
    }

    @Override
    ListAdapter createAdapter() {
        adapter = new PickListAdapter(this, context);
        return adapter;
    }

    @Override
    Runnable loadedTask(List offers) {
        return new AdapterRefreshTask(this);
    }
}
