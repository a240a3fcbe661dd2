/*
 * Process-wide static registry that maps each event key to a mutable list of listeners.
 * getListeners stores an empty list for an unknown key, so callers always get the live list that
 * add and remove then change.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenerRegistry {
   private static Map<EventKey, List<KeyedSceneEventListener>> listenersByKey = new HashMap();

   public static List<KeyedSceneEventListener> getListeners(EventKey eventKey) {
      List<KeyedSceneEventListener> listeners = listenersByKey.get(eventKey);
      if (listeners == null) {
         listeners = new ArrayList();
         listenersByKey.put(eventKey, listeners);
      }

      return listeners;
   }

   public static void addListener(EventKey eventKey, KeyedSceneEventListener listener) {
      List<KeyedSceneEventListener> listeners = getListeners(eventKey);
      // Duplicates by equals are ignored, so adding a listener twice keeps one entry.
      if (!listeners.contains(listener)) {
         listeners.add(listener);
      }
   }

   public static void removeListener(EventKey eventKey, KeyedSceneEventListener listener) {
      List<KeyedSceneEventListener> listeners = getListeners(eventKey);
      listeners.remove(listener);
   }

   public static void clearListeners(EventKey eventKey) {
      // A new list replaces the old one, so a list fetched earlier no longer tracks the registry.
      listenersByKey.put(eventKey, new ArrayList());
   }
}
