/*
 * Keeps one scene BranchGroup per canvas, built on demand by a subclass and cached under the
 * canvas an audio device is constrained to, and lets subclasses drop cache entries by group.
 * Events it forwards through the host are wrapped in a dispatching flag, so any handleEvent call
 * made during that forward is skipped and only other events reach processEvent. The mouse
 * callbacks are empty defaults for subclasses to override.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;

public abstract class AbstractCanvasHandler implements MouseListener, ViewOverlay, KeyedSceneEventListener {
   private final EventHost host;
   private boolean enabled;
   private boolean dispatching;
   /**
    * removeGroup matches values by identity and stops at the first hit, so a group cached for two
    * canvases loses only one entry per call.
    */
   protected final Map<Canvas3D, BranchGroup> groupsByCanvas;

   public AbstractCanvasHandler(EventHost host) {
      this.host = host;
      this.groupsByCanvas = new HashMap();
   }

   public BranchGroup getBranchGroup(AudioDevice audioDevice) {
      CameraCanvas contstraint = audioDevice.getConstraint();
      BranchGroup branchGroup = this.groupsByCanvas.get(contstraint);
      // A null from createBranchGroup is not cached, so the next call for the same canvas tries to
      // build the group again.
      if (branchGroup == null) {
         branchGroup = this.createBranchGroup(audioDevice);
         if (branchGroup != null) {
            this.groupsByCanvas.put(contstraint, branchGroup);
         }
      }

      return branchGroup;
   }

   protected boolean isSkipped(AudioDevice audioDevice) {
      return false;
   }

   protected abstract BranchGroup createBranchGroup(AudioDevice audioDevice);

   protected final void removeGroup(BranchGroup branchGroup) {
      // a non-zero mode takes the first entry without checking hasNext
      boolean skipFirstCheck = ShapeTransformMode.getMode() != 0;
      Iterator<Map.Entry<Canvas3D, BranchGroup>> iterator = this.groupsByCanvas.entrySet().iterator();

      while(skipFirstCheck || iterator.hasNext()) {
         skipFirstCheck = false;
         Map.Entry<Canvas3D, BranchGroup> entry = iterator.next();
         if (entry.getValue() == branchGroup) {
            this.unmapGroup(entry.getKey(), branchGroup);
            break;
         }
      }

   }

   protected final void unmapGroup(Canvas3D rnd, BranchGroup branchGroup) {
      // Map.remove(key, value) removes the entry only while the canvas still maps to an equal
      // group, so a group replaced in the meantime stays.
      this.groupsByCanvas.remove(rnd, branchGroup);
   }

   protected final void forwardEvent(ShapeTransformMode event, PropertyMap properties) {
      // Set before dispatching so that handleEvent, if called during this dispatch, skips the
      // event instead of processing it a second time.
      this.dispatching = true;
      this.host.dispatch(event, properties);
      this.dispatching = false;
   }

   @Override
   public abstract boolean paintCanvas(Graphics2D graphics, ViewKind context, AudioDevice audioDevice);

   @Override
   public boolean isEnabled(AudioDevice audioDevice) {
      // The device argument is ignored, so every device sees the same enabled value.
      return this.enabled;
   }

   @Override
   public void mouseClicked(MouseEvent event) {
   }

   @Override
   public void mouseEntered(MouseEvent event) {
   }

   @Override
   public void mouseExited(MouseEvent event) {
   }

   @Override
   public void mousePressed(MouseEvent event) {
   }

   @Override
   public void mouseReleased(MouseEvent event) {
   }

   @Override
   public final void handleEvent(SceneEvent event) {
      if (!this.isDispatching()) {
         this.processEvent(event);
      }

   }

   private boolean isDispatching() {
      return this.dispatching;
   }

   protected abstract void processEvent(SceneEvent event);
}
