package unnamed;

/**
 * What the picker of a view can hit: the shapes of the scene (see GeometricComponent, Picker).
 */
public interface Pickable {
}
