package unnamed;

/**
 * How a point was picked in a view: by the program (a query along a ray), or by a click of the mouse.
 */
public enum InputType {
    DEFAULT,
    MOUSE_CLICK
}
