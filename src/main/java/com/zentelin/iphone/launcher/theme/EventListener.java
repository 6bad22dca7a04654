/*
 * Callback that ITheme's dialog calls with the ThemeData the user tapped.
 */
package com.zentelin.iphone.launcher.theme;

public interface EventListener {

    void event(Object object);
}
