package unnamed;

/**
 * A blueprint that stands for an entry of the scene (its picks are the entry's).
 */
public interface EntryBlueprint extends Blueprint {

	Object getEntry();
}
