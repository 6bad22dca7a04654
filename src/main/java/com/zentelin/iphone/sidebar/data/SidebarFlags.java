package com.zentelin.iphone.sidebar.data;

/** Process-wide flags of the sidebar. */
public final class SidebarFlags {
    /** The user state the charging SDK asks for (false until something sets it). */
    public static boolean stateFlag;

    private SidebarFlags() {
    }
}
