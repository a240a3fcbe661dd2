package unnamed;

/** A point of interest an image is made for: its item, and whether the views show it selected. */
public class SourceItem {
    private final Item item;
    private boolean selected;

    public SourceItem(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public String getName() {
        return item.getName();
    }

    public boolean isSelected() {
        return selected;
    }

    /** Marks the item changed (selected or not); with redraw the views are told to show it anew. */
    public void update(boolean select, boolean redraw) {
        selected = select;
        item.setDirty(true);
        EventBus bus = EventBus.getInstance();
        if (redraw && bus != null) {
            bus.post(ActionKind.UPDATE_3DVIEW, this);
        }
    }
}
