package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

public class PovCloseAction extends SimpleButtonAction implements ActionGuard {
  
  private DockActionSource source;
  private EventBus controller;

  public PovCloseAction(PovDockable povDockable, EventBus controller) {
    super();
    this.controller = controller;
    
    final String text = Messages2.getString(strings[3]);
    setText(text);
    source = new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.RIGHT_OF_ALL), this);
    setIcon(
      IconLoader.loadIconFromParts(strings[0], strings[1], DockableBase.SMALL_ICON_SIZE));
  }

  @Override
  public void action(Dockable dockable) {
    super.action(dockable);
    if (!(dockable instanceof PovDockable)) {
      return;
    }
    final PovDockable povDockable = (PovDockable)dockable;
    final PropertyMap properties = new PropertyMap();
    properties.put(strings[2], povDockable.getTarget());
    if ((boolean) controller.dispatch(ActionKind.BEFORE_CLOSE_POV_WINDOW, properties))
      controller.dispatch(ActionKind.CLOSE_POV_WINDOW, properties);
  }

  @Override
  public DockActionSource getSource(Dockable dockable) {
    return source;
  }

  @Override
  public boolean react(Dockable dockable) {
    return dockable instanceof PovDockable;
  }

  private static final String[] strings;

  static {
    final String[] decoded = new String[4];
    int count = 0;
    String data = "<r<_t\0056}<Bb\006!p!Vb\\";
    int dataLength = "<r<_t\0056}<Bb\006!p!Vb\\".length();
    char chunkLength = '\u0005';
    int pos = -1;
    outer:
    while (true) {
      int key = 39;
      pos++;
      String chunk = data.substring(pos, pos + chunkLength);
      int mode = -1;
      while (true) {
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
          final int mask;
          switch (index % 7) {
            case 0:
              mask = 114;
              break;
            case 1:
              mask = 54;
              break;
            case 2:
              mask = 116;
              break;
            case 3:
              mask = 22;
              break;
            case 4:
              mask = 32;
              break;
            case 5:
              mask = 15;
              break;
            default:
              mask = 31;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        } while (index < chars.length);
        final String value = new String(chars).intern();
        switch (mode) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < dataLength) {
              chunkLength = data.charAt(pos);
              break;
            }
            strings = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < dataLength) {
              chunkLength = data.charAt(pos);
              continue outer;
            }
            data = "^5t\012*";
            dataLength = "^5t\012*".length();
            chunkLength = '\u0005';
            pos = -1;
            break;
        }
        key = 111;
        pos++;
        chunk = data.substring(pos, pos + chunkLength);
        mode = 0;
      }
    }
  }
}
