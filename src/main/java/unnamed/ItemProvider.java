package unnamed;

public interface ItemProvider extends Accessor {

	EntryGroup toItem(Accessor object);
}
