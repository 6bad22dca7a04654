/*
 * Stand-in for the CloudTech ad SDK's native ad (outside code, not served): no ad is loaded here.
 */
package com.cloudtech.ads.core;

public class CTNative {
}
