package unnamed;

import java.awt.Component;

/**
 * Something that holds a view: its display device and the component that shows it.
 */
public interface ViewProvider {
    AudioDevice getDevice();

    Component getComponent2();
}
