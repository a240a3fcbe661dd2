package unnamed;

/**
 * A marker shown on a site: drawn again (repaint) when it changes.
 */
public interface SiteMarker {

    void repaint();
}
