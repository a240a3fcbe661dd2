package unnamed;

/**
 * The kinds of views: the 3D view, and the plan seen from the top.
 */
public enum ViewKind {
	/**
	 * Only views of this kind get the side, projection, sync and flag buttons in
	 * ViewNavigationToolBar.
	 */
	VIEW3D,
	TOP_VIEW
}
