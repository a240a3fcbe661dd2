/*
 * Builds no branch of its own and refuses every canvas offered to acceptsView, so the view panel
 * it belongs to is tied to a viewer dialog but renders nothing itself.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

class OverlayView extends WalkViewPanel
{
    final ViewerDialog overlay;
    
    OverlayView(ViewerDialog overlay, EventBus eventBus, ViewMode viewMode, boolean handleTheEvent, String title)
    {
        super(eventBus, viewMode, handleTheEvent, title);
        
        this.overlay = overlay; 
    }

    @Override
    public BranchGroup buildBranch(AudioDevice canvas3D, BranchGroup permanentGroup)
    {
        return null;
    }
    
    @Override
    public boolean acceptsView(AudioDevice canvas3D)
    {
        return false;
    }    
}
