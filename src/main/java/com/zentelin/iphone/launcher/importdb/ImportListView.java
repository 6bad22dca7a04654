/*
 * Lists source launchers and starts an import for the one tapped. A tap goes to the caller's
 * listener first, then opens a warning dialog, and only its yes button launches ImportTask in the
 * background. The list must hold ImportDesktopDb objects, because the adapter and the click
 * handler both cast its items.
 */
package com.zentelin.iphone.launcher.importdb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;

import java.util.List;

public final class ImportListView extends ListView{

    /**
     * These three fields are package-visible because ImportAdapter and ImportTask read them
     * through their reference to this view.
     */
    Context mContext;
    LayoutInflater mInflater;
    List mList;
    
    public ImportListView(Context context, final List list, final OnItemClickListener listener) {
        super(context);
        
        mContext = context;
        mList = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        setAdapter(new ImportAdapter(this));
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The caller's listener runs before the warning dialog is shown.
                listener.onItemClick(parent, view, position, id);
                
                ImportDesktopDb importDestopDb = (ImportDesktopDb)mList.get(position);
                showWarmmingDialog(importDestopDb);
            }
        });
    }
    
    protected final void showWarmmingDialog(final ImportDesktopDb importDestopDb) {
        final MaterialDialog dialog = new MaterialDialog(mContext);
        dialog.setTitle(R.string.notice)
                .setMessage(R.string.import_desktop_warning_msg)
                .setPositiveButton(R.string.yes, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The task keeps a reference to this view and uses its context for the
                        // progress dialog and the import itself.
                        new ImportTask(ImportListView.this, importDestopDb).execute();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
