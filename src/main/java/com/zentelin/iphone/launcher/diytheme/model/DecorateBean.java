/*
 * Holds one decoration entry from the decorate config: its id, name, preview image and the URL of
 * its zip.
 */
package com.zentelin.iphone.launcher.diytheme.model;

import java.io.Serializable;

public final class DecorateBean implements Serializable {
    public int id;
    public String name;
    public String icon_preview;
    public String icon_decorate_url;

}
