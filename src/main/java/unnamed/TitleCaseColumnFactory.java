/*
 * A SwingX column factory that rewrites each column title after the default setup: the first
 * letter becomes upper case, the rest lower case, and underscores become spaces.
 */
package unnamed;

import javax.swing.table.TableModel;

import org.jdesktop.swingx.table.ColumnFactory;
import org.jdesktop.swingx.table.TableColumnExt;

class TitleCaseColumnFactory extends ColumnFactory
{
  @Override
  public void configureTableColumn(TableModel model,
                                   TableColumnExt columnExt)
  {
    super.configureTableColumn(model, columnExt);
    // Pins the identifier to its current value, which falls back to the header value when unset,
    // so the new title below does not change it.
    columnExt.setIdentifier(columnExt.getIdentifier());
    String title = columnExt.getTitle();
    // An empty title is left alone, because substring(0, 1) would throw; for example ORDER_ID
    // becomes Order id.
    if (title.isEmpty())
      return;
    String title2 = title.substring(0, 1).toUpperCase()
        + title.substring(1).toLowerCase();
    String title3 = title2.replace('_', ' ');
    columnExt.setTitle(title3);
  }
}
