package unnamed;

import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * The results tab of the settings dialog: what the program found out about the machine it runs on
 * (the system's properties, see {@link EventBus#getSystemInfo()}), one row a property.
 */
public class ResultsPanel extends javax.swing.JPanel {
    private static final long serialVersionUID = 1L;

    public ResultsPanel() {
        setLayout(new MigLayout("fill", "[grow,fill]", "[grow,fill]"));
        DefaultTableModel model = new DefaultTableModel(new Object[] { Messages2.translate("Property"), Messages2.translate("Value") }, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (Map.Entry<String, String> entry : EventBus.getSystemInfo().entrySet()) {
            model.addRow(new Object[] { entry.getKey(), entry.getValue() });
        }
        add(new JScrollPane(new JTable(model)));
    }
}
