package com.zentelin.iphone.launcher.setting.sub;

import android.view.View;
import android.widget.FrameLayout;

import com.ilauncher.ios11.iphone.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CardPreferenceBorderTest {

    @Test
    public void flagsChooseWhichEdgesShow() {
        // Only cardTop is set, to false; the bottom flag keeps its default.
        CardPreferenceBorder border = new CardPreferenceBorder(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.cardTop, "false").build());
        View view = border.getView(null, new FrameLayout(RuntimeEnvironment.getApplication()));
        // A hidden edge is INVISIBLE, not GONE, so it still takes its space.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.top).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.bottom).getVisibility());
    }
}
