/*
 * Maps a slider's value to the upper end of the owning transform dialog's model range, whose start
 * stays at zero.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener {

    final TransformDialog owner;

    private final long offset;

    SliderChangeListener(final TransformDialog owner, final long offset) {
        this.owner = owner;
        this.offset = offset;
    }

    public void stateChanged(final ChangeEvent changeEvent) {
        final int value = ((JSlider) changeEvent.getSource()).getValue();
        // The value is scaled by 1000 and shifted by the fixed offset, so value 3 with offset 500
        // gives an end of 3500.
        this.owner.model.setRange(0L, value * 1000 + this.offset, null, false);
    }
}
