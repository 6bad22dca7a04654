/*
 * Stand-in for the offer SDK's offer bean (outside code, not served): one row of an offer list.
 */
package com.charging.model;

public class OfferItem {
    public String itemId;
    public String offerId;
    /** 0 offer link, 1 BatMobi ad, 3 Facebook recommend view, 6/7/8 redirected links. */
    public int type;
    public String link;
    public String source;
    public String iconPath;
    public String iconUrl;
    public String title;
    public String summary;
    public Object adData;
}
