/*
 * Isolates a set of components on the canvas in manual mode and marks the descriptor that the
 * item-sets window has selected. Each call clears the group's layer, isolates the targets, and
 * then adds an isolation node shaped by the descriptor's own shape. Unlike the box path, no
 * validity check or expansion is done here.
 */
package unnamed;

import java.util.Set;

class IsolateSelectionView extends WalkViewPanel
{
    final ItemSetsWindow source;
    /**
     * Holds the node from the last call that had a selection, and keeps its old value otherwise.
     */
    IsolationNode isolateNode;

    private static final String label;
    
    IsolateSelectionView(ItemSetsWindow source, EventBus eventBus, ViewMode viewMode, boolean handleTheEvent, String title)
    {
        super(eventBus, viewMode, handleTheEvent, title);

        this.source = source;
    }

    @Override
    public void isolateSelection(Set<GeometricComponent> targets, BaseFolder group, boolean enable)
    {
        if (viewMode != ViewMode.MANUAL) return;

        // Clearing first drops any node from an earlier call before the new isolation is set up.
        canvas.getLayerManager().getLayer(group).clear();
        canvas.isolate(targets, group, enable);
        
        Descriptor latestSelected = source.getSelectedDescriptor();
        
        // With no descriptor selected, only the isolation is applied.
        if (latestSelected != null)
        {
             isolateNode = new IsolationNode(group.getId(), null, true, label);
             isolateNode.setShape(latestSelected.getShape(), IsolationMode.ISOLATE);

             canvas.getLayerManager().getLayer(group).addNode(isolateNode, true);
        }        
        
        // Reached on every manual-mode path, with or without a node.
        canvas.setDirty(false);                
    }
    
    // Decodes the encrypted label
    static
    {
        char[] c = "9Ryo\0117J\024\001ef\004&L\004Hym".toCharArray();
        int e = 0;
        do
        {
            int mask;
            switch (e % 7)
            {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 36;
                    break;
            }
            c[e] = (char) (c[e] ^ (11 ^ mask));
            e++;
        } while (e < c.length);
        label = new String(c).intern();
    }
}
