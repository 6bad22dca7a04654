/*
 * Runs a setup wizard whose step 0 is a welcome fragment and whose later steps are
 * QuickSettingFragment pages. Pages are built on first visit and cached in fragmentSet by step
 * index. Each button click calls changeStepAndBtnText, which moves currentStep and relabels the
 * buttons and progress view. It then calls switchFragment, which shows the page for the new step.
 * Going past the last step ends the app process, and leaving the screen finishes the activity.
 */
package com.zentelin.iphone.launcher;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.customview.ProgressRectView;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.welrovan.sidebar.utils.UiUtils;

import java.util.ArrayList;

public class QuickSettingActivity extends AppCompatActivity
		implements View.OnClickListener
{
	private FragmentManager	fragmentManager;
	private Resources	res;
	private int	currentStep;
	/**
	 * Index of the last step. onCreate sets it to 0, so the welcome page is also the last step,
	 * and Next there goes straight to the process kill in changeStepAndBtnText.
	 */
	private int	mTotalPage;
	private Button	leftBtn, rightBtn;
	private ProgressRectView	mProgressRectView;
	private LinearLayout	rootView;
	/**
	 * Index 0 holds the welcome fragment added in onCreate. Later pages are appended by
	 * switchFragment, so a page's index equals its step number.
	 */
	private ArrayList<Fragment>	fragmentSet;
	private View	bottomBlank;

	/**
	 * Must run before switchFragment, which reads the currentStep left here. previous true moves
	 * back one step and false moves forward, staying within 0 to mTotalPage.
	 */
	private void changeStepAndBtnText(boolean previous)
	{
		if (previous) {
			if (currentStep != 0)
				currentStep--;
			else {
				// Skip on the first page sets RESULT_OK and opens Launcher. currentStep stays 0,
				// so the following switchFragment shows the welcome page again.
				this.setResult(RESULT_OK);
				startActivity(new Intent(this,Launcher.class));
			}
		}else{
			if (currentStep != mTotalPage)
				currentStep++;
			else {
				// Last page: store defaults for pages left untouched, then end the process
				for (int i = 1; i < fragmentSet.size(); i++) {
					if (!((QuickSettingFragment) fragmentSet.get(i)).isChange())
						if (TextUtils.equals("com.ilauncher.ios11.iphone.theme","com.welrovan.nl")) {
							if (i == 1)
								SettingData.setDrawerOrientation(this,
										"N Style");
							else if (i == 2)
								SettingData.setDrawerBgColorStyle(this,
										"Dark");
							else if (i == 3)
									SettingData.setDrawerTransitionAnimation(
											this,
											"Circle");
						}
				}
				// Kills the whole app process, not just this activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
		// Step 0 shows Skip/Next, the last step shows Previous/Apply, and any other step shows
		// Previous/Next.
		if (currentStep == 0) {
			leftBtn.setText(res.getString(R.string.skip));
			rightBtn.setText(res.getString(R.string.next));
		}else if (currentStep == mTotalPage) {
			leftBtn.setText(res.getString(R.string.previous));
			rightBtn.setText(res.getString(R.string.apply));
		}else{
			leftBtn.setText(res.getString(R.string.previous));
			rightBtn.setText(res.getString(R.string.next));
		}
		mProgressRectView.setCurrentStep(currentStep);
		mProgressRectView.invalidate();
	}

	private void switchFragment(int page)
	{
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A page is reused when cached. Otherwise a new one is built that reads its page number
		// from the bundle key. Because steps move one at a time, the append lands at the right
		// index: from step 1 with size 2, page 2 is stored at index 2.
		if (fragmentSet.size() > page)
			transaction.replace(R.id.quick_setting_content,fragmentSet.get(page));
		else{
			Fragment setting = new QuickSettingFragment();
			transaction.replace(R.id.quick_setting_content,setting);
			Bundle bundle = new Bundle();
			bundle.putInt("quick_setting_current_page_key",page);
			setting.setArguments(bundle);
			fragmentSet.add(setting);
		}
		transaction.commit();
	}

	/**
	 * Back does nothing, so the wizard is left only through its buttons or by leaving the screen.
	 */
	public void onBackPressed() {}

	public void onClick(View v)
	{
		switch (v.getId()) {
		default:
			return;
		case R.id.left_btn:
			QuickSettingActivity.this.changeStepAndBtnText(true);
			QuickSettingActivity.this.switchFragment(this.currentStep);
			return;
		case R.id.right_btn:
			QuickSettingActivity.this.changeStepAndBtnText(false);
			QuickSettingActivity.this.switchFragment(this.currentStep);
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_setting_act);
		Window window = getWindow();
		// Content is laid out under transparent system bars, and the navigation bar gets a
		// translucent black colour on Lollipop and later.
		UiUtils.setStatusBarColor(this, Color.parseColor("#00000000"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setNavigationBarColor(Color.parseColor("#4c000000"));
		}
		this.leftBtn = ((Button) findViewById(R.id.left_btn));
		this.rightBtn = ((Button) findViewById(R.id.right_btn));
		this.mProgressRectView = ((ProgressRectView) findViewById(R.id.progress_rect));
		bottomBlank = findViewById(R.id.bottom_blank);
		// Content reaches under the navigation bar, so a blank view of that bar's height keeps the
		// buttons above it.
		if (DeviceProfile.hasNavBar(getResources())) {
			bottomBlank.setVisibility(View.VISIBLE);
			int blankHeight = UiUtils.getNavigationBarHeight(this);
			ViewGroup.LayoutParams lp = bottomBlank.getLayoutParams();
			lp.height = blankHeight;
			bottomBlank.setLayoutParams(lp);
		}else
			bottomBlank.setVisibility(View.GONE);
		this.rootView = ((LinearLayout) findViewById(R.id.root_view));
		mTotalPage = 0;
		mProgressRectView.setStepCount(mTotalPage);
		currentStep = 0;
		fragmentManager = getSupportFragmentManager();
		res = getResources();
		leftBtn.setText(res.getString(R.string.skip));
		rightBtn.setText(res.getString(R.string.next));
		fragmentSet = new ArrayList();
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		FragmentTransaction startSetting = fragmentManager.beginTransaction();
		Fragment welcomeFragment = new QuickSettingWelcomeFragement();
		startSetting.replace(R.id.quick_setting_content,welcomeFragment);
		startSetting.commit();
		fragmentSet.add(welcomeFragment);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		Intent killIntent = new Intent();
		killIntent.setAction("quick_setting_destroy");
		sendBroadcast(killIntent);
	}

	/**
	 * Empty and without a super call, so no fragment state is saved for recreation.
	 */
	protected void onSaveInstanceState(Bundle outState)
	{
	}

	protected void onStop()
	{
		super.onStop();
		// Finishing on stop means the wizard does not stay behind once another screen covers it.
		finish();
	}
}
