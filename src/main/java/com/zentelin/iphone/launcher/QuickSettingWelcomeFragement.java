/*
 * Welcome page for step 0 of the setup wizard. It only inflates its layout, and
 * QuickSettingActivity keeps it at index 0 of its page list.
 */
package com.zentelin.iphone.launcher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ilauncher.ios11.iphone.theme.R;

public final class QuickSettingWelcomeFragement extends Fragment
{
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.quick_setting_wel_fragment,container,false);
	}

	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view,savedInstanceState);
	}
}
