package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

public class NodeTreeTableModel extends AbstractTreeTableModel
{
  private DataNode root;

  public DataNode getRootNode()
  {
    return root;
  }

  public NodeTreeTableModel(DataNode root, String[] columnNames)
  {
    this(root);
    if (columnNames != null)
    {
      NodeTreeTableModel.columnNames = columnNames;
    }
  }

  /**
   * @param root
   */
  public NodeTreeTableModel(DataNode root)
  {
    super(root);
    this.root = root;
  }

  @Override
  public int getChildCount(Object parent)
  {
    DataNode dt = (DataNode) parent;
    boolean leaf = dt.isLeafNode();
    return leaf ? 0 : (dt.getChildren().size());
  }

  @Override
  public Object getChild(Object parent, int index)
  {
    DataNode kt = (DataNode) parent;
    return kt.getChildren().get(index);
  }

  @Override
  public boolean isLeaf(Object node)
  {
    DataNode dt = (DataNode) node;
    return dt.isLeafNode();
  }

  public int getColumnCount()
  {
    return columnNames.length;
  }

  protected static String[] columnNames;

  @Override
  public String getColumnName(int column)
  {
    return columnNames[column];
  }

  private final static String[] keys;

  static
  {
    String[] decoded = new String[3];
    decode("\023N':%\024@$\004.J&:\004\016J&:", '\u0008', 72, decoded);
    keys = decoded;
    columnNames = new String[]
    { keys[2], keys[0] };
  }

  /**
   * Decodes XOR-masked strings packed one after another, each preceded by its
   * length except the first, whose length is given.
   */
  private static void decode(String data,
                             char firstLength,
                             int key,
                             String[] out)
  {
    final int[] mask =
    { 8, 99, 3, 23, 14, 40, 109 };
    int next = 0;
    char length = firstLength;
    int pos = -1;
    while (true)
    {
      pos++;
      char[] chars = data.substring(pos, pos + length).toCharArray();
      int j = 0;
      do
      {
        chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
        j++;
      }
      while (j < chars.length);
      out[next++] = new String(chars).intern();
      pos += length;
      if (pos >= data.length())
      {
        return;
      }
      length = data.charAt(pos);
    }
  }

  @SuppressWarnings("rawtypes")
  @Override
  public Class getColumnClass(int column)
  {
    switch (column)
    {
    case 0:
      return String.class;
    case 1:
      return Boolean.class;
    default:
      return null;
    }
  }

  @Override
  public Object getValueAt(Object node, int column)
  {
    DataNode dn = (DataNode) node;
    String data = "";
    {
      if (dn.getValue() instanceof NamedPropertySource)
      {
        data = (String) ((NamedPropertySource) dn.getValue()).lookup(keys[1]);
      }
      if (dn.getValue() instanceof String)
      {
        data = (String) dn.getValue();
      }
    }
    switch (column)
    {
    case 0:
      return data;
    case 1:
      return dn.getFlag();
    default:
      return null;
    }
  }

  @Override
  public int getIndexOfChild(Object parent, Object child)
  {
    return 0;
  }
}
