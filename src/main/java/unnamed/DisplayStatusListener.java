package unnamed;

import java.util.EventListener;

/** Told when a display opens, closes, changes, starts and stops showing (see DisplayStatus). */
public interface DisplayStatusListener extends EventListener {

    void onOpen(DisplayStatus status);

    void onClose(DisplayStatus status);

    void onChange(DisplayStatus status);

    void onStart(DisplayStatus status);

    void onStop(DisplayStatus status);
}
