package unnamed;

import java.util.List;

/** The menu items of the parts of a document: each turns the views to its part (see MenuFactory.addMapItems). */
public class SceneItems {

	private SceneItems() {
	}

	/** Adds an item for each component of the document (none for a blueprint of no parts). */
	public static void add(Blueprint map, List<MenuItem> menuItems) {
		final EventBus bus = EventBus.getInstance();
		for (final GeometricComponent component : Session.collectComponents(map)) {
			// The blueprint itself is among the components collected; it is skipped so that only
			// its parts get items.
			if (component == map) {
				continue;
			}
			// The bus is fetched once per call, but useLegacyCamera is read when the item is
			// chosen, not when the menu is built.
			menuItems.add(new IndentedMenuItem(new Messages(null, component.getName()), false, "",
					() -> bus.apply(component, null, false, SettingsManager.useLegacyCamera)));
		}
	}
}
