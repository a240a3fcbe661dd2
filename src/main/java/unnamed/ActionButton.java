package unnamed;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Point3d;

import net.miginfocom.swing.MigLayout;

/**
 * A button that holds a point: clicked, it asks for the point's x, y and z and tells its listeners of
 * the point entered. Its text shows the point, after its title.
 */
public class ActionButton extends JButton {

	private static final long serialVersionUID = 1L;

	private final String title;
	private final boolean signed;
	private final Point3d point = new Point3d();
	private final List<Consumer<Point3d>> listeners = new CopyOnWriteArrayList<>();

	public ActionButton(String title) {
		this(title, true);
	}

	/** A button whose point may be negative (signed) or not (a size). */
	public ActionButton(String title, boolean signed) {
		super(title);
		this.title = title;
		this.signed = signed;
		addActionListener(e -> edit());
	}


	public void setPoint(org.jogamp.vecmath.Tuple3d point) {
		this.point.set(point);
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(3);
		setText(title + " (" + nf.format(point.x) + "; " + nf.format(point.y) + "; " + nf.format(point.z) + ")");
	}

	public Point3d getPoint() {
		return new Point3d(point);
	}

	public void addListener(Consumer<Point3d> listener) {
		listeners.add(listener);
	}

	/** Takes the point typed into the fields (each a number, not below 0 unless signed); false where one is not. */
	boolean apply(String x, String y, String z) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		try {
			Point3d p = new Point3d(nf.parse(x.trim()).doubleValue(), nf.parse(y.trim()).doubleValue(), nf.parse(z.trim()).doubleValue());
			if (!signed && (p.x < 0 || p.y < 0 || p.z < 0)) {
				return false;
			}
			setPoint(p);
			for (Consumer<Point3d> listener : listeners) {
				listener.accept(new Point3d(p));
			}
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	private void edit() {
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setGroupingUsed(false);
		JTextField x = new JTextField(nf.format(point.x), 8);
		JTextField y = new JTextField(nf.format(point.y), 8);
		JTextField z = new JTextField(nf.format(point.z), 8);
		JPanel fields = new JPanel(new MigLayout("insets 0", "[][grow]"));
		fields.add(new javax.swing.JLabel("X"));
		fields.add(x, "growx, wrap");
		fields.add(new javax.swing.JLabel("Y"));
		fields.add(y, "growx, wrap");
		fields.add(new javax.swing.JLabel("Z"));
		fields.add(z, "growx");
		if (JOptionPane.showConfirmDialog(this, fields, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION
				&& !apply(x.getText(), y.getText(), z.getText())) {
			JOptionPane.showMessageDialog(this, Messages.get("Not a valid point"), title, JOptionPane.WARNING_MESSAGE);
		}
	}

}
