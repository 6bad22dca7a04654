/*
 * Home-screen view of one free-style widget: it draws a ShapeView from the settings stored for its
 * widget id. The style is chosen from the saved type. If no type is saved, no style is built and
 * the view stays empty until a change broadcast for this id arrives. WidgetChangeReceiver listens
 * for that broadcast; it is registered in the constructor and again on attach, and unregistered on
 * detach.
 */
package com.zentelin.iphone.widget.freestyle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.LayoutInflater;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.LauncherKKWidgetHostView;
import com.zentelin.iphone.widget.freestyle.util.ShapeView;
import com.zentelin.iphone.widget.freestyle.util.WidgetStorage;
import com.zentelin.iphone.widget.freestyle.util.WidgetStyle;
import com.zentelin.iphone.widget.freestyle.util.WidgetStyleFactory;

import java.util.List;

public final class FreeStyleWidgetView extends LauncherKKWidgetHostView {

    private BroadcastReceiver changeReceiver = new WidgetChangeReceiver(this);
    private List appList;
    private boolean showAppName;
    private int widgetSize;
    private int appCount;
    ShapeView shapeView;
    WidgetStyle widgetStyle;
    int appWidgetId;

    public FreeStyleWidgetView(Context context, int appWidgetId) {
        super(context);

        context.registerReceiver(changeReceiver, new IntentFilter("com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_WIDGET_CHANGE"));

        setupView(appWidgetId);
    }

    final void setupView(int appWidgetId) {
        LayoutInflater.from(getContext()).inflate(R.layout.freestyle_widget_view, this, true);
        shapeView = (ShapeView) findViewById(R.id.shape);
        this.appWidgetId = appWidgetId;

        // Type 101 is ring and 102 is heart, the same mapping the settings screen uses. For any
        // other value widgetStyle stays null and refresh is skipped.
        switch (WidgetStorage.getStyleType(getContext(), appWidgetId)) {
            case 101:
                widgetStyle = WidgetStyleFactory.create(getContext(), 0);
                break;
            case 102:
                widgetStyle = WidgetStyleFactory.create(getContext(), 1);
                break;
            default:
                break;
        }
        if (widgetStyle != null) {
            widgetStyle.setWidgetId(appWidgetId);
            widgetStyle.initialize();
            shapeView.setStyle(widgetStyle);
            refresh();
        }
    }

    public final void refresh() {
        // Ids of 0 or below are skipped, as is a view with no style or shape yet.
        if (widgetStyle != null && shapeView != null && appWidgetId > 0) {
            appCount = WidgetStorage.getAppCount(getContext(), appWidgetId);
            showAppName = WidgetStorage.isShowAppName(getContext(), appWidgetId);
            // The false flag reads the list that saveSettings writes, not the draft kept while
            // picking apps.
            appList = WidgetStorage.getAppList(getContext(), appWidgetId, false);
            widgetSize = WidgetStorage.getWidgetSize(getContext(), appWidgetId);

            widgetStyle.setAppCount(appCount);
            widgetStyle.setAppList(appList);
            widgetStyle.setShowAppName(showAppName);

            // The stored size is a percentage from 30 to 100, so 80 draws the shape at 0.8 scale.
            shapeView.setScale(widgetSize / 100.0f);
            shapeView.refreshShape();
            shapeView.invalidate();
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any exception from registering is ignored, including when the receiver was already
        // registered in the constructor.
        try {
            getContext().registerReceiver(changeReceiver, new IntentFilter("com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_WIDGET_CHANGE"));
        } catch(Exception ignored) {
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // unregisterReceiver throws if the receiver is not registered; that exception is
            // ignored here.
            getContext().unregisterReceiver(changeReceiver);
        } catch(Exception ignored) {
        }
    }

}
