package unnamed;

import javax.swing.JFrame;

/** Starts EditorPanel on its own (its main): the panel in a window of its own. */
class EditorLauncher implements Runnable {

	@Override
	public void run() {
		JFrame frame = new JFrame(EditorPanel.class.getSimpleName());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setContentPane(new EditorPanel());
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
