package unnamed;

/**
 * A section: a part of a larger whole (a part of the data of a record file, a group of settings),
 * subclassed by its kinds.
 */
public class Section {
}
