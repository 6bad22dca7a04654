/*
 * Builds an overlay window that announces a newly installed package, with an open button and four
 * ad slots, and adds it to or removes it from the screen. The constructor inflates the layout,
 * sets the title and a random percentage, wires the click handlers and prepares the window
 * parameters. checkBatType fetches ads into the shared batAds list and fills the slots, and
 * showRecommend and hideRecommend attach and detach the view. A click on a filled slot, the top
 * area or the open button also stops NewInstallNotifyService.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.batmobi.BatNativeAd;
import com.charging.statistics.AdStatistics;
import com.charging.model.AdItem;
import com.charging.model.AdManager;
import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.analytics.EventLogger;

import java.util.ArrayList;
import java.util.Random;

public final class NewInstallRecommendManager implements View.OnClickListener {
	Context mContext;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;
	private LayoutInflater mInflater;
	/**
	 * Root view of the overlay; every other view field is found inside it, and showRecommend and
	 * hideRecommend add and remove this same instance.
	 */
	private View mNewInstallRecomend;
	
	private BatNativeAd mNewInstallBatNativeAd;
	private TextView mAdTitle1;
	private TextView mAdTitle2;
	private TextView mAdTitle3;
	private TextView mAdTitle4;
	private ImageView mAdIcon1;
	private ImageView mAdIcon2;
	private ImageView mAdIcon3;
	private ImageView mAdIcon4;
	private View mAdContainer1;
	private View mAdContainer2;
	private View mAdContainer3;
	private View mAdContainer4;
	private View mAdTopView;
	private TextView mTitleView;
	private TextView mPercentTextView;
	private View mOpenView;
	
	/**
	 * Ads kept between calls of checkBatType; each newly fetched ad is merged into it, and it
	 * shrinks as items are shown or dropped.
	 */
	private ArrayList batAds;
	
	public NewInstallRecommendManager(Context context, final String pkg) {
		mContext = context;
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mInflater = LayoutInflater.from(mContext);
		mNewInstallRecomend = mInflater.inflate(R.layout.new_app_notify, null, false);
		
		mTitleView = (TextView) mNewInstallRecomend.findViewById(R.id.new_app_notify_title);
		mPercentTextView = (TextView) mNewInstallRecomend.findViewById(R.id.new_app_notify_percent);
		String appName = "";
		try {
			// If the package lookup fails, appName keeps its initial value and the title is
			// formatted with that.
			appName = mContext.getPackageManager().getApplicationInfo(pkg, 0).loadLabel(mContext.getPackageManager()).toString();
		} catch (Exception e) {}
		mTitleView.setText(String.format(mContext.getString(R.string.new_app_notify_title), appName));
		Random random = new Random();
		// nextInt(20) gives 0 to 19, so the percentage runs from 70 to 89; a draw of 5 shows
		// "75%".
		int recommendPercent = random.nextInt(20) + 70;
		mPercentTextView.setText(String.format(mContext.getString(R.string.new_app_notify_recommend_persent), recommendPercent + "%"));
		
		mOpenView = mNewInstallRecomend.findViewById(R.id.new_app_notify_open);
		mOpenView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// If the package has no launch activity, the intent is null, startActivity throws,
				// and the catch also skips stopping the service.
				Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
				try {
					mContext.startActivity(launchIntent);
					NewInstallNotifyService.stopService(mContext);
				} catch (Exception e) {}
			}
		});
		
		mAdTitle1 = (TextView) mNewInstallRecomend.findViewById(R.id.app_title1);
		mAdTitle2 = (TextView) mNewInstallRecomend.findViewById(R.id.app_title2);
		mAdTitle3 = (TextView) mNewInstallRecomend.findViewById(R.id.app_title3);
		mAdTitle4 = (TextView) mNewInstallRecomend.findViewById(R.id.app_title4);
		
		mAdIcon1 = (ImageView) mNewInstallRecomend.findViewById(R.id.app_icon1);
		mAdIcon2 = (ImageView) mNewInstallRecomend.findViewById(R.id.app_icon2);
		mAdIcon3 = (ImageView) mNewInstallRecomend.findViewById(R.id.app_icon3);
		mAdIcon4 = (ImageView) mNewInstallRecomend.findViewById(R.id.app_icon4);
		
		mAdContainer1 = mNewInstallRecomend.findViewById(R.id.app_layout1);
		mAdContainer2 = mNewInstallRecomend.findViewById(R.id.app_layout2);
		mAdContainer3 = mNewInstallRecomend.findViewById(R.id.app_layout3);
		mAdContainer4 = mNewInstallRecomend.findViewById(R.id.app_layout4);
		// All four slots share this object's onClick, which tells them apart by view identity and
		// reads the AdItem tag set in checkBatType.
		mAdContainer1.setOnClickListener(this);
		mAdContainer2.setOnClickListener(this);
		mAdContainer3.setOnClickListener(this);
		mAdContainer4.setOnClickListener(this);
		
		mAdTopView = mNewInstallRecomend.findViewById(R.id.new_app_notify_top);
		mAdTopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideRecommend();
				NewInstallNotifyService.stopService(mContext);
			}
		});
		
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mLayoutParams.flags = 0;
		// flags is zeroed first, so this is the only flag; with it, touches outside the overlay go
		// to the windows behind it.
		mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// TYPE_PHONE makes the view a system-level window shown above other apps.
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mLayoutParams.format = PixelFormat.TRANSLUCENT;
	}
	
	/**
	 * Fetches a native ad, merges it into batAds and fills up to four slots with ads of distinct
	 * ids, telling the ad object about each one shown. Returns false when no ad is fetched or the
	 * merged list is empty, and true otherwise, even if fewer than four slots got an ad; a slot
	 * without one keeps its earlier text, icon and tag.
	 */
	public final boolean checkBatType() {
		mNewInstallBatNativeAd = AdManager.getInstance(mContext).fetchNativeAd();
		if (mNewInstallBatNativeAd == null) {
			return false;
		}
		batAds = AdManager.mergeAds(mNewInstallBatNativeAd, batAds);
		// itemList is the same list object as batAds, so the clearing and removals below change
		// the field.
		ArrayList<AdItem> itemList = batAds;
		
		ArrayList<AdItem> googleAds = new ArrayList<AdItem>();
		ArrayList<AdItem> otherAds = new ArrayList<AdItem>();
		if (itemList.size() <= 0) {
			return false;
		} else if (itemList.size() > 4) {
			// Prefer Google Play ads, then fill up to four with random other ads
			for (AdItem item : itemList) {
				String url = item.url;
				if (url.contains("play.google.com") || url.startsWith("market://")) {
					googleAds.add(item);
				} else {
					otherAds.add(item);
				}
			}
			// Example: six items, two of them Google Play links, become those two plus two others
			// drawn at random; with five Google Play items, all five stay and no others are added.
			itemList.clear();
			itemList.addAll(googleAds);
			if (itemList.size() < 4) {
				Random r = new Random();
				StringBuilder showedAdIdBuilder = new StringBuilder();
				// Each draw removes its item from otherAds, so the loop ends once four are reached
				// or the others run out.
				while ((itemList.size() < 4) && (otherAds.size() > 0)) {
					AdItem item = otherAds.get(r.nextInt(otherAds.size()));
					String showedIds = new String(showedAdIdBuilder);
					// Whole "id;" entries are matched, so "12" is not taken for "112;".
					if ((";" + showedIds).contains(";" + item.id + ";")) {
						otherAds.remove(item);
					} else {
						showedAdIdBuilder.append(item.id).append(";");
						otherAds.remove(item);
						itemList.add(item);
					}
				}
			}
		}
		// Fills the slots in order with items drawn at random; each drawn item is removed from the
		// list, and one whose id was already shown is dropped without using a slot.
		int index = 0;
		Random r = new Random();
		StringBuilder showedAdIdBuilder = new StringBuilder();
		while (index < 4 && itemList.size() > 0) {
			int position = r.nextInt(itemList.size());
			AdItem item = itemList.get(position);
			String showedIds = new String(showedAdIdBuilder);
			if ((";" + showedIds).contains(";" + item.id + ";")) {
				itemList.remove(position);
			} else {
				if (index == 0) {
					mAdTitle1.setText(item.title);
					mAdContainer1.setTag(item);
					// Without an icon URL, the slot's ImageView keeps whatever image it already
					// had.
					if (!TextUtils.isEmpty(item.iconUrl)) {
						Picasso.with(mContext).load(item.iconUrl).into(mAdIcon1);
					}
				} else if (index == 1) {
					mAdTitle2.setText(item.title);
					mAdContainer2.setTag(item);
					if (!TextUtils.isEmpty(item.iconUrl)) {
						Picasso.with(mContext).load(item.iconUrl).into(mAdIcon2);
					}
				} else if (index == 2) {
					mAdTitle3.setText(item.title);
					mAdContainer3.setTag(item);
					if (!TextUtils.isEmpty(item.iconUrl)) {
						Picasso.with(mContext).load(item.iconUrl).into(mAdIcon3);
					}
				} else if (index == 3) {
					mAdTitle4.setText(item.title);
					mAdContainer4.setTag(item);
					if (!TextUtils.isEmpty(item.iconUrl)) {
						Picasso.with(mContext).load(item.iconUrl).into(mAdIcon4);
					}
				}
				showedAdIdBuilder.append(item.id).append(";");
				index++;
				itemList.remove(position);
				// Only ads that carry a batAd are reported as shown; items merged from elsewhere
				// without one are displayed silently.
				if ((mNewInstallBatNativeAd != null) && (item.batAd != null)) {
					mNewInstallBatNativeAd.show(item.batAd);
				}
			}
		}
		return true;
	}
	
	/**
	 * Adds the view only when it has no parent, since adding an already attached view to the
	 * WindowManager throws; any other failure is swallowed and nothing is shown.
	 */
	public final void showRecommend() {
		if (mNewInstallRecomend.getParent() == null) {
			try {
				mWindowManager.addView(mNewInstallRecomend, mLayoutParams);
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Removing a view that is not attached throws; the catch turns this into a no-op, so every
	 * click path can call it.
	 */
	public final void hideRecommend() {
		try {
			mWindowManager.removeView(mNewInstallRecomend);
		} catch (Exception e) {}
	}
	
	@Override
	public final void onClick(View view) {
		if (view == mAdContainer1 || view == mAdContainer2 || view == mAdContainer3|| view == mAdContainer4) {
			Object object = view.getTag();
			// A click on a slot with no AdItem tag, such as one never filled, is ignored.
			if (object != null && object instanceof AdItem) {
				if (mNewInstallBatNativeAd != null && ((AdItem) object).batAd != null) {
					mNewInstallBatNativeAd.clickAd(((AdItem) object).batAd);
				}
				AdStatistics.getInstance(mContext).report(((AdItem) object).id, 6);
				String id = ((AdItem) object).id;
				EventLogger.logEvent(mContext, "click_ad_in_install_monitor_popup", id);
				EventLogger.logEvent(mContext, "click_ad_in_install_monitor_popup_p", id);
				hideRecommend();
				NewInstallNotifyService.stopService(mContext);
			}
		}
	}
}
