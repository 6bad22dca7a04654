/*
 * Shows the time as four digit images and a date line inside a launcher widget host view, and
 * keeps them current while the widget is shown. Attaching or becoming VISIBLE posts the
 * ClockTickRunnable on the widget's Handler at once. TimeChangeReceiver posts it on each time
 * broadcast, and scheduleNextTick re-queues it for the next minute boundary. Detaching or becoming
 * GONE removes queued runs and unregisters the time receiver. The two registered flags keep each
 * receiver from being registered or unregistered twice.
 */
package com.zentelin.iphone.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.LauncherKKWidgetHostView;
import com.zentelin.iphone.widget.clock.ClockWidgetView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TextClockWidget extends LauncherKKWidgetHostView {
    /**
     * Ordered so that index n holds the number_n drawable, letting a digit value from 0 to 9 pick
     * its image directly.
     */
    static final int[] digitImages = {R.drawable.number_0, R.drawable.number_1, R.drawable.number_2, R.drawable.number_3, R.drawable.number_4, R.drawable.number_5, R.drawable.number_6, R.drawable.number_7, R.drawable.number_8, R.drawable.number_9};
    private final BroadcastReceiver screenReceiver;
    private final BroadcastReceiver timeReceiver;
    private View digitalParent;
    /**
     * These flags track whether each receiver is registered now, because unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    private boolean screenReceiverRegistered;
    private boolean timeReceiverRegistered;
    Intent clockIntent;
    TextView dateView;
    Handler handler;
    ClockTickRunnable clockUpdater;
    ImageView hourTens;
    ImageView hourDigit;
    ImageView minuteTens;
    ImageView minuteDigit;

    public TextClockWidget(Context context) {
        super(context);
        this.timeReceiver = new TimeChangeReceiver(this);
        this.timeReceiverRegistered = false;
        this.screenReceiver = new ScreenStateReceiver(this);
        this.screenReceiverRegistered = false;
        LayoutInflater.from(context).inflate(R.layout.text_clock_widget, this);
        this.digitalParent = findViewById(R.id.digital_parent);
        this.hourTens = (ImageView) findViewById(R.id.hour_tens);
        this.hourDigit = (ImageView) findViewById(R.id.hour_digit);
        this.minuteTens = (ImageView) findViewById(R.id.minute_tens);
        this.minuteDigit = (ImageView) findViewById(R.id.minute_digit);
        this.dateView = (TextView) findViewById(R.id.digital_date);
        this.clockUpdater = new ClockTickRunnable(this);
        this.handler = new Handler();
        this.clockIntent = ClockWidgetView.getClockIntent(context);
        this.digitalParent.setOnClickListener(new WidgetClickListener(this));
    }


    final void registerTimeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TIME_TICK");
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        if (!this.timeReceiverRegistered) {
            // Passing the view's Handler makes onReceive run on that handler's thread; before the
            // view is attached getHandler returns null, and delivery then falls back to the main
            // thread.
            getContext().registerReceiver(this.timeReceiver, intentFilter, null, getHandler());
            this.timeReceiverRegistered = true;
        }
    }

    /**
     * Does nothing when the receiver is not registered, so screen-off, detach and GONE can each
     * call it without checking first.
     */
    final void unregisterTimeReceiver() {
        if (this.timeReceiverRegistered) {
            getContext().unregisterReceiver(this.timeReceiver);
            this.timeReceiverRegistered = false;
        }
    }

    // Shows the current date, in Chinese for a Chinese locale and in English otherwise
    static void updateDate(TextClockWidget widget) {
        // Only the language part of the configuration locale is compared, so any Chinese-language
        // locale takes the Chinese pattern and every other language gets the English one.
        String language = widget.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        if (!language.equals("zh") && !language.equals("zh_CN")) {
            // Abbreviated weekday, two-digit day of month and abbreviated month name, with English
            // names whatever the device locale.
            String date = new SimpleDateFormat("E, dd MMM", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
            widget.dateView.setText(date);
        } else {
            String date = new SimpleDateFormat("M\u6708dd\u65e5 EEEE", Locale.CHINA).format(new Date(System.currentTimeMillis()));
            widget.dateView.setText(date);
        }
    }

    /** Shows the date and draws the time again at the start of the next minute. */
    static void scheduleNextTick(TextClockWidget widget) {
        updateDate(widget);
        // Removing queued runs first leaves exactly one delayed run pending, however often this is
        // called.
        widget.handler.removeCallbacks(widget.clockUpdater);
        long now = System.currentTimeMillis();
        // The delay is what remains of the current minute: if now % 60000 is 12,345 ms, the
        // runnable fires 47,655 ms later, on the next minute boundary in epoch time.
        widget.handler.postDelayed(widget.clockUpdater, 60000 - now % 60000);
    }

    protected final void onAttachedToWindow() {
        // The immediate post redraws as soon as the widget is attached, rather than waiting for
        // the next minute.
        if (!(this.handler == null || this.clockUpdater == null)) {
            this.handler.post(this.clockUpdater);
        }
        registerTimeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        // The screen receiver stays registered for the whole attached period; only detaching
        // removes it.
        if (!this.screenReceiverRegistered) {
            getContext().registerReceiver(this.screenReceiver, intentFilter);
            this.screenReceiverRegistered = true;
        }
        super.onAttachedToWindow();
    }

    protected final void onDetachedFromWindow() {
    	unregisterTimeReceiver();
        if (this.screenReceiverRegistered) {
            getContext().unregisterReceiver(this.screenReceiver);
            this.screenReceiverRegistered = false;
        }
        if (!(this.handler == null || this.clockUpdater == null)) {
            this.handler.removeCallbacks(this.clockUpdater);
        }
        super.onDetachedFromWindow();
    }

    protected final void onWindowVisibilityChanged(int visibility) {
        // INVISIBLE leaves the updater and the time receiver running.
        if (visibility == View.VISIBLE) {
            // Becoming VISIBLE redraws at once and resumes time broadcasts, but the time receiver
            // is registered here only when the handler and updater are both set.
            if (!(this.clockUpdater == null || this.handler == null)) {
                this.handler.post(this.clockUpdater);
                registerTimeReceiver();
            }  
        } else if (visibility == View.GONE && !(this.clockUpdater == null || this.handler == null)) {
        	unregisterTimeReceiver();
            this.handler.removeCallbacks(this.clockUpdater);
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
