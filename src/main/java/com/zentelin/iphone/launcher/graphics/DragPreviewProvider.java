package com.zentelin.iphone.launcher.graphics;

import android.view.View;

/**
 * Makes the drag preview of a view.
 */
public class DragPreviewProvider {
    /**
     * The view the preview is made from, for subclasses to read.
     */
    protected final View mView;

    public DragPreviewProvider(View view) {
        mView = view;
    }
}
