package com.zentelin.iphone.launcher;

import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's gap for activities embedded in a TabActivity (LocalActivityManager), registered for
 * every test and the start runner in robolectric.properties. Robolectric's own TabActivity,
 * TabHost and TabSpec shadows keep the tabs in lists and start nothing; with these the framework's
 * own code runs (the activity's TabHost is its layout's). ActivityThread.performLaunchActivity
 * asks whether an embedded activity belongs to the SDK sandbox with the ActivityThread's system
 * context, which Robolectric leaves unset (and its package manager cannot answer); this host has
 * no SDK sandbox.
 */
public final class EmbeddedActivities {
    /**
     * Restores TabActivity's own getTabHost. The shadow it extends would otherwise answer from its
     * list-based tabs.
     */
    @Implements(TabActivity.class)
    public static class Tabs extends ShadowTabActivity {
        @RealObject
        private TabActivity real;

        @Implementation
        protected TabHost getTabHost() {
            return reflector(TabHostOf.class, real).getTabHost();
        }
    }

    @ForType(TabActivity.class)
    interface TabHostOf {
        @Direct
        TabHost getTabHost();
    }

    /**
     * Empty shadows replace Robolectric's TabHost and TabSpec shadows, so that the framework's own
     * code runs.
     */
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(SdkSandboxActivityAuthority.class)
    public static class NoSdkSandbox {
        /**
         * Always false: the host has no SDK sandbox, and this avoids the lookup through the unset
         * system context.
         */
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
