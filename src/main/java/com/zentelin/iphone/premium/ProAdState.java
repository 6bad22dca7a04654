package com.zentelin.iphone.premium;

/**
 * States of ProAdScheduler.
 */
interface ProAdState extends AdState {
}
