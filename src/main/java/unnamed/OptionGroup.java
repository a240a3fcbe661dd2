package unnamed;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import app.input.KeyCombo;
import net.miginfocom.swing.MigLayout;

/**
 * A titled group of mouse and key bindings, each edited in a {@link SettingsGroupPanel}: it counts the
 * bindings that cannot be used (no key or button, or the same modifiers twice), reads them back from the
 * {@link DevicePreferences} and keeps them there.
 */
public class OptionGroup extends JPanel {
    private static final long serialVersionUID = 1L;

    private final List<KeyCombo> combos;
    private final Runnable onChange;

    public OptionGroup(List<KeyCombo> combos, String title, Runnable onChange) {
        super(new MigLayout("wrap 1, insets 2", "[grow,fill]", ""));
        this.combos = combos;
        this.onChange = onChange;
        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), title));
        build();
    }

    private void build() {
        // Removes the old panels first, so calling build again after a reload does not stack
        // duplicates.
        removeAll();
        for (KeyCombo combo : combos) {
            add(new SettingsGroupPanel(combo, onChange));
        }
        // Needed because children changed after the panel may already be shown.
        revalidate();
    }

    /** The number of bindings that cannot be used: without a key or button, or with the same modifiers twice (also across the group). */
    public int c() {
        // Each unusable panel and each combo with repeated modifiers counts once.
        int errors = 0;
        for (java.awt.Component c : getComponents()) {
            if (c instanceof SettingsGroupPanel && !((SettingsGroupPanel) c).allReady()) {
                errors++;
            }
        }
        for (KeyCombo combo : combos) {
            if (combo.hasDuplicateModifiers()) {
                errors++;
            }
        }
        // A clash across the group is checked only when nothing else failed, and then adds just
        // one error.
        if (errors == 0 && KeyCombo.hasDuplicateAcross(combos.toArray(new KeyCombo[0]))) {
            errors++;
        }
        return errors;
    }

    /** Shows the bindings as they were kept (the edits not kept are dropped). */
    public boolean d() {
        // Overwrites the combos in place from the stored preferences; the panels are rebuilt so
        // the discarded edits disappear.
        DevicePreferences.loadBindings(combos);
        build();
        // Always true.
        return true;
    }

    /** Keeps the bindings for the next start. */
    public boolean e() {
        // Always true; nothing here reports a failed save.
        DevicePreferences.saveBindings(combos);
        return true;
    }
}
