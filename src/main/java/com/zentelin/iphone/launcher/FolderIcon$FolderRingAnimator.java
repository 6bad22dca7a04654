package com.zentelin.iphone.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ilauncher.ios11.iphone.theme.R;

/**
 * The ring a cell layout shows at a cell while an item dragged over it would make a folder
 * there. It grows in the accept state and shrinks away in the natural state.
 */
public class FolderIcon$FolderRingAnimator {
    private static final long DURATION = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] mCenter = new int[2];
    private CellLayout mCellLayout;
    private int mCellX;
    private int mCellY;
    private float mScale;
    private ValueAnimator mAnimator;

    /** folderIcon is null for a ring where a new folder would be made. */
    public FolderIcon$FolderRingAnimator(Context launcher, FolderIcon folderIcon) {
        mPaint.setColor(launcher.getResources().getColor(R.color.folder_ring));
    }

    public void setCell(int x, int y) {
        mCellX = x;
        mCellY = y;
    }

    public void setCellLayout(CellLayout layout) {
        mCellLayout = layout;
    }

    public void animateToAcceptState() {
        animateTo(1f);
    }

    /** Shrinks the ring away; its cell layout then stops showing it. */
    public void animateToNaturalState() {
        animateTo(0f);
    }

    private void animateTo(final float scale) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = LauncherAnimUtils.ofFloat(mScale, scale);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScale = (Float) animation.getAnimatedValue();
                if (mCellLayout != null) {
                    mCellLayout.invalidate();
                    if (mScale == 0f && scale == 0f) {
                        mCellLayout.hideFolderAccept(FolderIcon$FolderRingAnimator.this);
                    }
                }
            }
        });
        mAnimator.start();
    }

    /** Draws the ring around its cell on the canvas of its cell layout. */
    public void draw(Canvas canvas) {
        mCellLayout.cellToCenterPoint(mCellX, mCellY, mCenter);
        float radius = Math.min(mCellLayout.mCellWidth, mCellLayout.mCellHeight) / 2f * mScale;
        canvas.drawCircle(mCenter[0], mCenter[1], radius, mPaint);
    }
}
