/*
 * Builds an analog clock from four image views inflated from a layout, and drives it through three
 * broadcast receivers, a handler-posted updater and a background thread, each given this view. The
 * constructor loads the face and posts a first update. Attaching to a window registers the
 * receivers, sets running, starts the thread and posts an update, and detaching undoes these
 * steps. A flag guards the time receiver, so its register and unregister calls can repeat without
 * registering it twice or unregistering a receiver that is not held.
 */
package com.zentelin.iphone.widget.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.AlarmClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.LauncherKKWidgetHostView;

/**
 * The analog clock widget: a dial and three hands from the clock theme that ClockThemeLoader
 * reads. The hands follow the time broadcasts, and the second hand ticks each second while the
 * widget is on screen.
 */
public class ClockWidgetView extends LauncherKKWidgetHostView {
    /**
     * Static, so one value is shared by every clock view in the process, while setSecondHandHidden
     * changes the visibility of its own second hand only.
     */
    static boolean secondHandHidden;
    ImageView dialView;
    ImageView hourView;
    ImageView minuteView;
    ImageView secondView;
    final Handler handler = new Handler();
    final Runnable clockUpdater = new ClockHandsRefresher(this);
    final Runnable visibilityCheck = clockUpdater;
    /**
     * Volatile, so a write on the UI thread is seen by other threads without locking. It is true
     * from attach until detach.
     */
    volatile boolean running;
    /**
     * Screen size in pixels, taken once in the constructor.
     */
    int maxWidth;
    int maxHeight;
    private final BroadcastReceiver timeReceiver = new ClockUpdateReceiver(this);
    private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
    private final BroadcastReceiver themeReceiver = new ClockRegisterReceiver(this);
    private boolean timeReceiverRegistered;

    public ClockWidgetView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.clock_widget_view, this);
        dialView = (ImageView) findViewById(R.id.clock_dial);
        hourView = (ImageView) findViewById(R.id.clock_hour);
        minuteView = (ImageView) findViewById(R.id.clock_minute);
        secondView = (ImageView) findViewById(R.id.clock_second);
        dialView.setOnClickListener(new ClockWidgetClickListener(this));
        maxWidth = getResources().getDisplayMetrics().widthPixels;
        maxHeight = getResources().getDisplayMetrics().heightPixels;
        refresh();
    }

    /** The system clock app's alarms screen. */
    public static Intent getClockIntent(Context context) {
        return new Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    void setSecondHandHidden(boolean hidden) {
        secondHandHidden = hidden;
        secondView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    /** Loads the chosen face and sets the hands. */
    void refresh() {
        // The loader runs synchronously on the calling thread, while the update is only posted, so
        // the face is loaded before that update runs.
        new ClockThemeLoader(this).run();
        handler.post(clockUpdater);
    }

    void handleClick() {
        // Any failure to start the alarms screen, such as no app handling the action, is
        // swallowed, so a tap cannot crash the host.
        try {
            getContext().startActivity(getClockIntent(getContext()));
        } catch (Exception e) {
        }
    }

    void registerTimeReceiver() {
        if (!timeReceiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(timeReceiver, filter);
            timeReceiverRegistered = true;
        }
    }

    void unregisterTimeReceiver() {
        if (timeReceiverRegistered) {
            getContext().unregisterReceiver(timeReceiver);
            timeReceiverRegistered = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerTimeReceiver();
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(screenReceiver, screen);
        getContext().registerReceiver(themeReceiver, new IntentFilter("action_clock_view_update"));
        running = true;
        new ClockVisibilityThread(this).start();
        handler.post(clockUpdater);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared before the receivers go, so anything polling it sees the view as stopped.
        running = false;
        unregisterTimeReceiver();
        getContext().unregisterReceiver(screenReceiver);
        getContext().unregisterReceiver(themeReceiver);
        // Drops any update still queued, so none runs after the view has left the window.
        handler.removeCallbacks(clockUpdater);
    }
}
