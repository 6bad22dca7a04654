/*
 * Callback for asynchronous loads; success may carry data or null.
 */
package com.zentelin.iphone.launcher.diytheme.model;

public interface OnLoadDataListener {
    /**
     * 向调用者返回数据并加载对应的数据
     */
    void loadDataSuccess(Object obj);

    void loadDataFailed();
}
