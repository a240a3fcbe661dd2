package unnamed;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import net.miginfocom.swing.MigLayout;

public class TransformPanel extends JPanel implements KeyHandler {
	private Component parent;
	private JPopupMenu popup;
	private BoundingBox transform;
	private final List<Consumer<BoundingBox>> listeners;
	private JCheckBox checkBox;
	private JTextField textField;
	
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppStarter());
	}
	
	public TransformPanel(Component parent, BoundingBox transform, boolean useDefaultTransform) {
		this(parent, strings[2], transform, useDefaultTransform);
	}
	
	public TransformPanel(Component parent, String title, BoundingBox transform, boolean useDefaultTransform) {
		this.transform = new BoundingBox();
		listeners = new CopyOnWriteArrayList<>();
		
		this.parent = parent; 
		if(transform != null) { 
			setTransform(transform);
		} else {
			this.transform.extend(-1.0, -1.0, -1.0);
			this.transform.extend(1.0, 1.0, 1.0);
		}
		
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), title));
		setLayout(new MigLayout("", strings[1], strings[3]));

		ActionButton translating = new ActionButton(strings[11]);
		translating.setPoint(this.transform.getCenter());
		translating.addListener(this::transformByPoint);
		add(translating, strings[5]);

		ActionButton scaling = new ActionButton(strings[4], false);
		scaling.addListener(this::transformByScaledPoint);
		scaling.setPoint(this.transform.getSize());
		add(scaling, strings[7]);
		
		JCheckBox cbLive = new JCheckBox(strings[0]);
		cbLive.setEnabled(false);
		add(cbLive, strings[8]);
		
		checkBox = new JCheckBox(strings[10], useDefaultTransform);
		add(checkBox, strings[9]);
		
		textField = new JTextField();
		textField.setText(strings[12]);
		add(textField, strings[6]);
		textField.setColumns(10);
		checkBox.addActionListener(this::onCheckToggled);
	}

	private synchronized void setTransform(BoundingBox transform) {
		this.transform = transform;
		notifyListeners();
	}
	
	private void onCheckToggled(ActionEvent e) {
		notifyListeners();
	}
	
	private void notifyListeners() {
		for(Consumer<BoundingBox> listener : listeners)
			listener.accept(transform.copy());
	}
	
	public boolean addListener(Consumer<BoundingBox> listener) {
		return listeners.add(listener);
	}
	
	public boolean removeListener(Consumer<BoundingBox> listener) {
		return listeners.remove(listener);
	}
	
	private void transformByPoint(Point3d point) {
		BoundingBox transformAction = new BoundingBox();
		Vector3d direction = VectorMath.difference(transform.getCenter(), point);
		
		Point3d p0 = transform.getMin();
		Point3d p1 = transform.getMax();
		transformAction.include(VectorMath.add(p0, direction));
		transformAction.include(VectorMath.add(p1, direction));
		
		setTransform(transformAction);
	}
	
	private void transformByScaledPoint(Point3d point) {
		BoundingBox transformAction = new BoundingBox();
		Point3d p0 = transform.getCenter();
		Vector3d v0 = new Vector3d(point);
		v0.scale(.5);
		
		Point3d upperCorner = VectorMath.add(p0, v0);
		Point3d lowerCorner = VectorMath.subtract(p0, v0);
		transformAction.include(lowerCorner);
		transformAction.include(upperCorner);
		
		setTransform(transformAction);
	}

	public boolean isChecked() {
		return checkBox.isSelected();
	}

	@Override
	public void setVisible(boolean visible) {
		EventBus bus = EventBus.getInstance();
		if(visible == true) {
			if(bus != null)
				bus.register(this);
			if(parent == null || parent.isVisible() == false) {
				return;
			}
			popup = new JPopupMenu();
			popup.add(this);
			popup.show(parent, 5, 5);
			popup.addPopupMenuListener(new PopupCloseHandler(this));
		} else {
			if(bus != null)
				bus.unregister(this);
			if(popup != null)
				popup.setVisible(false);
		}
	}
	
	@Override
	public boolean acceptsKey(KeyEvent event) {
		switch(event.getKeyCode()) {
		case KeyEvent.VK_ESCAPE:
			return false;
		default:
			return true;
		}
	}

	private static final String[] strings;
	// Decodes the XOR-encoded string table in two passes with different keys.
	static {
		String[] decoded = new String[13];
		int count = 0;
		String data = "#~\006m\0064p\002go/\003-x\010\0124J+UC/\0162L-\004<~\012m\017\014r\034d8Bu_;Poj\035\"\027\017\014r\034d8Bu[;Poj\035\"\027";
		int dataLength = "#~\006m\0064p\002go/\003-x\010\0124J+UC/\0162L-\004<~\012m\017\014r\034d8Bu_;Poj\035\"\027\017\014r\034d8Bu[;Poj\035\"\027".length();
		char chunkLength = '\u0004';
		int position = -1;
		int key = 90;
		boolean secondPass = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 66;
					break;
				case 5:
					mask = 40;
					break;
				default:
					mask = 15;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPass)
				break;
			data = "u\013e\035A;\014'B)\026\023d[n\010u\013e\035A;\014$\010u\013e\035A;\014%\023C\035lQ\025cI6\012l\027\000~@bNk\036\031\006U\013g\005\004y\007x\013~Q\003dT";
			dataLength = "u\013e\035A;\014'B)\026\023d[n\010u\013e\035A;\014$\010u\013e\035A;\014%\023C\035lQ\025cI6\012l\027\000~@bNk\036\031\006U\013g\005\004y\007x\013~Q\003dT".length();
			chunkLength = '\u000f';
			position = -1;
			key = 35;
			secondPass = true;
		}
		strings = decoded;
	}
}
