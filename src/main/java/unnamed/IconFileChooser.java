/*
 * A JFileChooser whose dialogs carry the application logo. It clears FileImportFlags while the
 * open dialog is shown and sets it again when the dialog returns. It keeps the created dialog so
 * its icon can be replaced later.
 */
package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * File chooser whose dialog carries the application icon.
 */

public class IconFileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L;

	public IconFileChooser() {
		super();
		this.addComponentListener(new DialogSizeListener(this));
	}
	private JDialog dialog;
	static AppResourceLocator iconLoader = new AppResourceLocator();

	@Override
	protected JDialog createDialog(Component parent) throws HeadlessException {
		JDialog dialog = super.createDialog(parent);
		dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(
				AppResourceLocator.getLogoUrl()));
		// Kept so that setIconFromPath can change the icon; before the first dialog is created
		// this field is null.
		this.dialog = dialog;
		return dialog;
	}

	@Override
	public int showOpenDialog(Component parent) {
		FileImportFlags.setFlag(false);
		int result = super.showOpenDialog(parent);
		FileImportFlags.setFlag(true);
		return result;
	}

	public void setIconFromPath(String s) {
		Image im = Toolkit.getDefaultToolkit().getImage(AppResourceLocator.getBaseResource(s));
		dialog.setIconImage(im);
	}
}
