package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Remembers the folder an {@link AppFileChooser} was left in as the folder the next one opens in.
 */
public class DirectoryListener extends ComponentAdapter {

    private final AppFileChooser chooser;

    public DirectoryListener(AppFileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        if (chooser.getCurrentDirectory() != null) {
            AppFileChooser.setDefaultDirectory(chooser.getCurrentDirectory());
        }
    }
}
