/*
 * Shows an app drawer page as one scrolling list instead of a grid of cells. The constructor swaps
 * the inherited children for a single ListView and hooks its scroll callback to light the ruler
 * between the section names of the first and last visible rows. syncPageItems builds the row data
 * for the "APPS" tab from the parent's app list plus apps found inside drawer folders, sorts it by
 * a collated title key, and hands it to the inner adapter. The adapter inflates icon rows whose
 * clicks, long clicks, touches and keys all go to the parent paged view.
 */
package com.zentelin.iphone.launcher;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.AlphabeticIndexCompat;
import com.zentelin.iphone.launcher.util.WordLocaleUtils;
import com.zentelin.iphone.launcher.widget.RulerView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public final class AppsCustomizeCellLayoutList extends AppsCustomizeCellLayout {
    AppsCustomizePagedView mParent;
    ListView mShortcutsAndWidgets;
    LayoutInflater mLayoutInflater;
    RulerView mRulerView;
    Launcher mLauncher;
    /**
     * Assigned at the end of the constructor; until then the scroll callback falls back to
     * WordLocaleUtils for section names.
     */
    AlphabeticIndexCompat mIndex;
    public AppsCustomizeCellLayoutList(Launcher launcher, AppsCustomizePagedView pagedView, String tag) {
        super(launcher, pagedView, tag);
        mLauncher = launcher;
        mParent = pagedView;
        // With no tab host the ruler stays null and onScroll skips the ruler update.
        if (pagedView.getTabHost() != null) {
            mRulerView = pagedView.getTabHost().mRulerView;
        }
        mLayoutInflater = launcher.getInflater();
        // Clears any children set up by the superclass constructor so the ListView becomes the
        // page's only child, as getPageChildCount reports.
        removeAllViews();
        mShortcutsAndWidgets = new ListView(mLauncher);
        mShortcutsAndWidgets.setDivider(getResources().getDrawable(R.drawable.all_apps_list_divider));
        mShortcutsAndWidgets.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public final void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			@Override
			public final void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View firstView = mShortcutsAndWidgets.getChildAt(0);
				// visibleItemCount - 1 is the last visible row; when nothing is visible the index
				// is -1 and getChildAt returns null, so endName stays empty.
				View endView = mShortcutsAndWidgets.getChildAt(visibleItemCount - 1);
				
				// Rows not tagged with an ItemInfo leave their name empty, and the ruler receives
				// an empty string for that end.
				String firstName = "", endName = "";
				if (firstView != null && firstView.getTag() instanceof ItemInfo) {
					ItemInfo info = (ItemInfo) firstView.getTag();
					if (mIndex != null) {
						firstName = mIndex.computeSectionName(info.title);
					} else {
						firstName = WordLocaleUtils.getIntance().getFirstLetter((String) info.title);
					}
				}
				
				if (endView != null && endView.getTag() instanceof ItemInfo) {
					ItemInfo info = (ItemInfo) endView.getTag();
					if (mIndex != null) {
						endName = mIndex.computeSectionName(info.title);
					} else {
						endName = WordLocaleUtils.getIntance().getFirstLetter((String) info.title);
					}
				}
				
				if (mRulerView != null) {
					mRulerView.lightRuler(firstName, endName, false);
				}
			}
		});
        addView(mShortcutsAndWidgets);
        
        mIndex = mLauncher.getAlphabeticIndexCompat();
    }
    @Override
    public final int getPageChildCount() {
        return 1;
    }                               
    public final ListView getAppsListView() {
        return mShortcutsAndWidgets;
    }
    @Override
    public final void syncPageItems() {
        if (mShortcutsAndWidgets != null) {
            removeAllViewsOnPage();

            AppsCustomizePagedView pagedView = mParent;
            ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
            ArrayList<AppInfo> folderApps = new ArrayList<AppInfo>();
            // Any other tag leaves both lists empty, so the adapter shows no rows.
            if (TextUtils.equals(mTabtag, "APPS")) {
	        	apps.addAll(pagedView.mApps);
	        	folderApps = getFolderItemList();
            }
	        ArrayList<ItemInfo> allapps = new ArrayList<ItemInfo>();	        
	        allapps.addAll(folderApps);
	        allapps.addAll(apps);
	        
	        final Collator collator = Collator.getInstance();	        
	        // Titles not starting with a Latin letter are sorted by their first letter from WordLocaleUtils
	        Collections.sort(allapps, new Comparator<ItemInfo>() {
	        	@Override
	        	public final int compare(ItemInfo o1, ItemInfo o2) {
					// The key is the trimmed title, or the WordLocaleUtils first letter when the
					// first character is not a-z or A-Z. For example, "  Mail " becomes "Mail",
					// and an empty title becomes "", which sorts before the others.
					String o1Order = o1.title.toString().trim();
					if (o1Order.length() == 0) {
						o1Order = "";
					} else {
						if (!o1Order.substring(0, 1).matches("[a-zA-Z]+")) o1Order = WordLocaleUtils.getIntance().getFirstLetter(o1Order);
					}
					String o2Order = o2.title.toString().trim();
					if (o2Order.length() == 0) {
						o2Order = "";
					} else {
						if (!o2Order.substring(0, 1).matches("[a-zA-Z]+")) o2Order = WordLocaleUtils.getIntance().getFirstLetter(o2Order);
					}
					// Collator.getInstance uses the default locale, so the order of Latin keys
					// follows that locale's rules.
					int result = collator.compare(o1Order, o2Order);
	        		if (result == 0) {
	        			// Ties are broken by component name, which can happen with two apps titled
	        			// "Notes" or two non-Latin titles that map to the same letter. The casts
	        			// hold because allapps is filled only from AppInfo lists.
	        			result = ((AppInfo) o1).componentName.compareTo(((AppInfo) o2).componentName);
	        		}
	        		return result;
				}
	        });
	        
	        AppAdapter adapter = new AppAdapter(this, allapps);
	        // Each sync installs a new adapter over a freshly sorted copy rather than updating the
	        // old one.
	        mShortcutsAndWidgets.setAdapter(adapter);
        }
    }
	private ArrayList<AppInfo> getFolderItemList() {
    	final ArrayList<AppInfo> foldersList = new ArrayList<AppInfo>();
    	// Walks the folders in LauncherModel.sAppsFolders; the result depends on the folder
    	// contents and the model's app list at the moment of the call.
    	Iterator<FolderInfo> iter = LauncherModel.sAppsFolders.values().iterator();
    	while (iter.hasNext()) {
    		FolderInfo fi = iter.next();
    		for (final ShortcutInfo si : fi.contents) {	
    			for (final AppInfo ai : mLauncher.getModel().mBgAllAppsList.data) {
    				// Linear scan per shortcut; the first app with an equal component is taken,
    				// and shortcuts with no match add nothing.
    				if (si.intent.getComponent().compareTo(ai.componentName) == 0) {
    					foldersList.add(ai);
    					break;
    				}
    			}
    		}
    	}
    	return foldersList;
    }

	@Override
	public final void jumpToPosition(int pos) {
		// pos indexes the sorted rows built by syncPageItems.
		mShortcutsAndWidgets.setSelection(pos);
	}
    @Override
    public final void removeAllViewsOnPage() {
        // removeAllViewsInLayout drops the list's children without requesting a new layout. On
        // Jelly Bean and later, the page's layer type is then reset to none.
        mShortcutsAndWidgets.removeAllViewsInLayout();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
    final class AppAdapter extends BaseAdapter {

    	final AppsCustomizeCellLayoutList owner;
    	private ArrayList<ItemInfo> mData;
    	/**
    	 * These values are read once from resources and applied only when an application row is
    	 * inflated.
    	 */
    	float textSize = 0;
		int left;
		int top;
		int margin;
    	
    	public AppAdapter(AppsCustomizeCellLayoutList owner, ArrayList<ItemInfo> data) {
			this.owner = owner;
			this.mData = data;
			final Resources resources = owner.mLauncher.getResources();	
			left = resources.getDimensionPixelOffset(R.dimen.drawer_list_padding_left_right);
			top = resources.getDimensionPixelOffset(R.dimen.drawer_list_padding_top_bottom);
			margin = resources.getDimensionPixelOffset(R.dimen.drawer_list_text_margin_left);
			// The integer resource is passed to setTextSize, which reads it as scaled pixels.
			textSize = resources.getInteger(R.integer.drawer_list_text_size);
		}

		private ItemInfo getItemAt(int index) {
			return mData.get(index);
		}

		@Override
		public final boolean hasStableIds() {
			return true;
		}
		
		@Override
		public final int getCount() {
			return mData.size();
		}

		@Override
		public final Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public final long getItemId(int position) {
			// hasStableIds returns true, so each row's ItemInfo.id serves as its stable identity.
			return getItemAt(position).id;
		}

		@Override
		public final int getViewTypeCount() {
			// Matches the three values returned by getItemViewType.
			return 3;
		}

		// item type 0 is an application, item type 2 is a folder
		@Override
		public final int getItemViewType(final int position) {
			final ItemInfo info = getItemAt(position);
			// Applications map to 0, folders to 1, and every other item type to 2.
			if (info.itemType == ItemInfo.ITEM_TYPE_APPLICATION) {
				return 0;
			} else if (info.itemType == ItemInfo.ITEM_TYPE_FOLDER) {
				return 1;
			}
			return 2;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			final ItemInfo info = getItemAt(position);
			View view = null;
			if (info.itemType == ItemInfo.ITEM_TYPE_APPLICATION) {
				PagedViewIcon icon = null;
				// Listeners are attached only when a row is inflated, because a recycled
				// PagedViewIcon already carries them. Binding to the app happens on every call
				// below.
				if (convertView == null || !(convertView instanceof PagedViewIcon)) {
					icon = (PagedViewIcon) owner.mLayoutInflater.inflate(
						R.layout.apps_customize_application,
						owner.mShortcutsAndWidgets, false);
					icon.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					icon.setPadding(left, top, left, top);
					icon.setCompoundDrawablePadding(margin);
					icon.setTextSize(textSize);
					icon.setOnClickListener(owner.mParent);
					icon.setOnLongClickListener(owner.mParent);
					icon.setOnTouchListener(owner.mParent);
					icon.setOnKeyListener(owner.mParent);
				} else {
					icon = (PagedViewIcon) convertView;
				}
				view = icon;
				icon.applyFromApplicationInfoByList((AppInfo) info, owner.mParent);
			} else if (info.itemType == ItemInfo.ITEM_TYPE_FOLDER) {
				// Folder rows ignore convertView and inflate a new FolderIcon on each call.
				final FolderIcon folderIcon = FolderIcon.fromXml(R.layout.folder_icon_list, owner.mLauncher, owner.mShortcutsAndWidgets,  ((FolderInfo) info));
				view = folderIcon;
				folderIcon.setFolderIconNameColor(SettingData.getDrawerIconLabelColor(owner.mLauncher));
				folderIcon.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				folderIcon.setTextVisible(false);
				folderIcon.setOnLongClickListener(owner.mParent);
				folderIcon.setOnTouchListener(owner.mParent);
				folderIcon.setOnKeyListener(owner.mParent);
			}
			// Item types that are neither applications nor folders return null.
			return view;
		}
    } 
}
