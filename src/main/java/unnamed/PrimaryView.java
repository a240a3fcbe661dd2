package unnamed;

import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * The list of the open pages of the page tool bar; the current page is selected, and choosing
 * another one opens it.
 */
public class PrimaryView extends JList<File> {
    private static final long serialVersionUID = 1L;

    private final DefaultListModel<File> model = new DefaultListModel<File>();
    private boolean updating = false;

    public PrimaryView() {
        setModel(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setVisibleRowCount(4);
        addListSelectionListener(e -> {
            File chosen = getSelectedValue();
            if (!updating && !e.getValueIsAdjusting() && chosen != null && !chosen.equals(PageController.getInstance().getCurrent())) {
                PageController.getInstance().open(java.util.Collections.singletonList(chosen));
            }
        });
    }

    /** Shows the pages of the controller now. */
    public void refresh() {
        updating = true;
        try {
            model.clear();
            for (File page : PageController.getInstance().getPages()) {
                model.addElement(page);
            }
            setSelectedValue(PageController.getInstance().getCurrent(), true);
        } finally {
            updating = false;
        }
    }
}
