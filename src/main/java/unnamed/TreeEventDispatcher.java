package unnamed;

/**
 * Hands the changes of a tree on (see SelectionTreeTable); a popup menu asked for from a tree is built for it
 * (see SceneGroup, ContentSource).
 */
public class TreeEventDispatcher {
}
