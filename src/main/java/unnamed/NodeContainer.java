package unnamed;

/** The value of a tree row that holds other things (a container of entries, a link to one); see SelectionTreeTable. */
public interface NodeContainer {
}
