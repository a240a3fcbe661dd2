package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import java.awt.Component;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/**
 * Базовый класс для реализации пользовательских компонентов для 
 * Dockable-окон (т.е. окон, которые можно перемещать, скрывать,
 * открывать и т.п.).
 */
public abstract class DockableBase extends DefaultDockable {
  
  public static final String dockableId;

  public static final int SMALL_ICON_SIZE = 18;
  public static final int LARGE_ICON_SIZE = 24;

  private static final String[] strings;

  static {
    final String[] decoded = new String[5];
    int count = 0;
    String data = "|#b\013\"\024`.c\004<rW;\004b\006:vQy%O\004\"r\004})i\000";
    int dataLength = "|#b\013\"\024`.c\004<rW;\004b\006:vQy%O\004\"r\004})i\000".length();
    char chunkLength = '\u0005';
    setTestMode(false);
    int pos = -1;
    outer:
    while (true) {
      int key = 84;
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
              mask = 65;
              break;
            case 1:
              mask = 20;
              break;
            case 2:
              mask = 89;
              break;
            case 3:
              mask = 49;
              break;
            case 4:
              mask = 5;
              break;
            case 5:
              mask = 67;
              break;
            default:
              mask = 103;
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
            dockableId = strings[1];
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < dataLength) {
              chunkLength = data.charAt(pos);
              continue outer;
            }
            data = "b\026V?\012I\020\\.\034G`F\032@";
            dataLength = "b\026V?\012I\020\\.\034G`F\032@".length();
            chunkLength = '\u0004';
            pos = -1;
            break;
        }
        key = 107;
        pos++;
        chunk = data.substring(pos, pos + chunkLength);
        mode = 0;
      }
    }
  }
  
  /**
   * Получить Layout, к которому относится {@link DockableBase}.
   * 
   * @return <i>никогда не раво <code>null</code></i>.
   */
  @NotNull
  public final ApplicationContext getLayout() {
    return controller.getContext();
  }
  
  /**
   * Получить <code>AppHost</code>, к которому относится
   * {@link DockableBase}.
   * 
   * @return <i>никогда не раво <code>null</code></i>.
   */
  @NotNull
  public final AppHost getController2() {
    return controller;
  }
  
  /**
   * Получить компонент.
   * 
   * @return компонент.
   */
  public abstract Component getComponent2();
  
  /**
   * Возвращает DockActionSource или <code>null</code>.
   */
  @Nullable
  protected DefaultDockActionSource createActionSource() {
    return null;
  }
  
  protected DockableBase(
      final AppHost controller, 
      final Path        path) {
    this.controller = Objects.requireNonNull(controller, strings[4]);
    this.path       = path;
  }
  
  public Path getPath() {
    return path;
  }

  /**
   * Sets the dockable up: its title icon is set.
   *
   * @return {@link ActionResult#SUCCESS}.
   */
  public ActionResult initialize() {
    updateTitleIcon();
    return ActionResult.SUCCESS;
  }
  
  public void bringToFront() {
    getDockParent().setFrontDockable(this);
  }
  
  public void hide2() {
    getController2().getWindowManager().hide(this);
  }
  
  public void show2() {
    final boolean live = isLive();
    if (getDockParent() != null) {
      getDockParent().setFrontDockable(this);
      if (live) {
        return;
      }
    }
    getController2().getWindowManager().show(this);
  }

  protected void addActions(@NotNull final DefaultDockActionSource source) {
    final SimpleButtonAction action = new SimpleButtonAction();
    
    action.setText(Messages2.getString(strings[3]));
    action.setIcon(
        IconLoader.loadIconFromParts(strings[0], strings[2], SMALL_ICON_SIZE));
    action.addActionListener(e -> hide2());
    
    source.add(action);
  }
  
  public boolean isShowing() {
    return isDockableShowing();
  }
  
  public String getTitle() {
    return getTitleText();
  }
  
  public Icon getIcon() {
    return getLargeIcon();
  }

  /**
   * Добавить checkbox с именем окна в указанное в <code>menu</code> меню,
   * элемент меню автоматически связывается с окном (который есть с 
   * <code>this</code>), позволяя пользователю шустро скрывать или показывать
   * окна.
   *
   * @param menu меню.
   * 
   * @return <code>true</code> в случае успеха, <code>false</code> в противном
   * случае.
   */
  public boolean addToMenu(@Nullable final JMenu menu) {
    if (menu == null) {
      return false;
    }
    final JCheckBoxMenuItem button = new JCheckBoxMenuItem(getTitleText(), getTitleIcon());
    button.setSelected(getDockParent() != null);
    button.addActionListener(e -> {
        final boolean live = isLive();
        if (isDockableShowing()) {
          if (isFront()) {
            hide2();
            if (live) {
              return;
            }
          }
          getDockParent().setFrontDockable(this);
          if (live) {
            return;
          }
        }
        show2();
      });
    menu.getPopupMenu().addPopupMenuListener(new MenuItemSyncListener(this, button));
    menu.add(button);
    return true;
  }
  
  protected boolean isFront() {
    return getDockParent().getFrontDockable() == this;
  }
  
  protected String getText() {
    return getTitleText();
  }
  
  protected boolean canHide() {
    return true;
  }
  
  protected boolean canShow() {
    return true;
  }

  /**
   * Get the size of a small icon.
   * @return icon size, in pixels
   */
  public int getSmallIconSize() {
    return SMALL_ICON_SIZE;
  }
  
  /**
   * Get the size of a large icon.
   * @return icon size, in pixels
   */
  public int getLargeIconSize() {
    return LARGE_ICON_SIZE;
  }

  /**
   * Loads the dockable's icon in the small size.
   *
   * @return the loaded icon image
   */
  public final ImageIcon getSmallIcon() {
    return IconLoader.loadIconFromPath(getIconPath(), getSmallIconSize());
  }

  /**
   * Loads the dockable's icon in the large size.
   *
   * @return the loaded icon image
   */
  public final ImageIcon getLargeIcon() {
    return IconLoader.loadIconFromPath(getIconPath(), getLargeIconSize());
  }

  /**
   * Returns the path to the dockable's icon.
   *
   * @return path of icon, null if none set.
   */
  @Nullable
  protected abstract java.nio.file.Path getIconPath();

  /**
   * Sets the small icon as the dockable's title icon.
   * Does nothing if no icon is available.
   */
  protected final void updateTitleIcon() {
    final ImageIcon icon = getSmallIcon();
    if (icon == null) {
      return;
    }
    setTitleIcon(icon);
  }
  
  /**
   * Refresh the current dockable title text.
   */
  public void refreshTitle() {
    setTitleText(getTitleText());
  }
  
  @Nullable
  protected final AppHost controller;
  @Deprecated
  protected Path path;
  
  public static void setTestMode(final boolean flag) {
    testMode = flag;
  }
  
  public static boolean isTestMode() {
    return testMode;
  }
  
  public static boolean isLive() {
    return !isTestMode();
  }
  
  private static boolean testMode;
}
