package unnamed;

import java.util.EventListener;

/**
 * Listens to the objects of a session (the main window's controller, a popup dialog): each event comes as a
 * property holder that names the session and the object concerned. The implementers declare the methods in
 * this order: A the current time changed, I the time range changed, Q an object was updated, F a state was
 * loaded, B an object was added; the others are told by the dialogs that forward them.
 */
public interface ObjectListener extends EventListener {

    void onEventA(DefaultPropertyHolder event);

    void onEventB(DefaultPropertyHolder event);

    void onEventC(DefaultPropertyHolder event);

    void onEventD(DefaultPropertyHolder event);

    void onEventE(DefaultPropertyHolder event);

    void onEventF(DefaultPropertyHolder event);

    void onEventG(DefaultPropertyHolder event);

    void onEventH(DefaultPropertyHolder event);

    void onEventI(DefaultPropertyHolder event);

    void onEventJ(DefaultPropertyHolder event);

    void onEventK(DefaultPropertyHolder event);

    void onEventL(DefaultPropertyHolder event);

    void onEventM(DefaultPropertyHolder event);

    void onEventN(DefaultPropertyHolder event);

    void onEventO(DefaultPropertyHolder event);

    void onEventP(DefaultPropertyHolder event);

    void onEventQ(DefaultPropertyHolder event);

    void onEventR(DefaultPropertyHolder event);

    void onEventS(DefaultPropertyHolder event);

    void onEventT(DefaultPropertyHolder event);

    void onEventU(DefaultPropertyHolder event);

    void onEventV(DefaultPropertyHolder event);

    void onEventW(DefaultPropertyHolder event);
}
