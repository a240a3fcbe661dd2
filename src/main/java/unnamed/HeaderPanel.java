package unnamed;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The banner at the top of the program's dialogs: the program's logo on white, large or small.
 */
public class HeaderPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public HeaderPanel() {
        this(true);
    }

    public HeaderPanel(boolean large) {
        setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
        setBackground(Color.WHITE);
        add(new JLabel(IconLoader.loadIconFromParts("images", "header", large ? 48 : 32)));
    }
}
