package unnamed;

/**
 * What happened on a view, as named values: the panel, the picture point, whether the pointer was
 * dragged and the mark it moved.
 */
public class ViewEvent {

    private final PropertyMap properties;

    public ViewEvent(PropertyMap properties) {
        this.properties = properties;
    }
}
