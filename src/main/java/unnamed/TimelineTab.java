package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The middle of a shot's editor: its details (name, camera), the panel of a new entry and the table of
 * its entries, each shown when its flag is set (1, 2 and 4).
 */
class TimelineTab extends JPanel {

    static final byte DETAILS = 1;
    static final byte ENTRY = 2;
    static final byte TABLE = 4;

    final ShotEditor owner;

    TimelineTab(final ShotEditor owner, final byte flags) {
        this.owner = owner;
        setLayout(new MigLayout("", "[grow]", "[][][grow]"));
        if ((flags & DETAILS) != 0) {
            JPanel details = new JPanel();
            add(details, "cell 0 0,grow");
            owner.buildDetailsPanel(details);
        }
        if ((flags & ENTRY) != 0) {
            JPanel entry = new JPanel();
            add(entry, "cell 0 1,grow");
            owner.buildShotListPanel(entry, new JPanel());
        }
        if ((flags & TABLE) != 0) {
            owner.buildTablePanel(this, new JPanel());
        }
    }
}
