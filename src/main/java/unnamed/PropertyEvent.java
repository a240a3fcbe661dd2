package unnamed;

/** An event that carries its data as named properties (see {@link TreeListener}, {@link TreeModel}). */
public class PropertyEvent extends PropertyHolder {

    public PropertyEvent() {
    }
}
