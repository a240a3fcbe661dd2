/*
 * A SwingX tree table node that wraps a NodeInfo. Each column value is read from it by the column
 * name at that index, and children are kept in a copy-on-write list.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;

public class ValueTreeNode extends AbstractMutableTreeTableNode
{

  public ValueTreeNode(NodeInfo info, String[] columnNames)
  {
    super(info);
    // Cloned so that later changes to the caller's array do not alter this node's columns.
    this.values = columnNames.clone();
  }

  public int getColumnCount()
  {
    return values.length;
  }

  private String[] values;
  
  @Override
  public Object getValueAt(int column)
  {
    NodeInfo binding = getBinding();
    Object oval = null;
    try
    {
      oval = binding.get(values[column]);
    }
    catch (Exception e)
    {
      // A failed lookup is logged, and the cell then shows null.
      Log.log.error(e);
    }
    return oval;
  }

  @Override
  protected List<MutableTreeTableNode> createChildrenList()
  {
    return new CopyOnWriteArrayList<MutableTreeTableNode>();
  }

  public NodeInfo getBinding()
  {
    return (NodeInfo) getUserObject();
  }

}
