/*
 * Covers three screens: the app picker, the search screen and the search-bar style screen, each
 * built by Robolectric and driven through its views. setUp starts from DeviceApps.freshStart, then
 * runs the model loader and drains its worker looper, so the app lists are loaded before any
 * activity is built. The picker test starts ChoseAppsActivity through its static starter and
 * builds it from the intent that call recorded. It then checks the list order and filtering and
 * reads back the result intent. The style test saves choices by ending one activity and checks
 * them in a second instance.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SearchView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.search.SearchViewActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app picker and the search screens, each started by the intent the program sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PickerAndSearchActivitiesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = DeviceApps.freshStart();
        // Loading runs on the worker looper and only finishes when that looper is idled next.
        LauncherAppState.getInstance().getModel().startLoader();
        shadowOf(LauncherModel.getWorkerLooper()).idle();
    }

    @Test
    public void thePickerListsThePickedAppFirstAndReturnsTheCheckedApps() {
        ComponentName music = new ComponentName("com.android.music", "com.android.music.MusicBrowserActivity");
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        // The hidden-apps preference holds package names ending in ';'; here it hides the dialer.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_hide_apps", "com.android.dialer;").commit();
        // A plain activity serves only as the caller, so the intent sent for a result can be read
        // back from its shadow.
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        ChoseAppsActivity.startActivityForComponentNameResult(starter, new ArrayList<ComponentName>(Arrays.asList(music)),
                null, "Pick", 35);
        ShadowActivity.IntentForResult sent = shadowOf(starter).getNextStartedActivityForResult();
        ChoseAppsActivity picker = Robolectric.buildActivity(ChoseAppsActivity.class, sent.intent).setup().get();
        // Drains work the picker posted while being set up, so its pages are filled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pick", picker.getActionBar().getTitle());

        SimpleAllAppsView apps = (SimpleAllAppsView) picker.findViewById(R.id.apps_view);
        ViewGroup page = (ViewGroup) apps.getPageAt(0);
        assertEquals(music, ((AppInfo) page.getChildAt(0).getTag()).componentName);
        // The pre-picked app is placed first and already checked.
        assertTrue(((AppItemLayout) page.getChildAt(0)).isChecked());
        // The picked app shows once, Browser is the first app by name and the hidden Phone is left out.
        List<String> packages = new ArrayList<String>();
        // mApps holds the picker's full list, which is checked for duplicates and hidden apps.
        for (Object info : apps.mApps) {
            packages.add(((AppInfo) info).componentName.getPackageName());
        }
        assertEquals(1, java.util.Collections.frequency(packages, "com.android.music"));
        assertFalse(packages.contains("com.android.dialer"));
        page.getChildAt(0).performClick();
        // The first click unchecks music and the second checks the next entry, so only one app is
        // left selected.
        page.getChildAt(1).performClick();
        assertEquals(browser, ((AppInfo) page.getChildAt(1).getTag()).componentName);
        assertTrue(((AppItemLayout) page.getChildAt(1)).isChecked());
        picker.findViewById(R.id.ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Only browser is returned, because music was unchecked before OK.
        assertEquals(Arrays.asList(browser),
                shadowOf(picker).getResultIntent().getParcelableArrayListExtra(ChoseAppsActivity.EXTRA_SELECTED_APPS));
    }

    @Test
    @Config(shadows = DeviceApps.SearchService.class)
    public void theSearchScreenOpensWithItsQueryBoxAndClosesWhenTheScreenGoesOff() {
        SearchViewActionBar search = Robolectric.buildActivity(SearchViewActionBar.class).setup().get();
        SearchView box = (SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // Either the box has focus or it is expanded: both show the query box open.
        assertTrue(box.hasFocus() || !box.isIconified());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The screen-off broadcast is handled once the main looper is drained, and the activity
        // then finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
    }

    @Test
    public void theSearchBarStyleIsSavedAndShownAgain() {
        ActivityController<SearchStyleActivity> controller = Robolectric.buildActivity(SearchStyleActivity.class).setup();
        SearchStyleActivity style = controller.get();
        ((RadioGroup) style.findViewById(R.id.search_bg_group)).check(R.id.search_round_g_bg);
        ((RadioGroup) style.findViewById(R.id.search_logo_group)).check(R.id.search_google_logo);
        // The round background and Google logo pick the preview with the G.
        assertEquals(android.view.View.VISIBLE, style.findViewById(R.id.preview_search_g).getVisibility());
        // Saving is expected during the pause-stop-destroy sequence; before that, SettingData may
        // still hold the old values.
        controller.pause().stop().destroy();
        // 4 and 3 are the stored codes for the chosen background and logo.
        assertEquals(4, SettingData.getSearchBarBg(app));
        assertEquals(3, SettingData.getSearchBarLogo(app));

        // A fresh instance must check the saved buttons again and keep the plain preview hidden.
        SearchStyleActivity again = Robolectric.buildActivity(SearchStyleActivity.class).setup().get();
        assertEquals(R.id.search_round_g_bg, ((RadioGroup) again.findViewById(R.id.search_bg_group)).getCheckedRadioButtonId());
        assertEquals(R.id.search_google_logo, ((RadioGroup) again.findViewById(R.id.search_logo_group)).getCheckedRadioButtonId());
        assertEquals(android.view.View.GONE, again.findViewById(R.id.preview_search).getVisibility());
    }
}
