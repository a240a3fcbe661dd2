package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Books an entry: the scheduled entry of the session's catalogs it plays (its clip) and whether it waits
 * in the schedule. OK keeps the booking, Cancel leaves the entry as it was.
 */
public class BookingFrame extends JFrame {

	final ShotEntry entry;

	final JComboBox<CatalogItem> clips = new JComboBox<CatalogItem>();

	final JCheckBox scheduled = new JCheckBox(Messages2.get("Scheduled"));

	public BookingFrame(String title, MainWindow window, ShotEntry entry) {
		super(title);
		this.entry = entry;
		// Closing the window acts as Cancel: the entry is left unchanged.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The null first item lets the user pick no clip, and it is also what stays selected when
		// the entry's schedule is not in the list.
		clips.addItem(null);
		for (CatalogItem item : window.getController().getItems()) {
			// Only scheduled catalog items are offered.
			if (item.isScheduled()) {
				clips.addItem(item);
			}
		}
		clips.setSelectedItem(entry.getSchedule());
		scheduled.setSelected(entry.isScheduled());
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.add(new JLabel(Messages2.get("Entry:")));
		fields.add(new JLabel(entry.getName()));
		fields.add(new JLabel(Messages2.get("Clip:")));
		fields.add(clips);
		fields.add(new JLabel());
		fields.add(scheduled);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(Messages2.get("OK"));
		ok.addActionListener(e -> {
			// The booking is applied before the window goes away.
			apply();
			dispose();
		});
		JButton cancel = new JButton(Messages2.get("Cancel"));
		cancel.addActionListener(e -> dispose());
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setLocationRelativeTo(window);
	}

	/** Takes the chosen clip and schedule into the entry; its entity's windows are told. */
	void apply() {
		entry.setClip((CatalogItem) clips.getSelectedItem());
		// This runs after setClip, so the check sees the entry as the chosen clip left it. An
		// entry without a schedule is never marked scheduled.
		entry.setScheduled(scheduled.isSelected() && entry.getSchedule() != null);
		if (entry.getNode() != null) {
			entry.getNode().notifyChanged();
		}
	}
}
