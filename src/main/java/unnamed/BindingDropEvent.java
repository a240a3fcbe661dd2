package unnamed;

import java.awt.Component;
import java.util.List;

/**
 * Value bindings dropped onto a component at a point of it: the binding that takes the drop offers what
 * each of them can give (see ValueBinding#handleDrop).
 */
public class BindingDropEvent {
    private final List<ValueBinding<?>> bindings;
    private final Component component;
    private final int x;
    private final int y;

    public BindingDropEvent(List<ValueBinding<?>> bindings, Component component, int x, int y) {
        this.bindings = bindings;
        this.component = component;
        this.x = x;
        this.y = y;
    }

    public List<ValueBinding<?>> getBindings() {
        return bindings;
    }

    public Component getComponent() {
        return component;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
