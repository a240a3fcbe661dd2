package unnamed;

import java.util.List;

/** What gives the items of a context menu (of a row, of an item of a set); the context says where the menu opens. */
public interface MenuItemSource {

    List<MenuItem> buildMenuItems(Object context);
}
