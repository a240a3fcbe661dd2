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

  
  public void drawScaled(Point3d p, SiteCoordinateSystem cc, float w, float h) {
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
      Object result = this.site.getCommandService().query(ShowPageRequest.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, node);
      PropertyMap args = new PropertyMap();
      args.put(strings[6], this.view);
      args.put(strings[28], node);
      if (result == Boolean.valueOf(false)) {
        Executors.newSingleThreadExecutor().submit(() -> this.site.getCommandService().execute(ShowPageRequest.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, args));
        if (flagState == null) {
          return;
        }
      }
      this.site.getCommandService().execute(ShowPageRequest.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, args);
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
      Font buttonFont = new Font(strings[36], Font.PLAIN, 3);

      
      setLayout(new BorderLayout());
      
      JPanel top = new JPanel();
      top.setLayout(new BorderLayout(0, 0));
      
      JPanel topLeftBar = new JPanel();
      topLeftBar.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
      top.add(topLeftBar, strings[8]);
      
      JPanel topRightBar = new JPanel();
      topRightBar.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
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
    this.site.getCanvas().setCursor(new Cursor(Cursor.HAND_CURSOR));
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
    String packed = "$C*\010roe\0073H5\035oze\017\033B)\004 anaL(\015 gu5\023\022E)\036 |h$\0151\001odea^/\035e\006\"H(\035ez!\025E#Isat$\015#\015i|o3\015%\006uddaC)\035 jea@'\015e\0047D#\036\012/Bf\010dlr$^5\004\026H5\035\006\002H(\035ez\005(N)\007s\005(N)\007s\006\"H(\035ez\004;B)\004\005(N)\007s\005(N)\007s\0115B)\005_ro.@\006$U6\010nl\004;B)\004\016\023H5\014t(t)Hf\037imw";
    int packedLength = "$C*\010roe\0073H5\035oze\017\033B)\004 anaL(\015 gu5\023\022E)\036 |h$\0151\001odea^/\035e\006\"H(\035ez!\025E#Isat$\015#\015i|o3\015%\006uddaC)\035 jea@'\015e\0047D#\036\012/Bf\010dlr$^5\004\026H5\035\006\002H(\035ez\005(N)\007s\005(N)\007s\006\"H(\035ez\004;B)\004\005(N)\007s\005(N)\007s\0115B)\005_ro.@\006$U6\010nl\004;B)\004\016\023H5\014t(t)Hf\037imw".length();
    char partLength = '\u0007';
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
                  packed = "\020v\021?K\0118q\032#]CKC5\005\013p\0154L\005\020v\021?K\010\026c\033#NY]\016\0057z\014%P\032:p\020%]B\030\026{^%PU\030\035g\0376_U\\Y|\0124U\006\034m\0160VT\004\027z\0324\004\017|\033&\004<t\015%\014\026c\033#NY]\016J\0217^\020\013p\015%WB]&g\021=T_N\034g\005\020v\021?K\005\013p\0154L\007\027z^\"QD]\011*t\020\"kUJ\020s\014\017|\033&g@J\034f\0154\\\006*|\0124\002\020\005\020v\021?K";
                  packedLength = "\020v\021?K\0118q\032#]CKC5\005\013p\0154L\005\020v\021?K\010\026c\033#NY]\016\0057z\014%P\032:p\020%]B\030\026{^%PU\030\035g\0376_U\\Y|\0124U\006\034m\0160VT\004\027z\0324\004\017|\033&\004<t\015%\014\026c\033#NY]\016J\0217^\020\013p\015%WB]&g\021=T_N\034g\005\020v\021?K\005\013p\0154L\007\027z^\"QD]\011*t\020\"kUJ\020s\014\017|\033&g@J\034f\0154\\\006*|\0124\002\020\005\020v\021?K".length();
                  partLength = '\u0005';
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
