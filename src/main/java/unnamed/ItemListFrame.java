/*
 * Shows one ProjectRoute's bodies in an always-on-top Swing table window, with one row per
 * RoutePoint holding its id, x/y/z position, direction in degrees, type, formatted time and
 * description. The constructor builds the MigLayout panels, fills the table model, and wires two
 * buttons that both hide the window. Every title, header and layout constraint comes from the
 * static strings array, which a decoding loop fills once when the class loads, before any frame
 * can be built. Key events arrive through KeyHandler, and the frame's own mouse callbacks do
 * nothing.
 */
package unnamed;

import app.text.Tile;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class ItemListFrame extends JFrame implements KeyHandler, MouseListener {

    private JPanel contentPanel;
    private JTextField searchField;
    private JTable table;
    /**
     * getEntities dereferences this, so it throws NullPointerException until a session has been
     * set.
     */
    private MainWindowSession world = null;
    /**
     * The constructor reads its name and bodies at once, so a null route fails construction.
     */
    private ProjectRoute level = null;
    private DefaultTableModel tableModel;
    /**
     * The getters return these same map objects, so changes made by callers show up here too.
     */
    private HashMap<String,Tile> tiles = new HashMap<>();
    private HashMap<String,ProjectRoute> levels = new HashMap<>();

    /**
     * Run the application.
     */
    public static void main(String[] args) {
        // Queues an AppStarter to run on the Swing event dispatch thread.
        EventQueue.invokeLater(new AppStarter());
    }


    public MainWindowSession getWorld() {
        return world;
    }

    public void setWorld(MainWindowSession world) {
        this.world = world;
    }

    public HashMap<String,Tile> getTiles() {
        return tiles;
    }

    public HashMap<String,ProjectRoute> getLevels() {
        return levels;
    }

    public ArrayList<SessionShot> getEntities() {
        return world.getEntities();
    }


    /**
     * Create the frame.
     */
    public ItemListFrame(MainWindowSession world, ProjectRoute level) {

        setTitle(strings[9]);
        setAlwaysOnTop(true);
        setBounds(100, 100, 450, 300);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", strings[4], strings[1]));
        // Registers with the world parameter, because the field is only assigned a few steps
        // later.
        this.addWindowFocusListener(new DialogFocusRegistrationListener(this, world));

        JPanel panel = new JPanel();
        contentPanel.add(panel, strings[3]);
        panel.setLayout(new MigLayout("", strings[0], strings[14]));
        this.world = world;
        this.level = level;


        JLabel lblSearch = new JLabel(this.level.getName());
        panel.add(lblSearch, strings[8]);


        JScrollPane scrollPane = new JScrollPane();

        contentPanel.add(scrollPane, strings[12]);

        contentPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), "", TitledBorder.CENTER, TitledBorder.TOP, null, null));
        Object[] header = new Object[] {
                strings[16], strings[15], strings[18], strings[6], strings[10], strings[5], strings[11], strings[20]
        };

        // The model starts with no rows and takes its eight column names from header.
        this.tableModel = new ItemTableModel(this, null, header);
        this.table = new ItemTable(this, tableModel);

        // Rows are added in the order the route's bodies are returned.
        for (RoutePoint entity : this.level.getBodies()) {
            int id = entity.getId();
            double x =  entity.getPosition().x;
            double y =  entity.getPosition().y;
            double z =  entity.getPosition().z;
            double dir =  entity.getDirection();
            String type =  entity.getType();
            long time =  entity.getTime();
            String desc =  entity.getDescription();
            // Values must stay in header column order, and direction is converted from radians to
            // degrees, so π/2 becomes 90.0.
            Object[] row = {id, x , y , z, dir * 180.0 / Math.PI, type, FormUtil.formatDuration(time), desc };
            tableModel.addRow(row);
        }
        scrollPane.setViewportView(table);
        // The table gets its own listener, separate from this frame's empty MouseListener methods.
        table.addMouseListener(new EmptyRowMouseListener(this));

        JPanel panel_1 = new JPanel();
        contentPanel.add(panel_1, strings[17]);

        JButton closeButton = new JButton(strings[21]);
        // Hiding rather than disposing keeps the frame and its rows ready to be shown again.
        closeButton.addActionListener(actionEvent -> setVisible(false));
        panel_1.setLayout(new MigLayout("", strings[13], strings[22]));
        panel_1.add(closeButton, strings[7]);

        JButton createButton = new JButton(strings[2]);
        createButton.addActionListener(actionEvent -> setVisible(false));
        panel_1.add(createButton, strings[19]);
    }




    @Override
    public boolean handleKey(KeyEvent e) {
            // Both branches return true, so every key code is reported as handled.
            switch (e.getKeyCode()) {
                case KeyEvent.VK_CONTROL:
                    return true;
                default:
                    return true;
            }
    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }


    /**
     * Static and shared by all frames; the class initializer resets it to null.
     */
    private static int[] keys;

    public static void setKeys(int[] keys) {
        ItemListFrame.keys = keys;
    }

    public static int[] getKeys() {
        return keys;
    }

    /**
     * Filled once in the static block; the constructor reads indices 0 to 22.
     */
    private static final String[] strings;
    static {
        // Has room for 23 pieces, and decoding a 24th would throw ArrayIndexOutOfBoundsException.
        String[] decoded = new String[23];
        int i = 0;

        setKeys(null);
        String str = "U\014,\021?\"\012U6\005\031:\020ZS0\003\002A \016m\0162\022hO\015>G9\014'\010U\006U\014,\021?\"\004O\0232\033\001T\010m\0162\022hO\015>\010m\0162\022hO\015>\023^\0047\020<\014\015a\015~\012 \032\015|\004+\012-\011O\0059\022-_\005\u00beB\004Z\0023\033";
        int size = "U\014,\021?\"\012U6\005\031:\020ZS0\003\002A \016m\0162\022hO\015>G9\014'\010U\006U\014,\021?\"\004O\0232\033\001T\010m\0162\022hO\015>\010m\0162\022hO\015>\023^\0047\020<\014\015a\015~\012 \032\015|\004+\012-\011O\0059\022-_\005\u00beB\004Z\0023\033".length();
        // c is the length of the first piece, k is this segment's key, and z stays -1 until the
        // second segment begins.
        char c = 6;
        int j = -1;
        int k = 40;
        int z = -1;
        while (true) {
            j++;
            // Because j starts at -1 and is incremented here, a piece begins just past its length
            // character, so the first piece is characters 0 to 5 and the next length sits at index
            // 6.
            char[] strs = str.substring(j, j + c).toCharArray();
            int ib = 0;
            // each character is XORed with the segment key and a position-dependent value
            do {
                // ib restarts at 0 for each piece, so the seven-step mask cycle restarts for every
                // piece.
                int mod = ib % 7;
                char ma = (char) (strs[ib] ^ (k ^ (mod == 0 ? 38 : mod == 1 ? 67 : mod == 2 ? 118 : mod == 3 ?
                        86 : mod == 4 ? 96 : mod == 5 ? 87 : 5)));
                strs[ib] = ma;
                ib++;
            } while (ib < strs.length);
            decoded[i++] = new String(strs).intern();
            // The character right after a piece gives the length of the next one, until the
            // segment runs out.
            if ((j += c) < size) {
                c = str.charAt(j);
                continue;
            }
            // Stops after the second segment is used up, because z is only set to 0 when switching
            // segments.
            if (z == 0) {
                break;
            }
            // switch to the second encoded segment
            str = "|\037#\003y^\034.V(\0356\031\004D'\0242\002D'\001G\003Q\025a\025|\037#\003y^\034-V.\0030\011RgZ=\006>\006H\001F\010|\037#\003y_\034/\007\\\025\"\002<\000H\005\\\026 \034<\002D'";
            size = "|\037#\003y^\034.V(\0356\031\004D'\0242\002D'\001G\003Q\025a\025|\037#\003y^\034-V.\0030\011RgZ=\006>\006H\001F\010|\037#\003y_\034/\007\\\025\"\002<\000H\005\\\026 \034<\002D'".length();
            // The second segment starts with a 13-character piece and uses its own key.
            c = 13;
            j = -1;
            k = 57;
            z = 0;
        }
        // The final field is assigned only after both segments are decoded.
        strings = decoded;
    }

}
