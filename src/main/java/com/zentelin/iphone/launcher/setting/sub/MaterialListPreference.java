/*
 * A list preference that replaces the platform choice dialog with a MaterialDialog holding a
 * single-choice ListView. showDialog resets the recorded button to negative and builds an adapter
 * that checks the stored value. A tap reports a positive click, writes the tapped index into
 * ListPreference's private clicked-index field by reflection, and dismisses the dialog. On
 * dismiss, the inherited DialogPreference handling applies the choice when a PreferenceManager
 * exists. Otherwise a local listener reads the index back and applies the value itself. The cancel
 * button only dismisses.
 */
package com.zentelin.iphone.launcher.setting.sub;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;

import java.lang.reflect.Field;

public class MaterialListPreference extends ListPreference {
	/**
	 * The dialog is created with this context.
	 */
	private Context mContext;
	/**
	 * Last dialog button reported; set to negative on each show so a dismissal with no choice made
	 * is treated as a cancel.
	 */
	int mWhich = DialogInterface.BUTTON_NEGATIVE;
	/**
	 * Dialog from the latest showDialog, replaced on each call.
	 */
	MaterialDialog mDialog;

	public MaterialListPreference(Context context) {
		super(context);
		mContext = context;
	}

	public MaterialListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MaterialListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	public MaterialListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// super.onClick records the button for DialogPreference's own dismiss handling. mWhich
		// keeps a copy for the fallback listener.
		super.onClick(dialog, which);
		mWhich = which;
	}

	@Override
	public void showDialog (Bundle state) {
        if (getEntries() == null || getEntryValues() == null) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.");
        }

        // Resets both recorded buttons to negative, so a dismissal without a tap counts as cancel.
        onClick(null, DialogInterface.BUTTON_NEGATIVE);
        mDialog = new MaterialDialog(mContext);

		// findIndexOfValue gives -1 when the value is null or not among the entry values, so no
		// row is checked.
		final int preselect = findIndexOfValue(getValue());
		BaseAdapter baseAdapter = new BaseAdapter() {

			private CharSequence getItemText(int position) {
				return getEntries()[position];
			}

			@Override
			public final int getCount() {
				return getEntries().length;
			}

			@Override
			public final Object getItem(int position) {
				return getItemText(position);
			}

			@Override
			public final long getItemId(int position) {
				return position;
			}

			@Override
			public final View getView(int position, View convertView, ViewGroup parent) {
				// Reuses recycled rows and inflates only when none is given.
				if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.md_listitem_singlechoice, parent, false);
				}
				((TextView) convertView.findViewById(R.id.title)).setText(getItemText(
						position));
				View v = convertView.findViewById(R.id.control);
				// Only a CheckedTextView control shows the check mark. Other control types are
				// left as they are.
				if (v instanceof CheckedTextView) {
					((CheckedTextView) convertView.findViewById(R.id.control)).setChecked(
							preselect == position);
				}
				return convertView;
			}
		};
		ListView lv = new ListView(getContext());
		lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		lv.setAdapter(baseAdapter);
		lv.setDividerHeight(0);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click is reported as positive before the index is stored, so the dismiss
				// handling sees an accepted choice.
				onClick(null, DialogInterface.BUTTON_POSITIVE);
                if (position >= 0 && getEntryValues() != null) {
                	// ListPreference keeps the clicked index in a private field
                    try {
                        // If reflection fails, the trace is printed and the stored index is left
                        // as it was.
                        Field mClickedDialogEntryIndexField = ListPreference.class
                                .getDeclaredField("mClickedDialogEntryIndex");
                        mClickedDialogEntryIndexField.setAccessible(true);
                        mClickedDialogEntryIndexField.set(MaterialListPreference.this,
                                position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
				mDialog.dismiss();
			}
		});

		// The branch picks which dismiss handling applies the chosen value.
		if (getPreferenceManager() != null) {
            // DialogPreference implements OnDismissListener. Its onDismiss closes the dialog
            // through onDialogClosed, which on a positive result applies the entry at the clicked
            // index.
            mDialog.setOnDismissListener(this);
        } else {
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mWhich == DialogInterface.BUTTON_POSITIVE) {
                        // Stays 0 if the field cannot be read, so a positive tap then applies the
                        // first entry. For example, tapping the third row gives value
                        // entryValues[0].
                        int mClickedDialogEntryIndex = 0;
                        try {
                            Field mClickedDialogEntryIndexField = ListPreference.class
                                    .getDeclaredField("mClickedDialogEntryIndex");
                            mClickedDialogEntryIndexField.setAccessible(true);
                            mClickedDialogEntryIndex = mClickedDialogEntryIndexField
                                    .getInt(MaterialListPreference.this);
                        } catch (Exception e) {
                        	
                        }
                        if (mClickedDialogEntryIndex >= 0 && getEntryValues() != null) {
                            String value = getEntryValues()[mClickedDialogEntryIndex]
                                    .toString();
                            // The change listener can veto the new value, in which case it is not
                            // stored.
                            if (callChangeListener(value)) {
                                setValue(value);
                            }
                        }
                    }
                }
            });
        }

		// The cancel button only dismisses. No positive click is reported, so mWhich stays
		// negative and nothing is applied.
		mDialog.setTitle(getDialogTitle()).setMessage(getDialogMessage()).setContentView(lv)
				.setNegativeButton(R.string.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				}).show();
	}
}
