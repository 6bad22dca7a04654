/*
 * Runs a three-step theme editor where a radio group picks wallpaper, icon or decorate, and
 * previous, next and over buttons move between the steps. mState holds the current step and is
 * read by the presenter callbacks startload and loadDone. startload grays out and disables the
 * forward button and blocks touches on later tabs while a step's data loads, and loadDone turns
 * them back on. Data for each step comes back through the set*Data callbacks into the shared
 * DIYThemeView. An image Uri returned with request code 5 is loaded into the wallpaper slot, and
 * over hands the view to saveAll.
 */
package com.zentelin.iphone.launcher.diytheme.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.launcher.diytheme.DIYThemePresenter;
import com.zentelin.iphone.launcher.diytheme.model.DecorateBean;
import com.zentelin.iphone.launcher.diytheme.model.ThemeIconBeans;
import com.zentelin.iphone.launcher.diytheme.ui.DIYThemeView;
import com.zentelin.iphone.launcher.diytheme.view.IDIYThemeView;
import com.zentelin.iphone.launcher.theme.store.beans.WallpaperDataBeans;
import com.welrovan.sidebar.utils.DpUtils;

import java.util.List;

public class DIYThemeActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DIYThemeView.CheckResLoadState, IDIYThemeView {
    private RadioButton wallpaper;
    private RadioButton icon;
    private RadioButton decorate;
    private Button previous;
    private Button next;
    private Button over;
    DIYThemeView mView;
    /**
     * Current step: 0 wallpaper, 1 icon, 2 decorate. It is set only in onCheckedChanged and is
     * read by loadDone, startload and onClick, so it must be updated before the presenter is asked
     * to load.
     */
    private int mState = 0;
    private DIYThemePresenter mPresenter;

    public DIYThemeActivity() {
        // The presenter is built in the constructor, before onCreate has bound any views; its
        // first requested load comes from onCreate after findViewById.
        mPresenter = new DIYThemePresenter(this,this);
    }

    public DIYThemeView getView(){
        return mView;
    }

    @Override
    public void loadDone() {
        if (mState == 0) {
            next.setBackgroundResource(R.drawable.edit_blue_btn_selector);
            next.setClickable(true);
            over.setVisibility(View.VISIBLE);
            icon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            decorate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
        if (mState == 1) {
            next.setBackgroundResource(R.drawable.edit_blue_btn_selector);
            next.setClickable(true);
            over.setVisibility(View.VISIBLE);
            decorate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }

        if (mState == 2) {
            // On the decorate step next is hidden, so only over is re-enabled.
            over.setBackgroundResource(R.drawable.edit_blue_btn_selector);
            over.setClickable(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; request code 5 carries an image Uri in data, which
        // is shown in the wallpaper slot.
        if(resultCode == RESULT_OK) {
            if (requestCode == 5) {
                final Uri uri = data.getData();
                final ImageView imageView = mView.getWallpaperView();
                // The target size is 200x320 dp converted to pixels, then center-cropped;
                // onlyScaleDown leaves smaller images at their own size instead of enlarging them.
                Picasso.with(DIYThemeActivity.this)
                        .load(uri).placeholder(R.drawable.ic_load_images).resize(DpUtils.dpToPx(DIYThemeActivity.this, 200f), DpUtils.dpToPx(DIYThemeActivity.this, 320f))
                        .centerCrop().onlyScaleDown().into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The chosen image is recorded in the view's tag, not its drawable. It is
                        // set only on success, so a failed load keeps whatever tag was there
                        // before.
                        WallpaperDataBeans dataBeans = new WallpaperDataBeans();
                        dataBeans.WallpaperLocalUri = uri.toString();
                        imageView.setTag(dataBeans);
                    }

                    @Override
                    public void onError() {

                    }
                });
                // Half a second later, position 0 of the list is scrolled to the bottom.
                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mView.scrollSpecificPositionToBottom(0);
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_theme_act);

        wallpaper = findViewById(R.id.wallpaper);
        icon = findViewById(R.id.icon);
        decorate = findViewById(R.id.decorate);
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        over = findViewById(R.id.over);
        mView = findViewById(R.id.diy_recyclerview);
        RadioGroup rg = findViewById(R.id.diy_theme);
        rg.setOnCheckedChangeListener(this);

        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        over.setOnClickListener(this);

        /**
         * 默认加载壁纸
         */
        mPresenter.setAndShowWallpaper();
    }

    /**
     * RadioGroup Listener
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Each branch sets button visibility and mState before calling the presenter, so startload
        // and loadDone already see the new step.
        switch (checkedId) {
            case R.id.wallpaper:
                previous.setVisibility(View.GONE);
                next.setVisibility(View.VISIBLE);
                over.setVisibility(View.GONE);
                mState = 0;
                mPresenter.setAndShowWallpaper();
                break;
            case R.id.icon:
                previous.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);
                over.setVisibility(View.GONE);
                mState = 1;
                mPresenter.setAndShowThemeIcon();
                mView.setDecoratePreviewVisible(false);
                break;
            case R.id.decorate:
                next.setVisibility(View.GONE);
                // Over starts grayed out if the progress bar is still visible, which means
                // decorate data is still loading. It starts enabled otherwise; setDecorateData
                // hides the bar when data arrives.
                mView.getDecoratePreview().readLocalDIYIcon();
                if (mView.getProgressBar().getVisibility() == View.VISIBLE) {
                    over.setBackgroundResource(R.drawable.edit_gray_btn);
                    over.setClickable(false);
                } else {
                    over.setBackgroundResource(R.drawable.edit_blue_btn_selector);
                    over.setClickable(true);
                }

                over.setVisibility(View.VISIBLE);
                mState = 2;
                mPresenter.setAndShowDecorate();
                mView.setDecoratePreviewVisible(true);
                break;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // From decorate, previous goes back to icon; from icon it goes to wallpaper. Checking
            // a tab fires onCheckedChanged, which already loads wallpaper data, so this call
            // reloads it a second time.
            case R.id.previous:
                if (mState == 2) {
                    icon.setChecked(true);
                } else {
                    wallpaper.setChecked(true);
                    mPresenter.setAndShowWallpaper();
                }
                break;
            case R.id.next:
                // From wallpaper, checking the icon tab triggers onCheckedChanged, which sets
                // mState to 1 and loads icons. From icon, checking decorate runs the decorate
                // branch, so the next two calls repeat that branch's work.
                if (mState == 0) {
                    EventLogger.logEvent(this, "diy_theme_click_wp_next");
                    icon.setChecked(true);
                } else if (mState == 1) {
                    // The theme name is logged only when the icon view's tag holds a
                    // ThemeIconBeans.
                    if (mView.getThemeIconView().getTag() instanceof ThemeIconBeans) {
                        ThemeIconBeans iconBeans = (ThemeIconBeans) mView.getThemeIconView().getTag();
                        EventLogger.logEventWithParam(this,"diy_theme_click_iconpack_next_para",iconBeans.theme_name_cn);
                    }
                    decorate.setChecked(true);
                    mView.getDecoratePreview().readLocalDIYIcon();
                    mPresenter.setAndShowDecorate();
                }
                break;
            case R.id.over:
                  // The decorate style name is logged only when the preview's tag holds a
                  // DecorateBean; saveAll runs either way.
                  if(mView.getDecoratePreview().getTag() instanceof DecorateBean){
                      //记录点击完成时所选择的贴边款式
                      DecorateBean bean = (DecorateBean) mView.getDecoratePreview().getTag();
                      EventLogger.logEventWithParam(this,"diy_theme_click_deco_done_para",bean.name);
                  }
                mPresenter.saveAll(mView,this);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        // The toolbar home arrow closes the screen; other items go to the default handling.
        if (id == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void startload() {
        if (mState == 0) {
            next.setBackgroundResource(R.drawable.edit_gray_btn);
            next.setClickable(false);
            over.setVisibility(View.GONE);
            icon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            decorate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            if (mState == 1) {
                next.setBackgroundResource(R.drawable.edit_gray_btn);
                next.setClickable(false);
                over.setVisibility(View.GONE);
                decorate.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }

            if (mState == 2) {
                over.setBackgroundResource(R.drawable.edit_gray_btn);
                over.setClickable(false);
            }
        }
    }

    /**
     * 获取到壁纸数据
     */
    @Override
    public void setWallpaperData(List beans) {
        // The list is passed untyped, and the type constant tells the view how to treat it.
        mView.setData(beans,DIYThemeView.WALLPAPER);
    }

    @Override
    public void setThemeIconData(List beans) {
        try {
            // Any exception from the progress bar is swallowed so that setData still runs.
            // INVISIBLE keeps the bar's layout space.
            if(mView.getProgressBar().getVisibility() == View.VISIBLE) {
                mView.getProgressBar().setVisibility(View.INVISIBLE);
            }
        }catch (Exception ignored){

        }
        mView.setData(beans,DIYThemeView.THEMEICON);
    }

    /**
     * 获取到贴边数据
     */
    @Override
    public void setDecorateData(List beans) {
        // Same hiding as for icons. Because the decorate tab checks this bar's visibility, hiding
        // it here is what lets over start enabled the next time that tab is selected.
        try {
            if(mView.getProgressBar().getVisibility() == View.VISIBLE) {
                mView.getProgressBar().setVisibility(View.INVISIBLE);
            }
        }catch (Exception ignored){

        }
        mView.setData(beans,DIYThemeView.DECORATE);
    }
}
