/*
 * Keeps an ItemListFrame registered with a SessionProject's observers only while its window has
 * focus: gaining focus adds the frame as a listener, and losing focus removes it.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class DialogFocusRegistrationListener implements WindowFocusListener {
	
	final ItemListFrame owner;
	private final SessionProject host;
	DialogFocusRegistrationListener(ItemListFrame sth, SessionProject fctry){
		owner = sth;
		host = fctry;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		//window が前面に表示された == 日向
		host.getObservers().addListener(owner);
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		//window が 背面に隠れた == 日陰
		host.getObservers().removeListener(owner);
	}//end of windowLostFocus(WindowEvent e)

}
