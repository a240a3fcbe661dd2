package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Follows a value binding's component: while it is in a shown window the binding observes its model's
 * cell (and shows each change); when it is shown again it shows the value held.
 */
class ComponentStateListener implements AncestorListener, ComponentListener {
    final ValueBinding<?> owner;

    ComponentStateListener(ValueBinding<?> binding) {
        owner = binding;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        owner.getModel().removeObserver(owner.getSlot(), owner.observer);
        owner.getModel().addObserver(owner.getSlot(), owner.observer);
        owner.updateTooltip(null);
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
        owner.getModel().removeObserver(owner.getSlot(), owner.observer);
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
        owner.updateTooltip(null);
    }

    @Override
    public void componentResized(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }
}
