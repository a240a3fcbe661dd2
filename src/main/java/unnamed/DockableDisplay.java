package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The views shown in a dockable below its content panel: each registered view is made into a
 * component by its factory when the display is brought up to date, in the order they were
 * registered. A view registered again replaces the one of its class.
 */
public class DockableDisplay {
    /** The colour the views are drawn on; null leaves them as they are. Set from the dockable's settings. */
    public static Color color = null;

    private final JPanel contentPanel;
    private final JPanel panel = new JPanel();
    private final List<Object[]> entries = new ArrayList<Object[]>();
    private Object current = null;

    public DockableDisplay(JPanel contentPanel) {
        this.contentPanel = contentPanel;
        this.panel.setLayout(new BoxLayout(this.panel, BoxLayout.Y_AXIS));
    }

    /** The content panel of the dockable this display belongs to. */
    public JPanel getContentPanel() {
        return contentPanel;
    }

    /** Registers a view with its settings and the factory that makes its component. */
    public void register(Object view, PropertyMap context, Supplier<? extends Component> factory) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i)[0].getClass() == view.getClass()) {
                entries.set(i, new Object[] { view, context, factory });
                return;
            }
        }
        entries.add(new Object[] { view, context, factory });
    }

    /** The view whose component is being made; null outside {@link #update()}. */
    public Object getCurrent() {
        return current;
    }

    /** The registered views, in order. */
    public List<Object> getViews() {
        List<Object> views = new ArrayList<Object>();
        for (Object[] entry : entries) {
            views.add(entry[0]);
        }
        return views;
    }

    /** Makes the components of the registered views anew. */
    @SuppressWarnings("unchecked")
    public void update() {
        panel.removeAll();
        for (Object[] entry : entries) {
            current = entry[0];
            try {
                Component component = ((Supplier<? extends Component>) entry[2]).get();
                if (component == null) {
                    continue;
                }
                if (color != null) {
                    component.setBackground(color);
                }
                if (component instanceof JComponent) {
                    ((JComponent) component).setAlignmentX(Component.LEFT_ALIGNMENT);
                }
                panel.add(component);
            } finally {
                current = null;
            }
        }
        panel.revalidate();
        panel.repaint();
    }

    /** The component that shows the views. */
    public JComponent getComponent() {
        return panel;
    }
}
