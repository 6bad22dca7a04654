package com.zentelin.iphone.premium;

/**
 * States of AdLotteryScheduler.
 */
interface AdLotteryState extends AdState {
}
