package unnamed;

/**
 * The frame of an EntryOwnersFrame's extended options: six rows that each switch an option on and give it three
 * values; each option passed true starts switched on. The rows are kept on the panel (firstRow..sixthRow).
 */
class ExtendedOptionsFrame extends EntryFrame {

    final EntryOwnersFrame owner;
    private final boolean[] options;

    ExtendedOptionsFrame(final EntryOwnersFrame owner, final String title, final MainWindow workspace, final ShotEntry item,
            final boolean firstOption, final boolean secondOption, final boolean thirdOption, final boolean fourthOption,
            final boolean fifthOption, final boolean sixthOption) {
        super(title, workspace, item);
        this.owner = owner;
        // The six flags in row order: options[i] is the starting state of row i + 1.
        this.options = new boolean[] { firstOption, secondOption, thirdOption, fourthOption, fifthOption, sixthOption };
    }

    @Override
    protected void buildOptionsSection() {
        // Each row is stored in a field of the owner, which reads the values from there. Scale and
        // Size start at 1, the others at 0.
        this.owner.firstRow = FormUtil.addToggleRowWithValues(optionsPanel, "Position", 1, "0", "0", "0", options[0], true);
        this.owner.secondRow = FormUtil.addToggleRowWithValues(optionsPanel, "Rotation", 2, "0", "0", "0", options[1], true);
        this.owner.thirdRow = FormUtil.addToggleRowWithValues(optionsPanel, "Scale", 3, "1", "1", "1", options[2], true);
        this.owner.fourthRow = FormUtil.addToggleRowWithValues(optionsPanel, "Offset", 4, "0", "0", "0", options[3], true);
        this.owner.fifthRow = FormUtil.addToggleRowWithValues(optionsPanel, "Pivot", 5, "0", "0", "0", options[4], true);
        this.owner.sixthRow = FormUtil.addToggleRowWithValues(optionsPanel, "Size", 6, "1", "1", "1", options[5], true);
    }
}
