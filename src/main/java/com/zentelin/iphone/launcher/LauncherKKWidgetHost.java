package com.zentelin.iphone.launcher;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.switchwidget.SwitchWidgetView;
import com.zentelin.iphone.widget.CleanerWidget;
import com.zentelin.iphone.widget.ClearViewIconCircle;
import com.zentelin.iphone.widget.DigitalClockWidget;
import com.zentelin.iphone.widget.clock.ClockWidgetView;
import com.zentelin.iphone.widget.freestyle.FreeStyleWidgetView;
import com.zentelin.iphone.widget.rahmen.RahmenWidgetKeys;
import com.zentelin.iphone.widget.search.SearchWidgetKeys;

import java.util.ArrayList;

public final class LauncherKKWidgetHost {
    Launcher mLauncher;
    
    public LauncherKKWidgetHost(Launcher launcher) {
        mLauncher = launcher;
    }
    
    public static LauncherAppWidgetInfo getFackAction(int id) {
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(id, 5);
        info.spanX = 2;
        info.spanY = 2;
        info.minSpanX = 2;
        info.minSpanY = 2;
        return info;
    }
    
    private static final Point MINSPAN_CLEANER_WIDGET = new Point(1, 1);
    private static final Point MINSPAN_GOOGLE_SEARCH_WIDGET = new Point(2, 1);
    private static final Point MINSPAN_PICKS_WIDGET = new Point(3, 1);
    
    public static ArrayList getKKWidgetInfo(boolean isInAllApps){
        ArrayList list = new ArrayList();
        LauncherAppWidgetInfo search = new LauncherAppWidgetInfo(R.id.kkwidget_googlesearch, 5);
        search.spanX = 4;
        search.spanY = 1;
        search.minSpanX = MINSPAN_GOOGLE_SEARCH_WIDGET.x;
        search.minSpanY = MINSPAN_GOOGLE_SEARCH_WIDGET.y;
        if(isInAllApps) list.add(search);
        
        LauncherAppWidgetInfo cleaner = new LauncherAppWidgetInfo(R.id.kkwidget_cleaner, 5);
        cleaner.spanX = 4;
        cleaner.spanY = 1;
        cleaner.minSpanX = MINSPAN_CLEANER_WIDGET.x;
        cleaner.minSpanY = MINSPAN_CLEANER_WIDGET.y;
        list.add(cleaner);
        
        LauncherAppWidgetInfo yahooWeather = new LauncherAppWidgetInfo(R.id.kkwidget_weatherex, 5);
        yahooWeather.spanX = 3;
        yahooWeather.spanY = 1;
        yahooWeather.minSpanX = MINSPAN_YAHOO_WEATHER.x;
        yahooWeather.minSpanY = MINSPAN_YAHOO_WEATHER.y;
        list.add(yahooWeather);
        
        LauncherAppWidgetInfo galaxyWeather = new LauncherAppWidgetInfo(R.id.kkwidget_huangcai, 5);
        galaxyWeather.spanX = 2;
        galaxyWeather.spanY = 1;
        galaxyWeather.minSpanX = MINSPAN_S8_WEATHER.x;
        galaxyWeather.minSpanY = MINSPAN_S8_WEATHER.y;
        list.add(galaxyWeather);
        return list;
    }
    
    public static final Point MINSPAN_SWITCH_WIDGET = new Point(3, 1);
    public static final Point MINSPAN_DIGITAL_CLOCK_WIDGET = new Point(2, 1);
    public static final Point MINSPAN_WIDGET = new Point(1, 1);
    
    private static final Point MINSPAN_WEATHER_WIDGET = new Point(3, 1);
    public static final Point MINSPAN_YAHOO_WEATHER = new Point(3, 1);
    public static final Point MINSPAN_S8_WEATHER = new Point(2, 1);
    
    public static Point getKKWidgetMinSpan(int appWidgetId) {
        switch(appWidgetId) {
        case R.id.kkwidget_weather:
            return MINSPAN_WEATHER_WIDGET;
        case R.id.kkwidget_weatherex:
            return MINSPAN_YAHOO_WEATHER;
        case R.id.kkwidget_huangcai:
            return MINSPAN_S8_WEATHER;
        case R.id.kkwidget_rahmen:
        case R.id.kkwidget_clock:
        case R.id.kkwidget_free_style:
        	return MINSPAN_WIDGET;
        case R.id.kkwidget_cleaner:
            return MINSPAN_CLEANER_WIDGET;
        case R.id.kkwidget_googlesearch:
            return MINSPAN_GOOGLE_SEARCH_WIDGET;
        case R.id.kkwidget_switch:
            return MINSPAN_SWITCH_WIDGET;
        case R.id.kkwidget_booster:
            return MINSPAN_WIDGET;
        case R.id.kkwidget_digitalclock:
            return MINSPAN_DIGITAL_CLOCK_WIDGET;
        }
        return new Point(1, 1);
    }
    
    public static int getPreviewImage(LauncherAppWidgetInfo info) {
        int image = 0;
        if(info.itemType == 5) {
	        switch(info.appWidgetId) {
	            case R.id.kkwidget_sys_widget:
	            	image = R.drawable.widget_preview_sys_widget;
	            	break;
	            case R.id.kkwidget_sys_action:
	            	image = R.drawable.widget_preview_sys_action;
	            	break;
	            case R.id.kkwidget_sys_launcher_action:
					image = R.drawable.widget_preview_launcher_action;
					break;
	            case R.id.kkwidget_weather:
	                image = R.drawable.widget_preview_weather;
	                break;
	            case R.id.kkwidget_weatherex:
	            	image = R.drawable.widget_preview_weather_1_3;
	            	break;
	            case R.id.kkwidget_huangcai:
	            	image = R.drawable.widget_preview_galaxy_weather;
	            	break;
				case R.id.kkwidget_rahmen:
				    image = R.drawable.widget_preview_photo_frame;
				    break;
	            case R.id.kkwidget_cleaner:
	                image = R.drawable.widget_preview_cleaner;
	                break;
	            case R.id.kkwidget_googlesearch:
	                image = R.drawable.widget_preview_search;
	                break;
	            case R.id.kkwidget_switch:
	                image = R.drawable.switcher_preview;
	                break;
	            case R.id.kkwidget_booster:
	                image = R.drawable.widget_preview_booster;
	                break;
	            case R.id.kkwidget_digitalclock:
	                image = R.drawable.widget_preview_digitalclock;
	                break;
	            case R.id.kkwidget_clock:
	            	image = R.drawable.clock_preview;
	            	break;
	            case R.id.kkwidget_free_style:
	            	image = R.drawable.widget_preview_freestyle;
	            	break;
	        }
        }
        return image;
    }

    public static int getWidgetTitle(LauncherAppWidgetInfo info) {
        int image = 0;
        if(info.itemType == 5) {
	        switch(info.appWidgetId) {
	            case R.id.kkwidget_sys_widget:
	            	image = R.string.system_widget_text;
	            	break;
	            case R.id.kkwidget_sys_action:
	            	image = R.string.system_action_text;
	            	break;
	            case R.id.kkwidget_sys_launcher_action:
					image = R.string.action_text;
					break;
	            case R.id.kkwidget_weather:
	                image = R.string.weather_widget;
	                break;
	            case R.id.kkwidget_weatherex:
	            	image = R.string.yahoo_weather;
	            	break;
	            case R.id.kkwidget_huangcai:
	            	image = R.string.galaxy_style_weather;
	            	break;
				case R.id.kkwidget_rahmen:
				    image = R.string.frame_widget_title;
				    break;
	            case R.id.kkwidget_cleaner:
	                image = R.string.cleaner_widget;
	                break;
	            case R.id.kkwidget_googlesearch:
	                image = R.string.search_widget;
	                break;
	            case R.id.kkwidget_switch:
	                image = R.string.switch_widget;
	                break;
	            case R.id.kkwidget_booster:
	                image = R.string.boost;
	                break;
	            case R.id.kkwidget_digitalclock:
	                image = R.string.digital_clock;
	                break;
	            case R.id.kkwidget_clock:
	            	image = R.string.analog_clock_widget;
	            	break;
	            case R.id.kkwidget_free_style:
	            	image = R.string.free_style_widget;
	            	break;
	        }
        }
        return image;
    }
    
    public static void GARemoveKKAppWidget(int id, Context context) {
    	switch(id) {
    	case R.id.kkwidget_booster:
    		EventLogger.logEventValue(context, "RemoveKKAppWidget", "KKBoost");
    		break;
    	case R.id.kkwidget_digitalclock:
    		EventLogger.logEventValue(context, "RemoveKKAppWidget", "DigitalClock");
    		break;
    	}
    }

    static protected View createView(Context context, int appWidgetId, long id) {
        LauncherKKWidgetHostView view = null;
        switch(appWidgetId) {
        case R.id.kkwidget_cleaner:
            view = new CleanerWidget(context);
            break;
        case R.id.kkwidget_googlesearch:
            view = new SearchWidgetKeys(context);
            break;
        case R.id.kkwidget_switch:
        	view = new SwitchWidgetView(context, (int)id);
            break;
        case R.id.kkwidget_booster:
        	view = new ClearViewIconCircle(context);
            break;
        case R.id.kkwidget_digitalclock:
        	view = new DigitalClockWidget(context);
            break;
        case R.id.kkwidget_clock:
        	view = new ClockWidgetView(context);
        	break;
        case R.id.kkwidget_weatherex:
        	view = new com.zentelin.iphone.widget.weather.YahooWeatherWidget(context);
        	break;
        case R.id.kkwidget_huangcai:
        	view = new com.zentelin.iphone.widget.weather.GalaxyWeatherWidget(context);
        	break;
        case R.id.kkwidget_free_style:
        	view = new FreeStyleWidgetView(context, (int) id);
        	break;
        case R.id.kkwidget_rahmen:
        	view = new RahmenWidgetKeys(context, (int) id);
        	break;
        }
        return view;
    }
}
