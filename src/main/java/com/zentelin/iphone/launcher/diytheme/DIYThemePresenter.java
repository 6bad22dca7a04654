package com.zentelin.iphone.launcher.diytheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.zentelin.iphone.launcher.diytheme.act.DIYThemeActivity;
import com.zentelin.iphone.launcher.diytheme.act.SaveAndUseDIYThemeAct;
import com.zentelin.iphone.launcher.diytheme.model.DIYThemeBiz;
import com.zentelin.iphone.launcher.diytheme.model.DecorateBean;
import com.zentelin.iphone.launcher.diytheme.model.OnLoadDataListener;
import com.zentelin.iphone.launcher.diytheme.ui.DIYThemeView;
import com.zentelin.iphone.launcher.diytheme.util.DIYUtils;
import com.zentelin.iphone.launcher.diytheme.view.IDIYThemeView;
import com.zentelin.iphone.launcher.theme.store.util.WallpaperUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Loads the DIY theme editor's lists: the wallpapers of the store's config, the icon packs and
 * the decorations from the store's server. While these two load the progress bar shows; when
 * the server has not answered in time, the bar hides and the config kept last is listed (none
 * when there is none). Then hands the choices to the save screen.
 */
public final class DIYThemePresenter {
    /**
     * 8000 ms: after eight seconds without an answer the kept config is listed.
     */
    private static final long TIMEOUT = 8000;
    private final DIYThemeActivity mActivity;
    private final IDIYThemeView mView;
    private final DIYThemeBiz mBiz;
    /** The list shown last (DIYThemeView.WALLPAPER, THEMEICON or DECORATE); answers for others are dropped. */
    private int mType = -1;
    private Runnable mTimeout;

    public DIYThemePresenter(DIYThemeActivity activity, IDIYThemeView view) {
        mActivity = activity;
        mView = view;
        mBiz = new DIYThemeBiz(activity);
    }

    /** Lists the wallpapers of the config kept, then again as fetched. */
    public void setAndShowWallpaper() {
        // stop cancels a pending timeout and switches mType, so a late answer for the icon packs
        // or decorations is dropped.
        stop(DIYThemeView.WALLPAPER);
        mView.setWallpaperData(mBiz.getWallpaper());
        WallpaperUtil.updateOnLineWallpaperConfig(mActivity, new Runnable() {
            @Override
            public void run() {
                // The fetch can finish after another list was chosen; only the wallpaper list is
                // refreshed.
                if (mType == DIYThemeView.WALLPAPER) {
                    mView.setWallpaperData(mBiz.getWallpaper());
                }
            }
        });
    }

    public void setAndShowThemeIcon() {
        load(DIYThemeView.THEMEICON);
    }

    public void setAndShowDecorate() {
        load(DIYThemeView.DECORATE);
    }

    private ProgressBar stop(int type) {
        ProgressBar bar = mActivity.getView().getProgressBar();
        bar.removeCallbacks(mTimeout);
        bar.setVisibility(View.INVISIBLE);
        mType = type;
        return bar;
    }

    private void load(final int type) {
        final ProgressBar bar = stop(type);
        // stop hid the bar; it shows again for this load.
        bar.setVisibility(View.VISIBLE);
        mActivity.startload();
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                bar.setVisibility(View.INVISIBLE);
                show(type, type == DIYThemeView.THEMEICON
                        ? DIYThemeBiz.parseIconPackJson(DIYUtils.getOnLineIconPackConfig())
                        : DIYThemeBiz.parseDecorateJson(DIYUtils.getOnLineDecorateConfig()));
            }
        };
        // Kept in the field so a later stop, or an answer that arrives in time, can cancel it.
        mTimeout = timeout;
        bar.postDelayed(timeout, TIMEOUT);
        OnLoadDataListener listener = new OnLoadDataListener() {
            @Override
            public void loadDataSuccess(Object list) {
                if (mType == type) {
                    bar.removeCallbacks(mTimeout);
                    show(type, (List) list);
                }
            }

            @Override
            public void loadDataFailed() {
                // Only a config that cannot be read ends up here while the bar still shows.
                if (mType == type && bar.getVisibility() == View.VISIBLE) {
                    // Cancels the pending run and falls back at once instead of waiting out the
                    // eight seconds.
                    bar.removeCallbacks(timeout);
                    timeout.run();
                }
            }
        };
        if (type == DIYThemeView.THEMEICON) {
            mBiz.getThemeIcon(listener, bar, timeout);
        } else {
            mBiz.getDecorate(listener, bar, timeout);
        }
    }

    private void show(int type, List list) {
        if (type == DIYThemeView.THEMEICON) {
            mView.setThemeIconData(list);
        } else {
            mView.setDecorateData(list);
        }
        // Both a server answer and the fallback end the load here.
        mActivity.loadDone();
    }

    /**
     * Starts the save screen with the chosen wallpaper, icon pack and decoration (the tags of the
     * preview's views); without a decoration the icons keep the icon pack's own layers.
     */
    public void saveAll(DIYThemeView view, Context context) {
        Object decorate = view.getDecoratePreview().getTag();
        // The save screen reads this static, so it is set before the activity starts.
        DIYThemeView.useSelectdTheme = decorate instanceof DecorateBean ? -1 : 2;
        // Each tag must be Serializable or null, or the cast throws.
        context.startActivity(new Intent(context, SaveAndUseDIYThemeAct.class)
                .putExtra("diy_wallpaper", (Serializable) view.getWallpaperView().getTag())
                .putExtra("diy_theme_icon", (Serializable) view.getThemeIconView().getTag())
                .putExtra("diy_decorate", (Serializable) decorate));
        // The save screen deletes the editor's downloads when it closes.
        ((Activity) context).finish();
    }
}
