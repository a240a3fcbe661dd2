package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ObjectPlacementDialog extends EntryFrame {

    private JPanel panel;

    ItemEntry element = null;
    Object token = null;

    private ShotEntry model = null;
    private HashMap<String, ProjectRoute> entriesByName = new HashMap<String, ProjectRoute>();

    private Matrix4f transform = null;

    private FieldRow rowA = null;
    private FieldRow rowB = null;
    private FieldRow rowC = null;
    private FieldRow rowD = null;
    private FieldRow rowE = null;
    private FieldRow rowF = null;

    private RouteChoiceControls optionGroup;

    private CoordinateRow startFields;
    private CoordinateRow endFields;
    private ArrayList<ShotEntry> modelList;

    public HashMap<String, ProjectRoute> getEntries() { return entriesByName; }

    public ObjectPlacementDialog(MainWindow parent, ShotEntry model) {
        super(strings2[13], parent, null);
        this.model = model;
        if (this.model == null) {
            return;
        }
        inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings2[14], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings2[30], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings2[21], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        this.element = model.getElement();
        if (this.element == null) {
            return;
        }

        modelList = repository.getModels();

        token = this.element.getState();

        buildUi();

        Matrix4f mat = model.getMatrix();

        model.reset();

        SiteCoordinateSystem converter = Application.getInstance().getConverter();

        if (mat != null) {
            Log.logger.error(strings2[2]);
            Transform3D base = SiteCoordinateSystem.toTransform(converter, true);
            transform = Matrices.toMatrix4f(base);
            transform.mul(mat);
        }

        startFields.xField.setText(mat != null ? String.valueOf(FormUtil.round(transform.m03)) : "");
        startFields.yField.setText(mat != null ? String.valueOf(FormUtil.round(transform.m13)) : "");
        startFields.zField.setText(mat != null ? String.valueOf(FormUtil.round(transform.m23)) : "");

        Point3d key = converter.convertPoint(model.getPosition(), true);
        endFields.xField.setText(String.valueOf(FormUtil.round(transform.m03 + key.x)));
        endFields.yField.setText(String.valueOf(FormUtil.round(transform.m13 + key.y)));
        endFields.zField.setText(String.valueOf(FormUtil.round(transform.m23 + key.z)));

        endFields.xLabel.setText(strings2[23] + (key.x >= 0 ? strings2[45] : "") + FormUtil.round(key.x) + "");
        endFields.yLabel.setText(strings2[34] + (key.y >= 0 ? strings2[1] : "") + FormUtil.round(key.y) + "");
        endFields.zLabel.setText(strings2[41] + (key.z >= 0 ? strings2[1] : "") + FormUtil.round(key.z) + "");

        FieldValue valueA = model.getRowValues().valueA;
        FieldValue valueB = model.getRowValues().valueB;
        FieldValue valueC = model.getRowValues().valueC;
        FieldValue valueD = model.getRowValues().valueD;
        FieldValue valueE = model.getRowValues().valueE;
        FieldValue valueF = model.getRowValues().valueF;

        FormUtil.populateRow(valueA, rowA);
        FormUtil.populateRow(valueB, rowB);
        FormUtil.populateRow(valueC, rowC);
        FormUtil.populateRow(valueD, rowD);
        FormUtil.populateRow(valueE, rowE);
        FormUtil.populateRow(valueF, rowF);

        if (model.getSelectedGroup() != null) {
            optionGroup.checkbox.setSelected(true);
            optionGroup.selectedEntry = model.getSelectedGroup();
            optionGroup.comboBox.setSelectedItem(model.getSelectedGroup().getName());
            optionGroup.checkbox.setEnabled(true);
            optionGroup.comboBox.setEnabled(true);
            optionGroup.editButton.setEnabled(true);
        }
    }

    @Override
    protected void buildInputFields() {

        JLabel nameLabel = new JLabel(strings2[36]);
        inputPanel.add(nameLabel, strings2[46]);

        JLabel valueLabel = new JLabel(element.getName());
        inputPanel.add(valueLabel, strings2[0]);

        JButton alignButton = new JButton(strings2[10]);
        alignButton.addActionListener(e -> {
            Transform3D t = new Transform3D();
            t.setIdentity();
            int mode = EntryFrame.getMode();
            element.restoreState(t, token, true, true, true, true);
            if (element instanceof GeometricComponent) {
                repository.getCurrent().detach((Blueprint) this.element);
                if (repository.getCurrent().getSelected() == null) {
                    return;
                }
                repository.getCurrent().attach((GeometricComponent) this.element, repository.getCurrent().getSelected(), null);
                if (mode == 0) {
                    return;
                }
            }
            if (element instanceof Session && repository.getCurrent().getSelected() != null) {
                repository.getCurrent().attach((Session) this.element, repository.getCurrent().getSelected());
            }
        });
        inputPanel.add(alignButton, strings2[18]);

        Matrix4f mat = new Matrix4f(element.getWorldMatrix());
        SiteCoordinateSystem fz = Application.getInstance().getConverter();
        AtomicInteger anInteger = new AtomicInteger(1);
        if (mat != null) {
            Log.logger.error(strings2[47]);
            Transform3D base = SiteCoordinateSystem.toTransform(fz, true);
            transform = Matrices.toMatrix4f(base);
            transform.mul(mat);
        }

        startFields = FormUtil.addPointRowWithValidation(inputPanel, strings2[6], "", transform == null ? null : new org.jogamp.vecmath.Matrix4d(transform), anInteger, false);
        startFields.build();
        startFields.setEditable(true);
        startFields.setEnabled(true);

        JButton alignPos = new JButton(strings2[16]);
        alignPos.addActionListener(e -> {
            float x = Float.parseFloat(startFields.xField.getText());
            int mode = EntryFrame.computeFlag();
            float y = Float.parseFloat(startFields.yField.getText());
            float z = Float.parseFloat(startFields.zField.getText());
            SiteCoordinateSystem converter = fz;
            Point3d key = converter.convertCoords(x, y, z, true);
            Matrix4f m = new Matrix4f();
            m.setIdentity();
            m.m03 = (float) key.x;
            m.m13 = (float) key.y;
            m.m23 = (float) key.z;
            element.setPosition(new Point3d());
            PropertyMap more = new PropertyMap();
            if (element instanceof GeometricComponent) {
                repository.getCurrent().detach((Blueprint) this.element);
                if (repository.getCurrent().getSelected() == null) {
                    return;
                }
                repository.getCurrent().attach((GeometricComponent) this.element, repository.getCurrent().getSelected(), null);
                if (mode != 0) {
                    return;
                }
            }
            if (element instanceof Session) {
                more.put(strings2[4], element);
                if (repository.getCurrent().getSelected() != null) {
                    repository.getCurrent().attach((Session) this.element, repository.getCurrent().getSelected());
                }
            }
        });
        inputPanel.add(alignPos, strings2[12]);

        if (mat != null) {
            Log.logger.error(strings2[47]);
            Transform3D base = SiteCoordinateSystem.toTransform(fz, true);
            transform = Matrices.toMatrix4f(base);
            transform.mul(mat);
        }

        endFields = FormUtil.addPointRowWithValidation(inputPanel, strings2[19], strings2[7], transform == null ? null : new org.jogamp.vecmath.Matrix4d(transform), anInteger, true);
        endFields.build();
        endFields.setEditable(true);
        endFields.setEnabled(true);

        startFields.linkTo(endFields);
    }

    @Override
    protected void buildOptionsSection() {
        JLabel toggleLabel = new JLabel(strings2[43]);
        optionsPanel.add(toggleLabel, strings2[31]);
        JLabel valueLabel = new JLabel(strings2[42]);
        optionsPanel.add(valueLabel, strings2[32]);
        JLabel commentLabel = new JLabel(strings2[25]);
        optionsPanel.add(commentLabel, strings2[33]);

        rowA = FormUtil.addToggleRowWithValues(optionsPanel, strings2[37], 1, "","", "", false, true);
        rowB = FormUtil.addToggleRowWithValues(optionsPanel, strings2[38], 2, "", "", "", false, true);
        rowC = FormUtil.addToggleRowWithValues(optionsPanel, strings2[3], 3,  "", "", "", false, true);
        rowD = FormUtil.addToggleRowWithValues(optionsPanel, strings2[9], 4, "", "", "", false, true);
        rowE = FormUtil.addToggleRowWithValues(optionsPanel, strings2[39], 5, "", "", "", false, true);
        rowF = FormUtil.addToggleRowWithValues(optionsPanel, strings2[29], 6, "", "", "", false, true);
    }

    @Override
    protected void buildTable() {
        optionGroup = createOptionGroup();
    }

    @Override
    protected void buildActionButtons() {
        JButton confirm = new JButton(strings2[28]);
        confirm.addActionListener(e -> {
            model.setName(this.element.getName());
            model.setElement(this.element);
            float sx = Float.parseFloat(startFields.xField.getText());
            float sy = Float.parseFloat(startFields.yField.getText());
            float sz = Float.parseFloat(startFields.zField.getText());
            float ex = Float.parseFloat(endFields.xField.getText());
            float ey = Float.parseFloat(endFields.yField.getText());
            float ez = Float.parseFloat(endFields.zField.getText());
            SiteCoordinateSystem converter = Application.getInstance().getConverter();
            Log.logger.error(strings2[8]);
            Point3d key = converter.convertCoords(sx, sy, sz, true);
            Matrix4f m = new Matrix4f();
            m.setIdentity();
            m.m03 = (float) key.x;
            m.m13 = (float) key.y;
            m.m23 = (float) key.z;
            model.setMatrix(m);
            Point3d key2 = new Point3d(ex - sx, ey - sy, ez - sz);
            model.setOffset(key2);
            if (optionGroup.checkbox.isSelected()) {
                model.setGroup(optionGroup.selectedEntry);
            }

            FieldValue valueA = model.getRowValues().valueA;
            FieldValue valueB = model.getRowValues().valueB;
            FieldValue valueC = model.getRowValues().valueC;
            FieldValue valueD = model.getRowValues().valueD;
            FieldValue valueE = model.getRowValues().valueE;
            FieldValue valueF = model.getRowValues().valueF;

            FormUtil.copyToRow(rowA, valueA);
            FormUtil.copyToRow(rowB, valueB);
            FormUtil.copyToRow(rowC, valueC);
            FormUtil.copyToRow(rowD, valueD);
            FormUtil.copyToRow(rowE, valueE);
            FormUtil.copyToRow(rowF, valueF);

            ShotEntry e2 = this.repository.findItem(element);
            if (e2 == null) {
                modelList.add(model);
            }
            this.setVisible(false);
        });
        buttonPanel.setLayout(new MigLayout("", strings2[35], strings2[20]));
        buttonPanel.add(confirm, strings2[40]);

        JButton cancel = new JButton(strings2[5]);
        cancel.addActionListener(e -> {
            int result = JOptionPane.showConfirmDialog(this, strings2[26], strings2[24], JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION) {
                this.setVisible(false);
            }
        });
        buttonPanel.add(cancel, strings2[17]);
    }

    private RouteChoiceControls createOptionGroup() {
        int mode = EntryFrame.computeFlag();
        RouteChoiceControls group = new RouteChoiceControls();
        ArrayList<ProjectRoute> groups = null;
        if (repository != null) {
            groups = repository.getGroups();
        }
        String[] array = null;
        if (groups != null) {
            array = new String[groups.size()];
            // with a zero mode flag the first group is read before the bound is checked
            for (int j = 0; (mode == 0 && j == 0) || j < groups.size(); j++) {
                ProjectRoute entry = groups.get(j);
                array[j] = entry.getName();
                this.entriesByName.put(entry.getName(), entry);
            }
        }

        fillCombo: {
            if (array != null && array.length > 0) {
                group.comboBox = new JComboBox<>(array);
                if (mode != 0) {
                    break fillCombo;
                }
            }
            group.comboBox = new JComboBox<>();
        }

        group.comboBox.setEnabled(false);
        group.comboBox.addActionListener(l -> {
            String selStr = (String) group.comboBox.getSelectedItem();
            group.selectedEntry = this.entriesByName.get(selStr);
        });

        group.editButton = new JButton(strings2[27]);
        group.editButton.setEnabled(false);

        group.checkbox = new JCheckBox(strings2[44], false);
        group.checkbox.addActionListener(e -> {
            JCheckBox chkBox = (JCheckBox) e.getSource();
            group.comboBox.setEnabled(chkBox.isSelected());
            group.editButton.setEnabled(chkBox.isSelected());
            String selectedStr = (String) group.comboBox.getSelectedItem();
            group.selectedEntry =  this.entriesByName .get(selectedStr);
        });

        tablePanel.add(group.checkbox, strings2[11]);
        tablePanel.add(group.comboBox, strings2[22]);

        group.editButton.addActionListener(e -> {

            String selectedStr2 = (String) group.comboBox.getSelectedItem();
            ProjectRoute selected = this.entriesByName .get(selectedStr2);
            if (selected == null) {
                return;
            }
            ItemListFrame tableFrame = new ItemListFrame(this.repository, selected);
            tableFrame.setVisible(true);
        });
        tablePanel.add(group.editButton, strings2[15]);
        return group;
    }

    private static final String[] strings2;

    // Builds the string table from two encoded sources, each a chain of length-prefixed segments
    static {
        String[] decoded = new String[48];
        int count = 0;
        String data = "\031&Q\016bBXJ\002Zh*.+XB1\007\027\010&YB2\037\031\031&P\007,\007X\025%\035\026*\026X\037-I\020;S\021\011cN\012-\004\026\004(,Q\016\007\011&N\021+\034\026\0069\"S\001'\037\006)7\\\0206I\001\036\023.+XB'\035\014\010:\035\0131S\010\026\"^\007&\005) \\\016'\005(&N\0076\010\031&Q\016bCXJ\010\031&Q\016bGXK\011*/\\\001'\036\035\0247\00437X\017\010\031&Q\016bAXJ\0047,K\007\010\031&Q\016bAXJ\010\031&Q\016bAXJ\004?-YX\002!\036\005(,H\026'\016\031&Q\016bBXJoZ\020-\004\000\004\036;\007B";
        int dataLength = data.length();
        char segmentLength = '\u0008';
        int position = -1;
        int key = 18;
        boolean secondSource = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            secondSource = true;
            data = "UN?mKs\006@N={Kl\036ZJ0xK?`~Jq~B~wsB4`Z?ue\0178z\016hue\020\007SK8z\0001:\002Yd\005FN$}K\007Y_%gAqg\010uJ=b\016/4&\010uJ=b\016.4&\010uJ=b\016-4&\004rVk.\012MH#aYBOKt\014\005_[4c\024\010D@%oZv{x\004BF=z\005E_4kJ\010uJ=b\016.4&\004rUk.\002YA\006Y_%gAq\016P@=bAh4w\017#a[kq\0026\004\010uJ=b\016/4&*BG4.Gkq{\010\".^suuJ<k@k4\u007f\\qzOtqx\0170}\016k|s\017\"zOm`";
            dataLength = data.length();
            segmentLength = '\u0006';
            position = -1;
            key = 126;
        }
        strings2 = decoded;
    }

}
