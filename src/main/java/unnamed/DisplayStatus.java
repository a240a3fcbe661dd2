package unnamed;

/** The status of a display as its listeners are told of it (see DisplayStatusListener). */
public class DisplayStatus {
}
