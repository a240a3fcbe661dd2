package unnamed;

/**
 * A kind of item the program writes out; DEFAULT is the program's own model package.
 */
public interface Item2 {
    Item2 DEFAULT = Format.MSZ;
}
