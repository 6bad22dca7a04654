/*
 * Stand-in for the search module's interface (outside code, not served): what the app hands the
 * search module, all apps and the recent apps.
 */
package com.example.search;

import java.util.ArrayList;

public interface AppsProvider {
    ArrayList getAllApps();

    ArrayList getRecentApps();
}
