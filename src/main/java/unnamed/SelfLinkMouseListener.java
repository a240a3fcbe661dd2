package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * A click on the web link of the about box opens the program's web site.
 */
class SelfLinkMouseListener extends MouseAdapter {

    final InfoDialog owner;
    private final String href;

    SelfLinkMouseListener(InfoDialog dialog, String href) {
        owner = dialog;
        this.href = href;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        try {
            InfoDialog.openInBrowser(href, "", "");
        } catch (IOException | URISyntaxException e) {
            Log.logger.error("Cannot open " + href + ": " + e.getMessage());
        }
    }
}
