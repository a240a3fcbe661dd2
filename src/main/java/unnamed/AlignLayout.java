package unnamed;

import java.awt.FlowLayout;

/** The layout of a tool bar's buttons: in a row, aligned as FlowLayout aligns them (0: to the left), a small gap apart. */
public class AlignLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	public AlignLayout(int align) {
		super(align, 2, 2);
	}
}
