package unnamed;

import java.util.EventListener;

/** Told when the camera position of a shot changes in its editor ({@link ShotEditor}). */
public interface ShotListener extends EventListener {

    void shotChanged(ShotChangeEvent event);
}
