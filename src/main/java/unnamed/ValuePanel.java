package unnamed;

import annotations.NotNull;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Point3d;

import net.miginfocom.swing.MigLayout;

public class ValuePanel extends JPanel
{

    @NotNull
    private final MaterialEntry[] options;
    @NotNull
    private final ComboBoxModel<MaterialEntry> optionModel;
    
    private JLabel titleLabel;
    private JLabel nameLabel;
    private JLabel descriptionLabel;
    private JLabel valueLabel;
    private JLabel unitLabel;
    private JComboBox<MaterialEntry> optionBox;
    private JCheckBox checkBox;
    private JLabel extraLabel;
    private JComboBox unitBox;

    private int indexOf(long value)
    {
        for (int i = 0; i < options.length; i++)
            if (value == options[i].getScale())
                return i;
        return 0;
    }

    private boolean updating = false;
    private ViewerDialog handler;

    public void setUpdating(boolean updating)
    {
        this.updating = updating;
    }

    public boolean isUpdating()
    {
        return updating;
    }
    
    public boolean isChecked()
    {
        return checkBox.isSelected();
    }

    public ValuePanel(@NotNull final ViewerDialog handler)
    {
        this.handler = handler;
        setLayout(new MigLayout("", labels[9], labels[5]));

        titleLabel = new JLabel(labels[6]);
        add(titleLabel, labels[14]);

        nameLabel = new JLabel(labels[0]);
        add(nameLabel, labels[16]);

        descriptionLabel = new JLabel(labels[11]);
        add(descriptionLabel, labels[4]);

        valueLabel = new JLabel(labels[10]);
        add(valueLabel, labels[7]);

        unitLabel = new JLabel(labels[13]);
        add(unitLabel, labels[3]);

        // build option panel
        options = new MaterialEntry[]
        {
            MaterialEntry.defaultEntry(),
            MaterialEntry.of(new Point3d()),
            MaterialEntry.of(new Point3f()),
        };

        optionModel = new DefaultComboBoxModel<>(options);
        optionBox = new JComboBox<>(optionModel);
        optionBox.addActionListener
        (
            event ->
            {
                if (isUpdating())
                    return;

                handler.refresh();
            }
        );
        add(optionBox, labels[8]);

        checkBox = new JCheckBox(labels[1]);
        checkBox.addActionListener
        (
            event ->
            {
                if (isUpdating())
                    return;

                handler.refresh();
            }
        );
        add(checkBox, labels[2]);

        extraLabel = new JLabel(labels[15]);
        add(extraLabel, labels[17]);

        // build unit panel
        unitBox = new JComboBox();
        unitBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
        unitBox.setSelectedItem(LengthUnit.METRE);
        unitBox.addActionListener
        (
            event ->
            {
                if (isUpdating()) return;
                handler.refresh();
            }
        );
        add(unitBox, labels[12]);

        showItem(null);
    }

    public long getSelectedValue()
    {
        int index = optionBox.getSelectedIndex();
        if (index == -1) index = 0;
        return options[index].getScale();
    }

    public LengthUnit getUnit()
    {
        return (LengthUnit) unitBox.getSelectedItem();
    }

    public void showItem(ModelNode node)
    {
        if
        (
            isUpdating()
        )
            return;

        if (node == null)
        {
            titleLabel.setVisible(false);
            nameLabel.setVisible(false);
            descriptionLabel.setVisible(false);
            valueLabel.setVisible(false);
            unitLabel.setVisible(false);
            optionBox.setVisible(false);
            checkBox.setVisible(false);
            extraLabel.setVisible(false);
            unitBox.setVisible(false);

            return;
        }

        String name = node.getFullName(false);

        titleLabel.setVisible(true);
        nameLabel.setVisible(true);
        nameLabel.setText(name != null ? name : "");
        descriptionLabel.setVisible(true);
        valueLabel.setVisible(true);
        valueLabel.setText((node.getTitle() != null) ? node.getTitle() : "");

        Session session = node.getDocument();

        unitLabel.setVisible((session != null));
        optionBox.setVisible((session != null));
        setUpdating(true);
        optionBox.setSelectedIndex(indexOf(node.getScale()));
        setUpdating(false);
        checkBox.setVisible((session != null));
        checkBox.setEnabled(true);
        setUpdating(true);
        checkBox.setSelected(node.isIdentityTransform());
        setUpdating(false);

        extraLabel.setVisible((session != null));
        unitBox.setVisible((session != null));
        checkBox.setEnabled(true);
        setUpdating(true);
        unitBox.setSelectedItem(node.getUnits());
        setUpdating(false);
    }

    private static final String[] labels;

    // decodes the label strings
    static
    {
        String[] array = new String[18];
        int count = 0;
        String data = "  FZO\012A1rh\037G\025\005 v*L\012\025\026+:nPE\010\005,tlKO\011\010nZF\026At:>\010nZF\026Au:?\010nZF\026Au:<\002Vb\005C^G\037[\017nZF\026At:<\023\012\035\023*mu\017nZF\026At:?\023\012\035\023*mu";
        int length = data.length();
        char chunkLength = '\u0001';
        int pos = -1;
        int key = 62;
        boolean lastPart = false;
        while (true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                int mask;
                switch (j % 7)
                {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            array[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart)
                break;
            data = "LWY\007\023+]LBB\017\014\002\001:\006CLD\014\036e\017t@\\\014[n #\011\020\007\0110wo\006DFQ\014\036e\010t@\\\014[o '\005BKY\024A\017t@\\\014[n '\011\020\007\0110wo\010t@\\\014[o #";
            length = data.length();
            chunkLength = '\r';
            pos = -1;
            key = 36;
            lastPart = true;
        }
        labels = array;
    }
}
