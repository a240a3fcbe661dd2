package unnamed;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class SettingsTableModel extends DefaultTableModel
{
    final SampleEditorFrame owner;
    private static final String[] columnNames;
    
    static {
        final String[] decoded = new String[15];
        int count = 0;
        String packed = "\000\004\027\002&t\001z!\015\005711LH=M=wzD\006)\002;\u007f.\005O*M\012=z|\0066\037rKt\004\022\004<u\010\035\030 p.LI7\001\003\004\022\004<u";
        int segmentLength = '\u0001';
        int key = 39;
        boolean lastBlock = false;
        int position = 0;
        while (true) {
            decoded[count++] = decode(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < packed.length()) {
                // every further segment is preceded by its length
                segmentLength = packed.charAt(position);
                ++position;
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "byO\007E\005byO\007E\001{\010gbZ\012T63M\001z\001y\001{";
            segmentLength = '\u0005';
            key = 93;
            lastBlock = true;
            position = 0;
        }
        columnNames = decoded;
    }

    private static String decode(final String segment, final int key) {
        final char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
        } while (index < chars.length);
        return new String(chars).intern();
    }
    
    SettingsTableModel(final SampleEditorFrame ownerFrame, final Object[][] data, final Object[] header) {
        super(data, header);
        this.owner = ownerFrame;
    }
    
    @Override
    public boolean isCellEditable(final int row, final int column) {
        return column != this.owner.columnIndexByName.get(SettingsTableModel.columnNames[2]) && column != this.owner.columnIndexByName.get(SettingsTableModel.columnNames[11]);
    }
    
    @Override
    public void setValueAt(final Object value, final int row, final int column) {
        final int[] keys = ItemListFrame.getKeys();
        final RoutePoint waypoint = this.owner.route.bodies.get(row);
        if (column == this.owner.columnIndexByName.get(SettingsTableModel.columnNames[10]) || column == this.owner.columnIndexByName.get(SettingsTableModel.columnNames[0]) || column == this.owner.columnIndexByName.get(SettingsTableModel.columnNames[13]) || column == this.owner.columnIndexByName.get(SettingsTableModel.columnNames[8])) {
            if (Double.isNaN((double)value)) {
                return;
            }
            super.setValueAt(value, row, column);
            final float number = (float)(double)value;
            if (column == this.owner.columnIndexByName.get(SettingsTableModel.columnNames[14])) {
                waypoint.getPosition().x = -number;
            }
            if (column == this.owner.columnIndexByName.get(SettingsTableModel.columnNames[6])) {
                waypoint.getPosition().z = number;
            }
            if (column == this.owner.columnIndexByName.get(SettingsTableModel.columnNames[12])) {
                waypoint.getPosition().y = number;
            }
            if (column == this.owner.columnIndexByName.get(SettingsTableModel.columnNames[9])) {
                waypoint.setRotation((double)(float)(number * 3.141592653589793 / 180.0));
                if (keys == null) {
                    return;
                }
            }
            return;
        }
        else if (column == this.owner.columnIndexByName.get(SettingsTableModel.columnNames[4])) {
            final String text = (String)value;
            if (text.equals("X") || text.equals("Y") || text.equals("Z")) {
                super.setValueAt(value, row, column);
                waypoint.setMode((String)value);
                if (keys == null) {
                    return;
                }
            }
            new JOptionPane();
            JOptionPane.showMessageDialog(this.owner, SettingsTableModel.columnNames[3], SettingsTableModel.columnNames[7], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (column == this.owner.columnIndexByName.get(SettingsTableModel.columnNames[5])) {
            super.setValueAt(value, row, column);
            if (keys == null) {
                return;
            }
        }
        if (column == this.owner.columnIndexByName.get(SettingsTableModel.columnNames[1])) {
            super.setValueAt(value, row, column);
            waypoint.setLabel((String)value);
            if (keys == null) {
                return;
            }
        }
        super.setValueAt(value, row, column);
    }
}
