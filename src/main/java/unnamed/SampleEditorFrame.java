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
	private Project3 project = null;
	DefaultTableModel tableModel;
	NamedEntry route = null;
	
	HashMap<String, Integer> columnIndexByName = new HashMap<>();
	
	public static void main(String[] args)
	{
		
		EventQueue.invokeLater(new AppStarter2());
		
	}
	
	public Project3 getProject()
	{
		
		return project;
		
	}
	
	public void setProject(Project3 project)
	{
		
		this.project = project;
		
	}
	
	public ArrayList<NamedEntry> getRoutes()
	{
		
		return project.getRoutes();
		
	}
	
	public SampleEditorFrame( Project3 project, NamedEntry route )
	{
		
		super();
		
		int[] flags = InputEditor.getFlags();
		
		this.project = project;
		this.route = route;
		
		this.setAlwaysOnTop( true );
		
		if ( this.route == null )
		{
			
			this.route = new NamedEntry( project, ( getRoutes() != null ? getRoutes().size() : 0 ) + 1, strings[ 44 ] + ( ( getRoutes() != null ? getRoutes().size() : 0 ) + 1 ) );
			
		}
		
		this.setTitle( ( route == null ? strings[ 76 ] : strings[ 79 ] ) + strings[ 58 ] );
		
		this.setBounds( 100, 100, 450, 300 );
		
		this.setPreferredSize( new Dimension( 500, 700 ) );
		
		contentPanel = new JPanel();
		contentPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
		setContentPane( contentPanel );
		contentPanel.setLayout( new MigLayout( "", strings[ 45 ], strings[ 21 ] ) );
		
		addWindowFocusListener( new FocusRefresher2( this, project ) );
		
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
		
		String[] sampleKinds = { "", "", "" };
		
		JComboBox kinds = new JComboBox<>( sampleKinds );
		samplePropertiesPanel.add( kinds, strings[ 4 ] );
		
		samplePropertiesPanel.add( new JLabel( strings[ 9 ] ), strings[ 68 ] );
		
		JTextField newSampleTime = new JTextField();
		newSampleTime.setText( "" );
		newSampleTime.setColumns( 10 );
		samplePropertiesPanel.add( newSampleTime, strings[ 36 ] );
		
		JComboBox timeUnits = new JComboBox<>( TimeUnit2.values() );
		timeUnits.setSelectedItem( TimeUnit2.SECONDS );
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
			
			long duration = ( long ) TimeUnit2.convert( Double.parseDouble( newSampleTime.getText() ), ( TimeUnit2 ) timeUnits.getSelectedItem() );
			
			String note = newSampleNote.getText();
			
			Waypoint sample = new Waypoint( id, route, ( float ) position.x, ( float ) position.y, ( float ) position.z, heading, kind, duration, note );
			
			this.route.addWaypoint( sample );
			
			Object[] sampleInfo = new Object[]{ id, xPosition, yPosition, zPosition, Double.parseDouble( newSampleAngle.getText() ), kind, Formatter.formatDuration( duration ), note };
			
			tableModel.addRow( sampleInfo );
			
			newSampleX.setText( "" );
			newSampleY.setText( "" );
			newSampleZ.setText( "" );
			newSampleAngle.setText( "" );
			kinds.setSelectedItem( "" );
			newSampleTime.setText( "" );
			timeUnits.setSelectedItem( TimeUnit2.SECONDS );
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
		
		if ( this.route.getWaypoints().size() > 0 ) for ( Waypoint sample : this.route.getWaypoints() )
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
			
			if ( this.route.getWaypoints().size() == 0 )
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
		
		JButton helpButton = ButtonFactory.createButton( null, strings[ 29 ], strings[ 29 ], strings[ 29 ], strings[ 29 ], strings[ 17 ], null, new ActionHandler2( this, "" ), new Messages( null, buildSummary() ), 32 );
		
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
	public boolean isKeyConsumed( KeyEvent event )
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
		
		String text = "";
		int length = text.length();
		char separatorLength = 15;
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
					
					text = "";
					length = text.length();
					separatorLength = 5;
					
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
