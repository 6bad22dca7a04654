/*
 * Settings screen for one free-style widget, with a live ShapeView preview drawn over the phone's
 * wallpaper. onCreate resolves the style from the saved type or the intent, then loads the stored
 * values into the toggle and seek bars. Only after that are the listeners attached, so that they
 * react to user changes alone. Listeners and receivers change the draft in memory, and
 * saveSettings writes it to WidgetStorage when OK is pressed. A picked app is stored as a draft at
 * once and announced by broadcast.
 */
package com.zentelin.iphone.widget.freestyle;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.widget.freestyle.util.HeartWidgetStyle;
import com.zentelin.iphone.widget.freestyle.util.ShapeView;
import com.zentelin.iphone.widget.freestyle.util.WidgetStorage;
import com.zentelin.iphone.widget.freestyle.util.WidgetStyle;
import com.zentelin.iphone.widget.freestyle.util.WidgetStyleFactory;

import java.util.ArrayList;

public class FreeStyleSettingActivity extends Activity {

    ShapeView shapeView;
    WidgetStyle widgetStyle;
    private ToggleButton showAppNameToggle;
    private SeekBar appCountBar;
    private SeekBar widgetSizeBar;
    private SeekBar columnSizeBar;
    private SeekBar rowSizeBar;
    private View widgetView;
    private CompoundButton.OnCheckedChangeListener showAppNameListener = new CheckedChangeListener(this);

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

    private View.OnClickListener buttonListener = new ButtonClickListener(this);

    private BroadcastReceiver settingReceiver = new SettingChangeReceiver(this);

    boolean showAppName;
    int appWidgetId;
    boolean isNewWidget;
    float widgetScale;
    private int maxWidgetWidth;
    private int maxWidgetHeight;
    /**
     * Flattened component names indexed by slot in the shape. Empty strings fill slots that have
     * no app yet.
     */
    ArrayList appList;

    public FreeStyleSettingActivity() {
        super();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The app picked for place requestCode of the shape: kept as a draft until OK.
        if (resultCode == RESULT_OK && data != null && data.getComponent() != null) {
            // Pads the list so that index requestCode exists: with size 2 and requestCode 4, slots
            // 2, 3 and 4 are added as "" before slot 4 is set.
            while (appList.size() <= requestCode) {
                appList.add("");
            }
            appList.set(requestCode, data.getComponent().flattenToString());
            // The true flag matches the read in SettingChangeReceiver. saveSettings and the widget
            // view use false.
            WidgetStorage.saveAppList(this, appWidgetId, appList, true);
            // The broadcast is received by this activity's own SettingChangeReceiver, which
            // reloads the list and redraws the preview.
            sendBroadcast(new Intent("com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_SETTING_CHANGE")
                    .putExtra("intent_widget_id", appWidgetId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freestyle_widget_setting);

        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Without a valid id the screen shows its layout with no views wired. onDestroy relies on
        // this early return to skip unregistering.
        if (appWidgetId < 0) {
            return;
        }
        isNewWidget = getIntent().getBooleanExtra(WidgetStorage.EXTRA_FIRST_SETTING, false);
        IntentFilter settingFilter = new IntentFilter("com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_SETTING_CHANGE");
        registerReceiver(settingReceiver, settingFilter);

        // Saved type 101 maps to factory style 0 and 102 to style 1. Any other value means no
        // saved style, so the intent's widget_style extra decides, as set by
        // startSettingsForStyle.
        switch (WidgetStorage.getStyleType(this, appWidgetId)) {
            case 101:
                widgetStyle = WidgetStyleFactory.create(this, 0);
                break;
            case 102:
                widgetStyle = WidgetStyleFactory.create(this, 1);
                break;
            default:
                break;
        }
        if (widgetStyle == null) {
            widgetStyle = WidgetStyleFactory.create(this, getIntent().getIntExtra("widget_style", -1));
        }

        if (widgetStyle == null) {
            return;
        }
        widgetStyle.setWidgetId(appWidgetId);
        appList = WidgetStorage.getAppList(this, appWidgetId, false);
        if (appList == null) {
            appList = new ArrayList();
        }

        // 给widget做个背景：手机的墙纸
        ImageView wallpaper = (ImageView) findViewById(R.id.bg);
        wallpaper.setImageDrawable(getWallpaper());

        shapeView = (ShapeView) findViewById(R.id.shape);
        showAppNameToggle = (ToggleButton) findViewById(R.id.show_applicationname);
        appCountBar = (SeekBar) findViewById(R.id.application_count);
        widgetSizeBar = (SeekBar) findViewById(R.id.widget_size);
        columnSizeBar = (SeekBar) findViewById(R.id.column_size);
        rowSizeBar = (SeekBar) findViewById(R.id.row_size);
        widgetView = findViewById(R.id.widget);

        Button okButton = (Button) findViewById(R.id.ok);
        Button cancelButton = (Button) findViewById(R.id.cancel);

        okButton.setOnClickListener(buttonListener);
        cancelButton.setOnClickListener(buttonListener);

        // The count bar moves in whole steps from 0 to stepCount. The size bar's 0–70 is offset by
        // 30 to give 30–100 percent. The column and row bars' 0–2 become levels 2–4 in
        // SeekBarListener.
        appCountBar.setMax(widgetStyle.getStepCount());
        widgetSizeBar.setMax(70);
        columnSizeBar.setMax(2);
        rowSizeBar.setMax(2);

        TextView minCount = (TextView) findViewById(R.id.count_min);
        TextView maxCount = (TextView) findViewById(R.id.count_max);

        minCount.setText(String.valueOf(widgetStyle.getMinCount()));
        maxCount.setText(String.valueOf(widgetStyle.getMaxCount()));

        int count = WidgetStorage.getAppCount(this, appWidgetId);
        if (widgetStyle.getMinCount() <= count && count <= widgetStyle.getMaxCount()) {
            // This relies on max − min being at least stepCount, so that step is not 0. With min
            // 4, max 12 and 4 steps, step is 2 and a stored count of 8 gives position 2. Division
            // rounds an off-step count down.
            int step = (widgetStyle.getMaxCount() - widgetStyle.getMinCount()) / widgetStyle.getStepCount();
            int pos = (count - widgetStyle.getMinCount()) / step;
            appCountBar.setProgress(pos);
            widgetStyle.setAppCount(count);
        } else if (isNewWidget && widgetStyle instanceof HeartWidgetStyle) {
            appCountBar.setProgress(widgetStyle.getStepCount());
            widgetStyle.setAppCount(widgetStyle.getMaxCount());
        } else {
            appCountBar.setProgress(0);
            widgetStyle.setAppCount(widgetStyle.getMinCount());
        }

        int widgetSize = WidgetStorage.getWidgetSize(this, appWidgetId);
        // With a stored size of 80, the bar shows 50 and the preview scale is 0.8.
        widgetSizeBar.setProgress(widgetSize - 30);
        widgetScale = widgetSize / 100.0f;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The preview area may use up to 65 percent of the screen in each direction.
        maxWidgetWidth = (int) (dm.widthPixels * 0.65);
        maxWidgetHeight = (int) (dm.heightPixels * 0.65);

        setWidgetWidthLevel(WidgetStorage.getColumnCount(this, appWidgetId));
        setWidgetHeightLevel(WidgetStorage.getRowCount(this, appWidgetId));

        // 拿到showApplicationName的值
        showAppName = WidgetStorage.isShowAppName(this, appWidgetId);
        showAppNameToggle.setChecked(showAppName);
        widgetStyle.setShowAppName(showAppName);
        widgetStyle.setAppList(appList);

        // Listeners are attached only after the initial setChecked and setProgress calls, so
        // loading saved values does not run them.
        showAppNameToggle.setOnCheckedChangeListener(showAppNameListener);
        appCountBar.setOnSeekBarChangeListener(seekBarListener);
        widgetSizeBar.setOnSeekBarChangeListener(seekBarListener);
        columnSizeBar.setOnSeekBarChangeListener(seekBarListener);
        rowSizeBar.setOnSeekBarChangeListener(seekBarListener);

        shapeView.setStyle(widgetStyle);
    }

    final void setWidgetHeightLevel(int level) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) widgetView.getLayoutParams();
        // The width is split into 4 units and the height into 5. Integer division runs first: a
        // 702 px limit gives 175 px per unit, so level 3 is 525 px.
        layoutParams.height = maxWidgetHeight / 5 * level;
        widgetView.setLayoutParams(layoutParams);

        applyWidgetScale();
        widgetView.invalidate();
    }

    final void setWidgetWidthLevel(int level) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) widgetView.getLayoutParams();
        layoutParams.width = maxWidgetWidth / 4 * level;
        widgetView.setLayoutParams(layoutParams);

        applyWidgetScale();
        widgetView.invalidate();
    }

    /**
     * Setting the unchanged layout params again asks for a new layout, so the preview picks up the
     * new scale.
     */
    final void applyWidgetScale() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shapeView.getLayoutParams();
        shapeView.setScale(widgetScale);
        shapeView.setLayoutParams(layoutParams);
    }

    /**
     * Opens settings for an existing widget. It is started without a result, so
     * ButtonClickListener broadcasts the change itself.
     */
    public static void startSettings(Context context, int appWidgetId) {
        Intent intentSettings = new Intent(context, FreeStyleSettingActivity.class);
        intentSettings.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intentSettings.putExtra(WidgetStorage.EXTRA_FIRST_SETTING, false);
        context.startActivity(intentSettings);
    }

    /**
     * The context must be an Activity for the cast. The widget id doubles as the request code,
     * which FreeStyleSelectStyleActivity matches in onActivityResult. An unknown view id adds no
     * extras, so the settings screen gets id -1 and returns early.
     */
    public static void startSettingsForStyle(Context context, int appWidgetId, int viewId) {
        Intent intentSettings = new Intent(context, FreeStyleSettingActivity.class);
        switch (viewId) {
            case R.id.heart_style:
                intentSettings.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intentSettings.putExtra("widget_style", 1);
                intentSettings.putExtra(WidgetStorage.EXTRA_FIRST_SETTING, true);
                break;
            case R.id.ring_style:
                intentSettings.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intentSettings.putExtra("widget_style", 0);
                intentSettings.putExtra(WidgetStorage.EXTRA_FIRST_SETTING, true);
                break;
	        default:
		        break;
        }
	    ((Activity)context).startActivityForResult(intentSettings, appWidgetId);
    }

    /**
     * Writes the draft values. The size comes from the bar's progress plus 30, the same offset
     * used in onCreate.
     */
    public final void saveSettings() {
        WidgetStorage.saveStyleType(this, appWidgetId, widgetStyle.getStyleType());
        WidgetStorage.saveAppList(this, appWidgetId, appList, false);
        WidgetStorage.saveAppCount(this, appWidgetId, widgetStyle.getAppCount());
        WidgetStorage.saveWidgetSize(this, appWidgetId, widgetSizeBar.getProgress() + 30);
        WidgetStorage.saveShowAppName(this, appWidgetId, showAppName);
    }

    @Override
    protected void onDestroy() {
        // Without a valid widget id onCreate returned before registering the receiver.
        if (appWidgetId >= 0) {
            unregisterReceiver(settingReceiver);
        }
        super.onDestroy();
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
}
