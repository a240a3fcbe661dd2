package unnamed;

/** The item selected in a time grid (null where none is). */
public class ItemSelection {
    public ScheduleItem item;

    public boolean isEmpty() {
        return item == null;
    }
}
