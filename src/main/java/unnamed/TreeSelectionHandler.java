package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

/**
 * Tree table that passes the item of a newly selected node on to the
 * selection manager.
 */
public class TreeSelectionHandler extends ReadOnlyTreeTable
{
  protected static String labelText;

  protected static String titleText;

  protected static String detailText;

  protected static String captionText;

  protected static String[] formattedTexts;

  static
  {
    String[] decoded = new String[5];
    int next = decode("^ze|\034Cfe1,4Mz.owe4@r.st)%Kckd17/_\015Dklt&4Ms.ie -", '\u0004', 29, decoded, 0);
    decode("\003,+3as\006?' \004!\"vqb\0035*33f'\035?>`%\"n\0335$g?q'\0348&08", '\u0009', 90, decoded, next);
    labelText = decoded[2];
    titleText = decoded[3];
    detailText = decoded[1];
    captionText = decoded[0];
    formattedTexts = new String[]
    { Messages.format(decoded[4], new Object[0]) };
  }

  /**
   * Decodes XOR-masked strings packed one after another, each preceded by its
   * length except the first, whose length is given.
   */
  private static int decode(String data,
                            char firstLength,
                            int key,
                            String[] out,
                            int next)
  {
    final int[] mask =
    { 10, 19, 29, 12, 88, 93, 53 };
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
        return next;
      }
      length = data.charAt(pos);
    }
  }

  public TreeSelectionHandler(TreeTableRows s,
                              PropertyMap props,
                              PropertyMap props2,
                              String n)
  {
    super(s, props, props2, n);
  }

  /**
   * When the selection changes, passes the item of the new lead path to the
   * selection manager.
   * 
   * @param e
   * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
   */
  @Override
  public void valueChanged(TreeSelectionEvent e)
  {
    super.valueChanged(e);
    TreePath px = e.getNewLeadSelectionPath();
    PointIndexNode s = getPathItem(px);
    SelectionManager manager = Application.getSelectionManager();
    manager.select(s);

  }

  /**
   * Returns the item of the path's last node, or null if the path is null or
   * the item cannot be read (the error is logged).
   * 
   * @param px
   * @return
   */
  protected PointIndexNode getPathItem(TreePath px)
  {
    if (px == null) return null;
    try
    {
      ValueTreeNode x = (ValueTreeNode) px.getLastPathComponent();
      NodeInfo u = (NodeInfo) x.getUserObject();
      ItemHolder v = (ItemHolder) u.getHolder();
      return v.getItem();
    }
    catch (Exception ex)
    {
      Log.log.error(Log.describe(ex));
      return null;
    }
  }

}
