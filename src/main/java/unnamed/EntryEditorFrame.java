package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EntryEditorFrame extends JFrame implements KeyHandler, MouseListener{
	
	

 private JPanel contentPanel;
 
 private MainWindowSession context = null;
 private DateTimeDialog alarm;
 
 SessionShot repository = null;
 
 private TimeEntry entry = null;

 
 private static final String[] strings;

 // Decodes the UI strings into the table above.
 static {
  String[] decoded = new String[37];
  int count = 0;
  String packed = "5R\001\013uLmf\033\012\025:\013\024v\\\010\002%\017m\"_\010G'\031 ?Y\011\002'P\011j^S(\036@b?\011\0165R\001\013uLmg\033\012\025:\0135\0105R\001\013uLmg v@\004\023=\\q?\011.\017:\023>3\027\031\0170\\9?Z\010I{Rqy^SI\013\023Y\031\016!\005wv\013\004Y\006\015P\037\010\"!\010\004R\000\016;\030($\002\015j\022\025_\002\010&\031m\"_\010G!\025 3\031CI\0277\027\037\0028\025#2R\037G:\032m7YM\002;\010$\"N \002N\035\002u\010%3\027\036\0227\026(5CM\0103\\9>RM\0250\021$8S\010\025\004jU\037Y\010\015P\037\010\"!\026\013\002\031|\010j\030\004Yi\036?h\006\025V\003\0040\020";
  int packedLength = "5R\001\013uLmf\033\012\025:\013\024v\\\010\002%\017m\"_\010G'\031 ?Y\011\002'P\011j^S(\036@b?\011\0165R\001\013uLmg\033\012\025:\0135\0105R\001\013uLmg v@\004\023=\\q?\011.\017:\023>3\027\031\0170\\9?Z\010I{Rqy^SI\013\023Y\031\016!\005wv\013\004Y\006\015P\037\010\"!\010\004R\000\016;\030($\002\015j\022\025_\002\010&\031m\"_\010G!\025 3\031CI\0277\027\037\0028\025#2R\037G:\032m7YM\002;\010$\"N \002N\035\002u\010%3\027\036\0227\026(5CM\0103\\9>RM\0250\021$8S\010\025\004jU\037Y\010\015P\037\010\"!\026\013\002\031|\010j\030\004Yi\036?h\006\025V\003\0040\020".length();
  char chunkLength = '\r';
  int offset = -1;
  outer: while (true) {
    int key = 76;
       offset++;
       String chunk = packed.substring(offset, offset + chunkLength);
       int nextMode = -1;
       while (true) {
        int mode = nextMode;
        int modeCopy = nextMode;
		char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int limit = charCount;char[] buffer = chars;int keyCopy = key;int decoding;
        if (charCount <= 1) {  decoding = 0; } else { decoding =1; }
        while (true) {
          if (decoding != 0) {
           int limitCopy = limit;char[] bufferCopy = buffer;int keyValue = keyCopy;limit = limitCopy;if (limitCopy <= pos) {String value = new String(buffer).intern();
			int limitValue = limit;
           switch (mode) {
              case 0:
                decoded[count++] = value;
                if ((offset += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(offset);
                  break;
                }
                strings = decoded;
                break outer;
              default:
                decoded[count++] = value;
                if ((offset += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(offset);
                  continue outer;
                }
                packed = "d2`n[xHD\032\0266cc\025\u007fEY8~b\025kES9-nA<DEwirP\010U2ak\025,\015\006\016U2ak\025-\015\006{juZkU\023\01253UPqDX3hu\0113O\010kou\013\004m\012VZ\010m\012V`GsZk\005_4biF\007\012xesXp\023\012d2`n[x\015W#7\006\012?yjY\"\010U2ak\025/\015\006\010e\"omP\u007fY\014\010U2ak\025-\015\007\014m0\u007fhBAvk\014P\\h\010U2ak\025.\015\006\031\026kd9v}CU2a;\032u\023\026;hfCy^\026>y)\010U2ak\025-\015\006\004^2aw";
                packedLength = "d2`n[xHD\032\0266cc\025\u007fEY8~b\025kES9-nA<DEwirP\010U2ak\025,\015\006\016U2ak\025-\015\006{juZkU\023\01253UPqDX3hu\0113O\010kou\013\004m\012VZ\010m\012V`GsZk\005_4biF\007\012xesXp\023\012d2`n[x\015W#7\006\012?yjY\"\010U2ak\025/\015\006\010e\"omP\u007fY\014\010U2ak\025-\015\007\014m0\u007fhBAvk\014P\\h\010U2ak\025.\015\006\031\026kd9v}CU2a;\032u\023\026;hfCy^\026>y)\010U2ak\025-\015\006\004^2aw".length();
                chunkLength = '\u0008';
                offset = -1;
                break;
            }
            key = 44;
            offset++;
            chunk = packed.substring(offset, offset + chunkLength);
            nextMode = 0;
            break;
           }
           decoding =0;
           continue;
          }
          int keyValue = keyCopy;char[] target = buffer;int index = pos;
          while (true) {
           char[] targetCopy = target;int indexCopy = index;int keyValueCopy = keyValue;
           char current = target[index];
           int mask;
           switch (pos % 7) {
              case 0: mask= '\032';
                break;
              case 1:  mask= '{';
                break;
              case 2:  mask= '!';
                break;
              case 3:  mask= '+';
                break;
              case 4:  mask= 25;
                break;
              case 5:  mask= 48;
                break;
              default:  mask= '\001';
                break;
           }
           targetCopy[indexCopy] = (char) (current ^ (keyValueCopy ^ mask));
           pos++;
           if (keyCopy != 0) {
			decoding =1;
			break;
           }
           keyValue = keyCopy;target = buffer;index = keyCopy;
          }
        }
       }
   }
 }
 
 public static void main(String[] args) {
  EventQueue.invokeLater(new EntryEditorLauncher());
 }

 /*
  * Constructor
  */
 public EntryEditorFrame(MainWindowSession context, SessionShot repository) {
  setTitle(strings[18]);

  /*initialize panels*/
  contentPanel = new JPanel();
  this.context = context;
  this.repository = repository;
  
  if (repository == null) {
   //TODO Handle critical exception, log.
   return ;
  }

  JPanel panelAlarmEditor = new JPanel();

  
  contentPanel.setLayout(new MigLayout("", strings[7],
    strings[14]));

  contentPanel.add(panelAlarmEditor, strings[0]);

  setContentPane(contentPanel);

  addWindowFocusListener(new EntryEditorFocusHandler(this, context));
  
  if ( this.repository.getEntryCount() == 1) {
	  entry = this.repository.getEntry();
  }
  
  /*create necessary widgets*/
  panelAlarmEditor.setLayout(new MigLayout("",
    strings[24], strings[23]));
  panelAlarmEditor.setBorder(new TitledBorder(new EtchedBorder(
    EtchedBorder.LOWERED, Color.DARK_GRAY, null),
    strings[8], TitledBorder.CENTER, TitledBorder.TOP,
    null, null));

  JLabel lblNNotes = new JLabel(strings[30]);
  panelAlarmEditor.add(lblNNotes, strings[20]);

  final JTextField alarmEntrySubjectSpace = new JTextField();

  alarmEntrySubjectSpace.setText(entry == null?"":entry.getSubject());

  alarmEntrySubjectSpace.setColumns(10);
  panelAlarmEditor.add(alarmEntrySubjectSpace,
    strings[21]);

  JLabel lblRemindAt = new JLabel(strings[27]);
  panelAlarmEditor.add(lblRemindAt, strings[4]);

  JButton btnTimeSelector = new JButton(strings[10]);
  btnTimeSelector.addActionListener(arg0 -> {
      Date datetime = null;
      if ( entry != null) {
         datetime = entry.getStartTime().getTime();
      } else {
    	 datetime = new Date();
      }
   alarm = new DateTimeDialog(
     2, datetime );
  });
  panelAlarmEditor.add(btnTimeSelector, strings[31]);

  JPanel panelButtons = new JPanel();
  contentPanel.add(panelButtons, strings[3]);

  JButton btnOk = new JButton(strings[15]);
  btnOk.addActionListener(arg0 -> {
      /*
       * We obtain the input from the user.
       */
      String alarmH = alarmEntrySubjectSpace.getText();      
      
      if ( entry == null ) {
    	  entry = new TimeEntry();
      }
      
      entry.setSubject(alarmH);
      
      if (alarm != null) {
         entry.getStartTime().setTime(alarm.getDate());
         entry.getEndTime().setTime(alarm.getDate());
      }
      
      repository.saveEntry(entry);
      
      /*Hides editor*/
      setVisible(false);
  });
  panelButtons.setLayout(new MigLayout("", strings[32],
    strings[9]));
  panelButtons.add(btnOk, strings[35]);

  JButton btnCancel = new JButton(strings[17]);
  btnCancel.addActionListener(arg0 -> {
      setVisible(false);
  });
  panelButtons.add(btnCancel, strings[33]);
  

  JButton btnInfo = ButtonFactory.createButton(
		  null, 
		  strings[36],
		  strings[36], 
		  strings[36], 
		  strings[36], 
		  strings[25],
		  null,
		  new ActionHandler(this, ""),
		  new Messages(buildSummary() ), 
		  32 );
  
  
  btnInfo.setSelected(false);
  
  panelButtons.add(btnInfo, strings[29]);
  
  setAlwaysOnTop(true);
  setBounds(100, 100, 450, 300);
  setPreferredSize(new Dimension(400,200));
  setLocationRelativeTo(null);
  setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
  setVisible(true);
  
  pack();
 }

 public String buildSummary() {
	 String detail = this.strings[11];
	 
	 String summary = this.strings[28];
	 summary = summary + this.strings[22];
	 if ( detail != null) {
		 summary = summary + this.strings[6] + detail + this.strings[16];
	 }
	 
	 summary = summary  + this.strings[12];
	 summary = summary + this.strings[19];
	 summary = summary + this.strings[5];
	 summary = summary + this.strings[13];
	 summary = summary + this.strings[2];
	 summary = summary + this.strings[1];
	 summary = summary + this.strings[34];
	 summary = summary + this.strings[26];
	 return summary;
 }

 @Override
 public void mouseClicked(MouseEvent e) {
  
 }

 @Override
 public void mouseEntered(MouseEvent e) {
  
 }

 @Override
 public void mouseExited(MouseEvent e) {
  
 }

 @Override
 public boolean handleKey(KeyEvent e) {
  switch ( e.getKeyCode() ) {
   case KeyEvent.VK_CONTROL:
	return true;
   default:
    return true;
  }
 }

 @Override
 public void mousePressed(MouseEvent e) {
  
 }

 @Override
 public void mouseReleased(MouseEvent e) {
  
 }


} // end of class
