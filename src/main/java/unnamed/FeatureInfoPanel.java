package unnamed;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows a metered feature of the licence: its name and how many of its uses are taken.
 */
public class FeatureInfoPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public FeatureInfoPanel(LicenseMeter meter) {
        setLayout(new GridLayout(0, 1));
        if (meter == null) {
            add(new JLabel(Messages2.get("The licence has no data on this feature.")));
            return;
        }
        JLabel name = new JLabel(meter.getName());
        name.setFont(name.getFont().deriveFont(java.awt.Font.BOLD));
        add(name);
        add(new JLabel(Messages2.get("{0} of {1} uses taken", meter.getTotalUses(), meter.getAllowedUses())));
    }
}
