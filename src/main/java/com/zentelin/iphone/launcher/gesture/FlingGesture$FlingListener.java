package com.zentelin.iphone.launcher.gesture;

/**
 * Told by a FlingGesture how the gesture ended: {@link FlingGesture#FLING_RIGHT} or
 * {@link FlingGesture#FLING_LEFT}.
 */
public interface FlingGesture$FlingListener {
    void OnFling(int flingType);
}
