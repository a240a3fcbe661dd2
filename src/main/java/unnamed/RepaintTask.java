/*
 * A Runnable that calls repaint on the SiteMarker it was built with.
 */
package unnamed;

class RepaintTask implements Runnable {
	final SiteMarker panel;


	RepaintTask( final SiteMarker cc ) {
		panel = cc;
	}


	@Override
	public void run() {
		panel.repaint();
	}
}
