package unnamed;

import java.util.EventListener;

/**
 * Told when a mark of an {@link ImagePanel} is dragged or the pointer is released on the panel.
 */
public interface ImagePanelListener extends EventListener {

    /**
     * Called once for each drag of a mark or release on the panel.
     */
    void handleViewEvent(ViewEvent event);
}
