/*
 * Runs a settings screen for the color icon theme, where edits go straight into the default shared
 * preferences while the screen is open. onCreate first copies seven preference values into the
 * mTemp fields, then registers a change listener that sets isPrefChange for any edit to those
 * keys. OK sends a broadcast carrying that flag and, if something changed or isThemeChangeColor is
 * set, records the color theme as the current theme and sets RESULT_OK. Cancel and back call
 * resetPref, which writes the copied values back and so undoes the edits. The icon scale is edited
 * in a seek bar dialog instead of an inline widget.
 */
package com.zentelin.iphone.launcher.theme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.stats.session.SessionTracker;

public class ColorThemeConfigActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Ten fully opaque ARGB colors; each value starts with an alpha of 0xFF.
     */
    public static final int[] RANDOM_COLORS = {0xFF009688, 0xFF5677FC, 0xFF9C27B0, 0xFFE91E63, 0xFF259B24, 0xFFFF9800, 0xFFFFEB3B, 0xFF673AB7, 0xFF607D8B, 0xFF03A9F4};

    private View mFoot;

    /**
     * The mTemp fields hold each preference as it was when onCreate ran, so resetPref can restore
     * it on cancel or back.
     */
    private String mTempUponIcon;

    private String mTempMaskIcon;

    private String mTempBelowIcon;

    private int mTempColor;
    private boolean mTempColorRandom;
    private String mTempIconFilter;
    private float mTempIconScale;

    /**
     * Set by onSharedPreferenceChanged and never cleared. It is sent with the OK broadcast and
     * decides whether OK records the color theme.
     */
    boolean isPrefChange;
    /**
     * Read from SettingData in onCreate. When true, OK records the color theme even if no
     * preference was edited.
     */
    boolean isThemeChangeColor = false;

    public static int convertToARGB(int color) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // The compound assignment narrows the double product back to int, so alpha 255 becomes 242
        // (242.25 truncated) and alpha 100 becomes 95.
        alpha *= 0.95;

        return Color.argb(alpha, red, green, blue);
    }

    //Reset the temp Preference
    final void resetPref() {
        // commit writes synchronously, so the restored values are stored before the caller's
        // finish() runs.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor e = pref.edit();
        e.putBoolean("pref_color_theme_color_random", mTempColorRandom);
        e.putInt("pref_color_theme_color", mTempColor);
        e.putString("pref_color_theme_below", mTempBelowIcon);
        e.putString("pref_color_theme_mask", mTempMaskIcon);
        e.putString("pref_color_theme_upon", mTempUponIcon);
        e.putString("pref_color_theme_filter", mTempIconFilter);
        e.putFloat("pref_color_app_icon_scale", mTempIconScale);
        e.commit();
    }

    /**
     * Starts the screen without asking for a result.
     */
    public static void startActivity(Context c) {
        c.startActivity(new Intent(c, ColorThemeConfigActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Back restores the opening values just as Cancel does.
        resetPref();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The XML must define the random and color preferences, because both are cast and used
        // below without null checks. The icon scale preference is optional.
        addPreferencesFromResource(com.ilauncher.ios11.iphone.theme.R.xml.color_theme_config);

        mFoot = getLayoutInflater().inflate(com.ilauncher.ios11.iphone.theme.R.layout.buttom_ok_cancel_panel, null);
        setListFooter(mFoot);
        mFoot.findViewById(com.ilauncher.ios11.iphone.theme.R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The broadcast is sent on every OK, even when nothing changed. Receivers learn
                // from EXTRA_PREF_CHANGE whether anything was edited.
                final Intent intent = new Intent("com.zentelin.iphone.launcher.ACTION_COLOR_THEME_SETTING");
                intent.putExtra("EXTRA_PREF_CHANGE", isPrefChange);
                sendBroadcast(intent);
                // The theme package and name are only stored when something changed. Otherwise OK
                // just closes the screen.
                if (isPrefChange || isThemeChangeColor) {
                    SettingData.setThemePackageName(ColorThemeConfigActivity.this, "com.zentelin.iphone.launcher.colortheme");
                    SettingData.setThemeAppName(ColorThemeConfigActivity.this, getResources().getString(com.ilauncher.ios11.iphone.theme.R.string.android_color_theme));
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        mFoot.findViewById(com.ilauncher.ios11.iphone.theme.R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Restores the opening values, because edits were already written as the user made
                // them.
                resetPref();
                finish();
            }
        });
        // Defaults apply when a key is missing: random off, white, "none" for the three icon
        // layers, filter "0" and scale 0.85.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        mTempColorRandom = pref.getBoolean("pref_color_theme_color_random", false);
        mTempColor = pref.getInt("pref_color_theme_color", Color.WHITE);
        mTempBelowIcon = pref.getString("pref_color_theme_below", "none");
        mTempMaskIcon = pref.getString("pref_color_theme_mask", "none");
        mTempUponIcon = pref.getString("pref_color_theme_upon", "none");
        mTempIconFilter = pref.getString("pref_color_theme_filter", "0");
        mTempIconScale = pref.getFloat("pref_color_app_icon_scale", 0.85f);

        // SettingData.setThemePackageNameColor is called only when the flag is true. The flag
        // itself stays set so OK can use it.
        isThemeChangeColor = SettingData.getThemePackageNameColor(this);
        if (isThemeChangeColor) {
            SettingData.setThemePackageNameColor(this);
        }

        final Preference randomCheck = findPreference("pref_color_theme_color_random");
        final Preference colorPreference = findPreference("pref_color_theme_color");
        // The color picker is disabled while random color is checked, so it starts out matching
        // the stored checkbox state.
        colorPreference.setEnabled(!((CheckBoxPreference) randomCheck).isChecked());

        randomCheck.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // CheckBoxPreference has already toggled itself when this listener runs, so
                // isChecked gives the new state.
                boolean checked = ((CheckBoxPreference) preference).isChecked();
                colorPreference.setEnabled(!checked);
                return true;
            }
        });

        final Preference iconScale = findPreference("pref_color_app_icon_scale");
        if (iconScale != null) {
            // Shows the scale as a whole percent, truncated: 0.85 gives 85%.
            iconScale.setSummary(((int) (mTempIconScale * 100)) + "%");
            iconScale.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ColorThemeConfigActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View view = inflater.inflate(com.ilauncher.ios11.iphone.theme.R.layout.pref_seekbar_drawericonsize, null);
                    final SeekBar seekBar = (SeekBar) view.findViewById(com.ilauncher.ios11.iphone.theme.R.id.drawerIconSizeseekBar);
                    final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ColorThemeConfigActivity.this);
                    // Reads the stored value rather than the mTemp copy, so reopening the dialog
                    // shows the last confirmed scale. With 0.85 the progress is (85 - 60) * 2 =
                    // 50.
                    float progress = pref.getFloat("pref_color_app_icon_scale", 0.85f);
                    // Seek bar maps 60%..110% of the icon scale in half-percent steps
                    seekBar.setProgress(((int) (progress * 100) - 60) * 2);
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStartTrackingTouch(SeekBar seekbar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekbar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekbar, int progress,
                                                      boolean fromUser) {

                        }
                    });
                    builder.setTitle(com.ilauncher.ios11.iphone.theme.R.string.pref_icon_scale_title).setView(view).setPositiveButton(com.ilauncher.ios11.iphone.theme.R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Integer division drops odd steps: progress 51 gives 51 / 2 = 25,
                            // then 25 + 60 = 85, stored as 0.85. The commit fires
                            // onSharedPreferenceChanged, which sets isPrefChange.
                            pref.edit().putFloat("pref_color_app_icon_scale", (float) ((seekBar.getProgress() / 2 + 60) / 100.0)).commit();
                            // Uses the same integer math as the stored value, so the summary
                            // matches it.
                            iconScale.setSummary(seekBar.getProgress() / 2 + 60 + "%");
                        }
                    }).setNegativeButton(com.ilauncher.ios11.iphone.theme.R.string.cancel, null).create();
                    builder.show();
                    return true;
                }
            });
        }
        // Registered after the snapshot is read, so only edits made on this screen set
        // isPrefChange. The listener is unregistered in onDestroy.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration at the end of onCreate, so the listener does not outlive the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPagePause here is paired with onPageResume in onResume for each visible period.
        SessionTracker.onPagePause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionTracker.onPageResume(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys not listed here are ignored and leave isPrefChange unchanged.
        switch (key) {
            case "pref_color_app_icon_scale":
                isPrefChange = true;
                break;
            case "pref_color_theme_color_random":
                isPrefChange = true;
                break;
            case "pref_color_theme_color":
                isPrefChange = true;
                break;
            case "pref_color_theme_below":
                isPrefChange = true;
                // Only the below-layer choice is also logged, with the newly stored value.
                EventLogger.logEvent(getApplicationContext(), "ColorThemeConfigActivity", sharedPreferences.getString(key, ""));
                break;
            case "pref_color_theme_mask":
                isPrefChange = true;
                break;
            case "pref_color_theme_upon":
                isPrefChange = true;
                break;
            case "pref_color_theme_filter":
                isPrefChange = true;
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventLogger.logEvent(getApplicationContext(), "ColorThemeConfigActivity", "ColorThemeConfigActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
