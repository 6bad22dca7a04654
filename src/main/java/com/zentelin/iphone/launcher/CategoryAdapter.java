/*
 * Groups launcher items under category names into rows of grid.allAppsNumCols cells and serves
 * those rows to an indexed list with pinned headers. setCellDimensions must run first, because
 * both addCategory overloads and getView read grid. The addCategory calls then fill mData one row
 * at a time, while categories and indexList record each category's name and first row.
 * makeSections must follow the last addCategory call for the section lookups to see it. getView
 * recycles row views and binds each cell to an app, a folder or a blank slot.
 */
package com.zentelin.iphone.launcher;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.list.IndexedPinnedHeaderListViewAdapter;
import com.zentelin.iphone.launcher.setting.data.SettingData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryAdapter extends IndexedPinnedHeaderListViewAdapter {
	DeviceProfile grid;
	int mWidthGap;
	int mHeightGap;
	private Launcher mLauncher;
	/**
	 * Category names in first-seen order; parallel to indexList, which holds each name's first row
	 * index in mData.
	 */
	private List categories = new ArrayList();
	private List indexList = new ArrayList();
	private Map mMap = new HashMap();
	private String[] mSections;
	private Integer[] indexs;
	/**
	 * Each entry is one list row: an ArrayList of at most grid.allAppsNumCols ItemInfo objects.
	 */
	private ArrayList mData = new ArrayList();
	private ViewGroup mShortcutsAndWidgets;
	private int mChildWidth;
	private int mChildheight;
	private boolean isTowLine = false;
	private int rightMargin = 0;

	private AppsCustomizePagedView mParent;

	public CategoryAdapter(Launcher launcher, ViewGroup shortcutsAndWidgets) {
		this.mLauncher = launcher;
		this.mShortcutsAndWidgets = shortcutsAndWidgets;
		this.mParent = this.mLauncher.mAppsCustomizeContent;
		this.isTowLine = SettingData.getDrawerDisplayLabelAsTwoLines(launcher);
	}

	/**
	 * Appends to the last row of mData, not to a row looked up by category, so items of one
	 * category must be added consecutively. A full row starts a new one, and a new category gets a
	 * fresh one-item row recorded as its start.
	 */
	public final void addCategory(String cate, ItemInfo info) {
		if (mData.size() != 0 && categories.contains(cate)) {
			ArrayList list = (ArrayList) mData.get(mData.size() - 1);
			if (list.size() < grid.allAppsNumCols)
				list.add(info);
			else {
				ArrayList row = new ArrayList();
				row.add(info);
				mData.add(row);
			}

		} else {
			categories.add(cate);
			ArrayList list = new ArrayList();
			list.add(info);
			mData.add(list);
			indexList.add(mData.size() - 1);
		}

	}

	public final void addCategory(String cate, ArrayList list) {
		int i;
		if (list.size() <= 0) {
			return;
		}
		if (mData.size() != 0 && categories.contains(cate)) {
			for (i = 0; i < list.size(); i++) {
				ItemInfo info = (ItemInfo) list.get(i);
				ArrayList l = (ArrayList) mData.get(mData.size() - 1);
				if (l.size() < grid.allAppsNumCols)
					l.add(info);
				else {
					ArrayList row = new ArrayList();
					row.add(info);
					mData.add(row);
				}
			}

		} else {
			categories.add(cate);
			indexList.add(mData.size());
			// Splits the list into rows: with 9 items and 4 columns the loop runs 9/4+1 = 3 times,
			// giving rows of 4, 4 and 1. With 8 items the third pass gathers nothing, and the size
			// check drops that row.
			for (int j = 0; j < list.size() / grid.allAppsNumCols + 1; j++) {
				ArrayList arrayList = new ArrayList();
				for (int k = 0; k < grid.allAppsNumCols; k++) {
					if (j * grid.allAppsNumCols + k < list.size()) {
						arrayList.add(list.get(j * grid.allAppsNumCols + k));
					}
				}
				if (arrayList.size() > 0) {
					mData.add(arrayList);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	public Object getItem(int position) {
		return this.mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= indexs.length) {
			return 1;
		}
		return indexs[section];
	}

	/**
	 * Treats position as an index over all items counted row by row and returns the row holding
	 * it. With rows of 4, 4 and 1, position 5 gives row 1. A position past the last item returns
	 * the item count.
	 */
	public int getSectionForChild(int position) {

		int k = 0;
		if (mData.size() > 0) {
			int i = mData.size();
			k = 0;
			for (int j = 0; j < i; j++) {
				ArrayList list = (ArrayList) mData.get(j);
				for (int l = 0; l < list.size(); l++) {
					if (position == k) {
						return j;
					}
					k++;
				}
			}
		}
		return k;
	}

	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mData.size()) {
			return -1;
		}
		// Binary search works because indexs is ascending: each start row is recorded after all
		// earlier rows exist.
		int index = Arrays.binarySearch(indexs, position);
		/*
		 * Consider this example: section positions are 0, 3, 5; the supplied
		 * position is 4. The section corresponding to position 4 starts at
		 * position 3, so the expected return value is 1. Binary search will not
		 * find 4 in the array and thus will return -insertPosition-1, i.e. -3.
		 * To get from that number to the expected value of 1 we need to negate
		 * and subtract 2.
		 */
		return index >= 0 ? index : -index - 2;
	}

	/**
	 * Returns the category's first row in mData, not its section number, or -1 for an unknown
	 * name.
	 */
	public int getSectionForString(String category) {
		int index = 0;
		if (categories != null) {
			index = categories.indexOf(category);
		}
		if (index < 0 || index >= indexs.length) {
			return -1;
		}
		return this.indexs[index];
	}

	@Override
	public Object[] getSections() {
		return this.mSections;
	}

	/**
	 * Snapshots categories and indexList into the arrays that the section lookups read; later
	 * addCategory calls stay unseen until this runs again.
	 */
	public final void makeSections() {
		this.mSections = new String[categories.size()];
		for (int i = 0; i < categories.size(); i++) {
			this.mSections[i] = ((String) categories.get(i));
		}
		this.indexs = new Integer[indexList.size()];
		for (int i = 0; i < indexList.size(); i++) {
			this.indexs[i] = ((Integer) indexList.get(i));
		}

		setSectionIndexer(this);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v;
		// New row views get one PagedViewIcon per column with id 1000 plus the column, which the
		// binding loop uses to find each cell.
		if (convertView == null) {
			v = mLauncher.getLayoutInflater().inflate(
					R.layout.category_list_item, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mChildWidth, mChildheight);
			params.weight = 1.0f;
			params.rightMargin = rightMargin;
			for (int i = 0; i < grid.allAppsNumCols; i++) {
				PagedViewIcon icon = (PagedViewIcon) mLauncher
						.getLayoutInflater()
						.inflate(
								R.layout.apps_customize_application,
								null);
				icon.setId(i + 1000);
				((ViewGroup) v).addView(icon, params);
			}
		} else {
			v = convertView;
		}
		ArrayList items = (ArrayList) mData.get(position);
		for (int i = 0; i < grid.allAppsNumCols; i++) {
			View tempView = v.findViewById(i + 1000);
			if (i < items.size()) {
				ItemInfo item = (ItemInfo) items.get(i);
				if (item instanceof AppInfo) {
					// A recycled row may hold a FolderIcon here from an earlier bind, so it is
					// replaced by a fresh app icon at child index i + 1.
					if (!(tempView instanceof PagedViewIcon)) {
						((ViewGroup) v).removeView(tempView);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								mChildWidth, mChildheight);
						params.weight = 1.0f;
						params.rightMargin = rightMargin;
						tempView = mLauncher.getLayoutInflater().inflate(
								R.layout.apps_customize_application, null);
						tempView.setId(i + 1000);
						((ViewGroup) v).addView(tempView, i + 1, params);
					}
					((PagedViewIcon) tempView).applyFromApplicationInfo(
							(AppInfo) item, mParent);
					tempView.setOnClickListener(mParent);
				} else {
					((ViewGroup) v).removeView(tempView);
					// Folders always get a newly built FolderIcon, even when the cell already
					// holds one.
					tempView = FolderIcon.fromXml(R.layout.folder_icon,
							mLauncher, null, (FolderInfo) item);
					((FolderIcon) tempView).setTextVisible(true);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							mChildWidth, mChildheight);
					params.weight = 1.0f;
					params.rightMargin = rightMargin;
					tempView.setId(i + 1000);
						((ViewGroup) v).addView(tempView, i + 1, params);

					((FolderIcon)tempView).setFolderIconNameColor(SettingData.getDrawerIconLabelColor(mLauncher));
				}
				tempView.setOnLongClickListener(mParent);
				tempView.setOnTouchListener(mParent);
				tempView.setOnKeyListener(mParent);
			} else {
				// Columns past the row's last item show an icon bound to an empty AppInfo, with
				// all listeners cleared so the slot ignores input.
				if (!(tempView instanceof PagedViewIcon)) {
					((ViewGroup) v).removeView(tempView);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							mChildWidth, mChildheight);
					params.weight = 1.0f;
					params.rightMargin = rightMargin;
					tempView = mLauncher.getLayoutInflater().inflate(
							R.layout.apps_customize_application, null);
					tempView.setId(i + 1000);
					((ViewGroup) v).addView(tempView, i + 1, params);
				}
				((PagedViewIcon) tempView).applyFromApplicationInfo(
						new AppInfo(), mParent);
				tempView.setOnClickListener(null);
				tempView.setOnLongClickListener(null);
				tempView.setOnTouchListener(null);
				tempView.setOnKeyListener(null);
			}
		}

		TextView title = (TextView) v.findViewById(R.id.title);
		title.setWidth(grid.cellWidthPx);
		title.setHeight(grid.cellHeightPx);
		if (Launcher.DRAWER_NIGHT_MODE) {
			title.setTextColor(Color.WHITE);
		}
		bindSectionHeader(title, position);

		return v;
	}

	public void setCellDimensions(int widthGap, int heightGap,
								  DeviceProfile grid) {
		this.mWidthGap = widthGap;
		this.mHeightGap = heightGap;
		this.grid = grid;
		// Width is the larger cell dimension. Height adds the drawer padding to 1.3 cell heights,
		// truncated: with cellHeightPx 100 and padding 10 it is 140.
		mChildWidth = Math.max(grid.cellHeightPx, grid.cellWidthPx);
		mChildheight = (int) (this.mLauncher.getResources().getInteger(
				R.integer.drawer_vertical_cate_padding)
				+ grid.cellHeightPx*1.3);
		Drawable icon = Utilities.createIconDrawable(this.mLauncher, null,2);
		Rect rect = icon.getBounds();
		// The margin is the absolute gap between the icon's right bound and the cell width, halved
		// for a four-row desktop grid.
		this.rightMargin = Math.abs(rect.right - mChildWidth);
		int gridRow = mLauncher.getResources().getInteger(R.integer.config_desktop_grid_row);
		if (gridRow == 4) {
			this.rightMargin /= 2;
		}
	}
}
