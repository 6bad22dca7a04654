package com.zentelin.iphone.launcher;

/**
 * A view that can take a drop from the DragController. It must be registered with
 * {@link DragController#addDropTarget(DropTarget)}; the controller finds it by its bounds.
 */
public interface DropTarget {

    /**
     * What is being dragged. x and y are the touch point in the drop target's own coordinates;
     * xOffset and yOffset are the touch point within the dragged view.
     */
    class DragObject {
        /**
         * x and y are rewritten each time the controller finds this target under the finger.
         */
        public int x;
        public int y;
        public int xOffset;
        public int yOffset;
        /**
         * True only for the drop itself. It is set before onDragExit and acceptDrop are called.
         */
        public boolean dragComplete;
        public DragView dragView;
        public Object dragInfo;
        public DragSource dragSource;
        /** Set by a drop target that animates the drag view into place and removes it itself. */
        public boolean deferDragViewCleanupPostAnimation;
    }

    void onDragEnter(DragObject d);

    void onDragOver(DragObject d);

    void onDragExit(DragObject d);

    /**
     * The controller calls onDrop only after this returns true. onDragExit is always called before
     * it.
     */
    boolean acceptDrop(DragObject d);

    void onDrop(DragObject d);
}
