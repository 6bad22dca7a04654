/*
 * Lets the user pick a search bar background shape, color and logo, with a live preview over a
 * strip cropped from the wallpaper, and saves the choice when the screen pauses. onCreate loads
 * the stored values into mShape, mColor and mLogo, checks the matching radio buttons and draws the
 * first preview. Radio-group changes and the color-picker dialog update those three fields and
 * redraw through setPreviewLogo and setPreSearchBg. Those methods choose one of three previews:
 * shapes 3 and 4 use the date-bearing frame, shape 5 has no background, and shapes 0 to 2 use the
 * plain bar. onPause writes the fields back to SettingData.
 */
package com.zentelin.iphone.launcher;

import android.app.ActionBar;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.colorpicker.ColorPickerPreference;
import com.android.colorpicker.ui.SwatchDrawable;
import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.setting.SearchDrawable;
import com.zentelin.iphone.launcher.setting.data.SettingData;

import java.util.Calendar;

public class SearchStyleActivity extends Activity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private Context mContext;
    private ImageView mPreviewBg;
    private ImageView mPreViewLogo;
    private ImageView mPreViewVoice;
    private RelativeLayout mPreSearchLayout;
    private RelativeLayout mPreNoBgLayout;
    private FrameLayout mBgColorLayout;


    private FrameLayout mPreGLayout;
    private FrameLayout mPreGColor;
    ImageView mBgColorIcon;
    private RadioGroup mBgGroup;
    private RadioGroup mLogoGroup;
    /**
     * Backs the plain preview for shapes 0 to 2; it is separate from mGDrawable so each keeps its
     * own shape, color and logo state.
     */
    private SearchDrawable mSearchDrawable;
    /**
     * Drawable resource ids indexed by the logo value 0 to 6, read from a typed array in onCreate;
     * mVoiceIds is indexed the same way.
     */
    private int[] mLogoIds;
    private int[] mVoiceIds;
    int mColor;
    private ImageView mPreGLogo;
    private TextView mPreDay;
    private TextView mPreYear;
    /**
     * The same params object the preview frame uses, so setPreviewLogo can resize that frame by
     * editing it and passing it back.
     */
    private FrameLayout.LayoutParams mRectGParams;
    private SearchDrawable mGDrawable;

    /**
     * Background shape: 0 to 2 are plain shapes, 3 and 4 the date-bearing shapes, 5 no background,
     * set from the radio ids in onCheckedChanged.
     */
    private int mShape;
    /**
     * Selected logo index 0 to 6; even values below 6 (0, 2, 4) are drawn untinted wherever
     * tinting applies.
     */
    private int mLogo;

    private ImageView mPreNoBgLogo;
    private ImageView mPreNoBgVoice;
    private ImageView mPreNoBgBox;

    // Crops the top strip of the current wallpaper to use as the preview background
    private Bitmap getBitmap() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        int windowWidth = 0;
        int windowHeight = 0;
        Bitmap bitmap = null;

        if (wallpaperManager == null) {
            return bitmap;
        }
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        if (wallpaperDrawable == null) {
            return null;
        }

        Bitmap wallpaperBitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
        if (wallpaperBitmap == null) {
            return bitmap;
        }

        // The crop is clamped to the wallpaper's own size, since createBitmap fails on a region
        // past the source bounds. For example, a 1080 px wide screen with 120dp converting to 360
        // px gives a 1080 x 360 crop of a 1440 x 2560 wallpaper.
        windowWidth = dm.widthPixels <= wallpaperBitmap.getWidth()
                ? dm.widthPixels : wallpaperBitmap.getWidth();
        windowHeight = Utilities.pxFromDp(120, dm) > wallpaperBitmap.getHeight()
                ? wallpaperBitmap.getHeight() : Utilities.pxFromDp(120, dm);
        // A recycled source or a zero-sized crop leaves bitmap null, so the caller falls back to a
        // plain color.
        if (!wallpaperBitmap.isRecycled() && windowWidth > 0 && windowHeight > 0) {
            bitmap = Bitmap.createBitmap(wallpaperBitmap, 0, 0, windowWidth, windowHeight);
        }

        // Frees the wallpaper bitmap the manager cached for getDrawable; the crop above is a
        // separate bitmap, and any exception here is ignored so the crop is still returned.
        try {
            wallpaperManager.forgetLoadedWallpaper();
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * Turns an array resource of drawable references into raw ids; an entry that is not a resource
     * becomes 0.
     */
    private int[] getIds(int id) {
        Resources res = getResources();
        TypedArray ar = res.obtainTypedArray(id);
        int n = ar.length();
        int[] ids = new int[n];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ar.getResourceId(i, 0);
        }
        // TypedArray instances are pooled, so it is recycled once the ids are copied out.
        ar.recycle();
        return ids;
    }

    private void resetDrawable() {
        // Only runs for the tinted logos 1, 3, 5 and 6. For logo 6 outside shapes 3 and 4 it takes
        // the small search logo instead of the array entry, as setPreviewLogo does.
        if (mLogo != 0 && mLogo != 2 && mLogo != 4) {
            Drawable logoDrawable = mLogo == 6
                    && (mShape != 3 && mShape != 4)
                    ? ContextCompat.getDrawable(mContext, R.drawable.search_logo_small)
                    : ContextCompat.getDrawable(mContext, mLogoIds[mLogo]);
            Drawable vDrawable = ContextCompat.getDrawable(mContext, mVoiceIds[mLogo]);
            tintDrawable(logoDrawable, Color.parseColor("#BDBDBD"));
            tintDrawable(vDrawable, Color.parseColor("#BDBDBD"));
        }

    }

    /**
     * Fills the two date lines of the shape 3 and 4 preview from the current time.
     */
    private void setDate() {
        String strDate = null;
        String strYear = null;
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH starts at 0, hence the +1 here and the -1 when indexing; for January
        // month is 1 and months[0] is used.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so the week arrays must list seven names starting from
        // Sunday.
        int day_of_week = c.get(Calendar.DAY_OF_WEEK);

        // Shape 3 shows the long month and weekday names; shape 4 and any other value use the
        // short forms with the other pair of format strings.
        if (mShape == 3) {
            String[] weeks = getResources().getStringArray(R.array.weeks);
            String[] months = getResources().getStringArray(R.array.months);
            String day_string = getResources().getString(R.string.month_and_day);
            String year_string = getResources().getString(R.string.week_and_year);
            strDate = String.format(day_string, months[month - 1], day);
            strYear = String.format(year_string, weeks[day_of_week - 1], year);
        } else {
            String[] first_weeks = getResources().getStringArray(R.array.first_weeks);
            String[] short_months = getResources().getStringArray(R.array.short_months);
            String day_string = getResources().getString(R.string.week_and_day);
            String year_string = getResources().getString(R.string.year_and_month);
            strDate = String.format(day_string, first_weeks[day_of_week - 1], day);
            strYear = String.format(year_string, year, short_months[month - 1]);
        }

        mPreDay.setText(strDate);
        mPreYear.setText(strYear);
    }

    /**
     * Colors the no-background preview. Logos 0, 2 and 4 keep their own colors on the colored-box
     * drawable, while the others are tinted with mColor together with the plain box.
     */
    private void setPreNobg(int logo) {
        Drawable logoDrawable = ContextCompat.getDrawable(mContext, mLogoIds[logo]);
        Drawable vDrawable = ContextCompat.getDrawable(mContext, mVoiceIds[logo]);
        if (logo == 0 || logo == 2 || logo == 4) {
            Drawable boxDrawable = ContextCompat.getDrawable(mContext,
                    R.drawable.search_no_bg_color_box);

            mPreNoBgLogo.setBackgroundDrawable(logoDrawable);
            mPreNoBgVoice.setBackgroundDrawable(vDrawable);
            mPreNoBgBox.setBackgroundDrawable(boxDrawable);

        } else {
            mPreNoBgLogo.setBackgroundDrawable(tintDrawable(logoDrawable, mColor));
            Drawable boxDrawable = ContextCompat.getDrawable(mContext,
                    R.drawable.search_no_bg_box);
            mPreNoBgLogo.setBackgroundDrawable(tintDrawable(logoDrawable, mColor));
            mPreNoBgVoice.setBackgroundDrawable(tintDrawable(vDrawable, mColor));
            mPreNoBgBox.setBackgroundDrawable(tintDrawable(boxDrawable, mColor));
        }

    }

    /**
     * Applies mShape and mColor to whichever preview is in use. It is package-visible and final
     * because the color dialog's listener also calls it.
     */
    final void setPreSearchBg() {
        if (mShape != 3 && mShape != 4) {
            if (mShape == 5) {
                setPreNobg(mLogo);
            } else {
                mSearchDrawable.upDate(mShape, mColor);
                mPreSearchLayout.setBackgroundDrawable(mSearchDrawable);
            }

        } else {
            // The date-bearing shapes also refresh the date text, since setDate reads mShape to
            // choose the long or short format.
            mGDrawable.upDate(mShape, mColor);
            mPreGColor.setBackgroundDrawable(mGDrawable);
            setDate();
        }
    }

    /**
     * An index past the logo array is ignored and leaves mLogo unchanged. Each branch matches the
     * preview that onCheckedChanged made visible for the current mShape.
     */
    private void setPreviewLogo(int logo) {
        if (logo < mLogoIds.length) {
            mLogo = logo;

            if (mShape == 3) {
                // Logos 2 to 5 get a wider 100dp frame on shape 3, while the others get 80dp.
                // Shape 4 keeps 80dp and scales those logos inside instead.
                if (mLogo >= 2 && mLogo <= 5) {
                    mRectGParams.width = Utilities.pxFromDp(100, getResources().getDisplayMetrics());

                } else {
                    mRectGParams.width = Utilities.pxFromDp(80, getResources().getDisplayMetrics());
                }
                mRectGParams.height = Utilities.pxFromDp(50, getResources().getDisplayMetrics());
                // Passing the edited params back makes the frame lay out again at the new size.
                mPreGColor.setLayoutParams(mRectGParams);
                resetDrawable();
                mGDrawable.setLogo(mLogo);
            } else if (mShape == 4) {
                mRectGParams.height = Utilities.pxFromDp(50, getResources().getDisplayMetrics());
                mRectGParams.width = Utilities.pxFromDp(80, getResources().getDisplayMetrics());
                mPreGColor.setLayoutParams(mRectGParams);
                resetDrawable();
                if (mLogo >= 2 && mLogo <= 5) {
                    mGDrawable.setScaleLogo(mLogo);
                } else {
                    mGDrawable.setLogo(mLogo);
                }
            } else if (mShape == 5) {
                // The no-background preview redraws its logo, voice icon and box together because
                // their tint depends on the logo.
                setPreNobg(mLogo);
            } else {
                resetDrawable();
                if (mLogo == 6) {
                    mPreViewLogo.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.search_logo_small));
                } else {
                    mPreViewLogo.setBackgroundDrawable(ContextCompat.getDrawable(mContext, mLogoIds[logo]));
                }
                // The voice icon always comes from the array, even when logo 6 uses the small
                // search logo.
                mPreViewVoice.setBackgroundDrawable(ContextCompat.getDrawable(mContext, mVoiceIds[logo]));
            }
        }

    }

    /**
     * Returns the wrapped drawable; callers must use the return value because the tint is set on
     * the wrapper.
     */
    private static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable d = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(d, color);
        return d;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener and are told apart by group id; an unknown button
        // id leaves mShape or mLogo unchanged.
        int id = group.getId();
        if (id == R.id.search_bg_group) {
            switch (checkedId) {
                case R.id.search_no_bg:
                    mShape = 5;
                    break;

                case R.id.search_rectangle_bg:
                    mShape = 0;
                    break;

                case R.id.search_round_bg:
                    mShape = 1;
                    break;

                case R.id.search_rectangular_box_bg:
                    mShape = 2;
                    break;

                case R.id.search_rectangle_g_bg:
                    mShape = 3;
                    break;

                case R.id.search_round_g_bg:
                    mShape = 4;
                    break;

                default:
                    break;
            }

            // Exactly one of the three preview layouts is visible after this block, matching the
            // branches in setPreviewLogo and setPreSearchBg.
            if (mShape == 3
                    || mShape == 4) {
                mPreNoBgLayout.setVisibility(View.GONE);
                mPreSearchLayout.setVisibility(View.GONE);
                mPreGLayout.setVisibility(View.VISIBLE);
            } else if (mShape == 5) {
                mPreSearchLayout.setVisibility(View.GONE);
                mPreGLayout.setVisibility(View.GONE);
                mPreNoBgLayout.setVisibility(View.VISIBLE);
            } else {
                mPreSearchLayout.setVisibility(View.VISIBLE);
                mPreGLayout.setVisibility(View.GONE);
                mPreNoBgLayout.setVisibility(View.GONE);

            }
            // The logo is reapplied first so the date frame gets its size and logo for the new
            // shape before setPreSearchBg applies shape and color.
            setPreviewLogo(mLogo);
            setPreSearchBg();

        } else if (id == R.id.search_logo_group) {
            switch (checkedId) {
                case R.id.search_color_g_logo:
                    mLogo = 0;
                    break;

                case R.id.search_g_logo:
                    mLogo = 1;
                    break;

                case R.id.search_color_google_logo:
                    mLogo = 2;
                    break;

                case R.id.search_google_logo:
                    mLogo = 3;
                    break;

                case R.id.search_color_italic_google_logo:
                    mLogo = 4;
                    break;

                case R.id.search_italic_google_logo:
                    mLogo = 5;
                    break;

                case R.id.search_logo:
                    mLogo = 6;
                    break;

                default:
                    break;
            }
            // A logo change only redraws the logo. The no-background preview also recolors its box
            // here, because setPreNobg redraws all three icons.
            setPreviewLogo(mLogo);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bg_color_content:
                // A new picker is built on each click, seeded with the stored color rather than
                // mColor, so an unsaved pick is not shown as its starting value.
                ColorPickerPreference searchColor = new ColorPickerPreference(this);
                searchColor.setKey("pref_search_bar_color");
                searchColor.setAlphaEnabled(false);
                searchColor.setHexEnabled(true);
                searchColor.setInitialColor(SettingData.getSearchBarColor(this));
                searchColor.showDialog();
                searchColor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Only the in-memory color and swatch change here; it reaches SettingData
                        // in onPause. Returning true accepts the value.
                        mColor = (Integer) newValue;
                        mBgColorIcon.setImageDrawable(new SwatchDrawable(getResources(), mColor));
                        setPreSearchBg();
                        return true;
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated views use it.
        if (SettingData.getNightModeEnable(SearchStyleActivity.this)) {
            setTheme(R.style.SettingNightTheme);
        }
        setContentView(R.layout.search_bar_style);


        mContext = this;
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.pref_searchbar_style));
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        mPreSearchLayout = (RelativeLayout) findViewById(R.id.preview_search);
        mPreviewBg = (ImageView) findViewById(R.id.preview_bg);
        // With no usable wallpaper crop, the preview falls back to the settings primary color.
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            mPreviewBg.setImageBitmap(bitmap);
        } else {
            mPreviewBg.setImageDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.setting_primary_color)));
        }
        mPreViewLogo = (ImageView) findViewById(R.id.search_icon);
        mPreViewVoice = (ImageView) findViewById(R.id.search_voice);

        mPreGLayout = (FrameLayout) findViewById(R.id.preview_search_g);
        mPreGLogo = (ImageView) findViewById(R.id.preview_g_logo);
        mPreGColor = (FrameLayout) findViewById(R.id.preview_g_color);
        mPreDay = (TextView) findViewById(R.id.preview_day);
        mPreYear = (TextView) findViewById(R.id.preview_year);

        mPreNoBgLayout = (RelativeLayout) findViewById(R.id.preview_no_bg);
        mPreNoBgLogo = (ImageView) findViewById(R.id.preview_no_bg_logo);
        mPreNoBgVoice = (ImageView) findViewById(R.id.preview_no_bg_voice);
        mPreNoBgBox = (ImageView) findViewById(R.id.preview_no_bg_box);

        mBgGroup = (RadioGroup) findViewById(R.id.search_bg_group);
        // Listeners are registered before the check calls below, so those calls can already drive
        // onCheckedChanged with the stored values.
        mBgGroup.setOnCheckedChangeListener(this);
        mBgColorLayout = (FrameLayout) findViewById(R.id.search_bg_color_content);
        mBgColorLayout.setOnClickListener(this);
        mBgColorIcon = (ImageView) findViewById(R.id.search_bg_color);

        mLogoGroup = (RadioGroup) findViewById(R.id.search_logo_group);
        mLogoGroup.setOnCheckedChangeListener(this);

        mRectGParams = (FrameLayout.LayoutParams) mPreGColor.getLayoutParams();
        mLogoIds = getIds(R.array.pref_search_logo);
        mVoiceIds = getIds(R.array.pref_mic_logo);

        mShape = SettingData.getSearchBarBg(this);
        mColor = SettingData.getSearchBarColor(this);
        mLogo = SettingData.getSearchBarLogo(this);
        // Both drawables start from the same stored values; only one is shown at a time, depending
        // on mShape.
        mSearchDrawable = new SearchDrawable(this, mShape, mColor, mLogo);
        mGDrawable = new SearchDrawable(this, mShape, mColor, mLogo);

        int id = 0;
        switch (mLogo) {
            case 0:
                id = R.id.search_color_g_logo;
                break;
            case 1:
                id = R.id.search_g_logo;
                break;
            case 2:
                id = R.id.search_color_google_logo;
                break;
            case 3:
                id = R.id.search_google_logo;
                break;
            case 4:
                id = R.id.search_color_italic_google_logo;
                break;
            case 5:
                id = R.id.search_italic_google_logo;
                break;
            case 6:
                id = R.id.search_logo;
                break;

            default:
                break;
        }
        // Maps the stored logo index back to its radio id, the reverse of the table in
        // onCheckedChanged. An out-of-range stored value leaves id at 0.
        mLogoGroup.check(id);

        id = 0;
        switch (mShape) {
            case 5:
                id = R.id.search_no_bg;
                break;
            case 0:
                id = R.id.search_rectangle_bg;
                break;
            case 1:
                id = R.id.search_round_bg;
                break;
            case 2:
                id = R.id.search_rectangular_box_bg;
                break;
            case 3:
                id = R.id.search_rectangle_g_bg;
                break;
            case 4:
                id = R.id.search_round_g_bg;
                break;

            default:
                break;
        }
        // Checked after the logo group so the visible preview layout matches the stored shape when
        // the explicit refresh below runs.
        mBgGroup.check(id);
        mBgColorIcon.setImageDrawable(new SwatchDrawable(getResources(), mColor));
        // The explicit refresh draws the preview even if neither check call changed a selection
        // and fired the listener.
        setPreviewLogo(mLogo);
        setPreSearchBg();
        // Called for every shape, so the date text is already filled if the user switches to shape
        // 3 or 4.
        setDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish leads through onPause, which saves the current selection.
                finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Saves all three values on every pause, so leaving the screen by any route keeps the
        // current choice.
        SettingData.setSearchBarBg(this, mShape);
        SettingData.setSearchBarColor(this, mColor);
        SettingData.setSearchBarLogo(this, mLogo);
        super.onPause();
    }
}
