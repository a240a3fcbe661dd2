/*
 * Callbacks that TreeModel fires to its registered listeners, each passing a PropertyEvent that
 * carries the change's properties.
 */
package unnamed;

import java.util.EventListener;

public interface TreeListener extends EventListener {
	
	public void onItemAdded(final PropertyEvent evt);
	public void onItemRemoved(final PropertyEvent evt);
	public void onItemChanged(final PropertyEvent evt);
	
	/**
	 * TreeModel also fires this after rebuilding its whole tree from a new group list.
	 */
	public void onItemMoved(final PropertyEvent evt);
	
	public void onItemDeleted(final PropertyEvent evt);

}
