package com.zentelin.iphone.launcher;

import android.view.View;

/**
 * Where a drag starts. It is told how the drop ended.
 */
public interface DragSource {

    /**
     * The DragController always reports isFlingToDelete as false.
     */
    boolean supportsFlingToDelete();

    void onFlingToDeleteCompleted();

    /**
     * @param target the drop target under the finger, or null
     * @param success whether the target accepted the drop
     */
    void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success);
}
