/*
 * Builds and shows a dialog where the user picks a swipe-up and a swipe-down action for one dock
 * item, then saves those choices. Choices are stored as one "::"-separated string in SettingData,
 * read as five-field groups: item id, direction ("3" up, "4" down), action index, app data and
 * shortcut intent URI. showDockGesturesDialog loads this item's groups into the public up/down
 * fields and labels the two buttons through getUpOrDownText. Confirm rewrites the stored string
 * with this item's groups replaced. setRestartDockUporDonw followed by reShow redraws an open
 * dialog from the in-memory fields instead of reloading them.
 */
package com.zentelin.iphone.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.gesture.AppChooserActivity;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.GestureActionUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public final class DockGesturesInfo {
	/**
	 * Action labels from pref_guesture_action_entries, built in showDockGesturesDialog; until then
	 * the setDockSwipe*Spinner methods do nothing.
	 */
	private ArrayAdapter adapter;
	public Button dockSwipeUpSpinner;
	public Button dockSwipeDownSpinner;
	Launcher mLauncher;
	ItemInfo mInfo;
	private LayoutInflater layoutInflater;

	/**
	 * Action index for each direction; it is also the adapter position of its label and the third
	 * field of the saved group.
	 */
	public int upSpinnerSwitch = 0;
	public int downSpinnerSwitch = 0;
	/**
	 * App data for the app action, split by GestureActionUtil.initStringData; a fresh load sets it
	 * to "null_string".
	 */
	public String upLauncherApp = null;
	public String downLauncherApp = null;
	/**
	 * Intent URI for the shortcut action; its "shortcut_extra_name" extra is shown as the label.
	 */
	public String upShortcutIntent = null;
	public String downShortcutIntent = null;
	/**
	 * When true, the next showDockGesturesDialog keeps the current fields instead of reloading
	 * them from settings; every show clears it.
	 */
	private boolean isRestartDockUporDonw = false;

	public static int guesturesDockUporDown = -1;

	public DockGesturesInfo(Launcher launcher, ItemInfo item) {
		mLauncher = launcher;
		mInfo = item;
		layoutInflater = (LayoutInflater) mLauncher
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	/**
	 * Picks the up or down data, then resolves the label for action index value, falling back to
	 * the adapter entry at that index.
	 */
	private CharSequence getUpOrDownText(int value, boolean up) {
		CharSequence text = null;
		String launcherApp = null;
		String shortcutIntent = null;

		if (up) {
			launcherApp = upLauncherApp;
			shortcutIntent = upShortcutIntent;
		} else {
			launcherApp = downLauncherApp;
			shortcutIntent = downShortcutIntent;
		}

		// Action 6 reads the display name from index 2 of the app data; app data without a name
		// shows the action's own entry.
		if (value == GestureActionUtil.ACTION_APP) {
			String[] getLauncherApp = GestureActionUtil.initStringData(launcherApp);
			if (null != getLauncherApp && getLauncherApp.length > 2) {
				text = getLauncherApp[2];
			} else {
				text = (CharSequence) adapter.getItem(value);
			}
		} else if (value == GestureActionUtil.ACTION_SHORTCUT) {
			try {
				text = Intent.parseUri(shortcutIntent, 0).getStringExtra(
						"shortcut_extra_name");
				if (null == text) {
					text = (CharSequence) adapter.getItem(value);
				}
			} catch (URISyntaxException e) {
				// A malformed URI falls back to the adapter entry; if that index is out of range,
				// the label stays null.
				try {
					text = (CharSequence) adapter.getItem(value);
				} catch (IndexOutOfBoundsException e1) {
				}
			}
		} else {
			text = (CharSequence) adapter.getItem(value);
		}

		return text;
	}

	/**
	 * Only a ShortcutInfo item has a component; any other item gives null.
	 */
	public final ComponentName getComponentName() {
		if (mInfo != null && mInfo instanceof ShortcutInfo) {
			return ((ShortcutInfo) mInfo).intent.getComponent();
		}
		return null;
	}

	/**
	 * Rebuilds the dialog only when one is showing, so the new dialog shows the current fields;
	 * with no dialog open this does nothing.
	 */
	public final void reShow() {
		if (null != mAlertDialog && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
			showDockGesturesDialog();
		}
	}
	
	public final void setDockSwipeDownSpinner(int position) {
		if (adapter != null) {
			setDockSwipeDownSpinnerName(getUpOrDownText(position, false));
		}
	}

	public final void setDockSwipeDownSpinnerName(CharSequence name) {
		dockSwipeDownSpinner.setText(name);
	}

	public final void setDockSwipeUpSpinner(int position) {
		if (adapter != null) {
			setDockSwipeUpSpinnerName(getUpOrDownText(position, true));
		}
	}
	
	/**
	 * A null label falls back to position 0, so the up button is not left blank; the down setter
	 * has no such fallback.
	 */
	public final void setDockSwipeUpSpinnerName(CharSequence name) {
		if (null != name) {
			dockSwipeUpSpinner.setText(name);
		} else {
			setDockSwipeUpSpinner(0);
		}
	}

	/**
	 * Must be called before reShow or showDockGesturesDialog so in-memory choices survive the
	 * rebuild.
	 */
	public final void setRestartDockUporDonw() {
		isRestartDockUporDonw = true;
	}



	/**
	 * The dialog last shown, kept so reShow can tell whether one is open.
	 */
	MaterialDialog mAlertDialog;

	public final void showDockGesturesDialog() {
		ViewGroup layout = (ViewGroup) layoutInflater.inflate(
				R.layout.dialog_guestures_dock, null);
		final MaterialDialog dialog = new MaterialDialog(mLauncher);
		dialog.setContentView(layout);

		// Both branches use the item title when it is non-empty; only the default string differs
		// for folders.
		if (mInfo instanceof FolderInfo) {
			if (null != mInfo.title && !mInfo.title.equals("")) {
				dialog.setTitle(mInfo.title);
			} else {
				dialog.setTitle(R.string.folder_gestures);
			}
		} else {
			if (null != mInfo.title && !mInfo.title.equals("")) {
				dialog.setTitle(mInfo.title);
			} else {
				dialog.setTitle(R.string.dock_gestures);
			}
		}

		dockSwipeUpSpinner = (Button) layout
				.findViewById(R.id.dockSwipeUpSpinner);
		dockSwipeDownSpinner = (Button) layout
				.findViewById(R.id.dockSwipeDownSpinner);

		// Created before the setters below run, since they are no-ops while adapter is null.
		adapter = ArrayAdapter.createFromResource(mLauncher,
				R.array.pref_guesture_action_entries,
				android.R.layout.simple_spinner_item);
		final String dataString = SettingData.getDockAppUpAndDown(mLauncher);
		final String[] records = GestureActionUtil.initStringDataFirst(dataString);

		if (isRestartDockUporDonw) {
			setDockSwipeUpSpinner(upSpinnerSwitch);
			setDockSwipeDownSpinner(downSpinnerSwitch);
		} else {
			// A fresh load starts from action 0, "null_string" app data and a Launcher intent URI,
			// which stay in place when no stored group matches.
			upSpinnerSwitch = 0;
			downSpinnerSwitch = 0;
			upLauncherApp = "null_string";
			downLauncherApp = "null_string";
			upShortcutIntent = new Intent(mLauncher, Launcher.class).toURI();
			downShortcutIntent = new Intent(mLauncher, Launcher.class).toURI();

			if (null == records) {
				setDockSwipeUpSpinner(0);
				setDockSwipeDownSpinner(0);
			} else {
				final String itemId = "" + mInfo.id;
				if (null != itemId) {
					// Both buttons show entry 0 first, so a direction with no stored group keeps
					// the default label.
					setDockSwipeUpSpinner(0);
					setDockSwipeDownSpinner(0);
					// Example: records {"12","3","2","a","u"} with item id 12 sets the up action
					// to 2, the up app data to "a" and the up intent to "u".
					for (int i = 0; i < records.length; i += 5) {
						if (records[i].equals(itemId)) {
							// An action string that maps to -1 is shown and kept as action 0.
							int value = GestureActionUtil.switchGuestureStringToInt(records[i + 2]);
							if (value == -1)
								value = 0;
							if (records[i + 1].equals("3")) {
								upSpinnerSwitch = value;
								upLauncherApp = records[i + 3];
								upShortcutIntent = records[i + 4];
								setDockSwipeUpSpinner(value);
							} else if (records[i + 1].equals("4")) {
								downSpinnerSwitch = value;
								downLauncherApp = records[i + 3];
								downShortcutIntent = records[i + 4];
								setDockSwipeDownSpinner(value);
							}
						}
					}
				}
			}
		}
		// Cleared so a later plain open reloads from settings.
		isRestartDockUporDonw = false;
		
		dockSwipeUpSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppChooserActivity.showAppChooserAcivity(mLauncher, GestureActionUtil.GESTURE_SWIPE_UP);
			}
		});
		
		dockSwipeDownSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppChooserActivity.showAppChooserAcivity(mLauncher, GestureActionUtil.GESTURE_SWIPE_DOWN);
			}
		});

		// Cancel writes nothing to settings; edits stay only in the fields.
		dialog.setNegativeButton(R.string.cancel,
				new android.view.View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						mLauncher.destoryIconDockGestures();
						dialog.dismiss();
					}

				});

		dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
			// Appends this item's up and down groups after the groups in sbf, then stores the
			// whole string and the current Launcher.isGuesturesDock value.
			private void saveSetPrf(StringBuffer sbf) {
				// With a stored list, onClick clears the flag and raises it for each record it keeps
				// that has an action; here it is raised for this item's current choices.
				if (upSpinnerSwitch != 0 || downSpinnerSwitch != 0) {
					Launcher.isGuesturesDock = true;
				}
				if (Launcher.isGuesturesDock) {
					SettingData.setDockIsGuesturesDock(mLauncher, true);
				} else {
					SettingData.setDockIsGuesturesDock(mLauncher, false);
				}
				// Example: id 12, up action 2, app "a", intent "u" appends "12::3::2::a::u::".
				sbf.append(mInfo.id).append("::3::").append(upSpinnerSwitch)
						.append("::").append(upLauncherApp).append("::")
						.append(upShortcutIntent).append("::");
				sbf.append(mInfo.id).append("::4::")
						.append(downSpinnerSwitch).append("::")
						.append(downLauncherApp).append("::")
						.append(downShortcutIntent).append("::");
				SettingData.setDockAppUpAndDown(mLauncher, sbf.toString());
			}

			@Override
			public final void onClick(View v) {
				// The first pass collects the offsets of this item's groups. The second copies
				// every other group unchanged, so the item's old groups are replaced rather than
				// duplicated.
				if (null != records) {
					List list = new ArrayList<String>();
					final String itemId = "" + mInfo.id;
					for (int i = 0; i < records.length; i += 5) {
						if (records[i].equals(itemId)) {
							if (records[i + 1].equals("3")) {
								list.add(String.valueOf(i));
							} else if (records[i + 1].equals("4")) {
								list.add(String.valueOf(i));
							}
						}
					}
					StringBuffer sbf = new StringBuffer();
					// Recomputed from the kept groups: any group with an action other than "0"
					// raises it.
					Launcher.isGuesturesDock = false;
					for (int i = 0; i < records.length; i += 5) {
						Boolean isContinue = false;
						for (int j = 0; j < list.size(); j++) {
							if (((String) list.get(j)).equals(String.valueOf(i))) {
								isContinue = true;
							}
						}
						// Skips this item's groups, and skips everything when there is not one
						// full group.
						if (isContinue || records.length < 5)
							continue;
						if (!records[i + 2].equals("0")) {
							Launcher.isGuesturesDock = true;
						}
						sbf.append(records[i]).append("::")
								.append(records[i + 1]).append("::")
								.append(records[i + 2]).append("::")
								.append(records[i + 3]).append("::")
								.append(records[i + 4]).append("::");
					}
					saveSetPrf(sbf);
				} else {

					// With no stored string, only this item's groups are saved, and the flag keeps
					// its previous value unless a choice is nonzero.
					saveSetPrf(new StringBuffer());
				}

				mLauncher.destoryIconDockGestures();
				dialog.dismiss();
			}

		});
		// Kept so reShow can dismiss and rebuild this dialog.
		mAlertDialog = dialog;
		mAlertDialog.show();
	}

}
