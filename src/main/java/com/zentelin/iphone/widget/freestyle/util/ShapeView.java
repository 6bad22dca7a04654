/*
 * Draws a free-style widget's places from a style, mapping the style's 1000-unit positions onto a
 * centred square whose side is the smaller view side times a scale. setStyle reloads the icon and
 * label arrays, and onDraw and onTouchEvent then index those arrays by place. refreshShape must
 * run again after the style's apps or count change, since the arrays are sized from getCount at
 * the time of that call. A tap launches the place's app, or inside FreeStyleSettingActivity asks
 * for an app for that place, with the place index as the request code.
 */
package com.zentelin.iphone.widget.freestyle.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.AppInfo;
import com.zentelin.iphone.widget.freestyle.FreeStyleSettingActivity;

/**
 * Draws a free-style widget: each place of the style's shape holds an app icon (with its name when
 * asked) or an empty mark. On the desktop a tap opens the app; on the settings screen a tap picks
 * the app of that place.
 */
public class ShapeView extends View {
    private BaseWidgetStyle style;
    private float scale = 1f;
    private Drawable[] icons = new Drawable[0];
    private CharSequence[] labels = new CharSequence[0];
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setStyle(WidgetStyle style) {
        // The cast throws ClassCastException for any WidgetStyle not built on BaseWidgetStyle,
        // since getApp and showAppName live there.
        this.style = (BaseWidgetStyle) style;
        refreshShape();
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    /** Loads the icons and names of the apps of the shape's places. */
    public void refreshShape() {
        // The count is clamped first, so the arrays match the places the style will draw.
        style.refresh();
        PackageManager pm = getContext().getPackageManager();
        icons = new Drawable[style.getCount()];
        labels = new CharSequence[icons.length];
        for (int i = 0; i < icons.length; i++) {
            // A place whose name does not resolve to an activity ends in the catch and shows the
            // empty mark with no label.
            ComponentName app = ComponentName.unflattenFromString(style.getApp(i));
            try {
                icons[i] = pm.getActivityIcon(app);
                labels[i] = pm.getActivityInfo(app, 0).loadLabel(pm);
            } catch (Exception e) {
                icons[i] = getResources().getDrawable(R.drawable.free_style_empty);
                labels[i] = "";
            }
        }
    }

    private float shapeSize() {
        // For example, a 600 x 400 view at scale 0.5 gives a side of 200.
        return Math.min(getWidth(), getHeight()) * scale;
    }

    /** The centre of place i in this view. */
    public PointF center(int index) {
        Point p = style.getPosition(index);
        float size = shapeSize();
        // Centres the square and scales by size/1000. In a 600 x 400 view with size 400, position
        // (500, 340) lands at (100 + 200, 0 + 136) = (300, 136).
        return new PointF((getWidth() - size) / 2 + p.x * size / 1000, (getHeight() - size) / 2 + p.y * size / 1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each icon is a square 2 × size/14 wide. With size 700 the radius is 50 and the text size
        // is 30.
        int radius = (int) (shapeSize() / 14);
        textPaint.setTextSize(radius * 0.6f);
        for (int i = 0; i < icons.length; i++) {
            PointF c = center(i);
            icons[i].setBounds((int) c.x - radius, (int) c.y - radius, (int) c.x + radius, (int) c.y + radius);
            icons[i].draw(canvas);
            if (style.showAppName) {
                // The baseline sits 1.7 radii below the centre, just under the icon's bottom edge
                // at 1 radius.
                canvas.drawText(labels[i].toString(), c.x, c.y + radius * 1.7f, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Other actions are consumed as well: returning true on the down keeps the rest of the
        // gesture coming here up to ACTION_UP.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float radius = shapeSize() / 14;
        // The places may overlap: the one nearest the touch opens.
        int nearest = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < icons.length; i++) {
            PointF c = center(i);
            float dx = event.getX() - c.x;
            float dy = event.getY() - c.y;
            // A place counts only when the touch is inside its icon square. Among those the
            // smallest squared distance wins, and a tie keeps the lower index because the
            // comparison is strict.
            if (Math.abs(dx) <= radius && Math.abs(dy) <= radius && dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = i;
            }
        }
        // A touch outside every icon does nothing.
        if (nearest >= 0) {
            openPlace(nearest);
        }
        return true;
    }

    private void openPlace(int index) {
        // On the settings screen a tap picks instead of launching, and the chosen activity arrives
        // in that activity's onActivityResult with the place index as requestCode.
        if (getContext() instanceof FreeStyleSettingActivity) {
            Intent apps = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            ((Activity) getContext()).startActivityForResult(
                    new Intent(Intent.ACTION_PICK_ACTIVITY).putExtra(Intent.EXTRA_INTENT, apps), index);
        } else if (style.getApp(index).length() > 0) {
            // Only a filled place launches, and any failure to start it is dropped.
            try {
                getContext().startActivity(AppInfo.makeLaunchIntent(ComponentName.unflattenFromString(style.getApp(index))));
            } catch (Exception e) {
            }
        }
    }
}
