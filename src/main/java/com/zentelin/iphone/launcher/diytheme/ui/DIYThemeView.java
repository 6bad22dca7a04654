/*
 * Adapter position 0 is the shared header, which spans all three columns. On the wallpaper list,
 * position 1 is the gallery cell, and the beans follow after these; item() maps a position back to
 * its bean. A tap on a bean tells the host that loading has started, loads the bean into the
 * preview with Picasso or a worker task, and on success stores the choice as the tag of a preview
 * view. The two static fields are reset by each new view and read elsewhere when saving. The
 * view's Context is cast both to Activity and to CheckResLoadState.
 */
package com.zentelin.iphone.launcher.diytheme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import com.ilauncher.ios11.iphone.theme.R;
import com.welrovan.sidebar.utils.DpUtils;
import com.zentelin.iphone.launcher.diytheme.holder.CommonHolder;
import com.zentelin.iphone.launcher.diytheme.holder.HeaderViewHolder;
import com.zentelin.iphone.launcher.diytheme.model.DecorateBean;
import com.zentelin.iphone.launcher.diytheme.model.OnLoadDataListener;
import com.zentelin.iphone.launcher.diytheme.model.ThemeIconBeans;
import com.zentelin.iphone.launcher.diytheme.task.DecorateWorkerTask;
import com.zentelin.iphone.launcher.diytheme.task.IconThemeWokerTask;
import com.zentelin.iphone.launcher.theme.store.beans.WallpaperDataBeans;

import java.util.ArrayList;
import java.util.List;

/**
 * The DIY theme editor's list: a header with the preview (the wallpaper, on it the icon pack's or
 * the decoration's sample icons, and the progress bar), then a grid of the wallpapers (after a
 * cell that picks one from the gallery, request 5), icon packs or decorations. A tap shows the
 * choice in the preview and keeps it as the tag of the preview's view; its Context is told when
 * such a load starts and is done (CheckResLoadState).
 */
public class DIYThemeView extends RecyclerView implements View.OnClickListener {
    /**
     * These type codes are also stored in DIYThemePresenter's mType to drop answers that arrive
     * for a list no longer shown.
     */
    public static final int WALLPAPER = 0;
    public static final int THEMEICON = 1;
    public static final int DECORATE = 2;
    /** -1: the DIY theme's icons take the decoration's layers; 2: the chosen icon pack's own. */
    public static int useSelectdTheme = -1;
    /** The icon pack chosen last (a ThemeIconBeans), or null. */
    public static Object curSelectedTheme;

    /**
     * Implemented by the host context: startload is called before each load started by a tap, and
     * loadDone is called once when that load succeeds or fails.
     */
    public interface CheckResLoadState {
        void startload();

        void loadDone();
    }

    private final FrameLayout mHeader;
    private final ImageView mWallpaperView;
    private final DIYThemeIconPreview mThemeIconView;
    private final ShowDecoratePreview mDecoratePreview;
    private final ProgressBar mProgressBar;
    /**
     * A raw list whose element type follows mType: WallpaperDataBeans, ThemeIconBeans or
     * DecorateBean.
     */
    private List mData = new ArrayList();
    private int mType = WALLPAPER;

    public DIYThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The statics are reset, so a new editor starts with no icon pack chosen and with icons
        // taking the decoration's layers.
        curSelectedTheme = null;
        useSelectdTheme = -1;
        mHeader = new FrameLayout(context);
        mHeader.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeader.setPadding(0, DpUtils.dpToPx(context, 8), 0, DpUtils.dpToPx(context, 8));
        // One screen of 200 by 320 dp: the wallpaper, the icon preview and the decoration preview
        // are stacked at this size, and the progress bar is centred over them.
        FrameLayout.LayoutParams screen = new FrameLayout.LayoutParams(DpUtils.dpToPx(context, 200f),
                DpUtils.dpToPx(context, 320f), Gravity.CENTER_HORIZONTAL);
        mWallpaperView = new ImageView(context);
        mWallpaperView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mWallpaperView.setBackgroundColor(Color.LTGRAY);
        mHeader.addView(mWallpaperView, screen);
        mThemeIconView = new DIYThemeIconPreview(context, null);
        // Each child gets its own copy of the screen's params rather than sharing one object.
        mHeader.addView(mThemeIconView, new FrameLayout.LayoutParams(screen));
        mDecoratePreview = new ShowDecoratePreview(context, null);
        mDecoratePreview.setVisibility(GONE);
        mHeader.addView(mDecoratePreview, new FrameLayout.LayoutParams(screen));
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(INVISIBLE);
        mHeader.addView(mProgressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Three columns; getSpanSize gives the header at position 0 all three, and every other
        // cell one.
        GridLayoutManager grid = new GridLayoutManager(context, 3);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 3 : 1;
            }
        });
        setLayoutManager(grid);
        setAdapter(new Adapter());
    }

    public ImageView getWallpaperView() {
        return mWallpaperView;
    }

    public View getThemeIconView() {
        return mThemeIconView;
    }

    public ShowDecoratePreview getDecoratePreview() {
        return mDecoratePreview;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public void scrollSpecificPositionToBottom(int position) {
        smoothScrollToPosition(position);
    }

    /** Shows the decoration's preview (true) or the icon pack's (false). */
    public void setDecoratePreviewVisible(boolean decorate) {
        mDecoratePreview.setVisibility(decorate ? VISIBLE : GONE);
        mThemeIconView.setVisibility(decorate ? GONE : VISIBLE);
    }

    /** Lists the beans of the type (WALLPAPER, THEMEICON or DECORATE); null lists none. */
    public void setData(List beans, int type) {
        mType = type;
        mData = beans == null ? new ArrayList() : beans;
        getAdapter().notifyDataSetChanged();
    }

    /** The bean at the adapter position, null for the gallery cell. */
    private Object item(int position) {
        // On the wallpaper list, position 1 gives index -1, which is the gallery cell, and
        // position 2 gives index 0. On the other lists, position 1 is already index 0. Position 0
        // also maps to null, but the header is never bound or clicked as an item.
        int index = position - 1 - (mType == WALLPAPER ? 1 : 0);
        return index < 0 ? null : mData.get(index);
    }

    @Override
    public void onClick(View cell) {
        final Object item = item(getChildAdapterPosition(cell));
        final CheckResLoadState state = (CheckResLoadState) getContext();
        // The gallery cell starts a picker with request code 5 instead of a load, and startload is
        // not called for it.
        if (item == null) {
            ((Activity) getContext()).startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 5);
            return;
        }
        // The tag and curSelectedTheme are set only on success, so a failed load keeps the
        // previous choice that saving reads later. A decoration bean is not tagged here.
        final OnLoadDataListener done = new OnLoadDataListener() {
            @Override
            public void loadDataSuccess(Object obj) {
                if (item instanceof ThemeIconBeans) {
                    mThemeIconView.setTag(item);
                    curSelectedTheme = item;
                } else if (item instanceof WallpaperDataBeans) {
                    mWallpaperView.setTag(item);
                }
                state.loadDone();
            }

            @Override
            public void loadDataFailed() {
                state.loadDone();
            }
        };
        state.startload();
        if (item instanceof WallpaperDataBeans) {
            // The wallpaper is resized to the preview's pixel size and centre-cropped. The
            // placeholder shows until the image arrives, and Picasso's callback drives the done
            // listener.
            Picasso.with(getContext()).load(((WallpaperDataBeans) item).WallpaperUrl).placeholder(R.drawable.ic_load_images)
                    .resize(DpUtils.dpToPx(getContext(), 200f), DpUtils.dpToPx(getContext(), 320f)).centerCrop()
                    .into(mWallpaperView, new Callback() {
                        @Override
                        public void onSuccess() {
                            done.loadDataSuccess(null);
                        }

                        @Override
                        public void onError() {
                            done.loadDataFailed();
                        }
                    });
        } else if (item instanceof ThemeIconBeans) {
            // The preview view is passed and the theme name is null here, whereas the save
            // presenter passes no view and its theme name.
            new IconThemeWokerTask((ThemeIconBeans) item, mThemeIconView, null, done).execute();
        } else {
            // Any item that is neither a wallpaper nor an icon pack is taken as a DecorateBean.
            new DecorateWorkerTask((DecorateBean) item, mDecoratePreview, done).execute();
        }
    }

    private final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // For example, 10 wallpapers give 12 positions (header, gallery cell and 10), while 10
            // icon packs give 11.
            return 1 + (mType == WALLPAPER ? 1 : 0) + mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every header holder wraps the same mHeader view, built once in the constructor.
            if (viewType == 0) {
                return new HeaderViewHolder(mHeader);
            }
            ImageView cell = new ImageView(getContext());
            // Each cell is 96 dp tall and a third of the list's width, with 4 dp of padding all
            // round.
            cell.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, DpUtils.dpToPx(getContext(), 96f)));
            int padding = DpUtils.dpToPx(getContext(), 4f);
            cell.setPadding(padding, padding, padding, padding);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setOnClickListener(DIYThemeView.this);
            return new CommonHolder(cell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header holds its own views and has nothing to bind.
            if (position == 0) {
                return;
            }
            Object item = item(position);
            ImageView cell = (ImageView) holder.itemView;
            if (item == null) {
                cell.setImageResource(android.R.drawable.ic_menu_gallery);
            } else {
                // Each cell shows the thumbnail that matches its bean's type: the wallpaper's
                // thumbnail URL, or the icon_preview of an icon pack or a decoration.
                Picasso.with(getContext()).load(item instanceof WallpaperDataBeans ? ((WallpaperDataBeans) item).WallpaperThumbUrl
                        : item instanceof ThemeIconBeans ? ((ThemeIconBeans) item).icon_preview
                        : ((DecorateBean) item).icon_preview).placeholder(R.drawable.ic_load_images).into(cell);
            }
        }
    }
}
