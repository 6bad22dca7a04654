/*
 * Stand-in for the offer SDK's ad bean (outside code, not served).
 */
package com.charging.model;

public class AdItem {
    public String id;
    public String title;
    public String iconUrl;
    public String url;
    public Object batAd;
}
