/*
 * Isolates a set of components on the canvas and marks the window's current selection with an
 * isolation node, but only when the panel is in manual mode. Each call clears the group's layer
 * and then asks the canvas to isolate the targets. When the selection has a valid bounding box,
 * the box is expanded by 0.5, turned into a cuboid in the selection's coordinate system, and added
 * to that layer as a node. The panel also listens for model changes and passes each one on to the
 * window.
 */
package unnamed;

import java.util.Set;

class IsolateManualView extends WalkViewPanel implements ModelChangeListener
{
    final MainWindow2 source;
    /**
     * Holds the node added by the most recent call; it keeps its old value when a call adds no
     * node.
     */
    IsolationNode isolateNode;

    private static final String label;
    
    IsolateManualView(MainWindow2 source, EventBus eventBus, ViewMode viewMode, boolean handleTheEvent, String title)
    {
        super(eventBus, viewMode, handleTheEvent, title);

        this.source = source;
    }

    /** A change of the model shows the window's choice again. */
    @Override
    public void onModelChanged(ModelChangeEvent event)
    {
        source.refreshDetail(false);
    }

    @Override
    public void isolateSelection(Set<GeometricComponent> targets, BaseFolder group, boolean enable)
    {
        // Outside manual mode nothing is touched, not even the dirty flag.
        if (viewMode != ViewMode.MANUAL) return;

        // Clearing first means a node from an earlier call does not pile up under the new one.
        canvas.getLayerManager().getLayer(group).clear();
        canvas.isolate(targets, group, enable);

        GeometricComponent latestSelected = source.getSelection();
        
        if (latestSelected != null)
        {
             BoundingBox action = latestSelected.getAction();
             
             // Null or invalid boxes skip the node, but the isolation above stays in effect.
             if (BoundingBox.isValid(action))
             {
                  action.expand(0.5);
                  
                  Cuboid bounds = Cuboid.createFromBox(action, latestSelected.getCoordinateSystem());
                  // A failed conversion gives null, and no node is added.
                  if (bounds != null)
                  {
                       isolateNode = new IsolationNode(group.getId(), null, true, label);
                       isolateNode.setShape(bounds, IsolationMode.ISOLATE);
                       canvas.getLayerManager().getLayer(group).addNode(isolateNode, true);
                  }
             }
        }
        
        // This runs on every manual-mode path, whether a node was added or not.
        canvas.setDirty(false);                
    }
    
    // Decodes the encrypted label
    static
    {
        char[] c = "Oj\020\035C\027\030b9\035\036Z".toCharArray();
        int e = 0;
        do
        {
            int mask;
            switch (e % 7)
            {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 19;
                    break;
            }
            c[e] = (char) (c[e] ^ (110 ^ mask));
            e++;
        } while (e < c.length);
        label = new String(c).intern();
    }
}
