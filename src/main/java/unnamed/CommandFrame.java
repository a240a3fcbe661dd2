/*
 * Provides a frame that passes action commands on to its AppHost and attaches component, focus and
 * window handlers when it is built. A warning string is XOR-decoded once in the static initializer
 * and logged when always-on-top is not supported.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class CommandFrame extends JFrame implements   ActionListener, KeyListener {

	private static final long serialVersionUID = 1L;
	AppHost handler;

	static AppResourceLocator resources; 

	private static final String WARNING_MESSAGE;

	static {
		WARNING_MESSAGE = decode("L\013[@WPx|\014I@CXxv\014J@B\\6s\006N\024\000Vx8\027Q\020\000Vp8\027V\005\000Vbp\006L@WPx|\014I\023", 63);
		resources = new AppResourceLocator();
	}

	/**
	 * Each character is XORed with the key combined with a mask that repeats every seven
	 * positions, and the result is interned.
	 */
	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 31;
					break;
				case 5:
					mask = 6;
					break;
				default:
					mask = 41;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	

	public CommandFrame(AppHost handler, String title) {

		super();

		// The component handler is given the handler argument directly, since the field is
		// assigned only later.
		addComponentListener(new FrameComponentHandler(this, handler));
		
		addWindowFocusListener(new FrameFocusHandler(this));

		setTitle(title);
		
        this.handler = handler; 

		installWindowListener();

		setIconImage(Toolkit.getDefaultToolkit().getImage(AppResourceLocator.getLogoUrl()));
		
		// Pressing the close button does nothing by default, so any reaction to it rests with the
		// window listener installed above.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
	}
	
	public static void keepOnTop(JFrame frame) {
		
		// Turning always-on-top on and then straight off leaves the frame not on top. When the
		// platform does not support it, only the warning is logged.
		if (frame.isAlwaysOnTopSupported()) {
			frame.setAlwaysOnTop(true);
			frame.setAlwaysOnTop(false);
			return;
		} 
		Log.LOGGER.warn(WARNING_MESSAGE);
		
	}

	/**
	 * Installs the window listener on this frame.
	 */

	private void installWindowListener() {

		addWindowListener(new FrameWindowHandler(this));

	}

	@Override
	public void actionPerformed(ActionEvent event) {

		String commandString = event.getActionCommand();
		// The action command string is passed to the host unchanged.
		handler.handleCommand(commandString );

	}

	@Override
	public void keyPressed(KeyEvent e) {

	}

	@Override
	public void keyReleased(KeyEvent e) {
		
	}

	@Override
	public void keyTyped(KeyEvent e) {
		
	}

}
