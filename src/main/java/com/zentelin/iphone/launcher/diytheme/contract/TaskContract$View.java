package com.zentelin.iphone.launcher.diytheme.contract;
