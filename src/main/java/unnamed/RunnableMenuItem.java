/*
 * Acts as a menu item that runs a stored Runnable when chosen, serving as its own action listener
 * so that a click and run() follow the same path. Painting makes the item transparent and colours
 * its text blue whenever it has an action.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class RunnableMenuItem extends JMenuItem implements ActionListener, Runnable
{
    private Runnable action;
    private PriorityPopupMenu sourceItem = null; 
    final PriorityPopupMenu owner;
   
    public RunnableMenuItem(PriorityPopupMenu owner, String label, Runnable action, PriorityPopupMenu sourceItem)
    {
        super(label);
       
        this.owner = owner;
        this.action = action;
        this.sourceItem = sourceItem;
       
        this.setFont(owner.labelFont);
        this.addActionListener(this);        
    }

    @Override
    public void paint(Graphics g)
    {
        final boolean disableAddingRoutesBecauseOfLoading = TextControlSpec.isLoading();
        
        setOpaque(false);
        
        // Set only from the loading state, so an item with no action turns blue only while
        // loading.
        boolean enable = disableAddingRoutesBecauseOfLoading;

        if (action == null)
        {
            // An item with no action is never shown armed.
            setArmed(false);
            
            if (enable)
                setForeground(Color.BLUE);
        } else
            setForeground(Color.BLUE);

         super.paint(g);
     }
            
    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        run();
    }

    @Override
    public void run()
    {
        // Choosing an item with no action does nothing.
        if (action != null)
             action.run();
    }
}
