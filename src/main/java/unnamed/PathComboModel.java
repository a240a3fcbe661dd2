package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/** The pages an image can be saved on, as the image dialog lists them: choosing one checks the dialog's fields anew. */
public class PathComboModel extends DefaultComboBoxModel<Path> {
    private static final long serialVersionUID = 1L;
    private final ImageItemDialog panel;

    public PathComboModel(ImageItemDialog panel, List<Path> paths) {
        super(paths.toArray(new Path[0]));
        this.panel = panel;
    }

    @Override
    public void setSelectedItem(Object item) {
        super.setSelectedItem(item);
        if (panel.isVisible()) {
            panel.validateInputs();
        }
    }
}
