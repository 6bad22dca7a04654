package com.zentelin.iphone.launcher.theme.store;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DialogListAdapterTest {

    @Test
    public void rowShowsAndTagsItsValueAndIsRecycled() {
        DialogListAdapter adapter = new DialogListAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList("Apply", "Delete"));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(1, null, parent);
        assertEquals("Delete", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals("Delete", row.getTag());
        // Passing the row back as the recycled view must reuse it and retag it with the new
        // position's value, so no stale value stays on a reused row.
        View again = adapter.getView(0, row, parent);
        assertSame(row, again);
        assertEquals("Apply", again.getTag());
    }
}
