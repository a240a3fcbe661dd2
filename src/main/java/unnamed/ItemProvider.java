/*
 * An Accessor that can also turn another Accessor into a MenuModel.
 */
package unnamed;

public interface ItemProvider extends Accessor {

	MenuModel toItem(Accessor object);
}
