package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.util.function.Supplier;

/**
 * Makes the component of a {@link StatusView} for a dockable's display: the view brought up to date, in
 * the font size the dockable's settings give ("fontSize"; the view's own size when not set).
 */
public class StatusViewFactory implements Supplier<Component> {
    private final StatusView view;
    private final PropertyMap context;

    public StatusViewFactory(StatusView view, PropertyMap context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public Component get() {
        view.refresh();
        if (context != null && context.containsKey("fontSize")) {
            Font font = view.getFont();
            view.setFont(font.deriveFont((float) context.getInt("fontSize", font.getSize())));
        }
        return view;
    }
}
