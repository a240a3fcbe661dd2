package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class ItemPropertiesPanel extends JPanel
        implements ObjectListener, ShotEntryListener, ModelChangeListener {

    protected PopupDialog context = null;

    protected MainWindow scene = null;
    protected MainWindowSession document = null;
    protected EventBus appActions = null;

    private SwapFrame listDialog = null;

    protected SessionShot sceneNode = null;
    protected ShotEntry target = null;

    private HashMap<String, ItemEntry> itemsByName = new HashMap<>();
    private HashMap<String, MaterialEntry> materialsByName = new HashMap<>();
    private HashMap<String, Object> stateById = new HashMap<>();
    private HashMap<String, ProjectRoute> groupsByName = new HashMap<>();

    private JTextField xField;
    private JTextField yField;
    private JTextField zField;
    private ArrayList<ItemEntry> items = null;
    private ItemEntry selectedItem;
    private ProjectRoute selectedGroup = null;
    private JComboBox itemCombo;
    private JComboBox groupCombo;
    JComboBox materialCombo = null;
    private JComboBox unitCombo;
    private JTextField nameField;
    private JTextField valueField;
    private Vector3d basePosition = new Vector3d();
    private JLabel zLabel;
    private JLabel yLabel;
    private JLabel xLabel;
    private Vector3d position = new Vector3d();
    private Vector3d displacement = new Vector3d();
    private JCheckBox includeChildrenCheck;
    private JPanel topPanel;
    JPanel mainPanel;
    private JCheckBox optionCheck;
    private static final String[] STRINGS;

    // decodes the UI strings
    static {
        String[] strings = new String[83];
        int count = 0;
        String data = "\036\023a\\\026\025<$\036\013q\020\012}q\033F\011Z\027\"\010VP\031\022<*W\004\016VP\031\022<)W\005\031\022\014so\017\016VP\031\022<)W\004\031\022\014so\017\016\025B\035\033n}W\\AU\011}kY\016VP\031\022<)W\007\031\022\014so\017\015\025T\033\032<v\026XPU\027h6\004QlO^\004QoO^\012nh.\031nw\000hn(\007qP\001\037ut\004\010VP\031\022<*W\003\007\011\032\035\012qtI\026b\\\001\026<l\037P\025\020\020hj\036PFU\034yt\030B\016VP\031\022<)W\001\031\022\014so\017\005a\\\030\033&\017v]\032\021o}WA]\020^ul\022X\005tE\005\022e\010VP\031\022<)W\000\010VP\031\022<(W\007\007p[\001\014u}\004\016\025T\033\032<l\037P\025\007\021il\022\037\025\\\001\015<h\030F\\\001\027svWT[\021^ul\004\025X\024\012yj\036TY[\010VP\031\022<(W\004\023\025E\000\012o8\003]PU\027h}\032\025W\024\035w\010VP\031\022<*W\007\023\011\\K3}l\022G\\\024\022o6Y\033\011Z\027\"\004QmO^\001\036\004QlO^\006nh.#GE\015\025\011\034@N}\004PAIQu&\005{T\030\033&\014\011\\K?lh\033L\011Z\027\"\005p[\001\014e\004QoO^\010VP\031\022<*W\007\005gP\006\033h\006\011]\001\023p&\015\025Z\023^hp\022\025P\033\012na\003\011\\K";
        int length = data.length();
        char size = '\u0001';
        int index = -1;
        int key = 88;
        boolean lastBlock = false;
        while (true) {
            char[] chars = data.substring(++index, index + size).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += size) < length) {
                size = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "\035I\022Vgu\013\035T\011\0054d\026PXQ\"\001TC\"|u__H\011\002{~_NU\022\001g0\013UT\016V|u\023M\023AY}.\022^X\021\0324!_\015\035OV%<\030OR\012\016\004YdGV\014p\\\011\023fy\036QNSX:\014^X\021\0324 _\014\035OV%\004YgGV\016^X\021\0324!_\016\021\032\004{g\007\010^X\021\0324\"_\016\006fZ\017\031cM\004YeGV\010^X\021\0324\"_\014\016^X\021\0324!_\013\021\032\004{g\007\012f`&+Ow\015RJ 9iU\030V}d\032P\035\034Vgx\020I\035\030\030`b\006\035N\025\031ccS\035T\011\0054b\020HI\030Z4d\026PX]\027zt_MR\016\037`y\020S\010^X\021\0324 _\015\005tI\030\033.\010^X\021\0324\"_\011\004\001_\017H\010^X\021\0324 _\014\010\001\022\024H(r\015\003\015^X\021\0324 _\015\021\032\004{g\011^R\020\006{~\032SI\010^X\021\0324 _\017\010^X\021\0324 _\015\012xS\011\004}u\014\023\023S\011mR\016\037`y\020S\007\016f`&+OM$`f -IK\"\017\035P\022\000qc_IU\030V}d\032P\034\035X\031\037`c_IU\030V}d\032P\032\016Vyq\013XO\024\027xcQ\021\035I\022V`x\032\035M\022\005}d\026RSS\010oR\010\002q>Q\023\007NX\016\005}\u007f\021\011p\\\011\023fy\036Q\007\006oR\010\002q*\020\001_C3zd\015D\001R\024*,\035O\003\016^X\021\0324!_\017\021\032\004{g\007\010^X\021\0324 _\013\004YeGV\010MR\016\037`y\020S\010^X\021\0324\"_\015";
            length = data.length();
            size = '\u0011';
            index = -1;
            key = 80;
            lastBlock = true;
        }
        STRINGS = strings;
    }
    
    /**
     * Launch the application.
     */
    public static void main(String[] args) {
		EventQueue.invokeLater( new IdleTask() );
    }

    public ShotEntry getTarget() {
        return target;
    }

    public HashMap<String, ItemEntry> getItemsByName() {
        return itemsByName;
    }

    public HashMap<String, ProjectRoute> getGroupsByName() {
        return groupsByName;
    }
    
    
    /**
     * Create the panel.
     */
    public ItemPropertiesPanel(PopupDialog context, ShotEntry target) {

        this.context = context;
        if (this.context == null) return;
        scene = context.getContext();
        document = context.getSession();
        appActions = context.getSettings();
        this.target = target;
        sceneNode = this.target == null ? null : this.target.getNode();

        if (this.target == null || scene == null || document == null) return;

        // init panel
        setBounds(100, 100, 450, 300);
        setLayout(new MigLayout("", STRINGS[51], STRINGS[55]));
        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), STRINGS[35], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        // dialog listing the children

        if (!this.target.getChildren().isEmpty()) {
            listDialog = new SwapFrame(STRINGS[21], document, this.target);
        }

        Matrix4d m = sceneNode.getMatrix();
        SiteCoordinateSystem ctx = Application.getInstance().getConverter();
        if (m != null) {
            basePosition = ctx.toDisplay(m.m03, m.m13, m.m23, true);
        }

        // build GUI
        buildUi();

        refreshFields();
    }

    private void refreshFields() {

        if (target != null) {

            ItemEntry i = target.getItem();
            if (i != null) {
                // select the item in the item combo
                itemCombo.setSelectedItem(target.getItem().getName());
            }

            i = target.getItem();
            if (i != null) {
                selectedItem = target.getItem();
            }
            ProjectRoute g = target.getGroup();
            if (g != null) {
                // select the group in the group combo
                groupCombo.setSelectedItem(target.getGroup().getName());
            }

            g = target.getGroup();
            if (g != null) {
                selectedGroup = g;
            }

            long timeMS = target.getDuration();

            // select time unit
            DurationUnit unit = FormUtil.largestTimeUnit(timeMS);
            double timeValue = timeMS / DurationUnit.toMillis(1, unit);

            // build value
            valueField.setText("" + timeValue);

            // select matching unit
            unitCombo.setSelectedItem(unit);

            // get the local and world matrices
            Matrix4d localMatrix = target.getLocalMatrix();
            Matrix4d worldMatrix = target.getWorldMatrix();
            SiteCoordinateSystem ctx = Application.getInstance().getConverter();

            if (localMatrix != null) {
                position = ctx.toDisplay(localMatrix.getM03(),
                        localMatrix.getM13(),
                        localMatrix.getM23(), true);
            }

            Vector3d worldPosition = new Vector3d();
            if (worldMatrix != null) {
                worldPosition = ctx.toDisplay(worldMatrix.getM03(),
                        worldMatrix.getM13(),
                        worldMatrix.getM23(), true);
            }
            displacement = worldPosition;

            // fill xyz fields
            xField.setText(localMatrix != null ? "" + FormUtil.round(position.x) : "");
            yField.setText(localMatrix != null ? "" + FormUtil.round(position.y) : "");
            zField.setText(localMatrix != null ? "" + FormUtil.round(position.z) : "");

            xLabel.setText(STRINGS[28]
                    + (displacement.x >= 0 ? STRINGS[29] : "")
                    + FormUtil.round(displacement.x) + "");
            yLabel.setText(STRINGS[45]
                    + (displacement.y >= 0 ? STRINGS[29] : "")
                    + FormUtil.round(displacement.y) + "");
            zLabel.setText(STRINGS[9]
                    + (displacement.z >= 0 ? STRINGS[29] : "")
                    + FormUtil.round(displacement.z) + "");

            MaterialEntry m = target.getMaterial();
            if (m != null) {
                materialCombo.setSelectedItem(target.getMaterial().getName());
            }
        }
    }

    /**
     * Create GUI objects
     */
    protected void buildUi() {

        {
            topPanel = new JPanel();
            topPanel.setLayout(new MigLayout("", STRINGS[10], STRINGS[31]));
            add(topPanel, STRINGS[63]);

            // add option toggle
            optionCheck = new JCheckBox(STRINGS[11]);
            add(optionCheck, STRINGS[24]);
            optionCheck.addActionListener(new OptionCheckListener(this));

        }

        mainPanel = new InnerPanel(this);
        mainPanel.setLayout(new MigLayout("", STRINGS[10], STRINGS[69]));

        buildRows();

        setControlsEnabled(true);

        validate();
        repaint(50);
    }

    private void buildNameRow() {

        {
            JLabel nameLabel = new JLabel(STRINGS[33]);
            topPanel.add(nameLabel, STRINGS[66]);
        }

        nameField = new JTextField();
        nameField.setText(target != null ? target.getName() : "");
        nameField.setColumns(10);
        topPanel.add(nameField, STRINGS[44]);
    }

    private void buildRows() {

        buildNameRow();

        buildItemRow();

        buildGroupRow();
    }

    private void setControlsEnabled(boolean selected) {

        buildUnitRow(selected);

        buildIncludeRow(selected);

        buildPositionRow(selected);
        
        buildActionRow(selected);
    }

    private void buildActionRow(boolean selected) {
        {
            JLabel optionsLabel = new JLabel(STRINGS[75]);
            optionsLabel.setEnabled(selected);
            mainPanel.add(optionsLabel, STRINGS[79]);
        }

        // add material combo

        buildMaterialCombo(selected);

        // add edit button
        JButton createButton = new JButton(STRINGS[46]);
        createButton.setEnabled(true);

        createButton.addActionListener((ActionEvent e) -> {
            // ask the geometry to edit the selected item
            String itemName = (String) itemCombo.getSelectedItem();
            ItemEntry e2 = itemsByName.get(itemName);

            GeometricComponent face = FormUtil.asFace(e2);
            document.getGeometry().edit(face, context);
        });

        createButton.setEnabled(selected);
        mainPanel.add(createButton, STRINGS[12]);
    }

    private void buildUnitRow(boolean selected) {
        {
            JLabel unitLabel = new JLabel(STRINGS[16]);
            unitLabel.setEnabled(selected);
            mainPanel.add(unitLabel, STRINGS[57]);
        }

        valueField = new JTextField();
        valueField.setEnabled(selected);
        mainPanel.add(valueField, STRINGS[3]);
        valueField.setColumns(10);
        valueField.setText("");

        // add unit combo
        unitCombo = new JComboBox(DurationUnit.values());
        unitCombo.setEnabled(selected);
        mainPanel.add(unitCombo, STRINGS[82]);
    }

    private void buildGroupRow() {

        {
            JLabel groupLabel = new JLabel(STRINGS[76]);
            topPanel.add(groupLabel, STRINGS[20]);

            // add group combo
            buildGroupCombo();
        }

        // add button opening the item list for the selected group
        JButton propertiesButton = new JButton(STRINGS[73]);
        propertiesButton.addActionListener((ActionEvent e) -> {
            new ItemListFrame(document, selectedGroup).setVisible( true );
        });
        topPanel.add(propertiesButton, STRINGS[26]);
    }

    private void buildIncludeRow(boolean selected) {

        if (target.getChildren().size() == 0) return;

        includeChildrenCheck = new JCheckBox(STRINGS[14]);

        final JButton listButton = new JButton(STRINGS[67]);
        listButton.setEnabled(false);

        if (!target.getChildren().isEmpty()) {
            listButton.setEnabled(true);
            includeChildrenCheck.setSelected(true);
        }

        includeChildrenCheck.addActionListener((ActionEvent e) -> {
            listButton.setEnabled(((JCheckBox) e.getSource()).isSelected());
        });

        includeChildrenCheck.setEnabled(selected);
        mainPanel.add(includeChildrenCheck, STRINGS[47]);

        listButton.addActionListener((ActionEvent e) -> {
            listDialog.setVisible(true);
            listDialog.pack();
        });

        mainPanel.add(listButton, STRINGS[53]);
    }

    private void buildPositionRow(boolean selected) {

        {
            JLabel positionLabel = new JLabel(STRINGS[68]);
            positionLabel.setEnabled(selected);
            mainPanel.add(positionLabel, STRINGS[65]);
        }

        // add position fields
        buildCoordinateFields(selected);

        // add apply button
        JButton applyButton = new JButton(STRINGS[18]);
        applyButton.addActionListener((ActionEvent e) -> {
            // convert the displayed position to a matrix translation
            Vector3d fposition = Application.getInstance().getConverter().toWorld(position.x, position.y, position.z, true);

            Matrix4d worldMatrix = new Matrix4d();
            worldMatrix.setIdentity();
            worldMatrix.m03 = (float) fposition.x;
            worldMatrix.m13 = (float) fposition.y;
            worldMatrix.m23 = (float) fposition.z;

            PropertyMap currentState = selectedItem.getState();
            Counter[] current = ShotEditor.getCurrent();

            Matrix4d currentMatrix = FormUtil.resolveSelection(currentState, selectedItem);

            // keep the current rotation
            Matrix3d rotation = new Matrix3d();
            currentMatrix.getRotationScale(rotation);
            worldMatrix.setRotation(rotation);

            // set the new matrix to the selected item
            selectedItem.restoreState( new Transform3D(worldMatrix), currentState, false, true, true, true );

            if (selectedItem instanceof GeometricComponent) {
                document.getGeometry().refresh((Blueprint)selectedItem);
                if (document.getGeometry().getCurrentView() == null) return;
                document.getGeometry().updateComponent((GeometricComponent)selectedItem, document.getGeometry()
                        .getCurrentView(), null);
                if (current == null) return;
            }

            // update matrixes
            if (selectedItem instanceof Session && document.getGeometry().getCurrentView() != null) {
                document.getGeometry().updateSession((Session)selectedItem, document.getGeometry()
                        .getCurrentView());
            }
        });
        applyButton.setEnabled(selected);
        mainPanel.add(applyButton, STRINGS[19]);
    }

    private void buildItemRow() {

        {
            JLabel itemLabel = new JLabel(STRINGS[58]);
            topPanel.add(itemLabel, STRINGS[61]);

            // add item combo
            buildItemCombo();
        }

        // add reset button
        JButton globalButton = new JButton(STRINGS[38]);
        globalButton.addActionListener((ActionEvent e) -> {
            Counter[] current = ShotEditor.getCurrent();
            // reset the item matrix

            // get the stored state
            Object state = stateById.get( selectedItem.getId() );

            Transform3D transform = new Transform3D();
            transform.setIdentity();

            selectedItem.restoreState(transform, state, true, true, true, true);

            if (selectedItem instanceof GeometricComponent) {
                document.getGeometry().refresh((Blueprint)selectedItem);
                if (document.getGeometry().getCurrentView() == null) return;
                document.getGeometry().updateComponent((GeometricComponent)selectedItem, document.getGeometry().getCurrentView(), null);
                if (current == null) return;
            }

            // update matrixes
            if (selectedItem instanceof Session && document.getGeometry().getCurrentView() != null) {
                document.getGeometry().updateSession((Session)selectedItem, document.getGeometry()
                        .getCurrentView());
            }
        });
        topPanel.add(globalButton, STRINGS[2]);
    }

    public void applyChanges() {
        applyTo(target);
    }

    public void applyTo(ShotEntry target) {

        // get time data
        double timeValue = Double.parseDouble(valueField.getText());
        DurationUnit timeUnit = (DurationUnit) unitCombo.getSelectedItem();
        Counter[] current = ShotEditor.getCurrent();
        long millis = (long) DurationUnit.toMillis(timeValue, timeUnit);

        // get matrix data
        float px = Float.parseFloat(xField.getText());
        float py = Float.parseFloat(yField.getText());
        float pz = Float.parseFloat(zField.getText());

        // convert the position to a matrix translation
        Vector3d fposition = Application.getInstance().getConverter().toWorld(px - basePosition.x, py - basePosition.y, pz - basePosition.z, true);

        Matrix4d modelMatrix = new Matrix4d();
        modelMatrix.setIdentity();
        modelMatrix.m03 = (float) fposition.x;
        modelMatrix.m13 = (float) fposition.y;
        modelMatrix.m23 = (float) fposition.z;

        // get the selected material
        String materialName = (String) materialCombo.getSelectedItem();
        MaterialEntry material = materialsByName.get(materialName);

        // update ShotEntry
        target.setName(nameField.getText());
        target.setItem(selectedItem);
        target.setGroup(selectedGroup);
        target.setDuration(millis);
        target.setLocalMatrix(modelMatrix);
        Point3d offset = new Point3d();
        if (material != null) {
            offset = new Point3d(material.getOffset());
        }
        target.setOffset(new Vector3d(offset.x, offset.y, offset.z));
        target.setMaterial(material);
        target.setState(stateById.get(selectedItem.getId()));
        target.setItemData( selectedItem.convertItemData(this.target.getItemData()) );

        // rebuild the children
        if (includeChildrenCheck != null && includeChildrenCheck.isSelected()) {

            ArrayList<?> newItems = listDialog.getSelection();

            Iterator<?> oldItems = target.getChildren().iterator();
            for (boolean first = current != null; first || oldItems.hasNext(); first = false) {
                ShotEntry oldItem = (ShotEntry) oldItems.next();

                if (!newItems.contains(oldItem)) {
                    // remove old child

                    // unset its parent
                    oldItem.removeParent(target);

                    // remove from target child list
                    target.removeChild(oldItem);
                }
            }

            Iterator<?> addedItems = newItems.iterator();
            for (boolean first = current != null; first || addedItems.hasNext(); first = false) {
                ShotEntry newItem = (ShotEntry) addedItems.next();

                if (!target.getChildren().contains(newItem)) {
                    // add new child

                    // add to target child list
                    target.addChild(newItem);

                    // set its parent
                    newItem.addParent(target);
                }
            }
            // update ShotEntry sub nodes
            target.updateChildren();
        }

        // update the scene node
        if (target != null) {
            document.updateNode(target.getNode());
        }

    }

    private void buildMaterialCombo(boolean selected) {

        List<?> l = null;
        Counter[] current = ShotEditor.getCurrent();

        GeometricComponent face = FormUtil.asFace(selectedItem);
        if (face != null) {
            l = face.getMaterials();
        }

        String[] materials = null;
        if (l != null) {
            materials = new String[l.size()];
            for (int i = 0; (current != null && i == 0) || i < l.size(); i++) {
                MaterialEntry m = (MaterialEntry) l.get(i);
                materials[i] = m.getName();
                materialsByName.put(m.getName(), m);
            }
        }

        if (materials != null && materials.length > 0) {

            materialCombo = new JComboBox( materials);
            if (current == null) {
                materialCombo.setEnabled(selected);
                mainPanel.add(materialCombo, STRINGS[54]);
                return;
            }
        }

        // if empty noop combo to fill out ui nicely
        materialCombo = new JComboBox();
        materialCombo.setEnabled(selected);
        mainPanel.add(materialCombo, STRINGS[54]);
    }

    private void buildCoordinateFields(boolean selected) {

		{
			xField = new JTextField();
	        xField.setEnabled(selected);
	        mainPanel.add(xField, STRINGS[78]);
	        xField.setColumns(10);
			xField.setText( selectedItem != null ? "" + FormUtil.round( position.x ) : "");
								
	        // update display when modified
	        ChangeListener xListener = (ChangeEvent e) -> {
	            position.x = Float.parseFloat(xField.getText());
	            displacement.x = position.x - basePosition.x;
	            xLabel.setText( STRINGS[52]
	                        + (displacement.x >= 0 ? STRINGS[29] : "")
	                        + FormUtil.round(displacement.x) +"");
	        };
	        
	        UiHelper.addTextChangeListener( xField, xListener );
		}
		
		{
	        String a = STRINGS[80]
	        		+ ( displacement.x >= 0 ? STRINGS[29] : "")
	        		+ FormUtil.round(displacement.x)  +"";
	        
			xLabel = new JLabel( a );
			
	        xLabel.setEnabled(selected);
	        mainPanel.add(xLabel, STRINGS[37]);
		}
		 
		{
	        yField = new JTextField();
	        yField.setEnabled(selected);
	        mainPanel.add(yField, STRINGS[49]);
	        yField.setColumns(10);
	        yField.setText(selectedItem != null ? "" + FormUtil.round(position.y) : "");
	        
	        // update display when modified
	        ChangeListener yListener = (ChangeEvent e) -> {
	            position.y = Float.parseFloat(yField.getText());
	            displacement.y = position.y - basePosition.y;
	            yLabel.setText(STRINGS[8]
	                    + (displacement.y >= 0 ? STRINGS[0] : "")
	                    + FormUtil.round(displacement.y)
	                    + "");
	        };

	        UiHelper.addTextChangeListener( yField, yListener );
		}	
		{	
	        String a = STRINGS[30]
	        		+ ( displacement.y >= 0 ? STRINGS[29] : "")
	        		+ FormUtil.round( displacement.y )  +"";
			yLabel = new JLabel( a );
			
			yLabel.setEnabled(selected);
	        mainPanel.add(yLabel, STRINGS[50]);
		}
		
		{			
		        zField = new JTextField();
		        zField.setEnabled(selected);
		        mainPanel.add(zField, STRINGS[15]);
		        zField.setColumns(10);
		        zField.setText(selectedItem != null ? "" + FormUtil.round(position.z) : "");
		        
		        // update display when modified
		        ChangeListener zListener = (ChangeEvent e) -> {
		            position.z = Float.parseFloat(zField.getText());
		            displacement.z = position.z - basePosition.z;
		            zLabel.setText(STRINGS[36]
		                + (displacement.z >= 0 ? STRINGS[29] : "")
		                + FormUtil.round(displacement.z)
		                + "");
          		};

	        UiHelper.addTextChangeListener( zField, zListener );  
		}
		
		{
	        String a = STRINGS[48]
		                + (displacement.z >= 0 ? STRINGS[29] : "")
		                + FormUtil.round(displacement.z) + "";
	        
	        zLabel = new JLabel(a);
	        
	        zLabel.setEnabled(selected);
	        mainPanel.add(zLabel, STRINGS[59]);
		}
    }

    private void buildGroupCombo() {

        String[] groups = null;
        Counter[] current = ShotEditor.getCurrent();

        ArrayList<ProjectRoute> l = document.getGroups();
        if (l != null) {
            groups = new String[l.size()];
            for (int i = 0; (current != null && i == 0) || i < l.size(); i++) {
                ProjectRoute g = l.get(i);
                groups[i] = g.getName();
                groupsByName.put(g.getName(), g);
            }
        }

        if (groups != null && groups.length > 0) {

            groupCombo = new JComboBox( groups );
            if (current != null) {
                groupCombo = new JComboBox();
            }
        } else {
            // if empty noop combo to fill out ui nicely
            groupCombo = new JComboBox();
        }

        // initialize global vars
        String groupName = (String) groupCombo.getSelectedItem();
        selectedGroup = groupsByName.get(groupName);

        groupCombo.addActionListener((ActionEvent e) -> {
            String groupName1 = (String) groupCombo.getSelectedItem();
            selectedGroup = groupsByName.get(groupName1);
        });

        // add groupCombo to the top panel
        topPanel.add(groupCombo, STRINGS[6]);
    }

    private void buildItemCombo() {

        items = document.getEntries();

        String[] itemNames = null;
        Counter[] current = ShotEditor.getCurrent();

        if (items != null) {
            itemNames = new String[items.size()];
            for (int i = 0; (current != null && i == 0) || i < items.size(); i++) {
                ItemEntry f = items.get(i);
                itemNames[i] = f.getName();
                itemsByName.put(f.getName(), f);
                stateById.put(f.getId(), f.getState());
            }
        }

        if (itemNames != null && itemNames.length > 0) {

			itemCombo = new JComboBox( itemNames);
            if (current != null) {
                itemCombo = new JComboBox();
            }
        } else {
            // if empty noop combo to fill out ui nicely
            itemCombo = new JComboBox();
        }

        // add itemCombo to the top panel
        topPanel.add(itemCombo, STRINGS[4]);

        // initialize global vars
        String itemName = (String) itemCombo.getSelectedItem();
        selectedItem = itemsByName.get(itemName);

        //  update display when modified
        updateItemDisplay();
    }

    private void updateItemDisplay() {

        itemCombo.addActionListener((ActionEvent e) -> {
            String itemName = (String) itemCombo.getSelectedItem();
            Counter[] current = ShotEditor.getCurrent();

            selectedItem = itemsByName.get(itemName);

            nameField.setText(selectedItem != null ? selectedItem.getName() : "");

            // get the global position of the item
            Matrix4d globalmatrix = selectedItem.getWorldMatrix();
            SiteCoordinateSystem ctx = Application.getInstance().getConverter();
            if (globalmatrix != null) {
                position = ctx.toDisplay(globalmatrix.getM03(),
                        globalmatrix.getM13(),
                        globalmatrix.getM23(), true);
            }

            // fill xyz fields
            xField.setText(selectedItem != null ? "" + FormUtil.round(position.x) : "");
            yField.setText(selectedItem != null ? "" + FormUtil.round(position.y) : "");
            zField.setText(selectedItem != null ? "" + FormUtil.round(position.z) : "");

            List<?> m = null;

            GeometricComponent face = FormUtil.asFace(selectedItem);
            if (face != null) {
                m = face.getMaterials();
            }

            String[] materialNames = new String[0];

            // clear the material map
            materialsByName.clear();

            if (m != null) {
                materialNames = new String[m.size()];
                for (int i = 0; (current != null && i == 0) || i < m.size(); i++) {
                    MaterialEntry n = (MaterialEntry) m.get(i);
                    materialNames[i] = n.getName();
                    materialsByName.put(n.getName(), n);
                }
            }

            materialCombo.setModel(new DefaultComboBoxModel<String>(materialNames));

        });
    }

    public String getTitle() {

        String objectsHelpText = STRINGS[56];
        String titleText = STRINGS[39];

        Counter[] current = ShotEditor.getCurrent();

        titleText += STRINGS[77];

        if (objectsHelpText != null) {

            titleText += STRINGS[41] + objectsHelpText + STRINGS[62];
        }
        titleText += STRINGS[17]
                + STRINGS[22]
                + STRINGS[40]
                + STRINGS[7]
                + STRINGS[32]
                + STRINGS[25]
                + STRINGS[5]
                + STRINGS[60]
                + STRINGS[1]
                + STRINGS[42]
                + STRINGS[23]
                + STRINGS[60]
                + STRINGS[34]
                + STRINGS[70]
                + STRINGS[72]
                + STRINGS[60]
                + STRINGS[27]
                + STRINGS[71]
                + STRINGS[60]
                + STRINGS[43]
                + STRINGS[13];

        if (Counter.getCount() == 0) {
            ShotEditor.setCurrent(new Counter[3]);
        }

        return titleText;
    }


    /**
     * Reset the matrix of each item to its stored state.
     */
    public void updateItemPositions() {

	    Counter[] current = ShotEditor.getCurrent();
	
	    // for each entry
	    for (int i = 0; (current != null && i == 0) || i < items.size(); i++) {
	
	        // get the item
	        ItemEntry item = items.get(i);
	
	        // get the stored state
	        Object state = stateById.get( item.getId() );
	
	        // reset the matrix
	        Transform3D transform = new Transform3D();
	        transform.setIdentity();
	
	        item.restoreState( transform, state, true, true, true, true);
      }
    }

    private void reloadItemCombo() {

        items = document.getEntries();

        String[] itemNames = null;
        Counter[] current = ShotEditor.getCurrent();

        // clear the hashmaps
        itemsByName.clear();
        stateById.clear();

        if (items != null) {
            itemNames = new String[items.size()];

            for (int i = 0; (current != null && i == 0) || i < items.size(); i++) {
                ItemEntry f = items.get(i);
                itemNames[i] = f.getName();
                itemsByName.put(f.getName(), f);
                stateById.put(f.getId(), f.getState());
            }
        }

        // update the combo
        String currentSelection = (String) itemCombo.getSelectedItem();
        itemCombo.setModel(new DefaultComboBoxModel<String>(itemNames));

        // reset the selected item
        itemCombo.setSelectedItem(currentSelection);
    }

    private void reloadGroupCombo() {

        String[] groupNames = null;
        ArrayList<ProjectRoute> l = document.getGroups();
        Counter[] current = ShotEditor.getCurrent();

        // clear the hashmaps
        groupsByName.clear();

        // if valid list
        if (l != null) {
            groupNames = new String[l.size()];
            for (int i = 0; (current != null && i == 0) || i < l.size(); i++) {
                ProjectRoute g = l.get(i);
                groupNames[i] = g.getName();
                groupsByName.put(g.getName(), g);
            }
        }

        // update the combo
        String currentSelection = (String) groupCombo.getSelectedItem();
        groupCombo.setModel(new DefaultComboBoxModel<String>(groupNames));

        // reset the selected item
        groupCombo.setSelectedItem(currentSelection);
    }

    @Override
    public void onEventA(DefaultPropertyHolder object) {

        MainWindowSession item = (MainWindowSession) object.getProperty(STRINGS[74]);
        GeometricComponent component = (GeometricComponent) object.getProperty(STRINGS[64]);

    		// if the selected item is the same as the one that was updated
        if (selectedItem == component) {
            // get the item matrix
            Matrix4d m = selectedItem.getWorldMatrix();
            SiteCoordinateSystem ctx = Application.getInstance().getConverter();
            position = ctx.toDisplay(m.getM03(), m.getM13(), m.getM23(), true);

            // update the ui
            xField.setText("" + FormUtil.round(position.x));
            yField.setText("" + FormUtil.round(position.y));
            zField.setText("" + FormUtil.round(position.z));
        }
    }

    @Override
    public void onEventB(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventC(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventD(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventE(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventF(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventG(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventH(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventI(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventJ(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventK(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventL(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventM(DefaultPropertyHolder o) {

        reloadGroupCombo();
    }

    @Override
    public void onEventN(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventO(DefaultPropertyHolder object) {

        reloadGroupCombo();
    }

    @Override
    public void onEventP(DefaultPropertyHolder object) {

        reloadItemCombo();
    }

    @Override
    public void onEventQ(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventR(DefaultPropertyHolder object) {

        reloadItemCombo();
    }

    @Override
    public void onEventS(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventT(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventU(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventV(DefaultPropertyHolder object) {

    }

    @Override
    public void onEventW(DefaultPropertyHolder object) {

    }

    @Override
    public void onValueAdded(ShotChangeEvent lb) {

    }

    @Override
    public void onValueRemoved(ShotChangeEvent lb) {

    }

    @Override
    public void onValueModified(ShotChangeEvent lb) {

    }

    @Override
    public void onValueChanged(ShotChangeEvent lb) {

    }

    @Override
    public void onValueReset(ShotChangeEvent lb) {

    }

    @Override
    public void onOffsetChanged(ShotChangeEvent lb) {

        // take the new base position
        basePosition = (Vector3d) lb.getValue(STRINGS[81]);

        // update the ui
        xField.setText("" + FormUtil.round(basePosition.x + displacement.x));
        yField.setText("" + FormUtil.round(basePosition.y + displacement.y));
        zField.setText("" + FormUtil.round(basePosition.z + displacement.z));
    }

    @Override
    public void onMaterialsChanged(ModelChangeEvent w) {

        Counter[] current = ShotEditor.getCurrent();

        switch (w.getType()) {

            case SPECIFIC_DATA_MODIFIED: {

                List<?> m = null;

                GeometricComponent face = w.getComponent();
                if (selectedItem instanceof GeometricComponent) {
                    GeometricComponent face1 = (GeometricComponent) selectedItem;
                    if (face != null) {
                        m = face1.getMaterials();
                    }
                } else if (selectedItem instanceof Session) {
                    Session item = (Session) selectedItem;
                    GeometricComponent face1 = item.primary();
                    if (face != null) {
                        m = face1.getMaterials();
                    }
                }

                String[] materialNames = new String[0];

                // clear the material map
                materialsByName.clear();

                if (m != null) {
                    materialNames = new String[m.size()];
                    for (int i = 0; (current != null && i == 0) || i < m.size(); i++) {
                        MaterialEntry n = (MaterialEntry) m.get(i);
                        materialNames[i] = n.getName();
                        materialsByName.put(n.getName(), n);
                    }
                }

                materialCombo.setModel(new DefaultComboBoxModel<String>(materialNames));
                break;
            }

            default:
                break;
        }
    }



}
