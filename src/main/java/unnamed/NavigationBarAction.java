package unnamed;

/**
 * The actions a 3D view offers on its navigation bar (see {@link NavigationToolbar}), in the order a
 * view lists them; SEPARATOR stands for a gap between groups of buttons.
 */
public enum NavigationBarAction {
    MOVE_AROUND,
    MOVE_LEGACY,
    ZOOM,
    FLY_WALK,
    HUMAN_HEIGHT,
    PROJECTION_CAMERA,
    RESET_VIEW,
    DISPLAY_POINT_CLOUD,
    DISPLAY_STATIONS,
    DISPLAY_AUTOLOAD,
    FOREIGN_STATIONS,
    SCREENSHOT,
    SWITCH_STATIONS,
    LOCALIZE_ON_2D,
    /**
     * This is a gap marker, not an action a button performs.
     */
    SEPARATOR
}
