/*
 * Callback that receives the PropertyBase an event came from.
 */
package unnamed;

import java.util.EventListener;

public interface Listener extends EventListener {

  void onEvent(PropertyBase source);
}
