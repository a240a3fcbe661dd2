package unnamed;

/**
 * Requests to the views of the project pages (fired on the bus with {@link ExportOptions}).
 */
public enum ShowPageRequest {
    /**
     * Shows the page in the site level's view panel.
     */
    APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL,
    /** Show the page in the site's own view (a site editor panel asks it with the pane and the page). */
    APPLY_NODE_IN_SITE_LEVEL_COMPONENT
}
