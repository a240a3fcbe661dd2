package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class DocumentViewer {
    
    public static void show(Path path, Application context) {
        DocumentViewer viewer = new DocumentViewer();
        viewer.buildDialog(path, context);
        if (Counter.getCount() != 0) {
            setPendingStrings(new String[2]);
        }
    }
    
    private void confirmExit(JDialog dialog) {
        int exitAction = JOptionPane.showOptionDialog(dialog, 
            Messages.getMessage(strings[15], new Object[0]), 
            Messages.getMessage(strings[12], new Object[0]), 
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
        if (exitAction == 0) System.exit(-2);
    }
    
    private void reportDate(Date date, Application context) {
        if (context == null)
            return;
        String dateString = Application.getDateFormat().format(date);
        context.addLine(dateString);
    }

    
    private static final Path filePath;
    public static Path findFile(Application context) {
        String[] pending = getPendingStrings();
        File file;
        if (DebugFlags.isRelativePaths()) {
            file = filePath.toFile();
        } else {
            file = new File(context.getRootDir() + filePath.toString());
        }
        Log.logger.info(strings[5] + file.toString());
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (pending == null) {
                Counter.setCount(Counter.getCount() + 1);
            }
            for (File f : files) {
                if (context != null && f.getName().contains(Application.getFileNameMarker())) {
                    return f.toPath();
                }
            }
        }
        Log.logger.error(filePath + strings[9]);
        JOptionPane optionPane = new JOptionPane(Messages.getMessage(strings[1], new Object[0]),
            JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, 
            new String[] { strings[16] }, null);
        JDialog dialog = optionPane.createDialog(Messages.getMessage(strings[14], new Object[0]));
        dialog.setModal(true);
        dialog.setVisible(true);
        dialog.setDefaultCloseOperation(JDialog.EXIT_ON_CLOSE);
        return null;
    }
    
    private void buildDialog(Path path, Application context) {
        String[] pending = getPendingStrings();
        if (path == null) {
            Log.logger.error(strings[7]);
            return;
        }
        
        JTextPane textPane = new JTextPane();
        textPane.setContentType(strings[4]);
        textPane.setFont(new Font(strings[10], Font.PLAIN, 15));
        textPane.setEditable(false);
        String text = PathFileHelper.readFile(path);
        textPane.setText(text);
        
        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setPreferredSize(new Dimension(400, 300));
        
        String iconPrefix = strings[6];
        AtomicBoolean advance = new AtomicBoolean(false);
            
        JButton exitButton = new JButton(Messages.getMessage(strings[2], new Object[0]));
        exitButton.setIcon(IconLoader.loadIconFromParts(iconPrefix, strings[13], 16));
        
        JButton okButton = new JButton(Messages.getMessage(strings[8], new Object[0]));
        okButton.setIcon(IconLoader.loadIconFromParts(iconPrefix, strings[3], 16));
        
        JOptionPane optionPane = new JOptionPane(scrollPane, JOptionPane.QUESTION_MESSAGE, 
                    JOptionPane.OK_CANCEL_OPTION, null, new Object[]{ okButton, exitButton }, null);
        JDialog dialog = optionPane.createDialog(null, Messages.getMessage(strings[11], new Object[0]));
        
        exitButton.addActionListener((ActionEvent e) -> {
            confirmExit(dialog); });
                
        okButton.addActionListener((ActionEvent e) -> {
            Date date = Application.getModifiedDate(path);
            if (date != null) reportDate(date, context);
            advance.set(true);
            dialog.setVisible(false);
        });
        
        dialog.setAutoRequestFocus(false);
        // Show the dialog again until the OK button has been pressed
        boolean checkAdvance = pending != null;
        while (!checkAdvance || !advance.get()) {
            dialog.setVisible(true);
            dialog.toFront();
            dialog.setPreferredSize(new Dimension(400, 400));
            checkAdvance = true;
        }
    }
    
    private static final String[] strings;
    
    public static String[] getPendingStrings() {
        return DocumentViewer.pendingStrings;
    }
    
    public static void setPendingStrings(String[] sts) {
        DocumentViewer.pendingStrings = sts;
    }
    
    private static String[] pendingStrings;
    
    // Decodes the string table from two encoded parts
    static { String[] sts = new String[17];
        int sIndex = 0;
        setPendingStrings(new String[5]);
        String s = "\002PbW32Wd\004C\035\033\024K,Q@I\036\011\\tIU\007\016FVr\004]\000\011\025VoC\036I.\016Z!TB\006\035\024^l\004U\007\036\025\021\004#GhP\002\011T\011\022ZyP\037\001\016\013S\0245K`VDD\017\026\037eKS\034\027\003QuW\012I\005\017\\nJC\025(P!WD\010\010\022\022tT\020\015\025\005JlA^\035T"; int sLength = "\002PbW32Wd\004C\035\033\024K,Q@I\036\011\\tIU\007\016FVr\004]\000\011\025VoC\036I.\016Z!TB\006\035\024^l\004U\007\036\025\021\004#GhP\002\011T\011\022ZyP\037\001\016\013S\0245K`VDD\017\026\037eKS\034\027\003QuW\012I\005\017\\nJC\025(P!WD\010\010\022\022tT\020\015\025\005JlA^\035T".length();
        char c = '\u0004';
        int key = 112;
        boolean lastPart = false;
        int i = -1;
        while (true) {
            i++;
            char[] chars = s.substring(i, i + c).toCharArray();
            int i2 = 0;
            do {
                int mask;
                switch (i2 % 7) {
                case 0: mask = 22; break;
                case 1: mask = 79; break;
                case 2: mask = 113; break;
                case 3: mask = 84; break;
                case 4: mask = 64; break;
                case 5: mask = 25; break;
                default: mask = 10; break;
                }
                chars[i2] = (char) (chars[i2] ^ (key ^ mask));
                i2++;
            } while (i2 < chars.length);
            sts[sIndex++] = new String(chars).intern();
            if ((i += c) < sLength) {
                c = s.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            s = "9d%VK~QSY\004\031[1\\O\025\016V[yQ\000\012\036\027]e\031U\011J\022@rAM\034\004\002\001\0062FpXO\036\013&CtUS\034J\004JpP\0043Wx@\004\023Wx@\021%[pFTT\037\006\017u[C\014\007\023Ae\022:JpBEY\036\036J1DR\026\015\004N|\013\0029d"; sLength = "9d%VK~QSY\004\031[1\\O\025\016V[yQ\000\012\036\027]e\031U\011J\022@rAM\034\004\002\001\0062FpXO\036\013&CtUS\034J\004JpP\0043Wx@\004\023Wx@\021%[pFTT\037\006\017u[C\014\007\023Ae\022:JpBEY\036\036J1DR\026\015\004N|\013\0029d".length();
            c = '\u0002';
            i = -1;
            key = 96;
            lastPart = true;
        }
        strings = sts;
        filePath = Paths.get(strings[0]);
    }
}
