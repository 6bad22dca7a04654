package com.zentelin.iphone.launcher.theme.store.util;

import android.content.Context;
import android.os.Environment;

import com.zentelin.iphone.launcher.theme.store.beans.WallpaperDataBeans;
import com.zentelin.iphone.launcher.theme.store.config.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The local wallpapers, NAME.jpg in Path with their thumbnails NAME.png in Path/thumb, and the
 * online wallpapers' config, {"wallpapers":[{"name","thumb_url","url"}]}, from the store's server.
 */
public final class WallpaperUtil {
    /**
     * Path ends in "/", and the other paths append directly to it.
     */
    public static String Path = Environment.getExternalStorageDirectory().getPath() + "/iLauncher/wallpaper/";
    static final String CONFIG_FILE = "wallpaper_cloud_cfg.txt";

    static {
        // These folders are made when the class first loads, which also creates Path as their
        // parent.
        new File(Path + "Cache").mkdirs();
        new File(Path + "thumb").mkdirs();
    }

    private WallpaperUtil() {
    }

    public static String getThumbPath(String name) {
        return Path + "thumb/" + name;
    }

    /** The thumbnails' paths, by name. */
    public static List listAllWallPaperThumbFileName() {
        List<String> paths = new ArrayList<String>();
        String[] names = new File(Path + "thumb").list();
        if (names != null) {
            // Sorting by name keeps a stable order, and saved "wallpaper_" names of equal digit
            // count follow their save time.
            Arrays.sort(names);
            for (String name : names) {
                // A thumbnail is listed only when its JPEG exists, so a thumbnail without a JPEG
                // stays hidden.
                if (name.endsWith(".png") && new File(Path + name.replace(".png", ".jpg")).exists()) {
                    paths.add(getThumbPath(name));
                }
            }
        }
        return paths;
    }

    /** The wallpapers' paths, in the order of their thumbnails. */
    public static List listAllWallpaperFileName() {
        List<String> paths = new ArrayList<String>();
        for (Object thumb : listAllWallPaperThumbFileName()) {
            // This list is built from the thumbnail list, so the two lists line up by index as
            // long as no files change between the calls.
            paths.add(Path + new File((String) thumb).getName().replace(".png", ".jpg"));
        }
        return paths;
    }

    /**
     * The name includes the extension, for example "sea.jpg"; deleteWallpaperThumb likewise takes
     * "sea.png".
     */
    public static void deleteWallpaper(String name) {
        new File(Path + name).delete();
    }

    public static void deleteWallpaperThumb(String name) {
        new File(getThumbPath(name)).delete();
    }

    /** The online wallpapers' config as last fetched, or null. */
    public static String getOnLineWallpaperConfig() {
        return Config.cached(CONFIG_FILE);
    }

    /** Fetches the config again, then runs onFetched on the main thread. */
    public static void updateOnLineWallpaperConfig(Context context, Runnable onFetched) {
        Config.fetch(context, CONFIG_FILE, onFetched);
    }

    /** The wallpapers of the config; what cannot be read is left out. */
    public static List getOnLineWallpaperUri(String config) {
        List<WallpaperDataBeans> beans = new ArrayList<WallpaperDataBeans>();
        try {
            // A parse error ends the loop at that item, and the wallpapers read before it are
            // kept. A missing key gives "" through optString.
            JSONArray wallpapers = new JSONObject(config).getJSONArray("wallpapers");
            for (int i = 0; i < wallpapers.length(); i++) {
                JSONObject item = wallpapers.getJSONObject(i);
                WallpaperDataBeans bean = new WallpaperDataBeans();
                bean.WallpaperName = item.optString("name");
                bean.WallpaperThumbUrl = item.optString("thumb_url");
                bean.WallpaperUrl = item.optString("url");
                beans.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;
    }
}
