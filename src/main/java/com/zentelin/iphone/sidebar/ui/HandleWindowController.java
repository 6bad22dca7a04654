package com.zentelin.iphone.sidebar.ui;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.sidebar.SidebarConfig;
import com.zentelin.iphone.sidebar.SidebarEverywhereHandleOnclickDialog;
import com.zentelin.iphone.sidebar.SidebarManager;

/**
 * The drag handle: a small overlay strip at the right screen edge, placed, sized and coloured by
 * the sidebar settings. A tap or swipe on it opens the panel; the very first one shows the hint
 * instead, until the user confirms it.
 */
public class HandleWindowController implements View.OnTouchListener {
    private final Context context;
    private final WindowManager windowManager;
    private final SidebarConfig config;
    private final View handle;
    private SidebarManager manager;
    private boolean showing;

    public HandleWindowController(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.config = SidebarConfig.getInstance(context);
        this.handle = new View(context);
        this.handle.setOnTouchListener(this);
    }

    public void setManager(SidebarManager manager) {
        this.manager = manager;
    }

    /** Hides the strip for a while (the panel is open) without removing its window. */
    public void setVisible(boolean visible) {
        handle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Applies the settings after a change of key (null: all): shown while the drag handle is enabled. */
    public void updatePrefs(String key) {
        if (!config.dragHandleEnabled) {
            hide();
        } else if (showing) {
            updateLayout();
        } else {
            show();
        }
    }

    public void show() {
        if (!showing) {
            applyLook();
            windowManager.addView(handle, layoutParams());
            showing = true;
        }
    }

    public void hide() {
        if (showing) {
            windowManager.removeView(handle);
            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void updateLayout() {
        applyLook();
        windowManager.updateViewLayout(handle, layoutParams());
    }

    private void applyLook() {
        handle.setBackgroundColor(config.handleColor);
        handle.setAlpha(config.autoHideHandle ? 0f : config.handleOpacity);
    }

    private WindowManager.LayoutParams layoutParams() {
        WindowManager.LayoutParams params = SidebarPanel.overlayParams(config.minHandleWidth, config.handleHeight);
        params.y = config.getHandlePosition();
        return params;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        if (SettingData.getSidebarEverywhereHandleOnclickFirst(context)) {
            context.startActivity(new Intent(context, SidebarEverywhereHandleOnclickDialog.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            manager.show();
        }
        return true;
    }
}
