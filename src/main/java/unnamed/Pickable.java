package unnamed;

/**
 * What the picker of a view can hit: the shapes of the scene (see Component2, Picker).
 */
public interface Pickable {
}
