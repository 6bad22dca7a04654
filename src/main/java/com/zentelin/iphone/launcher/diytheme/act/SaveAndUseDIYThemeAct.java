/*
 * Shows the finished theme preview and applies it. onCreate reads the wallpaper, icon and decorate
 * selections from the serializable intent extras "diy_wallpaper", "diy_theme_icon" and
 * "diy_decorate". The first tap on save-and-apply shows the progress bar and starts the
 * presenter's wallpaper move, optional decorate move and icon pack download. When the screen is
 * destroyed, the presenter's static deleteFile runs.
 */
package com.zentelin.iphone.launcher.diytheme.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.launcher.diytheme.SaveAndUseDIYPresenter;
import com.zentelin.iphone.launcher.diytheme.contract.TaskContract;
import com.zentelin.iphone.launcher.diytheme.model.DecorateBean;
import com.zentelin.iphone.launcher.diytheme.model.ThemeIconBeans;
import com.zentelin.iphone.launcher.diytheme.ui.DIYThemeView;
import com.zentelin.iphone.launcher.diytheme.ui.DisplayDIYPreViewView;
import com.zentelin.iphone.launcher.theme.store.beans.WallpaperDataBeans;

public class SaveAndUseDIYThemeAct extends AppCompatActivity implements View.OnClickListener, TaskContract.View {
    private WallpaperDataBeans wallpaperBeans;
    private ThemeIconBeans iconBeans;
    private DecorateBean decorateBeans;
    private Toolbar toolbar;
    private SaveAndUseDIYPresenter mPresenter;
    /**
     * Guards onClick so only the first tap starts the tasks; later taps do nothing because the
     * flag is never reset.
     */
    private boolean firstClick = true;
    private ProgressBar mProgressBar;
    private DisplayDIYPreViewView mPreView;

    /**
     * Returns the preview bound in onCreate; it is null before that.
     */
    public DisplayDIYPreViewView getPreView() {
        return mPreView;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_and_use_diy);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.diy_theme_title);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.back);
        findViewById(R.id.save_and_apply).setOnClickListener(this);
        mProgressBar = findViewById(R.id.progress_bar);

        Intent intent = getIntent();
        // A missing extra leaves its field null, and that null is passed on to the presenter as
        // is.
        if (intent != null) {
            wallpaperBeans = (WallpaperDataBeans) intent.getSerializableExtra("diy_wallpaper");
            iconBeans = (ThemeIconBeans) intent.getSerializableExtra("diy_theme_icon");
            decorateBeans = (DecorateBean) intent.getSerializableExtra("diy_decorate");
        }
        mPreView = findViewById(R.id.diy_complete_preview);
        // The presenter is created last, after the views and extras are in place.
        mPresenter = new SaveAndUseDIYPresenter(this,this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Only the save_and_apply button has this listener, so the view id is not checked.
        if (firstClick) {
            EventLogger.logEvent(this, "diy_theme_click_save_apply");
            SaveAndUseDIYPresenter.showProgressBar(mProgressBar);
            mPresenter.moveWallpaperRes(wallpaperBeans);

            // Decorate resources are skipped only when DIYThemeView has a selected theme and its
            // useSelectdTheme flag equals 2. For example, a selected theme with a flag of 1 still
            // moves them.
            if(DIYThemeView.curSelectedTheme == null || DIYThemeView.useSelectdTheme != 2){
                mPresenter.moveDecorateRes(decorateBeans);
            }
            mPresenter.downLoadAllIconPack(iconBeans);
            firstClick = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether or not save was tapped.
        SaveAndUseDIYPresenter.deleteFile();
    }

}
