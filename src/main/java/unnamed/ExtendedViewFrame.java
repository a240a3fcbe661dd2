package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The frame of an EntryOwnersFrame's custom mode: where the entry's item and the item of the source chosen lie
 * in the world (kept on the panel as primarySelection and secondarySelection).
 */
class ExtendedViewFrame extends EntryFrame {

    final EntryOwnersFrame owner;

    ExtendedViewFrame(final EntryOwnersFrame owner, final String title, final MainWindow workspace, final ShotEntry item) {
        super(title, workspace, item);
        this.owner = owner;
    }

    @Override
    protected void buildOptionsSection() {
        // The same counter is passed to both point rows.
        final AtomicInteger row = new AtomicInteger(0);
        final ItemEntry entry = item.getItemEntry();
        // The matrix is null when the item has no entry.
        this.owner.primarySelection = FormUtil.addPointRowWithValidation(optionsPanel, item.getName(), "",
                entry != null ? entry.getWorldMatrix() : null, row, false);
        // The source is looked up by the name selected in the combo. With no match, the second row
        // gets an empty name and a null matrix.
        final ShotEntry source = this.owner.getItemMap().get((String) this.owner.sourceCombo.getSelectedItem());
        final ItemEntry sourceEntry = source != null ? source.getItemEntry() : null;
        this.owner.secondarySelection = FormUtil.addPointRowWithValidation(optionsPanel, source != null ? source.getName() : "", "",
                sourceEntry != null ? sourceEntry.getWorldMatrix() : null, row, false);
    }
}
