/*
 * Groups a nested View interface that declares no methods.
 */
package com.zentelin.iphone.launcher.diytheme.contract;

public interface TaskContract {
    interface View {

    }

}
