/*
 * Builds, off the main thread, the list of AppInfo entries that match mQuery. It asks
 * AppSearchIndex for a cursor of package names and collects every app in the launcher model's
 * all-apps list whose component has one of those packages. The constructor marks the content as
 * changed, so the first onStartLoading forces a load; onStopLoading cancels any load in progress.
 */
package com.zentelin.iphone.launcher;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.zentelin.iphone.search.AppSearchIndex;

import java.util.ArrayList;

final class T9SearchLoader extends AsyncTaskLoader
{
  /**
   * Set by the caller before the load starts; a null or empty query yields an empty list.
   */
  String mQuery;
  Context mContext;

  public T9SearchLoader(Context context)
  {
    super(context);
    this.mContext = context;
    // Sets the changed flag, so takeContentChanged in onStartLoading returns true once.
    onContentChanged();
  }

  public final Object loadInBackground()
  {
    ArrayList results = new ArrayList();
    results.clear();
    if ((this.mQuery != null) && (!"".equals(this.mQuery)))
    {
      Cursor cursor = AppSearchIndex.getInstance(this.mContext).search(this.mQuery);
      if ((cursor != null) && (cursor.getCount() > 0))
      {
        cursor.moveToFirst();
        // The loop ends only when moveToNext fails, which closes the cursor and nulls it.
        while (cursor != null)
        {
          String packageName = cursor.getString(cursor.getColumnIndex("packagename"));
          // All matching apps are added, so a package with several activities adds several
          // entries, and a package listed twice by the cursor adds its apps twice.
          for (int i = 0; i < LauncherAppState.getInstance().getModel().mBgAllAppsList.data.size(); i++)
          {
            if (!packageName.equals(((AppInfo) LauncherAppState.getInstance().getModel().mBgAllAppsList.data.get(i)).componentName.getPackageName()))
              continue;
            results.add(LauncherAppState.getInstance().getModel().mBgAllAppsList.data.get(i));
          }
          if (!cursor.moveToNext())
          {
            cursor.close();
            cursor = null;
          }
        }
      }
      // Reached with a live cursor only when it came back with zero rows.
      if (cursor != null)
        cursor.close();
    }
    return results;
  }

  protected final boolean onCancelLoad()
  {
    return super.onCancelLoad();
  }

  protected final void onReset()
  {
    super.onReset();
  }

  protected final void onStartLoading()
  {
    if (takeContentChanged())
      forceLoad();
    super.onStartLoading();
  }

  protected final void onStopLoading()
  {
    super.onStopLoading();
    // Stops first, then cancels the background load that may be running.
    cancelLoad();
  }
}
