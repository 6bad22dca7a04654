package com.zentelin.iphone.launcher;

import android.content.Context;
import android.view.View;

/**
 * Holds the spacing of a page of a paged view: the pager gives it its page padding and measures
 * it to the space a page has.
 */
public class PagedViewCellLayout extends View {
    /**
     * Has no children; only its padding and measured size matter.
     */
    public PagedViewCellLayout(Context context) {
        super(context);
    }
}
