/*
 * Builds a toolbar of three ToolButtonGroups and a PanelTool. Each group is made from a fresh list
 * that its tool constructors receive and that is then handed to the group. The created tool
 * objects are not kept here, so each group holds whatever the constructors placed in its list. If
 * counters exist, Counter's count goes up by one for each initialize call.
 */
package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;

public class ToolPanelLayout extends AbstractToolBar {

    private static final long serialVersionUID = 1L;

    public ToolPanelLayout(AppHost appHost, final int toolSize) {
        super(appHost, toolSize);

        initialize();
    }

    @Override
    public final boolean initialize() {

        int size = getToolSize();
        // Buttons are 24 pixels wider and 8 pixels taller than the tool size: size 32 gives 56 by
        // 40.
        Dimension buttonSize = new Dimension(size + 8 + 16, size + 8);

        Counter[] counters = AbstractToolBar.getCounters();

        // First group
        ArrayList c = new ArrayList();
        // The order of these constructions is the order in which they receive c.
        new FirstGroupFirstTool(size, c);
        new FirstGroupSecondTool(size, c);
        new FirstGroupThirdTool(size, c);
        new FirstGroupFourthTool(size, c);
        new FirstGroupFifthTool(size, c);
        new FirstGroupSixthTool(size, c);
        add(new ToolButtonGroup(c, buttonSize));
        // Second group
        c = new ArrayList();
        new SecondGroupFirstTool(size, c);
        new SecondGroupSecondTool(size, c);
        new SecondGroupThirdTool(size, c);
        add(new ToolButtonGroup(c,  buttonSize));
        // Third group
        c = new ArrayList();
        new ThirdGroupFirstTool(size, c);
        new ThirdGroupSecondTool(size, c);
        new ThirdGroupThirdTool(size, c);
        add(new ToolButtonGroup(c,  buttonSize));
        // Tool attached to the panel itself
        new PanelTool(this, size);

        if (counters != null) {
            Counter.setCount(1 + Counter.getCount());
        }
        return true;
    }

}
