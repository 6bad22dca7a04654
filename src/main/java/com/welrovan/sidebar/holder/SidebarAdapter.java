/*
 * Builds the sidebar's card list once, in the constructor, as (type, argument) pairs read from the
 * preferences. The RecyclerView then asks for view types and bindings by position.
 * onCreateViewHolder picks a layout and holder class by type, and onBindViewHolder fills each card
 * from its argument or from data loaded in the constructor: the launcher apps and the newest
 * photo. Taps go through Starter, which launches its intent after either a click or a finished
 * ripple, and the app grid is a second adapter over the same apps list.
 */
package com.welrovan.sidebar.holder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ilauncher.ios11.iphone.theme.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.zentelin.iphone.cleanupwidget.MemorySizeFormatter;
import com.zentelin.iphone.launcher.AppInfo;
import com.zentelin.iphone.launcher.LauncherUtils;
import com.zentelin.iphone.ripple.layout.RippleListener;
import com.zentelin.iphone.ripple.layout.RippleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cards of the sidebar, each built by its holder in the skin of SiderBarConfigActivity: the
 * top spacer (security settings), the apps, the tools, the memory cleaner, the storage, the latest
 * photo and the sidebar settings. The cards switched off in the settings are left out (the memory
 * card is collapsed).
 */
public final class SidebarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Indexes of R.array.sidebar_card_names. */
    static final int CARD_APPS = 0, CARD_TOOLS = 1, CARD_MEMORY = 2, CARD_STORAGE = 3, CARD_PHOTO = 4;
    /**
     * These type numbers are also indexes into LAYOUTS, so both lists must stay in the same order;
     * a new type needs its layout at the matching index.
     */
    private static final int SPACER = 0, HEADER = 1, APPS = 2, TOOL = 3, WALLPAPER = 4, SETTINGS = 5,
            MEMORY = 6, STORAGE = 7, PHOTO = 8;
    private static final int[] LAYOUTS = {R.layout.sidebar_spacer, R.layout.sidebar_icon_text,
            R.layout.sidebar_nested_list, R.layout.sidebar_ripple_text, R.layout.sidebar_image_text,
            R.layout.sidebar_ripple, R.layout.sidebar_cleanup, R.layout.sidebar_color_item,
            R.layout.sidebar_badge_image};
    /**
     * Parallel to TOOL_ACTIONS: a TOOL card's argument indexes both arrays.
     */
    private static final int[] TOOL_LABELS = {R.string.sidebar_tool_wifi, R.string.sidebar_tool_bluetooth,
            R.string.sidebar_tool_display};
    private static final String[] TOOL_ACTIONS = {Settings.ACTION_WIFI_SETTINGS,
            Settings.ACTION_BLUETOOTH_SETTINGS, Settings.ACTION_DISPLAY_SETTINGS};
    /**
     * Width of the app grid; loadApps keeps at most two rows of it, 10 apps.
     */
    private static final int APP_COLUMNS = 5;

    private final Context context;
    /** Each card: its type and its argument (a label or a tool index). */
    private final List<int[]> cards = new ArrayList<int[]>();
    /**
     * Filled only when the apps card is shown; the grid holder is sized from it and AppsAdapter
     * reads it.
     */
    private final List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
    /**
     * Non-null only after loadPhoto found a picture; the PHOTO card is added only then, so
     * bindPhoto can rely on it.
     */
    private File photo;
    private String photoName;
    /** Picasso holds its targets weakly. */
    private BadgeBitmapCallback photoCallback;

    public SidebarAdapter(Context context) {
        this.context = context;
        // The spacer always comes first, and the settings card is always last.
        add(SPACER, 0);
        if (SiderBarConfigActivity.isCardShown(context, CARD_APPS)) {
            // Must run before the APPS card exists, since onCreateViewHolder passes apps.size() to
            // its holder.
            loadApps();
            add(HEADER, R.string.sidebar_apps);
            add(APPS, 0);
        }
        if (SiderBarConfigActivity.isCardShown(context, CARD_TOOLS)) {
            add(HEADER, R.string.sidebar_tools);
            for (int i = 0; i < TOOL_ACTIONS.length; i++) {
                // One TOOL card per action, with arguments 0 to 2.
                add(TOOL, i);
            }
            add(WALLPAPER, 0);
        }
        // Always added; when switched off it is collapsed in onBindViewHolder rather than left
        // out.
        add(MEMORY, 0);
        if (SiderBarConfigActivity.isCardShown(context, CARD_STORAGE)) {
            add(STORAGE, 0);
        }
        // Because of the short-circuit, the media query runs only when the card is on. A failed
        // query or an empty library drops the card.
        if (SiderBarConfigActivity.isCardShown(context, CARD_PHOTO) && loadPhoto()) {
            add(PHOTO, 0);
        }
        add(SETTINGS, 0);
    }

    private void add(int type, int arg) {
        cards.add(new int[] {type, arg});
    }

    /** The apps of the launcher's list but this one, by name, two rows at most. */
    private void loadApps() {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Every activity that can appear in a launcher; this app's own are skipped by package
        // name.
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            if (!context.getPackageName().equals(info.activityInfo.packageName)) {
                apps.add(info);
            }
        }
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        // With 23 apps, subList(10, 23) is cleared and the first 10 by display name remain.
        if (apps.size() > 2 * APP_COLUMNS) {
            apps.subList(2 * APP_COLUMNS, apps.size()).clear();
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is element 0 of the pair, so the RecyclerView reuses holders only between cards
        // of the same type.
        return cards.get(position)[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Relies on the type numbers matching the order of LAYOUTS.
        View view = LayoutInflater.from(context).inflate(LAYOUTS[type], parent, false);
        switch (type) {
        case SPACER:
            return new SpacerHolder(context, view);
        case HEADER:
            return new IconTextHolder(context, view);
        case APPS:
            return new NestedListHolder(context, view, apps.size());
        case TOOL:
            return new RippleTextHolder(context, view);
        case WALLPAPER:
            return new ImageTextHolder(context, view);
        case SETTINGS:
            return new RippleHolder(context, view);
        case MEMORY:
            return new CleanupToolHolder(context, view);
        case STORAGE:
            return new ColorItemHolder(context, view);
        default:
            // Only PHOTO is left for the default branch.
            return new BadgeImageHolder(view, parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The argument is a string resource for HEADER, a tool index for TOOL, and 0 for the rest.
        int arg = cards.get(position)[1];
        switch (getItemViewType(position)) {
        case SPACER:
            ((SpacerHolder) holder).rippleView.setRippleListener(new Starter(new Intent(Settings.ACTION_SECURITY_SETTINGS)));
            break;
        case HEADER:
            ((IconTextHolder) holder).titleView.setText(arg);
            break;
        case APPS:
            RecyclerView list = ((NestedListHolder) holder).recyclerView;
            // Set on every bind; each new AppsAdapter reads the shared apps list.
            list.setLayoutManager(new GridLayoutManager(context, APP_COLUMNS));
            list.setAdapter(new AppsAdapter());
            break;
        case TOOL:
            RippleTextHolder tool = (RippleTextHolder) holder;
            tool.titleView.setText(TOOL_LABELS[arg]);
            tool.rippleView.setRippleListener(new Starter(new Intent(TOOL_ACTIONS[arg])));
            break;
        case WALLPAPER:
            ImageTextHolder wallpaper = (ImageTextHolder) holder;
            wallpaper.textView.setText(R.string.sidebar_wallpaper);
            wallpaper.frameLayout.setOnClickListener(new Starter(new Intent(Intent.ACTION_SET_WALLPAPER)));
            break;
        case SETTINGS:
            ((RippleHolder) holder).rippleView.setRippleListener(new Starter(new Intent(context, SiderBarConfigActivity.class)));
            break;
        case STORAGE:
            bindStorage((ColorItemHolder) holder);
            break;
        case PHOTO:
            bindPhoto((BadgeImageHolder) holder);
            break;
        default:
            // The memory card's tool cleans by itself; switched off, the card is collapsed.
            ((CleanupToolHolder) holder).setItemVisible(SiderBarConfigActivity.isCardShown(context, CARD_MEMORY));
            break;
        }
    }

    /** Free and total space of the data partition, and the share in use. */
    private void bindStorage(ColorItemHolder holder) {
        // Two ints multiplied as ints could overflow on large partitions, so the first factor is
        // cast to long.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = (long) stat.getBlockCount() * stat.getBlockSize();
        long free = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        holder.titleView.setText(R.string.sidebar_storage);
        holder.subtitleView.setText(context.getString(R.string.sidebar_storage_free,
                MemorySizeFormatter.format(free), MemorySizeFormatter.format(total)));
        // With 64 GB total and 16 GB free, 100 * 48 / 64 gives "75%". A zero total gives empty
        // text instead of a division by zero.
        holder.valueView.setText(total > 0 ? (100 * (total - free) / total) + "%" : "");
        holder.itemView.setOnClickListener(new Starter(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)));
    }

    /** Finds the newest picture of the device; without one there is no photo card. */
    private boolean loadPhoto() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor;
        try {
            // A SecurityException from the query is treated as having no photo.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (SecurityException e) {
            return false;
        }
        if (cursor == null) {
            return false;
        }
        try {
            // Sorted newest first by DATE_ADDED, so the first row is the latest picture; a row
            // with a null path counts as none.
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                photo = new File(cursor.getString(0));
                photoName = cursor.getString(1);
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a column throws.
            cursor.close();
        }
        return photo != null;
    }

    /** The photo, stamped with the watermark when loaded. */
    private void bindPhoto(BadgeImageHolder holder) {
        ((TextView) holder.itemView.findViewById(R.id.badge_subtitle)).setText(photoName);
        holder.itemView.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(new Starter(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(photo), "image/*")));
        // The image is sized from the icon view's layout height: a height of 80 px loads a 160 ×
        // 80 centre crop.
        int height = holder.iconView.getLayoutParams().height;
        // Stored in the field so the callback stays reachable until Picasso delivers the bitmap.
        photoCallback = new BadgeBitmapCallback(holder);
        Picasso.with(context).load(photo).resize(2 * height, height).centerCrop().into(photoCallback);
    }

    /** Starts its intent when its view is tapped or its ripple is over. */
    private final class Starter implements View.OnClickListener, RippleListener {
        private final Intent intent;

        Starter(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void onClick(View v) {
            // A plain click takes the same path as a finished ripple.
            onComplete();
        }

        @Override
        public void onComplete() {
            LauncherUtils.safeStartActivity(context, intent);
        }
    }

    /** The app grid of the apps card. */
    private final class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(context).inflate(R.layout.sidebar_app_item, parent, false);
            // Skins 1 and 4 are the dark ones, so their labels are white; this is the same test
            // that SidebarContainerView uses.
            int skin = SiderBarConfigActivity.getSkinId(context);
            ((TextView) view.findViewById(R.id.sidebar_app_label)).setTextColor(skin == 1 || skin == 4
                    ? Color.WHITE : context.getResources().getColor(R.color.text_2));
            // An empty anonymous subclass, because ViewHolder is abstract; the views are looked up
            // by id at bind time.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ResolveInfo app = apps.get(position);
            PackageManager pm = context.getPackageManager();
            ((ImageView) holder.itemView.findViewById(R.id.sidebar_app_icon)).setImageDrawable(app.loadIcon(pm));
            ((TextView) holder.itemView.findViewById(R.id.sidebar_app_label)).setText(app.loadLabel(pm));
            // Built from the resolved activity's package and class name, so the launch targets
            // that exact activity.
            ComponentName component = new ComponentName(app.activityInfo.packageName, app.activityInfo.name);
            ((RippleView) holder.itemView)
                    .setRippleListener(new Starter(AppInfo.makeLaunchIntent(component)));
        }
    }
}
