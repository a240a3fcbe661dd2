package unnamed;

/**
 * Something a tool receives as a request while the user picks: a picked point, shape or element.
 */
public interface RequestEvent {
}
