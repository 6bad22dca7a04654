package com.zentelin.iphone.premium;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.batmobi.BatNativeAd;
import com.charging.model.AdManager;
import com.charging.model.MobiOfferService;
import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.common.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the offer service's offers for one placement, with the native ad merged in, loaded off
 * the UI thread. The subclass gives the adapter and the task that shows the loaded list.
 */
abstract class OfferListFragment extends Fragment implements Runnable {
    Context context;
    LayoutInflater inflater;
    final List items = new ArrayList();
    BatNativeAd adController;
    ViewGroup container;
    View loadingView;
    View emptyView;
    private final int layout;
    private final String placement;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    OfferListFragment(int layout, String placement) {
        this.layout = layout;
        this.placement = placement;
    }

    abstract ListAdapter createAdapter();

    /** The task posted once the loaded offers are in items. */
    abstract Runnable loadedTask(List offers);

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        context = getActivity();
        container = (ViewGroup) layoutInflater.inflate(layout, parent, false);
        loadingView = container.findViewById(R.id.offer_loading);
        emptyView = container.findViewById(R.id.offer_empty);
        ListView list = (ListView) container.findViewById(R.id.offer_list);
        list.setEmptyView(loadingView);
        list.setAdapter(createAdapter());
        TaskExecutor.execute(this);
        return container;
    }

    /** Loads the offers on the task thread and hands them to the UI thread. */
    @Override
    public void run() {
        adController = AdManager.getInstance(context).fetchNativeAd();
        final ArrayList offers = AdManager.mergeAds(adController, MobiOfferService.getOffers(context, placement));
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                items.clear();
                items.addAll(offers);
            }
        });
        uiHandler.post(loadedTask(offers));
    }
}
