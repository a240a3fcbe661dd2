package unnamed;

/**
 * What owns a selection: the object whose entries a selection list shows.
 */
public interface Parent {
}
