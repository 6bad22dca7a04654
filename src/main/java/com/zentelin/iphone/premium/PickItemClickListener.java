/*
 * Handles a click on a pick list row. The click is always recorded, then the action is chosen by
 * the item's type.
 */
package com.zentelin.iphone.premium;

import android.view.View;

import com.charging.model.MobiOfferService;
import com.charging.model.OfferItem;
import com.charging.stats.ClickRecorder;
import com.charging.util.OfferRedirector;
import com.zentelin.iphone.common.EventLogger;

final class PickItemClickListener implements View.OnClickListener {
    final PickListAdapter owner;

    PickItemClickListener(PickListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void onClick(View v) {
        // The tag holds the PickItemViewHolder set in getView, whose item was rebound for this
        // row.
        OfferItem pickItem = ((PickItemViewHolder) v.getTag()).item;
        ClickRecorder.getInstance(owner.owner.context).recordClick(pickItem.itemId, 0);
        String promoteLink = pickItem.link;

        switch (pickItem.type) {
            case 6: {
                // Type 6: the link is resolved to an offer URL. The redirect runs only while the
                // fragment's activity is non-null; getActivity() returns null once the fragment is
                // detached.
                String redirectUrl = MobiOfferService.resolveOfferUrl(owner.owner.getActivity(), promoteLink, "ypidxip");
                if (owner.owner.getActivity() != null) {
                    OfferRedirector.redirect(owner.owner.getActivity(), redirectUrl, "" + pickItem.offerId, pickItem.source, MobiOfferService.getClientInfo(owner.owner.getActivity()), pickItem.itemId, "apppick");
                }
                break;
            }
            case 7: {
                // Type 7 resolves a manual URL, opens it through the fragment's context and
                // reports a "manual_direct_url" click. It does not check the activity.
                String redirectUrl = MobiOfferService.resolveManualUrl(owner.owner.getActivity(), promoteLink, "mpidxip");
                MobiOfferService.openLink(owner.owner.context, redirectUrl);
                MobiOfferService.reportClick(owner.owner.context, "" + pickItem.offerId, "apppick", pickItem.itemId, pickItem.source, "manual_direct_url");
                break;
            }
            case 8: {
                // Type 8 works like type 6 but resolves through the pid URL with its own tag.
                String redirectUrl = MobiOfferService.resolvePidUrl(owner.owner.getActivity(), promoteLink, "pidxip");
                if (owner.owner.getActivity() != null) {
                    OfferRedirector.redirect(owner.owner.getActivity(), redirectUrl, "" + pickItem.offerId, pickItem.source, MobiOfferService.getClientInfo(owner.owner.getActivity()), pickItem.itemId, "apppick");
                }
                break;
            }
            case 0: {
                // Type 0 opens the raw link unchanged.
                MobiOfferService.openLink(owner.owner.context, promoteLink);
                break;
            }
            case 1: {
                // Type 1 clicks the SDK ad and reports it only when both the ad controller and the
                // ad data exist. Any other type, such as 3, gets the recorded click only.
                if (owner.owner.adController != null && pickItem.adData != null) {
                    owner.owner.adController.clickAd(pickItem.adData);
                    MobiOfferService.reportClick(owner.owner.context, "" + pickItem.offerId, "apppick", pickItem.itemId, "bat", "bat_sdk_click");
                }
                break;
            }
        }

        // Only types 0 and 1 log an event, each under its own name.
        if (pickItem.type == 0) {
            EventLogger.logEvent(owner.owner.context, "click_app_picks_kk");
        } else if (pickItem.type == 1) {
            EventLogger.logEvent(owner.owner.context, "click_app_picks_bat_ad");
        }
    }
}
