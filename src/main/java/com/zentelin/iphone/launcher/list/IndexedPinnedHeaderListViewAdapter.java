package com.zentelin.iphone.launcher.list;

import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A list adapter whose rows belong to sections: the first row of a section shows the section's
 * name in its header, the others leave it blank.
 */
public abstract class IndexedPinnedHeaderListViewAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Null until set; until then every header is blank.
     */
    private SectionIndexer mIndexer;

    public void setSectionIndexer(SectionIndexer indexer) {
        mIndexer = indexer;
        // Rows are bound again so their headers follow the new sections.
        notifyDataSetChanged();
    }

    protected void bindSectionHeader(TextView header, int position) {
        int section = mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
        // Only the first row of a section shows its name. Example: a section starting at row 10
        // shows at row 10 and is blank from row 11 on. A negative section gives a blank header.
        if (section >= 0 && mIndexer.getPositionForSection(section) == position) {
            header.setText(String.valueOf(mIndexer.getSections()[section]));
        } else {
            header.setText(null);
        }
    }
}
