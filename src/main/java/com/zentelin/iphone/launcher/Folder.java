/*
 * Shows a folder's items as tappable icons in a grid on a panel that is added to and removed from
 * a drag layer. The panel is inflated from the folder layout, bind fills the name and the grid
 * from a FolderInfo, and open attaches the panel. Any click, on an icon or on the panel itself,
 * starts the clicked view's intent when its tag is a ShortcutInfo and then detaches the panel.
 */
package com.zentelin.iphone.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ilauncher.ios11.iphone.theme.R;

/**
 * An open folder: its name and its items as icons on a panel over the home screen. Tapping an
 * item starts it; tapping an item or outside the panel closes the folder.
 */
public class Folder extends FrameLayout implements View.OnClickListener {
    private TextView mFolderName;
    private GridLayout mContent;

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static Folder fromXml(Context context) {
        // Inflated with no parent, so the panel is not attached until open adds it.
        return (Folder) LayoutInflater.from(context).inflate(R.layout.user_folder, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFolderName = (TextView) findViewById(R.id.folder_name);
        mContent = (GridLayout) findViewById(R.id.folder_content);
        setOnClickListener(this);
    }

    void bind(FolderInfo info) {
        mFolderName.setText(info.title);
        // The grid is emptied first, so binding again after an item is added rebuilds it instead
        // of appending duplicates.
        mContent.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int width = getResources().getDimensionPixelSize(R.dimen.folder_cell_width);
        for (ShortcutInfo item : info.contents) {
            BubbleTextView icon = (BubbleTextView) inflater.inflate(R.layout.application, mContent, false);
            icon.applyFromShortcutInfo(item, 0);
            icon.setOnClickListener(this);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            // Only the width is set to the fixed folder cell width; the height keeps the params'
            // default, which wraps the content.
            lp.width = width;
            mContent.addView(icon, lp);
        }
    }

    public void open(DragLayer dragLayer) {
        // Adding only when detached keeps a second open from adding the same view again, which a
        // ViewGroup rejects for a view that already has a parent.
        if (getParent() == null) {
            dragLayer.addView(this);
        }
    }

    public void close() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof ShortcutInfo) {
            try {
                getContext().startActivity(((ShortcutInfo) v.getTag()).intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        // The folder closes after every click, including when the start failed and the message was
        // shown.
        close();
    }
}
