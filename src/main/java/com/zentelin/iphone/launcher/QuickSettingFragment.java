/*
 * Shows one option page of the setup wizard. The page number comes from the arguments bundle in
 * onCreateView. onViewCreated then fills two preview images, two radio labels and a heading for
 * that page, and wires the two option rows and a hint icon to onClick. Picking a row checks its
 * radio, clears the other, and passes the page number and side to saveSetting. saveSetting maps
 * them onto SettingData writes and, in one branch, EventLogger events. The host activity reads
 * isChange on its last step, and which mappings apply is chosen by comparing fixed string
 * literals.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.launcher.setting.data.SettingData;

public final class QuickSettingFragment extends Fragment
		implements View.OnClickListener
{
	private LinearLayout	leftSelect, rightSelect;
	private ImageView	leftStyleShow, rightStyleShow, styleToast;
	private RadioButton	leftRadio, rightRadio;
	private TextView	chooseStyle;
	private Context	mContext;
	/**
	 * Set from the arguments in onCreateView. Without arguments it stays 0, which matches no page
	 * branch, so nothing is shown, saved or toasted.
	 */
	private int	currentStep;
	private Resources	res;

	/**
	 * True only when the latest pick on this page was the right-hand option. A left pick sets it
	 * back to false, and a page nobody touched stays false.
	 */
	private boolean isChange = false;

	/**
	 * step is the page number, 1 to 4. leftOption is true for the left option and false for the
	 * right. The choice is written at once, not on apply.
	 */
	private void saveSetting(int step,boolean leftOption)
	{
		// Each page number selects at most one block below, and any other number writes nothing.
		// Settings are stored on every call, so a user switching sides writes each value in turn
		// and the last tap wins.
		if (TextUtils.equals("com.ilauncher.ios11.iphone.theme","com.welrovan.ol")) {
			if (step == 1)
				if (leftOption) {
					SettingData.setThemePackageName(mContext,"com.zentelin.iphone.launcher.androidO");
					EventLogger.logEvent(mContext,"quickset_theme_o");
				}else{
					SettingData.setThemePackageName(mContext,"com.zentelin.iphone.launcher.androidO_round");
					EventLogger.logEvent(mContext,"quickset_theme_round");
				}
			if (step == 2)
				if (leftOption) {
					SettingData.setDrawerBgColorStyle(mContext,
							"Dark");
					EventLogger.logEvent(mContext,"quickset_drawer_dark");
				}else{
					SettingData.setDrawerBgColorStyle(mContext,
							"Light");
					EventLogger.logEvent(mContext,"quickset_drawer_light");
				}
			if (step == 3)
				if (leftOption) {
					SettingData.setDrawerTransitionAnimation(mContext,
							"SlideUp");
					EventLogger.logEvent(mContext,"quickset_animation_slideup");
				}else{
					SettingData.setDrawerTransitionAnimation(mContext,
							"Circle");
					EventLogger.logEvent(mContext,"quickset_animation_circle");
				}
			// Page 4 writes two settings per choice: left sets search bar background 3 with the
			// dock background on, and right sets 0 with it off.
			if (step == 4)
				if (leftOption) {
					SettingData.setSearchBarBg(mContext,3);
					EventLogger.logEvent(mContext,"quickset_search_pixel");
					SettingData.setDockBgEnable(mContext,true);
				}else{
					SettingData.setSearchBarBg(mContext,0);
					EventLogger.logEvent(mContext,"quickset_search_classic");
					SettingData.setDockBgEnable(mContext,false);
				}
		}else if (TextUtils.equals("com.ilauncher.ios11.iphone.theme","com.welrovan.nl")) {
			// This branch covers pages 1 to 3 only and logs no events. Its page 3 is mirrored
			// against the branch above, with left giving Circle and right SlideUp.
			if (step == 1)
				if (leftOption)
					SettingData.setDrawerOrientation(mContext,
							"N Style");
				else
					SettingData.setDrawerOrientation(mContext,
							"Horizontal");
			if (step == 2)
				if (leftOption)
					SettingData.setDrawerBgColorStyle(mContext,
							"Dark");
				else
					SettingData.setDrawerBgColorStyle(mContext,
							"Light");
			if (step == 3)
				if (leftOption)
					SettingData.setDrawerTransitionAnimation(mContext,
							"Circle");
				else
					SettingData.setDrawerTransitionAnimation(mContext,
							"SlideUp");
		}
	}

	/**
	 * Read by QuickSettingActivity on its last step for each page after the welcome one.
	 */
	public final boolean isChange()
	{
		return this.isChange;
	}

	public final void onClick(View v)
	{
		switch (v.getId()) {
		// The other radio is cleared explicitly, so exactly one of the pair is checked after any
		// tap on a row.
		case R.id.left_select:
			if (this.rightRadio.isChecked())
				this.rightRadio.setChecked(false);
			this.leftRadio.setChecked(true);
			// The setting is written on the tap itself, not when the wizard applies, so leaving
			// mid-wizard keeps whatever was picked so far.
			saveSetting(this.currentStep,true);
			this.isChange = false;
			break;
		case R.id.right_select:
			if (this.leftRadio.isChecked())
				this.leftRadio.setChecked(false);
			this.rightRadio.setChecked(true);
			saveSetting(this.currentStep,false);
			this.isChange = true;
			break;
		// The hint icon shows a short toast for the current page. Page 4 has a toast in the first
		// branch only, and page 0 or any unmatched page shows nothing.
		case R.id.style_toast:
			if (TextUtils.equals("com.ilauncher.ios11.iphone.theme","com.welrovan.ol")) {
				if (this.currentStep == 1)
					Toast.makeText(mContext,
						res.getString(R.string.quick_set_first_toast),
						Toast.LENGTH_SHORT).show();
				else if (this.currentStep == 2)
					Toast.makeText(mContext,
							res.getString(R.string.quick_set_second_toast),
							Toast.LENGTH_SHORT).show();
				else if (this.currentStep == 3)
					Toast.makeText(mContext,
							res.getString(R.string.quick_set_third_toast),
							Toast.LENGTH_SHORT).show();
				else if (this.currentStep == 4)
					Toast.makeText(mContext,
							res.getString(R.string.quick_set_fourth_toast),
							Toast.LENGTH_SHORT).show();
			}else if (TextUtils.equals("com.ilauncher.ios11.iphone.theme","com.welrovan.nl"))
					if (this.currentStep == 1)
						Toast.makeText(mContext,
							res.getString(R.string.quick_set_first_toast),
							Toast.LENGTH_SHORT).show();
					else if (this.currentStep == 2)
							Toast.makeText(mContext,
								res.getString(R.string.quick_set_second_toast),
								Toast.LENGTH_SHORT).show();
						else if (this.currentStep == 3)
								Toast.makeText(mContext,
										res.getString(R.string.quick_set_third_toast),
										Toast.LENGTH_SHORT).show();
		}
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Arguments are read before inflation, so currentStep is set by the time onViewCreated
		// picks the page's content.
		Bundle bundle = getArguments();
		if (bundle != null)
			this.currentStep = bundle.getInt("quick_setting_current_page_key");
		return inflater.inflate(R.layout.quick_setting_fragment,container,false);
	}

	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view,savedInstanceState);
		chooseStyle = ((TextView) view.findViewById(R.id.choose_style));
		styleToast = ((ImageView) view.findViewById(R.id.style_toast));
		leftSelect = ((LinearLayout) view.findViewById(R.id.left_select));
		rightSelect = ((LinearLayout) view.findViewById(R.id.right_select));
		leftRadio = ((RadioButton) view.findViewById(R.id.left_radio));
		rightRadio = ((RadioButton) view.findViewById(R.id.right_radio));
		leftStyleShow = ((ImageView) view.findViewById(R.id.left_style_show));
		rightStyleShow = ((ImageView) view.findViewById(R.id.right_style_show));
		// mContext and res are set only here, so saveSetting and the toasts rely on onViewCreated
		// having run.
		mContext = getActivity();
		res = mContext.getResources();
		// In this branch pages 1 to 4 each get their own previews, radio labels and heading. In
		// the branch below, pages 1 to 3 get previews and labels, but the heading keeps whatever
		// text the layout gives it.
		if ((TextUtils.equals("com.ilauncher.ios11.iphone.theme","com.welrovan.ol"))
				|| (TextUtils.equals("com.ilauncher.ios11.iphone.theme","com.zentelin.iphone.launcher"))) {
			if (this.currentStep == 1) {
				leftStyleShow.setImageResource(R.drawable.quick_set_left_1);
				rightStyleShow.setImageResource(R.drawable.quick_set_right_1);
				leftRadio.setText(res.getString(R.string.quick_set_first_left));
				rightRadio.setText(res.getString(R.string.quick_set_first_right));
				chooseStyle.setText(res.getString(R.string.quick_set_style_first));
			}else if (this.currentStep == 2) {
				leftStyleShow.setImageResource(R.drawable.quick_set_left_2);
				rightStyleShow.setImageResource(R.drawable.quick_set_right_2);
				leftRadio.setText(res.getString(R.string.quick_set_second_left));
				rightRadio.setText(res.getString(R.string.quick_set_second_right));
				chooseStyle.setText(res.getString(R.string.quick_set_style_second));
			}else if (this.currentStep == 3) {
				leftStyleShow.setImageResource(R.drawable.quick_set_left_3);
				rightStyleShow.setImageResource(R.drawable.quick_set_right_3);
				leftRadio.setText(res.getString(R.string.quick_set_third_left));
				rightRadio.setText(res.getString(R.string.quick_set_third_right));
				chooseStyle.setText(res.getString(R.string.quick_set_style_third));
			}else if (this.currentStep == 4) {
				leftStyleShow.setImageResource(R.drawable.quick_set_left_4);
				rightStyleShow.setImageResource(R.drawable.quick_set_right_4);
				leftRadio.setText(res.getString(R.string.quick_set_fourth_left));
				rightRadio.setText(res.getString(R.string.quick_set_fourth_right));
				chooseStyle.setText(res.getString(R.string.quick_set_style_fourth));
			}
		}else if (TextUtils.equals("com.ilauncher.ios11.iphone.theme","com.welrovan.nl"))
			if (this.currentStep == 1) {
				leftStyleShow.setImageResource(R.drawable.quick_set_left_1);
				rightStyleShow.setImageResource(R.drawable.quick_set_right_1);
				leftRadio.setText(res.getString(R.string.quick_set_first_left));
				rightRadio.setText(res.getString(R.string.quick_set_first_right));
			}else if (this.currentStep == 2) {
				leftStyleShow.setImageResource(R.drawable.quick_set_left_2);
				rightStyleShow.setImageResource(R.drawable.quick_set_right_2);
				leftRadio.setText(res.getString(R.string.quick_set_second_left));
				rightRadio.setText(res.getString(R.string.quick_set_second_right));
			}else if (this.currentStep == 3) {
				leftStyleShow.setImageResource(R.drawable.quick_set_left_3);
				rightStyleShow.setImageResource(R.drawable.quick_set_right_3);
				leftRadio.setText(res.getString(R.string.quick_set_third_left));
				rightRadio.setText(res.getString(R.string.quick_set_third_right));
			}
		// Listeners are attached last, so no click reaches onClick before the views, mContext and
		// res above are set.
		styleToast.setOnClickListener(this);
		leftSelect.setOnClickListener(this);
		rightSelect.setOnClickListener(this);
	}
}
