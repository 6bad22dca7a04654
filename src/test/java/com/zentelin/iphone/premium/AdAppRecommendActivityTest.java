/*
 * Robolectric tests for AdAppRecommendActivity, which has two tabs kept in step with a ViewPager.
 * setUp launches the activity and waits for the list loading on TaskExecutor to finish. It then
 * drains the main looper, so results the loading posts back are in place before any assertion. The
 * tests check three things: tab and page selection after a tap or a swipe, the empty state when no
 * offers arrive, and what a tap does on a picks row or a games row.
 */
package com.zentelin.iphone.premium;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.charging.model.OfferItem;
import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.common.TaskExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app picks and games screen, started by its explicit intent (the desktop's kk_picks action). */
@RunWith(RobolectricTestRunner.class)
public class AdAppRecommendActivityTest {
    private Application app;
    private AdAppRecommendActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AdAppRecommendActivity.class);
        // resolveActivity returns null for a component the manifest does not declare, so a missing
        // declaration fails here, before the activity is built.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        activity = Robolectric.buildActivity(AdAppRecommendActivity.class, intent).setup().get();
        // The lists load on the task thread; a task queued after them runs once they are done.
        CountDownLatch loaded = new CountDownLatch(1);
        TaskExecutor.execute(loaded::countDown);
        // The five-second bound makes a stuck task thread fail the test instead of blocking it
        // forever.
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        // Runs the main-thread callbacks that the finished loading queued, such as the toast and
        // list updates checked by the tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoTabsSwitchByTapAndBySwipe() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.ad_recommend_pager);
        assertEquals(2, activity.tabHost.getTabCount());
        assertEquals(app.getString(R.string.app_picks), ((TextView) activity.tabHost.getChildTabViewAt(0)).getText());
        assertTrue(activity.tabHost.getChildTabViewAt(0).isSelected());

        // The tap has to move both the pager and the activity's currentTab, and the selected state
        // has to pass from tab 0 to tab 1.
        activity.tabHost.getChildTabViewAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, activity.currentTab);
        assertTrue(activity.tabHost.getChildTabViewAt(1).isSelected());
        assertFalse(activity.tabHost.getChildTabViewAt(0).isSelected());

        // A drag to the right over most of the page goes back to the picks.
        int y = pager.getHeight() / 2;
        float[] xs = {20, 60, 160, 260, pager.getWidth() - 10};
        for (int i = 0; i < xs.length; i++) {
            // The first point is DOWN, the last is UP and the three in between are MOVE, so the
            // drag runs from x=20 to ten pixels short of the right side.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The event times are 0, 20, 40, 60 and 80 ms, so the whole drag lasts 80 ms from the
            // down time of 0.
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, action, xs[i], y, 0));
        }
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, activity.currentTab);
        assertTrue(activity.tabHost.getChildTabViewAt(0).isSelected());
    }

    @Test
    public void withNoOffersTheGamesShowLoadFailedAndThePicksAreEmpty() {
        GameListFragment games = (GameListFragment) activity.secondFragment;
        // No offers are served in the test, so the games load fails and its toast is the latest
        // one shown.
        assertEquals(app.getString(R.string.game_list_load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, games.emptyView.getVisibility());
        // A null parent means the loading view was taken out of the hierarchy, not just hidden.
        assertNull(games.loadingView.getParent());
        assertEquals(0, ((PickListFragment) activity.firstFragment).adapter.getCount());
    }

    @Test
    public void offerRowsShowTheirTitleAndATapOpensTheOfferLink() {
        PickListFragment picks = (PickListFragment) activity.firstFragment;
        // Rows are added straight to the fragment's list, and the refresh task is then run on the
        // test thread so the adapter picks them up without the task executor.
        picks.items.add(offer(0, "Maps", "https://example.com/maps"));
        picks.items.add(offer(6, "Chess", "https://example.com/chess"));
        new AdapterRefreshTask(picks).run();
        ListView list = (ListView) picks.container.findViewById(R.id.offer_list);
        // populateItems makes the ListView build its rows, so getChildAt returns real views.
        shadowOf(list).populateItems();

        View row = list.getChildAt(0);
        assertEquals("Maps", ((TextView) row.findViewById(R.id.titleId)).getText().toString());
        row.performClick();
        // A type 0 row opens its link directly as an ACTION_VIEW intent.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/maps"), opened.getData());

        // Type 6 goes through the redirector, from the screen.
        list.getChildAt(1).performClick();
        assertEquals(Uri.parse("https://example.com/chess"), shadowOf(app).getNextStartedActivity().getData());

        // A game row only counts the tap.
        GameListFragment games = (GameListFragment) activity.secondFragment;
        games.items.add(offer(0, "Racer", "https://example.com/racer"));
        // The games fragment is refreshed with its own task type, which also runs synchronously
        // here.
        new RefreshListTask(games).run();
        ListView gameList = (ListView) games.container.findViewById(R.id.offer_list);
        shadowOf(gameList).populateItems();
        assertEquals("Racer", ((TextView) gameList.getChildAt(0).findViewById(R.id.titleId)).getText().toString());
        gameList.getChildAt(0).performClick();
        // A null here means the tap on a games row started no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Sets only type, title and link, and leaves every other OfferItem field at its default.
     */
    private static OfferItem offer(int type, String title, String link) {
        OfferItem item = new OfferItem();
        item.type = type;
        item.title = title;
        item.link = link;
        return item;
    }
}
