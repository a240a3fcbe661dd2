package unnamed;

class IdleTask implements Runnable{
	/**
	 * Opens the properties of a new entry of the main window's session in a dialog (ItemPropertiesPanel's main);
	 * without a main window there is no session to work in, and nothing is shown.
	 */
	@Override
	public void run(){
		MainWindow window = MainWindow.getInstance();
		if (window == null) {
			Log.logger.warn("The properties need the main window to be open.");
			return;
		}
		MainWindowSession session = window.getController();
		String number = String.valueOf(session.getEntities().size() + 1);
		SessionShot entity = new SessionShot(session, number, number, System.currentTimeMillis(), null);
		session.add(entity, true);
		PopupDialog dialog = new PopupDialog(window.getTitle(), window, (byte) 6);
		dialog.buildLayout();
		dialog.middlePanel.add(new ItemPropertiesPanel(dialog, new ShotEntry(entity, session)), "grow");
		dialog.pack();
		dialog.setVisible(true);
	}
}
