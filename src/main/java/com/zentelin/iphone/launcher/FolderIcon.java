package com.zentelin.iphone.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ilauncher.ios11.iphone.theme.R;

/**
 * A folder on the home screen: a preview of its first items over the folder background, with the
 * folder's name below. A tap opens the Folder on the DragLayer above it.
 */
public class FolderIcon extends LinearLayout implements View.OnClickListener {
    private static final int PREVIEW_COLUMNS = 3;

    private FolderInfo mInfo;
    private ImageView mPreviewBackground;
    private BubbleTextView mFolderName;
    private Folder mFolder;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mTmpRect = new Rect();

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static FolderIcon fromXml(int resId, Context launcher, ViewGroup group, FolderInfo folderInfo) {
        FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(resId, group, false);
        icon.mPreviewBackground = (ImageView) icon.findViewById(R.id.preview_background);
        icon.mFolderName = (BubbleTextView) icon.findViewById(R.id.folder_icon_name);
        icon.mFolderName.setText(folderInfo.title);
        icon.mInfo = folderInfo;
        icon.setTag(folderInfo);
        icon.setOnClickListener(icon);
        return icon;
    }

    public FolderInfo getFolderInfo() {
        return mInfo;
    }

    /** Puts the item in this folder, saved as its next cell. */
    public void addItem(ShortcutInfo item) {
        mInfo.add(item);
        // The item's container is the folder's id, and its cell is its index in contents after the
        // add: the first item goes to 0, the fifth to 4.
        LauncherModel.addOrMoveItemInDatabase(getContext(), item, mInfo.id, 0, mInfo.contents.size() - 1, 0);
        // This redraws the preview, which now includes the new item.
        invalidate();
        // The open panel, if one was made, is rebound so it shows the new item too.
        if (mFolder != null) {
            mFolder.bind(mInfo);
        }
    }

    public void setFolderIconNameColor(int color) {
        mFolderName.setTextColor(color);
    }

    public void setTextVisible(boolean visible) {
        mFolderName.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        ViewParent parent = getParent();
        // The walk goes up to the nearest DragLayer. An icon with no DragLayer above it ignores
        // the tap.
        while (parent != null && !(parent instanceof DragLayer)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            if (mFolder == null) {
                // One Folder is made per icon and reused; bind refreshes its items at each open.
                mFolder = Folder.fromXml(getContext());
            }
            mFolder.bind(mInfo);
            mFolder.open((DragLayer) parent);
        }
    }

    /** The folder background with the preview of its items, as one picture. */
    public Drawable getFolderPreviewBackgroundDrawable(Context launcher) {
        int size = launcher.getResources().getDimensionPixelSize(R.dimen.folder_preview_size);
        // ARGB_8888 keeps the transparent parts of the background shape.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = launcher.getResources().getDrawable(R.drawable.folder_preview_background);
        background.setBounds(0, 0, size, size);
        background.draw(canvas);
        // The items are drawn at the bitmap's origin, while dispatchDraw offsets them by the
        // preview view's place inside this icon.
        drawPreviewItems(canvas, 0, 0, size);
        return new FastBitmapDrawable(bitmap);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The items are drawn after the children, so they lie over the preview background.
        super.dispatchDraw(canvas);
        drawPreviewItems(canvas, mPreviewBackground.getLeft(), mPreviewBackground.getTop(),
                mPreviewBackground.getWidth());
    }

    /** Draws the first nine items' icons in a 3x3 grid over the square at (left, top). */
    private void drawPreviewItems(Canvas canvas, int left, int top, int size) {
        // Example: size 90 gives padding 9, cell (90 - 18) / 3 = 24 and inset 2, so each icon
        // fills a 20 by 20 square.
        int padding = size / 10;
        int cell = (size - 2 * padding) / PREVIEW_COLUMNS;
        int inset = cell / 10;
        // At most 9 items are drawn. With fewer, the later cells stay empty.
        int count = Math.min(mInfo.contents.size(), PREVIEW_COLUMNS * PREVIEW_COLUMNS);
        for (int i = 0; i < count; i++) {
            Bitmap icon = mInfo.contents.get(i).getIcon(LauncherAppState.getInstance().getIconCache());
            // An item without an icon leaves its cell empty; the others keep their places, since a
            // place follows the item's index.
            if (icon == null) {
                continue;
            }
            // Places go row by row: index 4 is column 1, row 1, the middle cell.
            int x = left + padding + (i % PREVIEW_COLUMNS) * cell;
            int y = top + padding + (i / PREVIEW_COLUMNS) * cell;
            mTmpRect.set(x + inset, y + inset, x + cell - inset, y + cell - inset);
            canvas.drawBitmap(icon, null, mTmpRect, mPaint);
        }
    }

    /**
     * The ring a cell layout shows at a cell while an item dragged over it would make a folder
     * there. It grows in the accept state and shrinks away in the natural state.
     */
    public static class FolderRingAnimator {
        private static final long DURATION = 100;

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] mCenter = new int[2];
        private CellLayout mCellLayout;
        private int mCellX;
        private int mCellY;
        private float mScale;
        private ValueAnimator mAnimator;

        /** folderIcon is null for a ring where a new folder would be made. */
        public FolderRingAnimator(Context launcher, FolderIcon folderIcon) {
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
            // Cancelling the running animation keeps two update listeners from writing mScale at
            // once.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            // The animation starts from the current scale, so a reversal in mid-animation does not
            // jump.
            mAnimator = LauncherAnimUtils.ofFloat(mScale, scale);
            mAnimator.setDuration(DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mScale = (Float) animation.getAnimatedValue();
                    if (mCellLayout != null) {
                        mCellLayout.invalidate();
                        // The ring is removed only when a shrink reaches 0. A grow whose first
                        // frame is 0 keeps the ring, because its target scale is 1.
                        if (mScale == 0f && scale == 0f) {
                            mCellLayout.hideFolderAccept(FolderRingAnimator.this);
                        }
                    }
                }
            });
            mAnimator.start();
        }

        /** Draws the ring around its cell on the canvas of its cell layout. */
        public void draw(Canvas canvas) {
            // setCellLayout must have been called before draw.
            mCellLayout.cellToCenterPoint(mCellX, mCellY, mCenter);
            // At full scale the radius is half the smaller cell side. An 80 by 100 cell gives 40
            // at scale 1 and 20 at scale 0.5.
            float radius = Math.min(mCellLayout.mCellWidth, mCellLayout.mCellHeight) / 2f * mScale;
            canvas.drawCircle(mCenter[0], mCenter[1], radius, mPaint);
        }
    }
}
