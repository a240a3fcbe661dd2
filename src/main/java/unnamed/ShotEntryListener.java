package unnamed;

/**
 * Told of the changes of the entries of a shot: the values of an entry added, removed, modified,
 * changed or reset, and the shot's own position moved (the offset its entries are placed from). A
 * change of the shot's camera position is taken as a moved offset.
 */
public interface ShotEntryListener extends ShotListener {

    void onValueAdded(ShotChangeEvent event);

    void onValueRemoved(ShotChangeEvent event);

    void onValueModified(ShotChangeEvent event);

    void onValueChanged(ShotChangeEvent event);

    void onValueReset(ShotChangeEvent event);

    void onOffsetChanged(ShotChangeEvent event);

    /**
     * Every shot change reaches a listener as a moved offset, so implementors only write the six
     * entry callbacks.
     */
    @Override
    default void shotChanged(ShotChangeEvent event) {
        onOffsetChanged(event);
    }
}
