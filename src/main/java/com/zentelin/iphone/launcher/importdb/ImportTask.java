/*
 * Runs one import off the main thread behind a progress dialog, then shows success or failure and
 * kills its own process after one second. doInBackground turns doImport's boolean into 200 or -1,
 * and onPostExecute compares against 200 only.
 */
package com.zentelin.iphone.launcher.importdb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Process;

import com.ilauncher.ios11.iphone.theme.R;

final class ImportTask extends AsyncTask {

    final ImportListView listView;
    
    ProgressDialog mProgressDialog;
    ImportDesktopDb mItem;
    
    public ImportTask(final ImportListView parent, final ImportDesktopDb item) {
        this.listView = parent;
        mItem = item;
        // The dialog is built in the constructor so that onPreExecute can show it before the
        // background work starts.
        mProgressDialog = new ProgressDialog(listView.mContext);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // mItem is both receiver and argument; ImportManager uses the argument only for its
        // instanceof AdwDesktopDb check.
        if(mItem.doImport(listView.mContext, mItem)){
            return 200 ;
        }else{
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        
        mProgressDialog.setMessage(listView.mContext.getString(
                (Integer) result == 200 ? R.string.import_success : R.string.import_failed));
        
        if((Integer)result == 200){
            SharedPreferences sp = listView.mContext.getSharedPreferences(
					"com.zentelin.iphone.launcher.prefs", Context.MODE_PRIVATE);
            // Set only on success; a failed import still reaches the process kill below.
            sp.edit().putBoolean("NEED_ADD_ALLAPPS_SHORTCUT", true).commit();
        }
        
        // Restart the launcher so it reloads the imported data
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // new Handler() binds to the main looper because onPostExecute runs on the main
                // thread, so the dismiss and the kill run there.
                mProgressDialog.dismiss();
                Process.killProcess(Process.myPid());
            }
        }, 1000);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        mProgressDialog.setMessage(listView.mContext.getString(R.string.processing));
        mProgressDialog.show();
    }

}
