package unnamed;

import javax.swing.JPanel;

/** The panel of the camera of a shot in its editor: its position and mode (shown while its check box is on). */
class CameraTab extends JPanel {

    final ShotEditor owner;

    CameraTab(final ShotEditor owner) {
        this.owner = owner;
    }
}
