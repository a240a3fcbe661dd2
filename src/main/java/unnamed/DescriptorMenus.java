package unnamed;

import java.util.List;

/** The items every context menu of an item of a set has (see ItemMenuProvider): its mark, to be changed or removed. */
public final class DescriptorMenus {

    private DescriptorMenus() {
    }

    /** Adds the item's entries to the menu: "Mark" or "Unmark" (the MARKED flag), where the item may be changed. */
    public static void addItems(Descriptor item, List<MenuItem> entries) {
        boolean marked = item.hasFlag(Descriptor.MARKED);
        IndentedMenuItem mark = new IndentedMenuItem(Messages2.get(marked ? "Unmark" : "Mark"), null,
                () -> item.setFlag(Descriptor.MARKED, !marked));
        mark.indent();
        mark.setEnabled(item.hasAccess(Descriptor.MARKED));
        entries.add(mark);
    }
}
