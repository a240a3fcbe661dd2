package unnamed;

/** A camera whose picture lies over the others': where it sees a point its colours replace theirs. */
public interface Overlay {
}
