/*
 * On each action, turns the item chosen in the owning panel's chooser into a face and has the
 * session's editor apply it to the panel's selection target.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDispatchListener implements ActionListener {

    final FacePickerPanel owner;

    ActionDispatchListener(final FacePickerPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        final ItemEntry selectedItem = this.owner.itemChooser.getSelected();
        final GeometricComponent switchFace = FormUtil.asFace(selectedItem);
        // The target comes from a static helper given the owner and is worked out again on every
        // event.
        this.owner.session.getEditor().apply(switchFace, FacePickerPanel.selectionTarget(this.owner));
    }
}
