package com.zentelin.iphone.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z ruler beside the drawer's lists: the letters from top to bottom, those on screen lit.
 * A touch on a letter hands it to the listener.
 */
public class RulerView extends View {
    /**
     * Index 0 is "#", the letter WordLocaleUtils gives labels without an A-Z initial.
     */
    static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /** Told the letter the ruler was touched at. */
    public interface OnLetterListener {
        void onLetter(String letter);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mFirstLit = -1;
    private int mLastLit = -1;
    private OnLetterListener mListener;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterListener(OnLetterListener listener) {
        mListener = listener;
    }

    /** Lights the letters from the first to the last (each alone when the other is not a ruler letter). */
    public void lightRuler(String firstLetter, String lastLetter, boolean animate) {
        // Anything that is not a single character becomes "?", which is not in LETTERS, so it
        // gives -1. Without this, indexOf("") would find "#" and "AB" would match a substring.
        int first = LETTERS.indexOf(firstLetter.length() == 1 ? firstLetter : "?");
        int last = LETTERS.indexOf(lastLetter.length() == 1 ? lastLetter : "?");
        // When both letters give -1, nothing is lit.
        mFirstLit = first < 0 ? last : first;
        mLastLit = last < 0 ? first : last;
        invalidate();
    }

    boolean isLit(int index) {
        // Min and max let the first letter come after the last.
        return mFirstLit >= 0 && index >= Math.min(mFirstLit, mLastLit) && index <= Math.max(mFirstLit, mLastLit);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal band of the height, with its baseline at 0.8 of the band.
        float step = (float) getHeight() / LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            mPaint.setColor(isLit(i) ? Color.WHITE : 0x99FFFFFF);
            mPaint.setFakeBoldText(isLit(i));
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, step * (i + 0.8f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && getHeight() > 0) {
            // E.g. a height of 540 gives bands of 20, so y 45 is index 2, "B".
            int index = (int) (event.getY() * LETTERS.length() / getHeight());
            // Clamps touches dragged above or below the view to "#" or "Z".
            index = Math.max(0, Math.min(index, LETTERS.length() - 1));
            if (mListener != null) {
                mListener.onLetter(LETTERS.substring(index, index + 1));
            }
        }
        // Returns true even with no listener, so moves after the down keep arriving.
        return true;
    }
}
