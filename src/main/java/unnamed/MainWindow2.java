package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MainWindow2 extends JFrame implements LogListener, KeyHandler, ModelSelectionListener, DisplayStatusListener  {

	// Decoded string table, filled by the static initializer
	private static final String[] s;
	public static final double DEFAULT_RATIO = 0.5;

	public static final String LABEL;
	
	private static final int TOOLBAR_HEIGHT = 26;

	public static final int ZERO = 0;
	
	private static MainWindow2 instance;
		
	private WalkViewPanel detailPanel;
    private GeometricComponent selection;
    private GeometricComponent selectionParent;

	public       WindowController controller;
	
    EventBus       model           = null;
	ImportReport settings        = new ImportReport();

	private String         filePath        = "";
	TaskProgressPanel      	       eventBus     = new TaskProgressPanel();
	boolean busy = false;
	long startTime;

	private PropertyMap columnConfig = new PropertyMap();

	private JRadioButton optionButtonA = null;
	private JRadioButton optionButtonB = null;
	private JRadioButton optionButtonC = null;

	private boolean showFilter = true;
	private boolean showDetails = true;
	private boolean showParents = true;

	static {
		String[] strings = new String[27];
		int count = unpack("89\016-H3\014\0109\024-D/o\010r\0207J\016\013.\017>_${\010r\0231B6f\00553\022-E\0178=\0248A.o[>\0226Z2m\011\016\030=\0248A.oU?\0014H3i\014\024*\005+[(m\014r\0207J\004\0263\004<\0334,\0057D/o[(\010<\015\"i\017=\0146Jaj\0113\027*H3\010\013.\017>_${\010\007+.\005/D$\u007f\00553\022-E\020\024*\005+[(m\014\003\017?Kox\025;\005\010(\001>H", '\u0006', 38, strings, 0);
		unpack("50\0315L#bV7\0041L(vLq\01750\0315L#bV3\037;W?`\004\005\0372\002:S\012\0008\010#\023(+\006?\012\00654\003 E>\023\0008\010#\023(Z\0054\0011C8`\022\u007f\035:G\006\004$\003:E>\005\0324\0331L\014\031'\010&V%`\001\u007f\035:G\010\032>\012;\016<k\021\014\031'\010&V%`\001\u007f\035:G\013\0058\0111B-wX!\0033&\"9\010tC$j\0054\003tE\"q\004(M5N(%\037%\036tC-q\027=\0023\000%kVb)", '\u0010', 43, strings, count);
		s = strings;
		LABEL = s[4];
	}

	// Reads length-prefixed segments from the packed text and decodes each into the table
	private static int unpack(String data, int firstLength, int key, String[] target, int count) {
		int length = data.length();
		int segmentLength = firstLength;
		int index = -1;
		while (true) {
			index++;
			target[count++] = decode(data.substring(index, index + segmentLength), key);
			index += segmentLength;
			if (index >= length) {
				return count;
			}
			segmentLength = data.charAt(index);
		}
	}

	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 93;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 127;
					break;
				case 4:
					mask = 11;
					break;
				case 5:
					mask = 103;
					break;
				default:
					mask = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	public static MainWindow2 getInstance() {
		return instance;
	}

    public GeometricComponent getSelection() {
	    return selection;
	}

    public GeometricComponent getSelectionParent() {
	    return selectionParent;
	}

    public EventBus getModel() {
        return model;
    }
	
	public String getFilePath() {
		return filePath;
	}
	
	public boolean isShowFilter() {
		return showFilter;
	}

	public boolean isShowDetails() {
		return showDetails;
	}

	public boolean isShowParents() {
		return showParents;
	}

	public void setShowFilter(boolean showFilter) {
		this.showFilter = showFilter;
	}

	public void setShowDetails(boolean selected) {
		this.showDetails = selected;
	}

	public void setShowParents(boolean showParents) {
		this.showParents = showParents;
	}



	/*======================================================================================
	 *  Konstruktor 
	 *=====================================================================================*/	
    public MainWindow2(
            EventBus model, 
                        PropertyMap cmdLines, 
    					String filePath, 
    					PropertyMap columnConfig) {

	    ProjectItemWriter exporter = Application.getRootFolder()
	    		.getExporter();

	    Log.LOGGER.info(s[8]);

	    instance = this;
	    
        setAlwaysOnTop(false);
        
		this.model         = model;
        this.filePath      = filePath;
        this.columnConfig  = columnConfig;

        addWindowFocusListener(new WindowFocusHandler(this));
        

		URL iconUrl = AppResourceLocator.getBaseResource(MainWindow2.s[23]) ;
	    setIconImage(Toolkit.getDefaultToolkit().getImage(iconUrl));

		
		controller = new WindowController(model, this);		

	    model.setController(controller);
	    
	    Application.getListeners().add((ModelListener) controller);
        controller.setWindow(this);


		controller.setExporter(exporter);

        XmlNode config = controller.getConfig();

        String[] entries = Tuning.getEntries();
        String entryList = "";
        if (entries != null) {
        	for (String entry : entries) {
        		entryList = entryList + entry + "\n";
        	}
        }

		Log.LOGGER.info(s[14] + entryList);
		
		boolean bool = Tuning.isActive();
		int level = Tuning.getLevel();
		PropertyMap map0 = ConfigParser.parsePrimary(entries);
		PropertyMap map1 = ConfigParser.parseSecondary(entries);
		
		ArrayList leads = Tuning.getItems();
		PropertyMap items = Tuning.getSettings();
		
		
		 //erzeugten wir das Tree Model
		final CatalogTreeModel catalogTreeModel   = new CatalogTreeModel(config, entries);

		catalogTreeModel.addTreeModelListener(new CatalogTreeListener());

		CatalogTable table = new CatalogTable(controller, catalogTreeModel, 
				this.columnConfig, bool, level, map0, map1, leads, items);

		controller.setTable(table);

		Application.getTableRegistry().register(table);

		table.setTableSettings(model.getTableSettings());
				
		table.setAutoCreateRowSorter(true); // Neue Zeilen werden automatisch sortiert

        String[]  surface = model.getFilterTerms();
		
        String text = Tuning.getName();
        if (text != null) surface = text.split("");
			
		TableSearchPanel filterPanel = new TableSearchPanel(model, surface);
	
		filterPanel.setTable(table);
						
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(filterPanel, MainWindow2.s[3]);
	
		JScrollPane scrollPane = new JScrollPane(table);
		panel.add(scrollPane, MainWindow2.s[18]);

		JToolBar toolbar = createToolBar();
		getContentPane().add(MainWindow2.s[11],  toolbar);
		
		if (Tuning.enabled) {		
			createDetailPanel();	    
			
		    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
		    		panel, detailPanel);	    

		    splitPane.setOneTouchExpandable(true);		    
		    splitPane.setDividerLocation(0.6);
		    splitPane.setResizeWeight(DEFAULT_RATIO - 0.25);

				    
		    getContentPane().add(MainWindow2.s[0],	    
		    		splitPane); 

		}
		
		else  {
			getContentPane().add(MainWindow2.s[0],  panel);
	    }

	    setTitle( Messages.get(MainWindow2.s[15], new Object[0]));    
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);		
		pack();
		setSize(1300, 800);
		setLocationRelativeTo(model.getOwnerComponent());
		

    }

	/*====================================================================================
     *  LogListener
     *===================================================================================*/
    @Override
    public void handleEvent(LogEvent event)
    {
        final PropertyMap props = event.getProperties();

	    WorkflowRunner status = (WorkflowRunner) props.get(MainWindow2.s[20]);
        int    xDirection = (int) props.get(MainWindow2.s[7]);
        int    yDirection = (int) props.get(MainWindow2.s[21]);
        int panels = (int) props.get(s[13]);
        double progress = (double) props.get(MainWindow2.s[9]);

        if (eventBus != null) {
            if (yDirection == 3) {

        		SwingUtilities.invokeLater(new ProgressDoneTask(this));

        	} else {
        		SwingUtilities.invokeLater(new ProgressStartTask(this));
        		SwingUtilities.invokeLater(new ProgressValueTask(this, (int) (100.0 * progress)));
        	}

        }
        
        props.put(MainWindow2.s[2], progress);
    }

    @Override
    public void setVisible(boolean bln) {
		if (bln) {
		    EventBus.getDispatcher().register(this);
	    } else {
	    	EventBus.getDispatcher().unregister(this);
	    }
    	super.setVisible(bln);
    }

    @Override
    public boolean handleKeyEvent(   KeyEvent evt    )
    {
    	
        if (busy) {
            switch (evt.getKeyCode()) {
                case KeyEvent.VK_END:
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_UP:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_DOWN:
                    return true;
            }
        }
        return false;
    }

	/*=====================================================================================
	 * Anzeigefeld erzeugen 
	 *===================================================================================*/
	private void createDetailPanel() {
        detailPanel = new IsolateManualView(
        		this,
                model, 
                ViewMode.MANUAL,  
                true, 
                null);
        
        detailPanel.saveSetting(s[5]);
        detailPanel.setLabelVisible(false);        
        detailPanel.setQualityOptions(Quality.SCAN, false, true);
        detailPanel.setQualityOptions(Quality.UHD, false, true);
        detailPanel.setQualityOptions(Quality.SCANUHD, false, true);
        detailPanel.setHeaderVisible(false);
        detailPanel.setStatusVisible(false);
        detailPanel.setScrollable(true);
        detailPanel.setEditable(false);
        detailPanel.setMinimumSize(new Dimension(20, 20));

        detailPanel.setTitleKey(s[10]);
        detailPanel.setDescriptionKey(s[26]);

        detailPanel.setCompact(true);

		model.addChangeListener ((ModelChangeListener)detailPanel);
        
        detailPanel.getViewer().setMode(RenderMode.ESON);
        detailPanel.getViewer().setLinked(false);
        model.addListener(detailPanel.getViewer().getListener());
        model.addView(detailPanel);
        
    }

    public void setIndexHandle(IndexHandle handle) {
    	if (this.detailPanel != null) this.detailPanel.setIndexHandle(handle);
    }

	/*=====================================================================================
	 * FramewindowSichtbar machen 
	 *===================================================================================*/
    public void showWindow(boolean visible) {
    	BaseFolder folder= Application.getRootFolder();
        if (visible && detailPanel != null) {
        	detailPanel.setActive(visible);
        	detailPanel.setFolder(folder);
        }
        this.setVisible (visible);
    }

    //Die Toolleiste in unserem Fenster
	private JToolBar createToolBar() {
        final Messages category = Messages.DEFAULT;
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
		JToolBar groupBar, toolGroup;
    	
        String providerCategory = MainWindow2.s[16];
        Messages messageSource = null;
        String tooltipText;

		//Mode Bar, wo wir die Auswahl treffen, was wir sehen
		groupBar = new JToolBar();
		groupBar.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

		tooltipText = MainWindow2.s[19];

		Action action = new ToggleFilterAction(this, "");

		JRadioButton optionButton = ButtonFactory.createRadioButton(
				category, MainWindow2.s[17], tooltipText, tooltipText, tooltipText, providerCategory, null, action, messageSource,     TOOLBAR_HEIGHT);																			


		groupBar.add(optionButton);
		optionButtonA = optionButton;
		optionButtonA.setSelected(isShowFilter());
		
		tooltipText = MainWindow2.s[25];
		action = new ToggleDetailsAction(this, "");

		optionButton = ButtonFactory.createRadioButton(
				category, tooltipText, tooltipText, tooltipText, tooltipText, providerCategory, null, action, messageSource,     TOOLBAR_HEIGHT);																			
		groupBar.add(optionButton);
		optionButtonB = optionButton;
		optionButtonB.setSelected(isShowDetails());
		
		tooltipText = MainWindow2.s[6];

		action = new ToggleParentsAction(this, "");

		optionButton = ButtonFactory.createRadioButton(
				category, tooltipText, MainWindow2.s[22], MainWindow2.s[24], MainWindow2.s[12], providerCategory, null, action, messageSource,     TOOLBAR_HEIGHT);																			
		groupBar.add(optionButton);
		optionButtonC = optionButton;
		optionButtonC.setSelected(isShowParents());

		toolBar.add(groupBar);
		toolBar.addSeparator();
		
		toolGroup = new JToolBar();
		toolGroup.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

		
		String[] commands = ButtonFactory.expandNames(new String[] { MainWindow2.s[1]  });

		action = new ConfigureAction(this, "");
		final AbstractButton button = ButtonFactory.createButton(
				null, 
				commands, 
				providerCategory, 
				null, 
				action, 
				messageSource,     
				TOOLBAR_HEIGHT);
		
		toolGroup.add(button);
		toolBar.add(toolGroup);
		
		toolBar.addSeparator();
		
		
		toolBar.invalidate();
		
		return toolBar;
	}
	
	@Override
	public void onOpen(DisplayStatus anzeigestatus) {}

	@Override
	public void onClose(DisplayStatus anzeigestatus) {}

	@Override
	public void onChange(DisplayStatus anzeigestatus) {}

	@Override
	public void onStart(DisplayStatus anzeigestatus) {}

	@Override
	public void onStop(DisplayStatus anzeigestatus) {}

	public void setSelection(GeometricComponent first) {
	
	    first = first != null && first.isSelectable() ? first : null;
	    this.selection = first;
	    this.selectionParent = this.selection != null 
	    		? this.selection.getParentEntry() : null;
        refreshDetail(true);
	  
	}
	
	// Baut Liste von zu ziegenden Eintraegen (Datei und/oder Katalog)
	public void refreshDetail(boolean reset) {
	    //Return wenn nicht aktiv, ...
	    if (detailPanel == null) return;	
	
	    Set set = new HashSet();

	    if (selection != null) {
	        //Datei darstellen
	        if (showFilter) set.add(selection);
	        //Katalog darstellen
	        if (showParents && selectionParent != null)
	            set.add(selectionParent);
	    }

	    //Datei oder Verzeichnis, in dem die Datei liegt
	    BaseFolder folder = selection != null 
	    		? selection.getFolder() 
	    		: Application.getRootFolder();
	    detailPanel.showEntries(set, folder, false);
	    if (reset) 
	    	detailPanel.getViewer().reload(true);
	}
	
	@Override
    public void onSelectionChanged(ItemsChangeEvent se) {
        ChangeKind reason = se.getKind();
        switch (reason) {
            case SELECTION_CHANGED:
                GeometricComponent first = CollectionUtil.first(se.getItems());
                this.setSelection(first);
                break;
        }
    }

}
