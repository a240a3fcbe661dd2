package unnamed;

import annotations.NotNull;
import org.jogamp.vecmath.Point3d;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SiteEditorPanel
  extends JPanel
  implements ActionListener
{
  private static final long serialVersionUID = 1;
  private AudioDevice site;
  private JPanel host;

  @NotNull
  public EditorDialog getView() {
    return view;
  }

  
  protected final EditorDialog view;
  private int buttonSize = 32;
  
  private int minZoom;
  
  private int maxZoom;
  
  private int zoom;
  
  private int zoomStep;
  
  public void setLocked(boolean valueLocked) {
    view.setLocked(valueLocked);
  }

  
  public void setReadOnly(boolean valueLocked) {
    view.setReadOnly(valueLocked);
  }

  
  public void drawScaled(Point3d p, CoordinateConverter2 cc, float w, float h) {
    if (view == null) {
      return;
    }
    
    float magnitude = view.getTransform().getFactor();
    view.drawScaled(p, cc, w * magnitude, h * magnitude);
  }

  
  public void setDocument(AudioDevice value) {
    view.setDocument(value);
  }

  
  public AudioDevice getDocument() {
    return view.getDocumentView();
  }

  
  public DataFile getSelection() {
    return view.getDisplayedNode();
  }

  
  public double getScale() {
    return view.getScale();
  }

  
  public void setSelection(DataFile value) {
    view.setSelection(value);
  }

  
  public void applyNode(DataFile node) {
    Counter[] flagState = getFlags();
    if (this.view != null) {
      Object result = this.site.getCommandService().query(ActionKind3.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, node);
      PropertyMap args = new PropertyMap();
      args.put(strings[6], this.view);
      args.put(strings[28], node);
      if (result == Boolean.valueOf(false)) {
        Executors.newSingleThreadExecutor().submit(() -> this.site.getCommandService().execute(ActionKind3.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, args));
        if (flagState == null) {
          return;
        }
      }
      this.site.getCommandService().execute(ActionKind3.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, args);
    }
  }

  
  public SiteEditorPanel(EventBus eb, DataFile file, AudioDevice site) {
    this.minZoom = 200;
    this.maxZoom = 400;
    
    this.zoom = 200;
    this.zoomStep = 100;
    this.zoomDelta = 100;
    
    this.view = new EditorDialog(eb, ViewMode.AUTOMATIC, "");
    try { eb.register((HostListener) new EditorDialog(eb, ViewMode.AUTOMATIC, ""));
      view.getController().initialize();
      this.view.load(file, null, null);
      String siteName = (site != null) ? site.getSiteName() : strings[35];
      String siteAddress = (site != null) ? site.getSiteAddress() : strings[7];
      this.view.setTitleText(new StringBuilder(strings[38]).append(siteName).toString());
      this.view.setStatusText(new StringBuilder(strings[21]).append(siteAddress).toString());
      this.view.setStatusVisible(true);
      eb.register(this.view);
      this.site = site;
      this.host = this;
      Font buttonFont = new Font(strings[36], 0, 3);

      
      setLayout(new BorderLayout());
      
      JPanel top = new JPanel();
      top.setLayout(new BorderLayout(0, 0));
      
      JPanel topLeftBar = new JPanel();
      topLeftBar.setLayout(new FlowLayout(0, 5, 2));
      top.add(topLeftBar, strings[8]);
      
      JPanel topRightBar = new JPanel();
      topRightBar.setLayout(new FlowLayout(2, 5, 2));
      top.add(topRightBar, strings[30]);

      
      List actions0 = ButtonFactory.listOf(eb.getActionRegistry().find((Object) strings[10], strings[1]), eb.getActionRegistry().find((Object) strings[15], strings[32]));

      
      JButton b0 = ButtonFactory.createButton(Messages.STANDARD, actions0, "", strings[22], null, new Messages(strings[19]), this.buttonSize);
      
      // Shows the hand cursor while the pointer is over the button.
      b0.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
              setHandCursor();
            }

            @Override
            public void mouseExited(MouseEvent e) {
              resetState();
            }
          });
      b0.addActionListener(this);
      topLeftBar.add(b0);



      
      List actions1 = ButtonFactory.listOf(eb.getActionRegistry().find((Object) strings[39], strings[29]), eb.getActionRegistry().find((Object) strings[23], strings[37]));

      
      JButton b1 = ButtonFactory.createButton(Messages.STANDARD, actions1, "", strings[4], null, new Messages(strings[26]), this.buttonSize);
      
      b1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
              setHandCursor();
            }

            @Override
            public void mouseExited(MouseEvent e) {
              resetState();
            }
          });
      b1.addActionListener(this);
      topLeftBar.add(b1);


      
      List actions2 = ButtonFactory.listOf(eb.getActionRegistry().find((Object) strings[14], strings[16]), eb.getActionRegistry().find((Object) strings[20], strings[0]));

      
      JButton b2 = ButtonFactory.createButton(Messages.STANDARD, actions2, "", strings[13], null, new Messages(strings[2]), this.buttonSize);
      
      b2.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
              setHandCursor();
            }

            @Override
            public void mouseExited(MouseEvent e) {
              resetState();
            }
          });
      
      b2.addActionListener(this);
      topRightBar.add(b2);



      
      List actions3 = ButtonFactory.listOf(eb.getActionRegistry().find((Object) strings[11], strings[24]), eb.getActionRegistry().find((Object) strings[33], strings[31]));

      
      JButton b3 = ButtonFactory.createButton(Messages.STANDARD, actions3, "", strings[27], null, new Messages(strings[3]), this.buttonSize);
      
      b3.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
              setHandCursor();
            }

            @Override
            public void mouseExited(MouseEvent e) {
              resetState();
            }
          });
      
      b3.addActionListener(this);
      topRightBar.add(b3);
      
      add(top, strings[25]);
      add(this.view, strings[9]);
    }
    catch (Exception e) {
      Log.logger.error(strings[5]);
      Log.logger.debug(Log.stackTrace(e));
    } 
    
    if (Counter.getCount() != 0) {
      setFlags(new Counter[5]);
    }
  }
  
  final void setHandCursor() {
    this.site.getCanvas().setCursor(new Cursor(12));
  }
  
  final void resetState() {
    this.site.setMode(EditMode.DEFAULT);
  }

  
  @Override
  public void actionPerformed(ActionEvent e) {
    Counter[] flagState = getFlags();
    
    AudioDevice doc = this.view.getDocumentView();

    
    String command = e.getActionCommand();

    // Each command runs its own step; while flags are set it also runs the steps that follow.
    int step;
    if (command.equals(strings[34])) {
      step = 0;
    } else if (command.equals(strings[12])) {
      step = 1;
    } else if (command.equals(strings[18])) {
      step = 2;
    } else if (command.equals(strings[17])) {
      step = 3;
    } else {
      return;
    }

    if (step == 0) {
      this.view.resetView();
      
      if (flagState == null) {
        return;
      }
      int level = Counter.getLevel();
      level++;
      Counter.setCount(level);
    }

    if (step <= 1) {
      if (doc == null) {
        return;
      }
      DragAction dragAction = doc.getCanvas().getDragAction();
      
      if (dragAction == null || dragAction
        .getTarget() == null || !this.view.centerOn(dragAction
          .getTarget().getCenterX(), dragAction
          .getTarget().getCenterY(), this.view
          .getScale())) {
        return;
      }
      
      revalidate();
      this.view.updateView();
      
      if (flagState == null) {
        return;
      }
    }

    if (step <= 2) {
      if (doc == null) {
        return;
      }
      if (this.zoom >= this.maxZoom) {
        this.zoomDelta = -this.zoomStep;
      } 
      
      if (this.zoom <= this.minZoom) {
        this.zoomDelta = this.zoomStep;
      }
      
      this.zoom += this.zoomDelta;
      
      doc.setZoom(this.zoom, this.zoom);
      revalidate();
      
      if (flagState == null) {
        return;
      }
    }

    Log.logger.debug(command);
    if (doc != null) {
      doc.setExpanded(true);
    }
    
    revalidate();
  }

  
  private int zoomDelta; private static Counter[] flags; private static final String[] strings;

  // Decodes the packed string table in two groups, each XORed with its own key.
  static {
    String[] decoded = new String[40];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0019';
    int position = -1;
    setFlags((Counter[]) null);
    groups: while (true) {
      int key = 74;
      position++;
      String part = packed.substring(position, position + partLength);
      int stage = -1;
      while (true) {
        int currentStage = stage;
        char[] chars = part.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int partKey = key;
        boolean checkDone = charCount > 1;
        while (true) {
          if (checkDone) {
            if (charCount <= index) {
              String value = new String(chars).intern();
              switch (currentStage) {
                case 0:
                  decoded[count++] = value;
                  if ((position += partLength) < packedLength) {
                    partLength = packed.charAt(position);
                    break;
                  }
                  strings = decoded;
                  break groups;
                default:
                  decoded[count++] = value;
                  if ((position += partLength) < packedLength) {
                    partLength = packed.charAt(position);
                    continue groups;
                  }
                  packed = "";
                  packedLength = "".length();
                  partLength = '\b';
                  position = -1;
                  break;
              }
              key = 114;
              position++;
              part = packed.substring(position, position + partLength);
              stage = 0;
              break;
            }
            checkDone = false;
            continue;
          }
          int charKey = partKey;
          int target = index;
          while (true) {
            char original = chars[target];
            int mask;
            switch (index % 7) {
              case 0:
                mask = 11;
                break;
              case 1:
                mask = 103;
                break;
              case 2:
                mask = 12;
                break;
              case 3:
                mask = 35;
                break;
              case 4:
                mask = 74;
                break;
              case 5:
                mask = 66;
                break;
              default:
                mask = 74;
                break;
            }
            chars[target] = (char) (original ^ (charKey ^ mask));
            index++;
            if (partKey != 0) {
              checkDone = true;
              break;
            }
            charKey = partKey;
            target = partKey;
          }
        }
      }
    }
  }
  
  public static void setFlags(Counter[] value) {
    flags = value;
  }
  public static Counter[] getFlags() {
    return flags;
  }
}
