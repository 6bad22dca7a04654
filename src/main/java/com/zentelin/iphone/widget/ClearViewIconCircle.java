package com.zentelin.iphone.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.cleanupwidget.MemoryCleaner;
import com.zentelin.iphone.launcher.ShortcutInfo;

/**
 * The boost icon: a launcher-style cell whose ring shows the memory in use. A tap frees memory
 * while a fan spins (ring, spin, slow-down, hide), then the result dialog tells the MB released.
 */
public class ClearViewIconCircle extends ShortcutStyleWidgetView {
    interface CleanListener {
        void onCleanFinished(int releasedMb);
    }

    Animator fanSpinAnimator;
    Animator fanSlowDownAnimator;
    Animator fanHideAnimator;
    /**
     * Runs from 1 to 0 over 500 ms. Each frame draws lastSweepAngle times that value, so the ring
     * empties from its angle before the clean down to 0.
     */
    private final ValueAnimator ringAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(500);
    View fanView;
    CleanListener cleanListener;
    int cleanResult;
    boolean isCleaning;
    boolean isAnimating;
    long totalMemory;
    float sweepAngle;
    float lastSweepAngle;
    private float shownAngle;
    ActionCallback preCleanListener;
    ActionCallback postCleanListener;
    private final BroadcastReceiver clearReceiver = new BoostClearReceiver(this);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable restartRunnable = new CircleRestartRunnable(this);

    public ClearViewIconCircle(Context context) {
        super(context);
        clearIcon = new View(context);
        addView(clearIcon, new FrameLayout.LayoutParams(0, 0));
        resizeClearIcon(context);
        fanView = new View(context);
        fanView.setBackgroundResource(R.drawable.clear_fan);
        fanView.setVisibility(GONE);
        addView(fanView, new FrameLayout.LayoutParams(0, 0, Gravity.CENTER_HORIZONTAL));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(getResources().getColor(R.color.boost_ring));
        // The stroke is half the icon's width. dispatchDraw insets the arc by this same width, so
        // a change here moves the ring as well.
        ringPaint.setStrokeWidth(getResources().getDimension(R.dimen.clear_icon_width) / 2);
        setWillNotDraw(false);

        ringAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: lastSweepAngle 180 with an animated value of 0.5 draws a 90 degree arc.
                shownAngle = lastSweepAngle * (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ringAnimator.addListener(new CircleAnimatorListener(this));
        // The fan spins three full turns (0 to 1080 degrees) in 1500 ms. The slow-down adds half a
        // turn to 1260 in 600 ms, and the hide fades alpha to 0 in 300 ms.
        fanSpinAnimator = ObjectAnimator.ofFloat(fanView, "rotation", 0f, 1080f).setDuration(1500);
        fanSpinAnimator.addListener(new FanAnimatorListener(this));
        fanSlowDownAnimator = ObjectAnimator.ofFloat(fanView, "rotation", 1080f, 1260f).setDuration(600);
        fanSlowDownAnimator.addListener(new CircleEndListener(this));
        fanHideAnimator = ObjectAnimator.ofFloat(fanView, "alpha", 1f, 0f).setDuration(300);
        fanHideAnimator.addListener(new CircleResetListener(this));
        preCleanListener = new ActionCallback() {
            public void onComplete() {
                isCleaning = true;
            }
        };
        postCleanListener = new ActionCallback() {
            public void onComplete() {
                isCleaning = false;
            }
        };
        cleanListener = new CleanListener() {
            public void onCleanFinished(int releasedMb) {
                // Zero or less means nothing was freed. A negative figure comes out when more
                // memory is in use after the clean than before.
                String message = releasedMb <= 0
                        ? getContext().getString(R.string.cleaner_widget_toast_have_nothing_to_release)
                        : getContext().getString(R.string.cleaner_widget_toast_have_release, releasedMb);
                // The title's tag must be a ShortcutInfo with an intent. NEW_TASK is needed when
                // this context is not an Activity.
                getContext().startActivity(new Intent(((ShortcutInfo) titleView.getTag()).intent)
                        .putExtra("message", message).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        titleView.setOnClickListener(new CircleClickListener(this));
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.boost);
    }

    /** Starts freeing memory; the figures come back through the pre and post clean listeners. */
    void startClean() {
        new CircleCleanTask(this).execute();
    }

    /** Reads the memory in use again and shows it on the ring. */
    void refresh() {
        totalMemory = MemoryCleaner.getTotalMemory();
        // Degrees of memory in use. Example: total 4 GB with 1 GB available gives 270. A total of
        // 0 gives a non-finite float, not an exception.
        sweepAngle = 360f * (totalMemory - MemoryCleaner.getAvailableMemory(context)) / totalMemory;
        shownAngle = sweepAngle;
        invalidate();
    }

    /** The MB freed: the ring's angle before the clean less its angle after, as memory. */
    int computeCleanResult() {
        // The angle drop as a share of totalMemory, then shifted right by 20, which divides by
        // 1,048,576. Example: total 4,294,967,296 and a drop from 270 to 225 gives 536,870,912 >>
        // 20 = 512.
        return (int) ((long) ((lastSweepAngle - sweepAngle) / 360f * totalMemory) >> 20);
    }

    static void beginCleanAnimation(ClearViewIconCircle widget) {
        widget.isAnimating = true;
        widget.ringAnimator.start();
    }

    static void clearPreviousState(ClearViewIconCircle widget) {
        // A restart still pending from the last run must not fire during this one.
        widget.removeCallbacks(widget.restartRunnable);
        widget.cleanResult = 0;
    }

    static void showCleanProgress(ClearViewIconCircle widget) {
        widget.ringPaint.setColor(widget.getResources().getColor(R.color.boost_ring_cleaning));
    }

    static void startFanSpin(ClearViewIconCircle widget) {
        // The slow-down leaves the fan at 1260 degrees and the hide leaves it at alpha 0, so both
        // are set back before the fan shows again.
        widget.fanView.setRotation(0f);
        widget.fanView.setAlpha(1f);
    }

    static void resetIconState(ClearViewIconCircle widget) {
        widget.isAnimating = false;
        widget.ringPaint.setColor(widget.getResources().getColor(R.color.boost_ring));
        widget.shownAngle = widget.sweepAngle;
        widget.invalidate();
        // Goes back to the idle colour and the current angle, then runs restartRunnable after 1000
        // ms. clearPreviousState cancels it if a new clean starts first.
        widget.postDelayed(widget.restartRunnable, 1000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        FrameLayout.LayoutParams ring = (FrameLayout.LayoutParams) clearIcon.getLayoutParams();
        FrameLayout.LayoutParams fan = (FrameLayout.LayoutParams) fanView.getLayoutParams();
        // The fan copies the ring icon's size and top margin. Its gravity centres it horizontally,
        // so it sits over the icon.
        fan.width = ring.width;
        fan.height = ring.height;
        fan.topMargin = ring.topMargin;
        fanView.measure(MeasureSpec.makeMeasureSpec(fan.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(fan.height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A stroke is centred on its path. Insetting by the full width keeps the whole ring inside
        // the icon's bounds.
        float inset = ringPaint.getStrokeWidth();
        RectF ring = new RectF(clearIcon.getLeft() + inset, clearIcon.getTop() + inset,
                clearIcon.getRight() - inset, clearIcon.getBottom() - inset);
        // -90 starts the arc at 12 o'clock, and a positive angle sweeps clockwise.
        canvas.drawArc(ring, -90f, shownAngle, false, ringPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach and unregistered on every detach. The two must stay paired,
        // since unregistering a receiver that is not registered throws.
        context.registerReceiver(clearReceiver, new IntentFilter("com.zentelin.iphone.launcher.ACTION_KK_BOOST_CLEAR_UPDATA"));
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context.unregisterReceiver(clearReceiver);
        // Stops a pending restart from running after the view has left the window.
        removeCallbacks(restartRunnable);
    }
}
