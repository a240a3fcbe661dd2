package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class PointEditorFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
    private JTextField valueField;
    JTable table;
    MainWindowSession session = null;
    private DefaultTableModel tableModel;
    SessionShot entity;
    private ArrayList<ItemEntry> entries;
    private Vector3d origin = new Vector3d();
    private double[] offsets = new double[3];
    HashMap<String, ItemEntry> entryMap = new HashMap<>();
    private HashMap<String, Object> savedStates = new HashMap<>();
    HashMap<String, ProjectRoute> groupMap = new HashMap<>();
    private JTextField commentField;
    ProjectRoute group = null;
    private static final String[] labels;
   
	public static void main(String[] args) {
		EventQueue.invokeLater(new PointEditorStarter());
		
	}

	public MainWindowSession getSession() {
		return session;
	}
	
	public void setSession(MainWindowSession session) {
		this.session = session;
	}
	
	public HashMap<String, ItemEntry> getEntryMap() {
		return entryMap;
	}
	
	public HashMap<String, ProjectRoute> getGroupMap() {
		return groupMap;
	}

	public ArrayList<ProjectRoute> getGroups() {
		return session.getGroups();
	}

	public ArrayList<ProjectRoute> getCurrentGroups() {
		return session.getGroups();
	}
	
	/**
	 * Create the graphical user interface
	 */
	public PointEditorFrame(MainWindowSession session, ProjectRoute group) {
		
		setTitle(labels[10]);
		this.session = session;
		this.group = group;
		if(this.group == null) {
			final String name = new StringBuilder(labels[42]).append((this.getCurrentGroups() == null ? 0 : this.getCurrentGroups().size()) + 1).toString();
			this.group = new ProjectRoute(this.session, this.getCurrentGroups() == null ? 1 : this.getCurrentGroups().size() + 1, name);
		}
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", labels[47], labels[29]));
		
		this.addWindowFocusListener(new WindowFocusRegistrationListener(this, session));
		
		JPanel panelTop = new JPanel();
		contentPanel.add(panelTop, labels[7]);
		panelTop.setLayout(new MigLayout("", labels[38], labels[48]));
		
		 this.entries = null;
		 
		 if(this.session != null) {
			entries = this.session.getEntries();
		 }
		 
		JLabel lblName = new JLabel(labels[13]);
		panelTop.add(lblName, labels[8]);
		
		final JTextField textName = new JTextField();
		textName.setText(this.group.getName());
		textName.setColumns(10);
		panelTop.add(textName, labels[46]);
		
		String[] entryList = null;
		 
		 if(this.entries != null) {
			 entryList = new String[this.entries.size()];
			 for(int k = 0; k < this.entries.size(); k++) {
				 final ItemEntry entry = this.entries.get(k);
				 entryList[k] = entry.getName();
				 this.entryMap.put(entry.getName(), entry);
				 this.savedStates.put(entry.getName(), entry.getState());
			 }
		 }
		
		JComboBox entryChooser = entryList == null || entryList.length <= 0 ? new JComboBox<String>() : new JComboBox<String>(entryList);
		final JComboBox boxForChange = entryChooser;
		entryChooser.addActionListener(event->{
			final ItemEntry entry = entryMap.get((String)boxForChange.getSelectedItem());
			if(entry instanceof Session) {
				this.offsets = toAngles(entry, this.origin);
				return;
			}
			Matrix4d matrix = entry.getLocalMatrix();
			this.origin.set(matrix.m03, matrix.m13, matrix.m23);
			this.offsets = Coordinates.toEulerAngles(new Transform3D(matrix));
		});
		
		JLabel lblChooseEntry = new JLabel(labels[50]);
		panelTop.add(lblChooseEntry, labels[49]);
		panelTop.add(entryChooser, labels[41]);
		
		JButton btnSelect = new JButton(labels[17]);
		final JComboBox boxForMove = entryChooser;
		btnSelect.addActionListener(event->{
			final ItemEntry entry = entryMap.get((String)boxForMove.getSelectedItem());
			final PropertyMap properties = new PropertyMap();
			if(entry instanceof GeometricComponent) {
				this.session.getViewer().prepare((Blueprint)entry);
				if(this.session.getViewer().getActiveView() == null) {
					return;
				}
				final GeometricComponent comp = (GeometricComponent)entry;
				this.session.getViewer().showComponent(comp, this.session.getViewer().getActiveView(), null);
				return;
			}
			if(entry instanceof Session) {
				final Session s = (Session)entry;
				properties.insert(labels[19], s);
				if(this.session.getViewer().getActiveView() != null) {
				    this.session.getViewer().showSession(s, this.session.getViewer().getActiveView());
				}
				return;
			}
		});
		panelTop.add(btnSelect, labels[32]);
		
		JButton btnCoordinates = new JButton(labels[18]);
		final JComboBox boxForAngles = entryChooser;
		btnCoordinates.addActionListener(event->{
			showCoordinates(boxForAngles);
		});
		panelTop.add(btnCoordinates, labels[20]);
		
		JLabel lblChooseComponent = new JLabel(labels[54]);
		panelTop.add(lblChooseComponent, labels[12]);
		
		final String[] componentList = { "X", "Y", "Z" };
		
		JComboBox componentChooser = new JComboBox<>(componentList);
		panelTop.add(componentChooser, labels[40]);
		
		JLabel lblParameter = new JLabel(labels[35]);
		panelTop.add(lblParameter, labels[0]);
		
		valueField = new JTextField();
		panelTop.add(valueField, labels[23]);
		valueField.setColumns(10);
		valueField.setText("");
		
		JComboBox comboBox = new JComboBox<>(DurationUnit.values());
		panelTop.add(comboBox, labels[37]);
		
		JLabel lblComment = new JLabel(labels[5]);
		panelTop.add(lblComment, labels[31]);
		
		commentField = new JTextField();
		panelTop.add(commentField, labels[43]);
		commentField.setColumns(10);
		
		JButton btnAdd = new JButton(labels[11]);
		final JComboBox boxForAdd = entryChooser;
		btnAdd.addActionListener(event->{
			final int index = tableModel.getRowCount();
			final ItemEntry entry = entryMap.get((String)boxForAdd.getSelectedItem());
			double[] angles = null;
			Vector3d vec = new Vector3d();
			if(entry instanceof Session) {
				angles = toAngles(entry, vec);
			} else {
				final Matrix4d matrix = entry.getLocalMatrix();
				vec.set(matrix.m03, matrix.m13, matrix.m23);
				angles = Coordinates.toEulerAngles(new Transform3D(matrix));
			}
			final double value = Double.parseDouble(valueField.getText());
			final DurationUnit unit = (DurationUnit)comboBox.getSelectedItem();
			final long duration = (long) DurationUnit.toDuration(value, unit);
			final String comment = commentField.getText();
			final String component = (String)componentChooser.getSelectedItem();
			float angle = 0;
			
			if(component.equalsIgnoreCase("X")) { angle = (float)((float)angles[0] - this.offsets[0]); }
			else if(component.equalsIgnoreCase("Y")) { angle = (float)((float)angles[1] - this.offsets[1]); }
			else if(component.equalsIgnoreCase("Z")) { angle = (float)((float)angles[2] - this.offsets[2]); }
			Vector3d point = new Vector3d();
			point.set(vec.x - this.origin.x, vec.y - this.origin.y, vec.z - this.origin.z);
			RoutePoint body = new RoutePoint(index, this.group, point.x , point.y, point.z, angle, component, duration, comment);
			this.group.addBody(body);
			point = body.getPosition();
			final Object[] row = new Object[] { index, point.x, point.y, point.z, angle * 180 / Math.PI, component, FormUtil.formatDuration(duration), comment };
			tableModel.addRow(row);
			this.origin.set(vec);
			this.offsets = angles;
			
		});
		panelTop.add(btnAdd, labels[4]);
		
		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, labels[3]);
		
		final Object[] header = { labels[2], labels[58], labels[33], labels[55], labels[36], labels[16], labels[52], labels[59] };
		tableModel = new PointTableModel(this, null, header);
		
		if(this.group.getBodies().size() > 0) {
			for(final RoutePoint body : this.group.getBodies()) {
				final Vector3d point = body.getPosition();
				final double x = point.x;
				final double y = point.y;
				final double z = point.z;
				final double angle = body.getAngle();
				final String axle = body.getAxle();
				final long time = body.getDuration();
				final String comment = body.getComment();
				final Object[] row = new Object[] { body.getIndex(), x, y, z, angle, axle, FormUtil.formatDuration(time), body.getComment() }; 
				tableModel.addRow(row);
			}
		}
		
		table = new PointTable(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new RowActionMouseListener(this));
		
		JPanel panelBottom = new JPanel();
		contentPanel.add(panelBottom, labels[25]);
		
		JButton okButton = new JButton(labels[9]);
		okButton.addActionListener(event->{
			this.group.setName(textName.getText());
			this.group.commit();
			if(group == null) {
				if(this.getCurrentGroups() != null) {
					session.addGroup(this.group);
				};
			} else {
				this.session.saveGroup(this.group);
			}
			this.restoreEntries();
			this.setVisible(false);

		});
		panelBottom.setLayout(new MigLayout("", labels[21], labels[1]));
		panelBottom.add(okButton, labels[22]);
		
		JButton cancelButton = new JButton(labels[14]);
		cancelButton.addActionListener(event->{
			this.restoreEntries();
			this.setVisible(false);
		});
		panelBottom.add(cancelButton, labels[6]);
		if(Counter.count() == 0)
			ItemListFrame.setKeys(new int[4]);
	}
	
	private double[] toAngles(ItemEntry entry, Vector3d vec) {
		final Session session = (Session)entry;
		final Matrix4d combined = session.getBase().getMatrix();
		Matrix4d abs = entry.getWorldMatrix();
		vec.set(abs.m03, abs.m13, abs.m23);
		return Coordinates.toEulerAngles(new Transform3D(combined));
	}
	
	private void showCoordinates(JComboBox box) {
		final String name = (String)box.getSelectedItem();
		final ItemEntry entry = this.entryMap.get(name);
		entry.update(new Point3d());
		double[] offsets = null;
		Vector3d axleTransform = new Vector3d();
		if(entry instanceof Session) {
			offsets = this.toAngles(entry, axleTransform);
		} else {
			Matrix4d abs = entry.getWorldMatrix();
			axleTransform.set(abs.m03, abs.m13, abs.m23);
			offsets = Coordinates.toEulerAngles(new Transform3D(abs));
		}
		final Vector3d pointLoc = CoordinateConverter.toGlobal(axleTransform.x, axleTransform.y, axleTransform.z);
		final JFrame coordinateFrame = new JFrame(labels[26]);
		coordinateFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		coordinateFrame.getContentPane().setLayout(new MigLayout("", labels[51], labels[24]));
		
		JPanel panelTop = new JPanel();
		panelTop.setLayout(new MigLayout("", labels[51], labels[28]));
		panelTop.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[26], TitledBorder.CENTER, TitledBorder.CENTER, null, null));
		coordinateFrame.getContentPane().add(panelTop, labels[39]);
		
		JLabel lblLocation = new JLabel(labels[53]);
		panelTop.add(lblLocation, labels[39]);
		
		JTextField textX = new JTextField();
		textX.setText("" + FormUtil.round(pointLoc.x));
		textX.setColumns(10);
		panelTop.add(textX, labels[30]);
		
		JTextField textY = new JTextField();
		textY.setText("" + FormUtil.round(pointLoc.y));
		textY.setColumns(10);
		panelTop.add(textY, labels[27]);
		
		JTextField textZ = new JTextField();
		textZ.setText("" + FormUtil.round(pointLoc.z));
		textZ.setColumns(10);
		panelTop.add(textZ, labels[45]);
		
		JLabel lblRotation = new JLabel(labels[56]);
		panelTop.add(lblRotation, labels[15]);
		
		JTextField textA = new JTextField();
		textA.setText("" + FormUtil.round(offsets[0] * 180 / Math.PI));
		textA.setColumns(10);
		panelTop.add(textA, labels[44]);
		
		JTextField textB = new JTextField();
		textB.setText("" + FormUtil.round(offsets[1] * 180 / Math.PI));
		textB.setColumns(10);
		panelTop.add(textB, labels[57]);
		
		JTextField textC = new JTextField();
		textC.setText("" + FormUtil.round(offsets[2] * 180 / Math.PI));
		textC.setColumns(10);
		panelTop.add(textC, labels[34]);
		
		coordinateFrame.pack();
		coordinateFrame.setVisible(true);
	}

	private void restoreEntries() {
		for(int k = 0; k <  this.entries.size(); k++) {
			final ItemEntry entry = this.entries.get(k);
			Object matrix = this.savedStates.get(entry.getName());
			Transform3D transform = new Transform3D();
			transform.setIdentity();
			entry.restoreState(transform, matrix, true, true, true, true);
		}
	}
	
	@Override
	public boolean handleKey(KeyEvent e) {
		switch(e.getKeyCode()) {
			case KeyEvent.VK_CONTROL:
			return true;
		}
		return true;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}
	

	// Decodes the string table used for titles, labels and layout constraints
	static {
		String[] decoded = new String[60];
		int count = 0;
		String encoded = "u\002\014DLZ\006%\002M:\0015\015u\002\014DLZ\006'K\007Z\003\035\010u\002\014DLY\006\"\010U\010\015E\011\004R,\010u\002\014DLX\006&\016u\002\014DLZ\006&K\007Z\003\035^\030u\002\014DLZ\006&K\001D\005\015HnG\024Z\015\003J\u007f\011\007\002Y,\011A\006\031X\003\003Hb\024\003W\003\004\030u\002\014DLZ\006$K\001D\005\015HnG\024Z\015\003J\u007f\011\007\005X\006\015MV\006U\006\016K\011\006\010u\002\014DLZ\006'\004W\037\014M\006E\002\014M\017\036\013U\010\017Z\010\003Hw\023\005[\007e\002\023[\005\005H\010u\002\014DLY\006'\012M\000\022G\0337}K<=\010u\002\014DL[\006&\016u\002\014DL[\006%K\007Z\003\035^\006M\000\022G\0337\016u\002\014DLZ\006$K\007Z\003\035^\013U\010\017Z\010\003Hw\023\005[\016u\002\014DLX\006&K\007Z\003\035^\004M:;u\012M:;O\036\005QK<=";
		int encodedLength = "u\002\014DLZ\006%\002M:\0015\015u\002\014DLZ\006'K\007Z\003\035\010u\002\014DLY\006\"\010U\010\015E\011\004R,\010u\002\014DLX\006&\016u\002\014DLZ\006&K\007Z\003\035^\030u\002\014DLZ\006&K\001D\005\015HnG\024Z\015\003J\u007f\011\007\002Y,\011A\006\031X\003\003Hb\024\003W\003\004\030u\002\014DLZ\006$K\001D\005\015HnG\024Z\015\003J\u007f\011\007\005X\006\015MV\006U\006\016K\011\006\010u\002\014DLZ\006'\004W\037\014M\006E\002\014M\017\036\013U\010\017Z\010\003Hw\023\005[\007e\002\023[\005\005H\010u\002\014DLY\006'\012M\000\022G\0337}K<=\010u\002\014DL[\006&\016u\002\014DL[\006%K\007Z\003\035^\006M\000\022G\0337\016u\002\014DLZ\006$K\007Z\003\035^\013U\010\017Z\010\003Hw\023\005[\016u\002\014DLX\006&K\007Z\003\035^\004M:;u\012M:;O\036\005QK<=".length();
		char chunkLength = '\u0008';
		int position = -1;
		outer: while (true) {
			int key = 76;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int decoding;
				if (charCount <= 1) {
					decoding = 0;
				} else {
					decoding = 1;
				}
				while (true) {
					if (decoding != 0) {
						if (limit <= index) {
							String value = new String(buffer).intern();
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									labels = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "\027`n&.9dD)e8a\u007f<\030\027`n&.8d@)c&go*\014%v8oa(\035ke\010\027`n&.:dE\001-\016\027`n&.;dE)e8a\u007f<\006\"dn?k2\0055ke&k\010\027`n&.:dG\014/XY-|g3)^_\021S\015\027`n&.8dD)e8a\u007f\016\027`n&.9dF)e8a\u007f<\016\027`n&.9dE)e8a\u007f<\012#d{:aa*\000v\"\022\027`n&.9d@%0j?$#\006ju2\016\027`n&.9dE)e8a\u007f<\016\027`n&.;dD)e8a\u007f<\022\027`n&.9dD%1j?$#\006ju2\006/bp%yU\012/XY\027UU\037)^_\030\027`n&.8dE)c&go*\014%v8oa(\035ke\0061kv8w2\024/XY-|g3)^e8a\u007f\031/bp%yU\0100pp+za+\032\0118ja+za+\032?\0055}n/4\001.\011&jv+za+\032?\016\027`n&.:dE)e8a\u007f<\001,\0077jo'kf0";
									encodedLength = "\027`n&.9dD)e8a\u007f<\030\027`n&.8d@)c&go*\014%v8oa(\035ke\010\027`n&.:dE\001-\016\027`n&.;dE)e8a\u007f<\006\"dn?k2\0055ke&k\010\027`n&.:dG\014/XY-|g3)^_\021S\015\027`n&.8dD)e8a\u007f\016\027`n&.9dF)e8a\u007f<\016\027`n&.9dE)e8a\u007f<\012#d{:aa*\000v\"\022\027`n&.9d@%0j?$#\006ju2\016\027`n&.9dE)e8a\u007f<\016\027`n&.;dD)e8a\u007f<\022\027`n&.9dD%1j?$#\006ju2\006/bp%yU\012/XY\027UU\037)^_\030\027`n&.8dE)c&go*\014%v8oa(\035ke\0061kv8w2\024/XY-|g3)^e8a\u007f\031/bp%yU\0100pp+za+\032\0118ja+za+\032?\0055}n/4\001.\011&jv+za+\032?\016\027`n&.:dE)e8a\u007f<\001,\0077jo'kf0".length();
									chunkLength = '\u000e';
									position = -1;
									break;
							}
							key = 46;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						decoding = 0;
						continue;
					}
					int xorKey = currentKey;
					char[] target = buffer;
					int targetIndex = index;
					while (true) {
						char[] out = target;
						int outIndex = targetIndex;
						int outKey = xorKey;
						char c = target[targetIndex];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 90;
								break;
							case 1:
								mask = 43;
								break;
							case 2:
								mask = 44;
								break;
							case 3:
								mask = 100;
								break;
							case 4:
								mask = 32;
								break;
							case 5:
								mask = 38;
								break;
							default:
								mask = 106;
								break;
						}
						out[outIndex] = (char) (c ^ (outKey ^ mask));
						index++;
						if (currentKey != 0) {
							decoding = 1;
							break;
						}
						xorKey = currentKey;
						target = buffer;
						targetIndex = currentKey;
					}
				}
			}
		}
	}
}
