package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.jogamp.vecmath.Vector3d;
import net.miginfocom.swing.MigLayout;

public class SampleEditorFrame extends JFrame implements KeyHandler, MouseListener {
	private JPanel contentPanel;
	private JTextField inputField;
	JTable table;
	private SessionProject project = null;
	DefaultTableModel tableModel;
	ProjectRoute route = null;
	
	HashMap<String, Integer> columnIndexByName = new HashMap<>();
	
	public static void main(String[] args)
	{
		
		EventQueue.invokeLater(new SampleEditorStarter());
		
	}
	
	public SessionProject getProject()
	{
		
		return project;
		
	}
	
	public void setProject(SessionProject project)
	{
		
		this.project = project;
		
	}
	
	public ArrayList<ProjectRoute> getRoutes()
	{
		
		return project.getRoutes();
		
	}
	
	public SampleEditorFrame( SessionProject project, ProjectRoute route )
	{
		
		super();
		
		int[] flags = InputEditor.getFlags();
		
		this.project = project;
		this.route = route;
		
		this.setAlwaysOnTop( true );
		
		if ( this.route == null )
		{
			
			this.route = new ProjectRoute( project, ( getRoutes() != null ? getRoutes().size() : 0 ) + 1, strings[ 44 ] + ( ( getRoutes() != null ? getRoutes().size() : 0 ) + 1 ) );
			
		}
		
		this.setTitle( ( route == null ? strings[ 76 ] : strings[ 79 ] ) + strings[ 58 ] );
		
		this.setBounds( 100, 100, 450, 300 );
		
		this.setPreferredSize( new Dimension( 500, 700 ) );
		
		contentPanel = new JPanel();
		contentPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
		setContentPane( contentPanel );
		contentPanel.setLayout( new MigLayout( "", strings[ 45 ], strings[ 21 ] ) );
		
		addWindowFocusListener( new SampleEditorFocusListener( this, project ) );
		
		if ( this.project != null ) this.project.update();
		
		JPanel routeProperties = new JPanel();
		routeProperties.setLayout( new MigLayout( "", strings[ 73 ], strings[ 38 ] ) );
		routeProperties.setBorder( new TitledBorder( new EtchedBorder( EtchedBorder.LOWERED, Color.DARK_GRAY, null ), strings[ 22 ], TitledBorder.CENTER, TitledBorder.TOP, null, null ) );
		
		JPanel samplePropertiesPanel = new JPanel();
		samplePropertiesPanel.setLayout( new MigLayout( "", strings[ 73 ], strings[ 11 ] ) );
		samplePropertiesPanel.setBorder( new TitledBorder( new EtchedBorder( EtchedBorder.LOWERED, Color.DARK_GRAY, null ), strings[ 67 ], TitledBorder.CENTER, TitledBorder.TOP, null, null ) );
		
		contentPanel.add( routeProperties, strings[ 2 ] );
		contentPanel.add( samplePropertiesPanel, strings[ 74 ] );
		
		routeProperties.add( new JLabel( strings[ 26 ] ), strings[ 41 ] );
		
		JTextField routeNameField = new JTextField();
		routeNameField.setText( this.route.getName() );
		
		routeNameField.setColumns( 10 );
		routeProperties.add( routeNameField, strings[ 61 ] );
		
		samplePropertiesPanel.add( new JLabel( strings[ 62 ] ), strings[ 41 ] );
		
		JTextField newSampleX = new JTextField();
		newSampleX.setText( "" );
		newSampleX.setColumns( 10 );
		samplePropertiesPanel.add( newSampleX, strings[ 85 ] );
		
		JTextField newSampleY = new JTextField();
		newSampleY.setText( "" );
		newSampleY.setColumns( 10 );
		samplePropertiesPanel.add( newSampleY, strings[ 39 ] );
		
		JTextField newSampleZ = new JTextField();
		newSampleZ.setText( "" );
		newSampleZ.setColumns( 10 );
		samplePropertiesPanel.add( newSampleZ, strings[ 8 ] );
		
		samplePropertiesPanel.add( new JLabel( strings[ 6 ] ), strings[ 86 ] );
		
		JTextField newSampleAngle = new JTextField();
		newSampleAngle.setText( "" );
		newSampleAngle.setColumns( 10 );
		samplePropertiesPanel.add( newSampleAngle, strings[ 10 ] );
		
		String[] sampleKinds = { "X", "Y", "Z" };
		
		JComboBox kinds = new JComboBox<>( sampleKinds );
		samplePropertiesPanel.add( kinds, strings[ 4 ] );
		
		samplePropertiesPanel.add( new JLabel( strings[ 9 ] ), strings[ 68 ] );
		
		JTextField newSampleTime = new JTextField();
		newSampleTime.setText( "" );
		newSampleTime.setColumns( 10 );
		samplePropertiesPanel.add( newSampleTime, strings[ 36 ] );
		
		JComboBox timeUnits = new JComboBox<>( DurationUnit.values() );
		timeUnits.setSelectedItem( DurationUnit.SECONDS );
		samplePropertiesPanel.add( timeUnits, strings[ 48 ] );
		
		samplePropertiesPanel.add( new JLabel( strings[ 50 ] ), strings[ 56 ] );
		
		JTextField newSampleNote = new JTextField();
		newSampleNote.setText( "" );
		newSampleNote.setColumns( 10 );
		samplePropertiesPanel.add( newSampleNote, strings[ 55 ] );
		
		JButton addSampleButton = new JButton( strings[ 84 ] );
		
		addSampleButton.addActionListener( ( transformEvent ) -> {
			
			int id = tableModel.getRowCount() + 1;
			
			double xPosition = Double.parseDouble( newSampleX.getText() );
			double yPosition = Double.parseDouble( newSampleY.getText() );
			double zPosition = Double.parseDouble( newSampleZ.getText() );
			
			Vector3d position = Matrices.fromDisplayCoordinates( xPosition, yPosition, zPosition );
			
			float heading = ( float ) ( Double.parseDouble( newSampleAngle.getText() ) * Math.PI / 180.0 );
			
			String kind = ( String ) kinds.getSelectedItem();
			
			long duration = ( long ) DurationUnit.toDuration( Double.parseDouble( newSampleTime.getText() ), ( DurationUnit ) timeUnits.getSelectedItem() );
			
			String note = newSampleNote.getText();
			
			RoutePoint sample = new RoutePoint( id, this.route, ( float ) position.x, ( float ) position.y, ( float ) position.z, heading, kind, duration, note );
			
			this.route.addBody( sample );
			
			Object[] sampleInfo = new Object[]{ id, xPosition, yPosition, zPosition, Double.parseDouble( newSampleAngle.getText() ), kind, Formatter.formatDuration( duration ), note };
			
			tableModel.addRow( sampleInfo );
			
			newSampleX.setText( "" );
			newSampleY.setText( "" );
			newSampleZ.setText( "" );
			newSampleAngle.setText( "" );
			kinds.setSelectedItem( "" );
			newSampleTime.setText( "" );
			timeUnits.setSelectedItem( DurationUnit.SECONDS );
			newSampleNote.setText( "" );
			
		} );
		
		samplePropertiesPanel.add( addSampleButton, strings[ 32 ] );
		samplePropertiesPanel.add( new JSeparator(), strings[ 33 ] );
		samplePropertiesPanel.add( new JSeparator(), strings[ 71 ] );
		
		JPanel samplesListPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		samplesListPanel.setLayout( new MigLayout( "", strings[ 73 ], strings[ 11 ] ) );
		samplesListPanel.setBorder( new TitledBorder( new EtchedBorder( EtchedBorder.LOWERED, Color.DARK_GRAY, null ), strings[ 77 ], TitledBorder.CENTER, TitledBorder.TOP, null, null ) );
		samplesListPanel.add( scrollPane, strings[ 51 ] );
		contentPanel.add( samplesListPanel, strings[ 57 ] );
		
		Object[] columnNames = new Object[]{ strings[ 42 ], strings[ 78 ], strings[ 34 ], strings[ 25 ], strings[ 64 ], strings[ 72 ], strings[ 89 ], strings[ 69 ] };
		
		if ( flags != null ) Counter.setCount( Counter.getCount() + 1 );
		
		for ( int i = 0; i < columnNames.length; i++ )
		{
			
			columnIndexByName.put( columnNames[ i ].toString(), i );
			
		}
		
		tableModel = new SettingsTableModel( this, null, columnNames );
		
		if ( this.route.getBodies().size() > 0 ) for ( RoutePoint sample : this.route.getBodies() )
		{
			
			Vector3d position = Matrices.toDisplayCoordinates( sample.getPosition().x, sample.getPosition().y, sample.getPosition().z );
			
			String kind = sample.getKind();
			double heading = sample.getHeading();
			double angle = heading * 180.0 / Math.PI;
			
			Object[] row = new Object[]{ sample.getId(), position.x, position.y, position.z, angle, kind, Formatter.formatDuration( sample.getDuration() ), sample.getNote() };
			
			tableModel.addRow( row );
			
		}
		
		table = new SampleTable( this, tableModel );
		scrollPane.setViewportView( table );
		table.addMouseListener( new TransactionRowMouseListener( this ) );
		
		JPanel buttonsPanel = new JPanel();
		contentPanel.add( buttonsPanel, strings[ 1 ] );
		JButton okButton = new JButton( route == null ? strings[ 59 ] : strings[ 7 ] );
		
		okButton.addActionListener( ( actionEvent ) -> {
			
			int[] currentFlags = InputEditor.getFlags();
			
			if ( this.route.getBodies().size() == 0 )
			{
				
				String message = strings[ 5 ] + ( route == null ? strings[ 53 ] : strings[ 54 ] ) + strings[ 0 ];
				String title = ( route == null ? strings[ 28 ] : strings[ 14 ] ) + strings[ 3 ];
				
				int result = JOptionPane.showConfirmDialog( this, message, title, JOptionPane.YES_NO_OPTION );
				
				if ( result == JOptionPane.NO_OPTION ) return;
				
			}
			
			this.route.setName( routeNameField.getText() );
			this.route.commit();
			
			if ( route == null )
			{
				
				if ( getRoutes() != null )
				{
					
					project.addRoute( this.route );
					
					if ( currentFlags != null ) this.project.saveRoute( this.route );
					
				}
				
			}
			else
			{
				
				this.project.saveRoute( this.route ); 
				
			}
			
			this.setVisible( false );
			
		} );
		
		buttonsPanel.setLayout( new MigLayout( "", strings[ 52 ], strings[ 70 ] ) );
		buttonsPanel.add( okButton, strings[ 12 ] );
		
		JButton cancelButton = new JButton( strings[ 46 ] );
		
		cancelButton.addActionListener( ( transformEvent ) -> {
			
			this.setVisible( false );
			
		} );
		
		buttonsPanel.add( cancelButton, strings[ 19 ] );
		
		JButton helpButton = ButtonFactory.createButton( null, strings[ 29 ], strings[ 29 ], strings[ 29 ], strings[ 29 ], strings[ 17 ], null, new SampleEditorHelpAction( this, "" ), new Messages( null, buildSummary() ), 32 );
		
		helpButton.setSelected( false );
		buttonsPanel.add( helpButton, strings[ 31 ] );
		
	}
	
	public String buildSummary()
	{
		
		String optionalPart = strings[ 43 ];
		String summary = strings[ 20 ] + strings[ 15 ];
		
		if ( optionalPart != null ) summary += strings[ 16 ] + optionalPart + strings[ 27 ];
		
		summary += strings[ 40 ] + strings[ 80 ] + strings[ 60 ] + strings[ 63 ] + strings[ 75 ] + strings[ 30 ] + strings[ 49 ] + strings[ 88 ] + strings[ 24 ] + strings[ 13 ] + strings[ 35 ] + strings[ 66 ] + strings[ 88 ] + strings[ 37 ] + strings[ 81 ] + strings[ 87 ] + strings[ 90 ] + strings[ 18 ] + strings[ 23 ] + strings[ 83 ] + strings[ 47 ] + strings[ 88 ] + strings[ 82 ] + strings[ 65 ];
		
		return summary;
		
	}
	
	@Override
	public boolean handleKey( KeyEvent event )
	{
		
		switch ( event.getKeyCode() )
		{
		
		case KeyEvent.VK_CONTROL:
			
			break;
		
		default:
			
			return true;
		
		}
		
		return true;
		
	}
	
	@Override
	public void mouseClicked( MouseEvent event )
	{
		
	}

	@Override
	public void mouseEntered( MouseEvent event )
	{
		
	}

	@Override
	public void mouseExited( MouseEvent event )
	{
		
	}

	@Override
	public void mousePressed( MouseEvent event )
	{
		
	}

	@Override
	public void mouseReleased( MouseEvent event )
	{
		
	}
	
	private static final String[] strings;
	
	static
	{
		
		int size = 91;
		int index = 0;
		
		String[] decodedStrings = new String[ size ];
		
		String text = "}\016!DptbX[q\015{j-\037\003\016!DptbX[r\015{j-\037\003\010b\011yu2\034\002k\010!DptbZ[s\036\026Iy80\007\0166D<p#\033[,N<h-\001\0256R28\011\015\0362\001\006\003O{t'R\004\021@j}\016!Dptb[[r\015{j-\037\003\005\026Hq}x\016!DptbY[s\015{j-\037\003\012\031|GE\0315 \037zA\010!DptbY[r\013bNz8#H\013-Hrl\012\021@j}b\032\0247Uy\023~C\"J-\035\017'\001y|+\034\0240\0353z|\017~Cn&\025\001\025&Nk\"bT\022|\005+Bsv1\021bNn86\011\020'\001zj-\005[+U2\010!DptbZ[r\006~Ihu.V\014\031|GE\031\017\011-VAC\037\005\020Nil'\020but}b\007\017*Dn8!\015\027.R\021\020H{p6H\030.H\u007fsb\034\023'\001?\001\030\005\014@q}x\010~\016u&~\012\011|\011\014Dk80\007\0166D\004*Dph\017bNz8#H\025'V<h-\001\0256\010!Dptb[[r\010!Dptb\\[q\022!DptbX[v\001)8sD\0340Nk`\001\033\016bUs80\015\026-Wy8+\034U\016!DptbY[p\015{j-\037\003\030\020H{p6H\030.H\u007fsb\034\023'\001xm0\011\017+Nr\002\031|\016!DptbZ[r\015{j-\037\003\017\014@q}b\034\023'\001nw7\034\036n\010!DptbX[r\001a\0256Iy82\007\022,Uo8-\016[#\001nw7\034\036\006\020Nil'H";
		int length = text.length();
		char separatorLength = '\u0001';
		int separatorIndex = -1;
		
		l0: while ( true )
		{
			
			int key = 57;
			
			separatorIndex += 1;
			
			String encodedString = text.substring( separatorIndex, separatorIndex + separatorLength );
			
			int substringIndex = -1;
			
			while ( true )
			{
				
				char[] characters = encodedString.toCharArray();
				int position = 0;
				
				// each character is XORed with the key and a repeating seven-value pattern
				do
				{
					
					int mask;
					
					switch ( position % 7 )
					{
					
					case 0:
						mask = 123;
						break;
					
					case 1:
						mask = 24;
						break;
					
					case 2:
						mask = 37;
						break;
					
					case 3:
						mask = 33;
						break;
					
					case 4:
						mask = 123;
						break;
					
					case 5:
						mask = 81;
						break;
					
					default:
						mask = 66;
						break;
					
					}
					
					characters[ position ] = ( char ) ( characters[ position ] ^ ( key ^ mask ) );
					
					position++;
					
				}
				while ( position < characters.length );
				
				String decodedString = new String( characters ).intern();
				
				switch ( substringIndex )
				{
				
				case 0:
					
					decodedStrings[ index++ ] = decodedString;
					
					separatorIndex += separatorLength;
					
					if ( separatorIndex < length )
					{
						
						separatorLength = text.charAt( separatorIndex );
						
						break;
						
					}
					
					strings = decodedStrings;
					
					break l0;
				
				default:
					
					decodedStrings[ index++ ] = decodedString;
					
					separatorIndex += separatorLength;
					
					if ( separatorIndex < length )
					{
						
						separatorLength = text.charAt( separatorIndex );
						
						continue l0;
						
					}
					
					text = "N\0219 bb\006V\027%,pS\0265%*9p\037Gp\023;<5KDpV9 `KI;\010v\023'#5\015\014'\0145\027%+5^HqV\";;\005[\031?*/\021v\023'#5\017\014%V~o \023Kg\031<\014N\0219 bbwH-\026\024H\015a\036.o{Z[5\004$:aZ\011a\036.ogPYa\023\022v\023'#5\016\014&Vxo$\023Kg\031<7\010v\023'#5\017\014&\015v\023'#5\017\014'Z,=zH\0065\004$:aZ\003T\022/\0255\002#*5^Br\032.c5KDpV &{[\000\022v\023'#5\016\014%V\u007fo$\023Kg\031<7\011E\0318&aVC{L\0115\002#*5KEx\023\005T\030,#p\007)Y#;xS\022\0255??ov^B{\031?owZ\014`\030/ {Z\002\011[\023<oePE{\002\010v\023'#5\017\014'\004[\031?*\002N+\022v\023'#5\017\014!V~o$\023Kg\031<7\004^\037%+\026N+\020(gP[H-,=zHqN\0219 bbwH\016v\023'#5\017\014$Z,=zHT\0135\027%+5^\014{\031?*\003[\023<\006E\031\"!aL\001M\004P\022\";\0235\0022?p\037X}\023k?zLEa\037$!9\0135\031-ot\037\\z\037%;\")\037u\033}Z\014w\003?;zQ\014f\036$8f\037X}\0378o}Z@eXw`|\001\0255\0279*5ZH|\002.+5VB5\006'.vZ\002\011T\022/oePE{\002\016v\023'#5\016\014%Z,=zHT\010v\023'#5\017\014$\0165\002$ovWM{\021.o|K\026\004)\0249q\010Q\0039.aVC{\0225\005.;5VX9V*+q\037XzV\";";
					length = text.length();
					separatorLength = '\u0006';
					
					separatorIndex = -1;
					
					break;
				
				}
				
				key = 110;
				
				separatorIndex += 1;
				
				encodedString = text.substring( separatorIndex, separatorIndex + separatorLength );
				
				substringIndex = 0;
				
			}
			
		}
		
	}
	
}
