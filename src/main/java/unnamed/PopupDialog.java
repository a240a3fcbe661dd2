package unnamed;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class PopupDialog extends JFrame implements KeyHandler, MouseListener, ObjectListener {
	
	public static void main(String[] args) {
		EventQueue.invokeLater( new EmptyRunnable() );
	}
	
	
	
	// -------------------------------------------------------------------
	// Instance fields
	// -------------------------------------------------------------------
	
	protected JPanel contentPanel;
	
	protected MainWindow context;
	
	protected MainWindowSession session = null;
	
	protected EventBus settings = null;
	
	protected JPanel topPanel = new JPanel();
	
	protected JPanel middlePanel = new JPanel();
	
	protected JPanel bottomPanel = new JPanel();
	
	protected static final byte TOP_FLAG		= 1;
	
	protected static final byte MIDDLE_FLAG		= 2;
	
	protected static final byte BOTTOM_FLAG		= 4;
	
	protected byte flags = 0;
	
	protected JButton okButton;
	
	protected JButton cancelButton;
	
	private final EventListenerList listeners = new EventListenerList();
	
	private JScrollPane scrollPane;
	
	private static final String[] STRINGS;
	
	// Decodes the string table once when the class is loaded
	static {
		String[] decoded = new String[23];
		int count = 0;
		String data = "j\017v[\012J\004Y\015hD\016R\015hX]'j\001DcF\022`2\004\015Gt\012!\015\000pY\021)vS\007`M]d>H\004a\011Z`#U\034l\016]%|\001\030|\023C\017j5_S\017x=\035\016mX\021J\021l\014j\017v[\012J\021l3Yo \006j\016mX\021J\010R\015hX]%j\001\013j\017v[\012;,X\004hi\016R\015hX]'j\003DcF\022`2\010R\015hX]$j\001";
		int dataLength = "j\017v[\012J\004Y\015hD\016R\015hX]'j\001DcF\022`2\004\015Gt\012!\015\000pY\021)vS\007`M]d>H\004a\011Z`#U\034l\016]%|\001\030|\023C\017j5_S\017x=\035\016mX\021J\021l\014j\017v[\012J\021l3Yo \006j\016mX\021J\010R\015hX]%j\001\013j\017v[\012;,X\004hi\016R\015hX]'j\003DcF\022`2\010R\015hX]$j\001".length();
		char partLength = '\u0006';
		int position = -1;
		int key = 71;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 47;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 115;
					break;
				case 4:
					mask = 58;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 13;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			data = "U\012o_Z m\007CdA\025gPe\012w\023\016x(\026\031b_\017u>\026\016mWZ`?S\034p\0235[mB\000#R\012`!OOw[\037}a\026\000q\0239q#U\012o\023\016\u007fmZ\012bE\03709^\012n\023\033cmB\007fJZg(D\012-\013\012\015={\037|=\012@a\015\002y$\010U\012o_Z!m\006\003\012\037=\010m\014f]\016u?k\005_\014l]\011\006u\016mP\037|\002m2\016\012@a\\\036is\012@kG\027|s";
			dataLength = "U\012o_Z m\007CdA\025gPe\012w\023\016x(\026\031b_\017u>\026\016mWZ`?S\034p\0235[mB\000#R\012`!OOw[\037}a\026\000q\0239q#U\012o\023\016\u007fmZ\012bE\03709^\012n\023\033cmB\007fJZg(D\012-\013\012\015={\037|=\012@a\015\002y$\010U\012o_Z!m\006\003\012\037=\010m\014f]\016u?k\005_\014l]\011\006u\016mP\037|\002m2\016\012@a\\\036is\012@kG\027|s".length();
			partLength = '\r';
			position = -1;
			key = 64;
		}
		STRINGS = decoded;
	}
	
	
	
	// -------------------------------------------------------------------
	// Accessors
	// -------------------------------------------------------------------
	
	public MainWindow getContext() {
		return this.context;
	}
	
	public MainWindowSession getSession() {
		return this.session;
	}
	
	public EventBus getSettings() {
		return this.settings;
	}
	
	protected boolean hasFlag( byte flag ) {
		
		if( (this.flags & flag) != 0 )
			return true;
		
		return false;		
	}
	
	
	
	// -------------------------------------------------------------------
	// Methods
	// -------------------------------------------------------------------
	
	
	// Lets other objects register as listeners for this dialog
	public void addListener(final ObjectListener listener) {
		this.listeners.add(ObjectListener.class, listener);	
	}
	public void removeListener(final ObjectListener listener) {
		this.listeners.remove(ObjectListener.class, listener);
	}
	public ObjectListener[] getListeners(){
		return this.listeners.getListeners(ObjectListener.class);
	}	
	
	
	
	// -------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------
	
	/**
	 * Create the dialog.
	 */
	public PopupDialog( String title, MainWindow context, byte flags ) {
		
		this.context = context;
		this.session = this.context.getController();
		this.settings = this.session.getSettings();
		
		setTitle( title );
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		
		this.flags = flags;
		
		registerFocusListener();
		
	}
		
	
	
	// Build the layout
	
	public void buildLayout() {
		
		this.contentPanel = new JPanel();
		
		this.scrollPane = new JScrollPane( this.contentPanel );
		
		setContentPane(this.scrollPane);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		this.contentPanel.setLayout(new MigLayout(
				"",
				STRINGS[9],
				STRINGS[5]));
		
		
		if( hasFlag( PopupDialog.TOP_FLAG ) )
			this.layoutTop();
		
		if( hasFlag( PopupDialog.MIDDLE_FLAG ) )
			this.layoutMiddle();
		
		if( hasFlag( PopupDialog.BOTTOM_FLAG ) )
			this.layoutBottom();
		
	
		// Repaint the panels to ensure rendering
		// of children is correct
		
		validate();
		
		repaint( 50 );
			
	}
	
	protected void layoutTop() {
		
		this.topPanel.setLayout(new MigLayout("",
				STRINGS[0], STRINGS[21]));
		
		contentPanel.add( this.topPanel, STRINGS[2]);
		
		// Override in subclass
		
		this.afterTopLayout();
		
	}
	
	protected void afterTopLayout() { }
	
	protected void layoutMiddle() {
		
		this.middlePanel.setLayout(new MigLayout("",
				STRINGS[9], STRINGS[7]));
		
		contentPanel.add( this.middlePanel, STRINGS[12]);
		
		// Override in subclass
		
		this.afterMiddleLayout();
	}
	
	protected void afterMiddleLayout() {}
	
	protected void layoutBottom() {
		
		this.bottomPanel.setLayout(new MigLayout("", STRINGS[6], STRINGS[18]));
		
		contentPanel.add(this.bottomPanel, STRINGS[10]);
		
		// Adds the ok and cancel buttons, then the help button
		
		this.addButtons();
		
		this.addHelpButton();
		
	}
	
	protected void addButtons() {
		
		this.createOkButton();
		
		this.createCancelButton();
		
	}
	
	private void createOkButton() {
		
		this.okButton = new JButton(STRINGS[15]);
		
		this.okButton.addActionListener( event -> { onOk(); setVisible( false ); });
		
		this.bottomPanel.add( this.okButton, STRINGS[16]);
		
	}
	
	// Override in subclass
	protected void onOk()  { }
	
	
	protected void createCancelButton() {
		
		this.cancelButton = new JButton(STRINGS[20]);
		
		this.cancelButton.addActionListener( event -> {
			
			onCancel();
			setVisible( false );
			
		});
		
		this.bottomPanel.add( this.cancelButton, STRINGS[8]);
		
	}
	
	// Override in subclass
	protected void onCancel() { }
	
	
	private void addHelpButton() {
		
		Messages help = new Messages( null, this.buildHelpText() );
		
		JButton helpButton = ButtonFactory.create( 
				null, 
				STRINGS[1],
				STRINGS[1],
				STRINGS[1],
				STRINGS[1],
				STRINGS[19],
				null,
				new NoOpAction(this, "" ),
				help,
				32
		);
		
		helpButton.setSelected(false);
		
		this.bottomPanel.add( helpButton, STRINGS[11]);
		
	}
	
	public String buildHelpText() {
		
		String helpText = STRINGS[13];
		
		String helpResource = STRINGS[4];
		
		helpResource += STRINGS[14];
		
		if( helpText != null )
			
			helpResource += STRINGS[17] + helpText + STRINGS[3];
		
		helpResource += STRINGS[22];
		
		return helpResource;
		
	}
	
	private void registerFocusListener() {
		
		this.addWindowFocusListener( new PopupDialogFocusHandler( this ) );
		
		
	}

	
	
	/////////////////////////////////////////////////////////////////
	// MouseListener 
	////////////////////////////////////////////////////////////////
	
	public void mouseClicked(MouseEvent e) { }
	public void mousePressed(MouseEvent e) { }
	public void mouseReleased(MouseEvent e){ }
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e)  {}

	
	
	/////////////////////////////////////////////////////////////////
	//                      KeyHandler 
	////////////////////////////////////////////////////////////////

	@Override
	public boolean handleKey(KeyEvent e) {

		switch( e.getKeyCode() ) {

			// Control is pressed
		case KeyEvent.VK_CONTROL:

			return true;

		default:

			return true;

		}

	}



	
	/////////////////////////////////////////////////////////////////
	//                      ObjectListener 
	////////////////////////////////////////////////////////////////	
	
	@Override
	public void onEventA(DefaultPropertyHolder event) { }

	@Override
	public void onEventB(DefaultPropertyHolder event) { }

	@Override
	public void onEventC(DefaultPropertyHolder event) { }

	@Override
	public void onEventD(DefaultPropertyHolder event) { }

	@Override
	public void onEventE(DefaultPropertyHolder event) { }

	@Override
	public void onEventF(DefaultPropertyHolder event) { }

	@Override
	public void onEventG(DefaultPropertyHolder event) { }
	
	@Override
	public void onEventH(DefaultPropertyHolder event) { }

	@Override
	public void onEventI(DefaultPropertyHolder event) { }

	@Override
	public void onEventJ(DefaultPropertyHolder event) { }

	@Override
	public void onEventK(DefaultPropertyHolder event) { }

	@Override
	public void onEventL(DefaultPropertyHolder event) { }

	@Override
	public void onEventM(DefaultPropertyHolder event) {
				
				for( ObjectListener l : PopupDialog.this.getListeners() )
					l.onEventM(event);

	}

	@Override
	public void onEventN(DefaultPropertyHolder event) { }

	@Override
	public void onEventO(DefaultPropertyHolder event) {
				
				for( ObjectListener l : PopupDialog.this.getListeners() )
					l.onEventO(event);

	}

	@Override
	public void onEventP(DefaultPropertyHolder event) {
		
		if( this.getListeners() != null && this.getListeners().length > 0 )
					for( ObjectListener l : PopupDialog.this.getListeners() )
						l.onEventP(event);
			
	}
	
	@Override
	public void onEventQ(DefaultPropertyHolder event) { }
	
	@Override
	public void onEventR(DefaultPropertyHolder event) {
		
		if( this.getListeners() != null && this.getListeners().length > 0 )
					for( ObjectListener l : PopupDialog.this.getListeners() )
						l.onEventR(event);
		
	}

	@Override
	public void onEventS(DefaultPropertyHolder event) { }

	@Override
	public void onEventT(DefaultPropertyHolder event) { }

	@Override
	public void onEventU(DefaultPropertyHolder event) { }

	@Override
	public void onEventV(DefaultPropertyHolder event) { }

	@Override
	public void onEventW(DefaultPropertyHolder event) { }
	
	
	
}
