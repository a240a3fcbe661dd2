package unnamed;

import java.awt.Image;

import javax.swing.JFrame;

class SplashFrame extends JFrame {
	
	final ApplicationContext owner;

	/**
	 * Creates and shows an undecorated frame centred on the screen.
	 *
	 * @param owner The application's core.
	 * @param title Title of the frame.
	 * @param icon  Application icon.
	 */
	SplashFrame(ApplicationContext owner, String title, Image icon) {

		super(title);
		this.owner = owner;

		setUndecorated(true);
		setVisible(true);
		setLocationRelativeTo(null);
		setIconImage(icon);

	}
}
