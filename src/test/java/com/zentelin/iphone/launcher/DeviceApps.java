/*
 * Installs the apps listed in stubs/device_apps.txt into Robolectric's package manager, each as an
 * exported activity that answers MAIN/LAUNCHER queries, and creates ApplicationsProvider under its
 * authority so queries to it resolve. freshStart runs install and then clears LauncherAppState's
 * static instance, so launcher state from an earlier test does not carry over. SearchService
 * shadows SearchManager so that global search reports a single searchable whose suggestions come
 * from that same provider.
 */
package com.zentelin.iphone.launcher;

import android.app.Application;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.AttributeSet;

import com.android.providers.applications.ApplicationsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the device stand-in's apps (stubs/device_apps.txt) with Robolectric's package manager
 * and the system's application search (stand-in ApplicationsProvider) with its content resolver.
 */
public final class DeviceApps {
    private DeviceApps() {
    }

    /** Registers the apps and drops the launcher's process state, as a new process starts. */
    public static Application freshStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app);
        // Reflection is needed because INSTANCE is a static field that is not public; setting it
        // to null drops whatever state an earlier test left behind, and the apps are already
        // registered by this point.
        Field instance = LauncherAppState.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        return app;
    }

    public static List<ComponentName> install(Context context) throws IOException {
        // The provider is built again on every install call, and this happens before any rows of
        // the file are read.
        Robolectric.buildContentProvider(ApplicationsProvider.class).create(ApplicationsProvider.AUTHORITY);
        List<ComponentName> apps = new ArrayList<>();
        // The path is resolved against the JVM's working directory; if the file is missing,
        // readAllLines throws an IOException.
        for (String line : Files.readAllLines(Paths.get("stubs/device_apps.txt"), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The limit of 3 keeps any spaces inside the label: "com.example.mail .Inbox Mail Box"
            // gives ["com.example.mail", ".Inbox", "Mail Box"]. A line with fewer than three
            // tokens throws an ArrayIndexOutOfBoundsException at the row index.
            String[] row = line.split("\\s+", 3);
            apps.add(install(context, row[0], row[1], row[2]));
        }
        return apps;
    }

    /**
     * Gives both the application and the activity the same label, marks the application enabled
     * and the activity exported, and returns the component so callers can match it against
     * launcher queries.
     */
    public static ComponentName install(Context context, String pkg, String activity, String label) {
        ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = true;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, activity);
        // This returns the registered ActivityInfo, creating one if none exists, so installing the
        // same component twice changes its label in place; addOrUpdateActivity then stores the
        // edited copy.
        ActivityInfo ai = pm.addActivityIfNotPresent(component);
        ai.nonLocalizedLabel = label;
        ai.exported = true;
        pm.addOrUpdateActivity(ai);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
        return component;
    }

    /** The system's search service: its one global searchable is the application search (ApplicationsProvider). */
    @Implements(SearchManager.class)
    public static class SearchService extends ShadowSearchManager {
        /**
         * Builds a new SearchableInfo on each call from an attribute set with a label resource,
         * ApplicationsProvider as the suggest authority and MAIN as the suggest action. Its
         * constructor is not public, so it is called by reflection, with
         * ApplicationsProvider.Launch as the searchable activity. The result is a one-element
         * immutable list.
         */
        @Implementation
        protected List<SearchableInfo> getSearchablesInGlobalSearch() {
            Context context = RuntimeEnvironment.getApplication();
            AttributeSet searchable = Robolectric.buildAttributeSet()
                    .addAttribute(android.R.attr.label, "@string/search_widget_hint")
                    .addAttribute(android.R.attr.searchSuggestAuthority, ApplicationsProvider.AUTHORITY)
                    .addAttribute(android.R.attr.searchSuggestIntentAction, Intent.ACTION_MAIN).build();
            return Collections.singletonList(ReflectionHelpers.callConstructor(SearchableInfo.class,
                    ClassParameter.from(Context.class, context), ClassParameter.from(AttributeSet.class, searchable),
                    ClassParameter.from(ComponentName.class, new ComponentName(context, ApplicationsProvider.Launch.class))));
        }
    }
}
