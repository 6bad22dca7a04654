/*
 * Coordinates the sidebar panel and its edge handle so that they alternate: showing the panel
 * hides the handle, and hiding the panel restores it. Both windows get a back reference to this
 * manager. The shared SidebarConfig is fetched here, so it exists before either window is used.
 */
package com.zentelin.iphone.sidebar;

import android.content.Context;
import android.content.Intent;

import com.zentelin.iphone.sidebar.ui.HandleWindowController;
import com.zentelin.iphone.sidebar.ui.SidebarPanel;

public final class SidebarManager {
    private Context context;
    private SidebarConfig config;
    private SidebarPanel panel;
    private HandleWindowController handleView;

    public SidebarManager(Context context) {
        this.context = context;
        this.config = SidebarConfig.getInstance(context);

        this.panel = new SidebarPanel(context);
        this.panel.setManager(this);

        this.handleView = new HandleWindowController(context);
        this.handleView.setManager(this);
    }

    public final void hide() {
        // Guarded by the panel state, so a repeated hide leaves the handle untouched.
        if (this.panel.isShowing()) {
            this.handleView.setVisible(true);
            this.panel.hide();
        }
    }

    public final void applyStyle(String key) {
        // key is the changed preference name, or null when SwitchService applies the settings at
        // start.
        this.handleView.updatePrefs(key);
    }

    public final void show() {
        if (!this.panel.isShowing()) {
            this.handleView.setVisible(false);
            this.panel.show();
        }
    }

    public final boolean isVisible() {
        return this.panel.isShowing();
    }

    public final void hideHandle() {
        this.handleView.hide();
    }

    public final HandleWindowController getHandleView() {
        return this.handleView;
    }

    /**
     * Only windows currently on screen are re-laid out.
     */
    public final void refresh() {
        if (this.panel.isShowing()) {
            this.panel.updateLayout();
        }
        if (this.handleView.isShowing()) {
            this.handleView.updateLayout();
        }
    }

    public final void sendHideBroadcast() {
        context.sendBroadcast(new Intent("com.zentelin.iphone.launcher.toucher.ACTION_HIDE_OVERLAY"));
    }
}
