/*
 * First screen for a new free-style widget, where the user picks the ring or heart style. Either
 * button opens the settings screen for a result, using the widget id as the request code. When
 * settings returns RESULT_OK, this screen broadcasts the create action with that id and the
 * new-widget flag, then closes itself.
 */
package com.zentelin.iphone.widget.freestyle;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.widget.freestyle.util.WidgetStorage;

public class FreeStyleSelectStyleActivity extends Activity {

    /**
     * Holds the widget id passed in the intent, which also serves as the request code when the
     * settings screen is launched.
     */
    int requestCode = -1;
    private boolean isNewWidget;

    private View.OnClickListener clickListener = new StyleClickListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a result from the settings screen opened with this widget id is handled. A
        // cancelled result leaves this screen open for another choice.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                Intent widgetUpdateIntent = new Intent("com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_WIDGET_CREATE");
                widgetUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.requestCode);
                widgetUpdateIntent.putExtra(WidgetStorage.EXTRA_NEW_WIDGET, isNewWidget);
                sendBroadcast(widgetUpdateIntent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to -1 when the extra is missing.
        requestCode = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        isNewWidget = getIntent().getBooleanExtra(WidgetStorage.EXTRA_NEW_WIDGET, false);

        setContentView(R.layout.freestyle_widget_select_style);

        View ringButton = findViewById(R.id.ring_style);
        View heartButton = findViewById(R.id.heart_style);

        ringButton.setOnClickListener(clickListener);
        heartButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.PageTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.PageTracker.onResume(this);
    }

    /**
     * Entry point that opens the style picker for a given widget id.
     */
    public static void startSelectStyle(Context context, int appWidgetId, boolean isNewWidget) {
        Intent intentSelect = new Intent(context, FreeStyleSelectStyleActivity.class);
        intentSelect.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intentSelect.putExtra(WidgetStorage.EXTRA_NEW_WIDGET, isNewWidget);
        context.startActivity(intentSelect);
    }
}
