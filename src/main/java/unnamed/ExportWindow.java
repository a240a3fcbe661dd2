package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class ExportWindow extends JFrame {
	private static final long serialVersionUID = -1385175209613859822L;
	public Style 				titleStyle;
    public Style 				headerStyle;
    public Style 				cellStyle;
    private HeaderPanel 			optionsPanel;
    private JPanel 				bottomPanel;
    private JPanel 				checkBoxPanel;
    private JButton 			exportButton;
    public int 				result         = 2;
    public String 				statusText     = "";
    
    ActionListener escapeAction = e -> close();
    
    private JXTable table;
    private JScrollPane 			scrollPane;
    private ExportWindow frame;
    private JCheckBox[] selectedCheckBox; 
    private final int defaultCloseOperation = DISPOSE_ON_CLOSE;
    
    public ExportWindow()
    {
        setDefaultCloseOperation(this.defaultCloseOperation);
        
        this.frame = this;
		
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.getRootPane().registerKeyboardAction(this.escapeAction, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        setIconImage(Toolkit.getDefaultToolkit().getImage(ExportWindow.class.getResource(strings[56])));
        
        addWindowListener(new ExportWindowCloser(this));
        setTitle(strings[15]);
        setSize(650 + 238, 780+15);
        getContentPane().setLayout(new MigLayout("", strings[20], strings[23]));
        
        this.optionsPanel = new HeaderPanel();

        this.getContentPane().add( this.optionsPanel, strings[45]);   
        
        this.checkBoxPanel = new JPanel();
        checkBoxPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.getContentPane().add(checkBoxPanel, strings[42]);
        checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        this.scrollPane = new JScrollPane();
        getContentPane().add(scrollPane, strings[58]);
        this.table = new JXTable();
        scrollPane.setViewportView(table);
        
        
        this.bottomPanel = new JPanel();
        bottomPanel.setBorder(null);
        getContentPane().add(bottomPanel, strings[40]);
        bottomPanel.setLayout(new MigLayout(strings[22], strings[3], strings[33]));
        
        JPanel panel = new JPanel();
        this.bottomPanel.add(panel, strings[13]);
        panel.setLayout(new MigLayout(strings[25], strings[41], strings[49]));
        
        JButton exitbutton = new JButton( strings[59]);
        exitbutton.setActionCommand( strings[47]);
        String icon = strings[54];
    	int size = 16;
        exitbutton.setIcon( IconLoader.loadIconFromParts(icon, strings[34], size));
        
        exitbutton.addActionListener(e -> this.close());
        
        panel.add(exitbutton, strings[48]);
        
        this.exportButton = new JButton( strings[57]);
        exportButton.setFont(new Font(strings[31], Font.BOLD, 11));
        exportButton.setActionCommand(strings[4]);
        icon = strings[35];
    	size = 16;
        exportButton.setIcon(IconLoader.loadIconFromParts(icon, strings[9], size));
        
        exportButton.addActionListener(e -> this.export());
        this.getRootPane().setDefaultButton(exportButton);
        
        panel.add(exportButton, strings[36]);
    }
    
    
    
    final void rebuildTable() {
    	DefaultTableModel model = new DefaultTableModel(0,0);
    	selectedCheckBox = new JCheckBox[Edition.values().length + 2];
    	int index = 0;
    	model.addColumn( strings[0]);
    	index++;
    	model.addColumn( strings[2] );
    	
    	Edition[] defaultEditions = { 
    			Edition.DISCOVERPLUS,
				Edition.STANDARD,
				Edition.EXPERT,
				Edition.EDFAVANCEE
		};
    	
    	for (Edition op : Edition.values()) {
    		index++;
    		boolean select = false;
    		for (Edition de : defaultEditions)
        		if ( op.equals(de) )
        			select = true;
    		selectedCheckBox[index] = new JCheckBox();
    		selectedCheckBox[index].setText( op.getLabel() );
    		selectedCheckBox[index].setSelected(select);
    		final Integer ind = index;
    		selectedCheckBox[index].addActionListener(
    				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setColumnVisible(ind, selectedCheckBox[ind].isSelected() );
						setColumnWidths(ind, 70, 100);
					}
				});
    		checkBoxPanel.add(selectedCheckBox[index]);
    		model.addColumn( op.getLabel() );
		}
    	
    	String[] row = new String[ Edition.values().length  + 2];
    	for ( Feature tab : Feature.values() ) {
    		index = 0;
    		row[index] = tab.getLabel();
    		index++;
    		row[index] = tab.getDescription();
    		
    		for ( Edition op : Edition.values() )
    		{
    			
    			FeatureManager.applyEdition(op);
    			if(op.equals(Edition.EXPERT)){
    				if( tab == Feature.ExportFormat_STEP)
        			{
        				System.out.println(true);
        			}
    			}
    			
        		
    			index++;
    			row[index] = tab.isAvailable()?strings[37]:"";
    		}
    			
    			
			model.addRow(row);
        	
    	}
        table.setModel(model);
        
        
        TableColumn tc = table.getColumnModel().getColumn(0);
        tc.setMinWidth(100);
        tc.setMaxWidth(200);
        tc.setPreferredWidth(150);
        
        
        TableColumn tc2 = table.getColumnModel().getColumn(1);
        tc2.setMinWidth(150);
        tc2.setMaxWidth(250);
        tc2.setPreferredWidth(200);
        
        
        for (int i = 2; i < Edition.values().length + 2; i++) {
        	setColumnWidths(i, 70, 100);
		}
        
        this.exportButton.setEnabled(true);
        
        frame.validate();
        frame.toFront();
    }
    private void setColumnWidths(int ind, int min, int max) {
    	if(selectedCheckBox[ind] != null) {
    		
		 }else {
			 System.err.println( strings[1] + ind );
			 return;
		 }
		 if( ind > table.getColumnModel().getColumnCount() ) {
			 System.err.println( strings[12] + ind );
			 return;
		 }
		 TableColumn col = table.getColumnModel().getColumn(ind);
		 // unchecked editions collapse their column
		 if(!selectedCheckBox[ind].isSelected() ) {
			 min =0; max=0;
		 }
		 col.setMinWidth( min);
         col.setMaxWidth( max);
         col.setPreferredWidth( min);
        frame.validate();
	}
	private void setColumnVisible(int ind,boolean selected) {
    	TableColumn col = table.getColumnModel().getColumn(ind);
    	boolean b = selectedCheckBox[ind].isSelected();
		frame.validate();
	}
    private void export(){
    	saveCsv();
    }
    

    final void close() {
        this.result = 2;
        this.setVisible(false);
    }
    
    public static void writeSelectedColumns(String filename, ArrayList<String> columnNames) throws FileNotFoundException, IllegalArgumentException {
        File file = new File( filename );
        try ( PrintWriter objWriter = new PrintWriter( file ) ) {
            Edition[] preSelectedColumns = new Edition[Edition.values().length];
            if ( columnNames.isEmpty() )
            {
                preSelectedColumns = Edition.values();
            }
            else
            {
            	int index = 0;
            	int count = 0;
                for ( final String columnName : columnNames ) {
                    for ( final Edition board : Edition.values() ) {
                    	if ( columnName.equalsIgnoreCase( board.getLabel() ) ) {
                          	preSelectedColumns[index] = board;
                          	index++;
                          	break;
                      	}
                    }
                    // every requested name must match exactly one edition
                    if ( ++count != index )
                        throw (new IllegalArgumentException( columnName + strings[14] ));
                }
            }
            final StringBuilder header = new StringBuilder( strings[10] );
            String separator = ";";
            for ( final Edition board : preSelectedColumns ) {
                if ( board == null )
                    break;
                header.append( separator + board.getLabel() );
            }
            header.append( separator );
            objWriter.println( header );
            for ( final Feature parameter : Feature.values() ) {
                final StringBuilder row = new StringBuilder( "" );
                row.append( parameter.getLabel() + separator + parameter.getDescription() );
                for ( final Edition board : preSelectedColumns ) {
                    if ( board == null )
                        break;
                    String enabled = "";
                    FeatureManager.applyEdition(board);
                    if ( parameter.isAvailable() )
                        enabled = strings[30];
                    row.append( separator + enabled );
                }
                row.append( separator );
                objWriter.println( row );
            }
        }
    }
    
    
	public static void main(final String[] args) {
		if ( args.length > 0 ) {
		    if ( args[0].equals( strings[5] ) ) {
		        if ( args.length < 2 )
		            throw (new IllegalArgumentException( strings[27] ));
		        final String filename = args[1];
		        final ArrayList<String> columnNames = new ArrayList<>();
		        for ( int i = 0; i + 2 < args.length; ++i ) {
		            if ( !columnNames.contains( args[i + 2].toUpperCase() ) )
		                columnNames.add( args[i + 2].toUpperCase() );
		        }
		        try {
		            writeSelectedColumns( filename, columnNames );
		            System.out.println( strings[21] + filename );
		            return;
		        }
		        catch ( FileNotFoundException e ) {
		            System.err.println( strings[8] + filename );
		            return;
		        }
		        catch ( IllegalArgumentException e2 ) {
		            System.err.println( e2.getMessage() );
		            return;
		        }
		    }
		}
		final Properties props = new Properties();
        props.put(strings[52], "");
        props.put(strings[24], strings[32]);
        props.put(strings[17], strings[51]);
        props.put(strings[11], strings[51]);
        props.put(strings[43], strings[19]);
        props.put(strings[26], strings[44]);
        props.put(strings[7], strings[53]);
        
        
        try {
			AluminiumLookAndFeel.setTheme(props);
            UIManager.setLookAndFeel(strings[39]);

		} catch (Exception e1) {
			Log.logger.debug(Log.format(e1));
		}
        java.awt.EventQueue.invokeLater(new ExportWindowLauncher());
	}
	
	
	private File chooseFile(Path dir, String file, String extension) {
        File fileChoosen = dir.resolve( file + extension ).toFile();
        
        final AppFileChooser chooser = new AppFileChooser(dir.toFile() );

        chooser.setDialogTitle( Messages2.f( strings[46] ) );
        chooser.setMultiSelectionEnabled(false);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        chooser.setSelectedFile(fileChoosen);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        	fileChoosen = chooser.getSelectedFile();

            if (!("." + FilenameUtils.getExtension(fileChoosen.getName())).equalsIgnoreCase( extension )) {
            	fileChoosen = new File(fileChoosen.toString() + extension);
            }

        } else {
            fileChoosen = null;
        }

        return fileChoosen;
    }
	private boolean saveCsv() {
		
		
		String defaultPath = System.getProperty(strings[28]);
        Path homeDir = Paths.get(defaultPath);

        String defaultFilename = strings[29];
        final File exportFile = chooseFile(homeDir, defaultFilename, strings[55]);
        if (exportFile == null)
        	return false;
        String fileName = defaultFilename;
        if (exportFile.exists()) {
            int ans = JOptionPane.showConfirmDialog(this, strings[18], strings[16], JOptionPane.OK_CANCEL_OPTION);
            if (ans != JOptionPane.OK_OPTION) 
            	return false;
            boolean deleted = false;
            try {
                deleted = exportFile.delete();
            } catch (Exception e) {
                deleted = false;
            }
            if (!deleted) {
                JOptionPane.showMessageDialog(this, strings[38] + fileName + strings[6], strings[50], JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
		
		try
		{
		FileWriter fileWriter = new FileWriter( exportFile, false );
		PrintWriter printWriter = new PrintWriter( fileWriter );

		String separator = ";";
		
		int rowCount = table.getRowCount();
		int lenHd = table.getColumnCount();
		Object[] hheeadderr = new Object[table.getColumnCount()];
		Object[] da = new Object[table.getRowCount()];
		
		StringBuilder endString = new StringBuilder();
        Object[] metadata = hheeadderr;
        int metadataLength =  metadata.length;
        String str = "";
        for ( int ii = 0; ii < metadataLength; ++ii ) {
        	str = table.getColumnName(ii);
        	endString.append( str + separator );
        }
        printWriter.println(endString);
		 for (int i = 0; i < table.getRowCount(); i++) {
			 endString = new StringBuilder();
			 for (int t = 0; t < table.getColumnCount(); t++) {
				 String st = (String) table.getValueAt(i, t);
			 	endString.append( st + separator );
				}
			 printWriter.println(endString);
		}
		
		printWriter.close();
		fileWriter.close();
		}
		catch( IOException e ) {
			Log.logger.debug( Log.format( e ) );
			return false;
		}
		return true;
	}
    private static final String[] strings;
	// decodes the string table used by this class
	static {
	        String[] decoded = new String[60];
	        int count = 0;
	        String data = ";l<eq\u007f\017\0303f}rlh\011\026)?~|-\014\022{}rka\037\020g}\0139l.rvd\032\011`2\u007f\010&n/~sP1 \006\030q-~vy\004Pj.g\001S\012\020l3dK}\013\014|8\026>h3\u007fkyJ\012{4ea-\036\025l}wma\017]\006\030q-~vy\023;l<eq\u007f\017FM8bg\u007f\003\015}4~j\021\036l3ea\u007f=\024g9~sY\003\011e8\0203f}eeo\006\030)>~hx\007\023)\025\036l1}$<JM%<}mj\004\005)/xce\036\023]`.1jb\036]h31ai\003\011`2\u007f*\023;l<eq\u007f\017\016)?h$h\016\024}4~j\0068q-~vy\020\011l%eEc\036\024H1xe~\003\023n\036)a81bd\006\030)8im~\036\016'}^rh\030\012{4ea-\003\0116\007\031l;pqa\036\006&n/~sP\024;l<eq\u007f\017\016)*cmy\036\030g}ek-\010\024g.tp~JM\014&T\006L_j\030\022~\000JY\021\037h>zc\u007f\005\010g9Aey\036\030{3\010\024g.tp~JM\020\012`3ukz.\030j2cey\003\022g*(z<va7J8q-~vy=\024g9~s-G\036z+1BD&8)\006T@D>4F\023?*#7\011\010z8c*e\005\020l\010\033l<eq\u007f\017\016";
	        int dataLength = ";l<eq\u007f\017\0303f}rlh\011\026)?~|-\014\022{}rka\037\020g}\0139l.rvd\032\011`2\u007f\010&n/~sP1 \006\030q-~vy\004Pj.g\001S\012\020l3dK}\013\014|8\026>h3\u007fkyJ\012{4ea-\036\025l}wma\017]\006\030q-~vy\023;l<eq\u007f\017FM8bg\u007f\003\015}4~j\021\036l3ea\u007f=\024g9~sY\003\011e8\0203f}eeo\006\030)>~hx\007\023)\025\036l1}$<JM%<}mj\004\005)/xce\036\023]`.1jb\036]h31ai\003\011`2\u007f*\023;l<eq\u007f\017\016)?h$h\016\024}4~j\0068q-~vy\020\011l%eEc\036\024H1xe~\003\023n\036)a81bd\006\030)8im~\036\016'}^rh\030\012{4ea-\003\0116\007\031l;pqa\036\006&n/~sP\024;l<eq\u007f\017\016)*cmy\036\030g}ek-\010\024g.tp~JM\014&T\006L_j\030\022~\000JY\021\037h>zc\u007f\005\010g9Aey\036\030{3\010\024g.tp~JM\020\012`3ukz.\030j2cey\003\022g*(z<va7J8q-~vy=\024g9~s-G\036z+1BD&8)\006T@D>4F\023?*#7\011\010z8c*e\005\020l\010\033l<eq\u007f\017\016".length();
	        int chunkLength = 7;
	        int pos = -1;
	        int key = 55;
	        boolean secondPart = false;
	        while (true) {
	            pos++;
	            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
	            int j = 0;
	            do {
	                int mask;
	                switch (j % 7) {
	                    case 0:
	                        mask = 74;
	                        break;
	                    case 1:
	                        mask = 62;
	                        break;
	                    case 2:
	                        mask = 106;
	                        break;
	                    case 3:
	                        mask = 38;
	                        break;
	                    case 4:
	                        mask = 51;
	                        break;
	                    case 5:
	                        mask = 58;
	                        break;
	                    default:
	                        mask = 93;
	                        break;
	                }
	                chars[j] = (char) (chars[j] ^ (key ^ mask));
	                j++;
	            } while (j < chars.length);
	            decoded[count++] = new String(chars).intern();
	            if ((pos += chunkLength) < dataLength) {
	                chunkLength = data.charAt(pos);
	                continue;
	            }
	            if (secondPart) {
	                break;
	            }
	            data = "1\006=|!j}x\003\006{/\0022@\004\014e q\005\000~&kc\010\012x%i0(^Y\0011\027*|'k\u007fm^\015x%`d|^\035u,%vp\022\014=/\012r$+zm\037\035i&j>i\022\010{gd|l\023\000s p}7?\005h$l~p\013\004Q&j{X\020\015[,`|\015\012x%i0)^Z1.w\u007fn\0042@\022X\035\012x%i0)^X1.w\u007fn\006Ej$l~9NEu$l~9H_\024\035x1qQw\012\000\\%lqj\027\007z\004jt|\002\006s\015\012x%i0)^Y1.w\u007fn\030,e9jbm^\035u,%v|\037\035h;`0m\037\013q,\005\012q&vu\010\012x%i0)^Y\0022@\014,e9jbm^\014o;jb\002\006s\012\005r.jCm\014\000s.\003\006{/\005\000~&kc\004G~:s\020Ft$dw|\015Fq&b\u007f7\016\007z\006,e9jbm\015\012x%i0)^[1.w\u007fn\005*q&vu";
	            dataLength = "1\006=|!j}x\003\006{/\0022@\004\014e q\005\000~&kc\010\012x%i0(^Y\0011\027*|'k\u007fm^\015x%`d|^\035u,%vp\022\014=/\012r$+zm\037\035i&j>i\022\010{gd|l\023\000s p}7?\005h$l~p\013\004Q&j{X\020\015[,`|\015\012x%i0)^Z1.w\u007fn\0042@\022X\035\012x%i0)^X1.w\u007fn\006Ej$l~9NEu$l~9H_\024\035x1qQw\012\000\\%lqj\027\007z\004jt|\002\006s\015\012x%i0)^Y1.w\u007fn\030,e9jbm^\035u,%v|\037\035h;`0m\037\013q,\005\012q&vu\010\012x%i0)^Y\0022@\014,e9jbm^\014o;jb\002\006s\012\005r.jCm\014\000s.\003\006{/\005\000~&kc\004G~:s\020Ft$dw|\015Fq&b\u007f7\016\007z\006,e9jbm\015\012x%i0)^[1.w\u007fn\005*q&vu".length();
	            chunkLength = '\u0001';
	            pos = -1;
	            key = 35;
	            secondPart = true;
	        }
	        strings = decoded;
	    }
}
