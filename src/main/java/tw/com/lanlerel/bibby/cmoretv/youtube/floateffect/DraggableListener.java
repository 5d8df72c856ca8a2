/*
 * Receives the four panel state changes: maximized, minimized, closed left, and closed right.
 */
package tw.com.lanlerel.bibby.cmoretv.youtube.floateffect;

public interface DraggableListener {
    void onMaximized();
    void onMinimized();
    void onClosedToLeft();
    void onClosedToRight();
}
