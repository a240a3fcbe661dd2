package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * A click on the issues link of the about box opens the page to report an issue on the web site,
 * with the program's version.
 */
class IssuesLinkMouseListener extends MouseAdapter {

    final InfoDialog owner;
    private final String href;

    IssuesLinkMouseListener(InfoDialog dialog, String href) {
        owner = dialog;
        this.href = href;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        try {
            InfoDialog.openInBrowser(href, "issues", "version=" + BuildInfo.getVersionInfo());
        } catch (IOException | URISyntaxException e) {
            Log.logger.error("Cannot open " + href + ": " + e.getMessage());
        }
    }
}
