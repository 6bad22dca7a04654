/*
 * Holds one icon-pack entry: its preview image, name, preview zip URL and full zip URL.
 */
package com.zentelin.iphone.launcher.diytheme.model;

import java.io.Serializable;

public final class ThemeIconBeans implements Serializable {
    public String icon_preview;
    public String theme_name_cn;
    public String icon_preview_url;
    public String apk_url;
}
