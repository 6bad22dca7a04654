/*
 * Maps the launcher's built-in widget ids, plain ints shared across several switch statements, to
 * their metadata and views. getKKWidgetMinSpan gives the minimum cell span, getPreviewImage and
 * getWidgetTitle give picker resources, and createView builds the view. getKKWidgetInfo and
 * getFackAction build LauncherAppWidgetInfo records of type ITEM_TYPE_KK_WIDGET with default and
 * minimum spans. An id missing from one of these switches falls to that method's default, so a new
 * widget needs a case in each. Only GARemoveKKAppWidget and createView take a Context.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.switchwidget.SwitchWidgetView;
import com.zentelin.iphone.widget.ClearViewIconCircle;
import com.zentelin.iphone.widget.MemoryCleanerWidget;
import com.zentelin.iphone.widget.TextClockWidget;
import com.zentelin.iphone.widget.clock.ClockWidgetView;
import com.zentelin.iphone.widget.freestyle.FreeStyleWidgetView;
import com.zentelin.iphone.widget.rahmen.RahmenWidgetKeys;
import com.zentelin.iphone.widget.search.SearchWidgetKeys;

import java.util.ArrayList;

public final class LauncherKKWidgetHost {
    /**
     * Kept from the constructor; none of the static methods here read it.
     */
    Launcher mLauncher;
    
    public LauncherKKWidgetHost(Launcher launcher) {
        mLauncher = launcher;
    }
    
    /**
     * Builds a 2x2 record whose minimum span equals its default span; the id is used exactly as
     * given.
     */
    public static LauncherAppWidgetInfo getFackAction(int id) {
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(id, ItemInfo.ITEM_TYPE_KK_WIDGET);
        info.spanX = 2;
        info.spanY = 2;
        info.minSpanX = 2;
        info.minSpanY = 2;
        return info;
    }
    
    private static final Point MINSPAN_CLEANER_WIDGET = new Point(1, 1);
    private static final Point MINSPAN_GOOGLE_SEARCH_WIDGET = new Point(2, 1);
    private static final Point MINSPAN_PICKS_WIDGET = new Point(3, 1);
    
    /**
     * Builds a fresh list on each call. The search widget (8081) comes first, and only when
     * isInAllApps is true; 8080, 8084 and 8085 always follow. Default spans are wider than the
     * minimums: 8080, for example, starts at 4x1 with a 1x1 minimum.
     */
    public static ArrayList getKKWidgetInfo(boolean isInAllApps){
        ArrayList list = new ArrayList();
        LauncherAppWidgetInfo search = new LauncherAppWidgetInfo(8081, ItemInfo.ITEM_TYPE_KK_WIDGET);
        search.spanX = 4;
        search.spanY = 1;
        search.minSpanX = MINSPAN_GOOGLE_SEARCH_WIDGET.x;
        search.minSpanY = MINSPAN_GOOGLE_SEARCH_WIDGET.y;
        if(isInAllApps) list.add(search);
        
        LauncherAppWidgetInfo cleaner = new LauncherAppWidgetInfo(8080, ItemInfo.ITEM_TYPE_KK_WIDGET);
        cleaner.spanX = 4;
        cleaner.spanY = 1;
        cleaner.minSpanX = MINSPAN_CLEANER_WIDGET.x;
        cleaner.minSpanY = MINSPAN_CLEANER_WIDGET.y;
        list.add(cleaner);
        
        LauncherAppWidgetInfo yahooWeather = new LauncherAppWidgetInfo(8084, ItemInfo.ITEM_TYPE_KK_WIDGET);
        yahooWeather.spanX = 3;
        yahooWeather.spanY = 1;
        // The minimum-span constants for 8084 and 8085 are declared further down. That works
        // because all static fields are initialised when the class loads, before any call to this
        // method can read them.
        yahooWeather.minSpanX = MINSPAN_YAHOO_WEATHER.x;
        yahooWeather.minSpanY = MINSPAN_YAHOO_WEATHER.y;
        list.add(yahooWeather);
        
        LauncherAppWidgetInfo galaxyWeather = new LauncherAppWidgetInfo(8085, ItemInfo.ITEM_TYPE_KK_WIDGET);
        galaxyWeather.spanX = 2;
        galaxyWeather.spanY = 1;
        galaxyWeather.minSpanX = MINSPAN_S8_WEATHER.x;
        galaxyWeather.minSpanY = MINSPAN_S8_WEATHER.y;
        list.add(galaxyWeather);
        return list;
    }
    
    /**
     * Public shared instances. getKKWidgetMinSpan returns these same objects, so callers must
     * treat the returned Point as read-only.
     */
    public static final Point MINSPAN_SWITCH_WIDGET = new Point(3, 1);
    public static final Point MINSPAN_DIGITAL_CLOCK_WIDGET = new Point(2, 1);
    public static final Point MINSPAN_WIDGET = new Point(1, 1);
    
    private static final Point MINSPAN_WEATHER_WIDGET = new Point(3, 1);
    public static final Point MINSPAN_YAHOO_WEATHER = new Point(3, 1);
    public static final Point MINSPAN_S8_WEATHER = new Point(2, 1);
    
    /**
     * Several ids share one Point: 8087, 8090, 8091 and 8092 all map to MINSPAN_WIDGET (1x1), and
     * 8089 maps to 3x1. Any id without a case, including the negative ids that getPreviewImage
     * knows, gets a new 1x1 Point.
     */
    public static Point getKKWidgetMinSpan(int appWidgetId) {
        switch(appWidgetId) {
        case 8083:
            return MINSPAN_WEATHER_WIDGET;
        case 8084:
            return MINSPAN_YAHOO_WEATHER;
        case 8085:
            return MINSPAN_S8_WEATHER;
        case 8087:
        case 8090:
        case 8091:
        	return MINSPAN_WIDGET;
        case 8080:
            return MINSPAN_CLEANER_WIDGET;
        case 8081:
            return MINSPAN_GOOGLE_SEARCH_WIDGET;
        case 8089:
            return MINSPAN_SWITCH_WIDGET;
        case 8092:
            return MINSPAN_WIDGET;
        case 8093:
            return MINSPAN_DIGITAL_CLOCK_WIDGET;
        }
        return new Point(1, 1);
    }
    
    /**
     * Returns 0 when the item is not a KK widget or the id has no case, so 0 is the no-image
     * result callers must check for.
     */
    public static int getPreviewImage(LauncherAppWidgetInfo info) {
        int image = 0;
        if(info.itemType == ItemInfo.ITEM_TYPE_KK_WIDGET) {
	        switch(info.appWidgetId) {
	            case -1000:
	            	image = R.drawable.widget_preview_sys_widget;
	            	break;
	            case -1001:
	            	image = R.drawable.widget_preview_sys_action;
	            	break;
	            case -1002:
					image = R.drawable.widget_preview_launcher_action;
					break;
	            case 8083:
	                image = R.drawable.widget_preview_weather;
	                break;
	            case 8084:
	            	image = R.drawable.widget_preview_weather_1_3;
	            	break;
	            case 8085:
	            	image = R.drawable.widget_preview_galaxy_weather;
	            	break;
				case 8087:
				    image = R.drawable.widget_preview_photo_frame;
				    break;
	            case 8080:
	                image = R.drawable.widget_preview_cleaner;
	                break;
	            case 8081:
	                image = R.drawable.widget_preview_search;
	                break;
	            case 8089:
	                image = R.drawable.switcher_preview;
	                break;
	            case 8092:
	                image = R.drawable.widget_preview_booster;
	                break;
	            case 8093:
	                image = R.drawable.widget_preview_digitalclock;
	                break;
	            case 8090:
	            	image = R.drawable.clock_preview;
	            	break;
	            case 8091:
	            	image = R.drawable.widget_preview_freestyle;
	            	break;
	        }
        }
        return image;
    }

    /**
     * Covers exactly the same ids as getPreviewImage and returns 0 for non-KK items and unknown
     * ids.
     */
    public static int getWidgetTitle(LauncherAppWidgetInfo info) {
        int title = 0;
        if(info.itemType == ItemInfo.ITEM_TYPE_KK_WIDGET) {
	        switch(info.appWidgetId) {
	            case -1000:
	            	title = R.string.system_widget_text;
	            	break;
	            case -1001:
	            	title = R.string.system_action_text;
	            	break;
	            case -1002:
					title = R.string.action_text;
					break;
	            case 8083:
	                title = R.string.weather_widget;
	                break;
	            case 8084:
	            	title = R.string.yahoo_weather;
	            	break;
	            case 8085:
	            	title = R.string.galaxy_style_weather;
	            	break;
				case 8087:
				    title = R.string.frame_widget_title;
				    break;
	            case 8080:
	                title = R.string.cleaner_widget;
	                break;
	            case 8081:
	                title = R.string.search_widget;
	                break;
	            case 8089:
	                title = R.string.switch_widget;
	                break;
	            case 8092:
	                title = R.string.boost;
	                break;
	            case 8093:
	                title = R.string.digital_clock;
	                break;
	            case 8090:
	            	title = R.string.analog_clock_widget;
	            	break;
	            case 8091:
	            	title = R.string.free_style_widget;
	            	break;
	        }
        }
        return title;
    }
    
    /**
     * Logs a removal event only for 8092 and 8093; removing any other id logs nothing.
     */
    public static void GARemoveKKAppWidget(int id, Context context) {
    	switch(id) {
    	case 8092:
    		EventLogger.logEvent(context, "RemoveKKAppWidget", "KKBoost");
    		break;
    	case 8093:
    		EventLogger.logEvent(context, "RemoveKKAppWidget", "DigitalClock");
    		break;
    	}
    }

    /**
     * Returns null for any id without a case, such as 8083 and the negative ids, even though those
     * have titles and previews. The long id is narrowed with a plain int cast, so only values
     * inside int range reach the views unchanged.
     */
    static protected View createView(Context context, int appWidgetId, long id) {
        LauncherKKWidgetHostView view = null;
        switch(appWidgetId) {
        case 8080:
            view = new MemoryCleanerWidget(context);
            break;
        case 8081:
            view = new SearchWidgetKeys(context);
            break;
        case 8089:
        	view = new SwitchWidgetView(context, (int)id);
            break;
        case 8092:
        	view = new ClearViewIconCircle(context);
            break;
        case 8093:
        	view = new TextClockWidget(context);
            break;
        case 8090:
        	view = new ClockWidgetView(context);
        	break;
        case 8084:
        	view = new com.zentelin.iphone.widget.weather.WeatherWidgetView(context);
        	break;
        case 8085:
        	view = new com.zentelin.iphone.widget.weather.SafeWeatherWidgetView(context);
        	break;
        case 8091:
        	view = new FreeStyleWidgetView(context, (int) id);
        	break;
        case 8087:
        	view = new RahmenWidgetKeys(context, (int) id);
        	break;
        }
        return view;
    }
}
