package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.jogamp.vecmath.Vector3d;

public class ToolBarController {
	
	public JToolBar getToolBar() {
		return toolBar;
	}

	SceneView host;
	
	public ToolBarController(SceneView host) {
		this.host = host;
		toolBar = buildToolBar();
		bindKeys();
	}

	/** The arrow keys move the scene view's camera, Ctrl+V looks at the point on the clipboard. */
	private void bindKeys() {
		javax.swing.InputMap keys = host.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
		javax.swing.ActionMap actions = host.getActionMap();
		Object[][] bindings = {
				{ "UP", new CursorUpAction(this, "up") },
				{ "DOWN", new CursorDownAction(this, "down") },
				{ "LEFT", new CursorLeftAction(this, "left") },
				{ "RIGHT", new CursorRightAction(this, "right") },
				{ "control V", new PasteAction(this, "paste") } };
		for (Object[] binding : bindings) {
			javax.swing.Action action = (javax.swing.Action) binding[1];
			keys.put(javax.swing.KeyStroke.getKeyStroke((String) binding[0]), action.getValue(javax.swing.Action.NAME));
			actions.put(action.getValue(javax.swing.Action.NAME), action);
		}
	}

	private JToolBar toolBar;

	private JRadioButton firstModeButton = null;
	private JRadioButton secondModeButton = null;
	private JRadioButton thirdModeButton = null;
	private JRadioButton fourthModeButton = null;
	
	private JRadioButton rotateLeftButton = null;
	private JRadioButton rotateRightButton = null;
	private JRadioButton flipButton = null;
	private JRadioButton fitPageButton = null;
	private JRadioButton cropButton = null;
	private JRadioButton viewButton = null;
	
	private JButton saveButton = null;
	private JButton printButton = null;
	private JButton exportButton = null;
	private JButton helpButton = null;
	private JButton aboutButton = null;

	private JLabel statusLabel = null;

	private TaskProgressPanel settings = new TaskProgressPanel();
	
	private boolean built = false;
	
	private Clipboard clipboard = null;
	
	private JToolBar buildToolBar() {
		final JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
		toolbar.setFloatable(false);

		String size = strings[20];
		int wb = 26;
		
			JToolBar viewToolbar = new JToolBar();
			viewToolbar.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0,1,0,1)));
			
				firstModeButton = ButtonFactory.createRadioButton(Messages.DEFAULT, ButtonFactory.iconNames(strings[18], strings[21], strings[46]), size + strings[53], null, null, new Messages(strings[26]), wb);
				firstModeButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						applySelection();
					}
				});
				viewToolbar.add(firstModeButton);
				
				secondModeButton = ButtonFactory.createRadioButton(Messages.DEFAULT, ButtonFactory.iconNames(strings[25], strings[69], strings[48]), size + strings[53], null, null, new Messages(strings[55]), wb);
				secondModeButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						applySelection();
					}
				});
				secondModeButton.setDisabledIcon(IconLoader.loadIcon(size + strings[53], strings[27], wb));
				viewToolbar.add(secondModeButton);
				
				thirdModeButton = ButtonFactory.createRadioButton(Messages.DEFAULT, ButtonFactory.iconNames(strings[39], strings[15], strings[11]), size + strings[53], null, null, new Messages(strings[59]), wb);
				thirdModeButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						applySelection();
					}
				});
				viewToolbar.add(thirdModeButton);
				
				fourthModeButton = ButtonFactory.createRadioButton(Messages.DEFAULT, ButtonFactory.iconNames(strings[63], strings[49], strings[68]), size + strings[53], null, null, new Messages(strings[43]), wb);
				fourthModeButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						applySelection();
					}
				});
				viewToolbar.add(fourthModeButton);
				
				rotateLeftButton = ButtonFactory.createToggleButton(
						Messages.DEFAULT,
						strings[10],
						strings[10],
						strings[10],
						strings[10],
						size,
						null,
						new ToggleAndRefreshAction(this, ""),
						new Messages(strings[6]),
						wb);
				viewToolbar.add(rotateLeftButton);
				rotateLeftButton.setSelected(true);
				
				
				rotateRightButton = ButtonFactory.createToggleButton(
						Messages.DEFAULT,
						strings[61],
						strings[36],
						strings[36],
						strings[36],
						size,
						null,
						new ToggleColumnInsertionAction(this, ""),
						new Messages(strings[38]),
						wb);
				viewToolbar.add(rotateRightButton);
				rotateRightButton.setSelected(true);
				
				flipButton = ButtonFactory.createToggleButton(
						Messages.DEFAULT,
						strings[44],
						strings[44],
						strings[44],
						strings[44],
						size,
						null,
						new ToggleDateTimeFillAction(this, ""),
						new Messages(strings[9]),
						wb);
				viewToolbar.add(flipButton);
				flipButton.setSelected(true);
			
				fitPageButton = ButtonFactory.createToggleButton(
						Messages.DEFAULT,
						strings[71],
						strings[29],
						strings[57],
						strings[4],
						size,
						null,
						new ToggleSortCriteriaAction(this, ""),
						new Messages(strings[30]),
						wb);
				viewToolbar.add(fitPageButton);
				fitPageButton.setSelected(host.isShowBounds());
			
				cropButton = ButtonFactory.createToggleButton(
						Messages.DEFAULT,
						strings[17],
						strings[17],
						strings[17],
						strings[17],
						size,
						null,
						new ToggleSortDirectionAction(this, ""),
						new Messages(strings[14]),
						wb);
				viewToolbar.add(cropButton);
				
				viewButton = ButtonFactory.createToggleButton(
						Messages.DEFAULT,
						strings[66],
						strings[66],
						strings[66],
						strings[66],
						size,
						null,
						new ToggleSortPolarityAction(this, ""),
						new Messages(strings[7]),
						wb);
				viewToolbar.add(viewButton);
				
				
			toolbar.add(viewToolbar);
			toolbar.addSeparator();
			
			JToolBar actionToolBar = new JToolBar();
			actionToolBar.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0,1,0,1)));

				actionToolBar.addSeparator();

				host.getSelected();
				saveButton = ButtonFactory.createButton(
						Messages.DEFAULT,
						strings[16],
						strings[16],
						strings[16],
						strings[16],
						size,
						null,
						new RunDGAction(this, ""),
						new Messages(strings[74]),
						wb);
				actionToolBar.add(saveButton);
				
				actionToolBar.addSeparator();
				saveButton.setDisabledIcon(IconLoader.loadIcon(size, strings[62], wb));

				printButton = ButtonFactory.createButton(
						Messages.DEFAULT,
						strings[3],
						strings[3],
						strings[3],
						strings[3],
						size,
						null,
						new RunDHAction(this, ""),
						new Messages(strings[45]),
						wb);
				actionToolBar.add(printButton);
				
				actionToolBar.addSeparator();
				printButton.setDisabledIcon(IconLoader.loadIcon(size, strings[24], wb));
				
				exportButton = ButtonFactory.createButton(
						Messages.DEFAULT,
						strings[54],
						strings[64],
						strings[50],
						strings[67],
						size,
						null,
						new RunDIAction(this, ""),
						new Messages(strings[60]),
						wb);
				actionToolBar.add(exportButton);
			
				actionToolBar.addSeparator();
				exportButton.setDisabledIcon(IconLoader.loadIcon(size, strings[40], wb));
			
				helpButton = ButtonFactory.createButton(
						Messages.DEFAULT,
						strings[41],
						strings[72],
						strings[1],
						strings[58],
						size,
						null,
						new RunDKAction(this, ""),
						new Messages(strings[32]),
						wb);
				actionToolBar.add(helpButton);
			
				actionToolBar.addSeparator();
				helpButton.setDisabledIcon(IconLoader.loadIcon(size, strings[73], wb));

			toolbar.add(actionToolBar);

				aboutButton = ButtonFactory.createButton(
						Messages.DEFAULT,
						strings[8],
						strings[8],
						strings[8],
						strings[8],
						size,
						null,
						new RunDJAction(this, ""),
						new Messages(strings[42]),
						wb);

			toolbar.add(Box.createHorizontalGlue());
			toolbar.add(aboutButton);
			
			statusLabel = new JLabel(strings[23]);
			statusLabel.setFont(new Font(strings[70], Font.BOLD, 14));
			statusLabel.setBorder(new EmptyBorder(5,20,5,10));
			
			attachCopyMenu(statusLabel, Messages.format(strings[65], new Object[0]), true);
			
			toolbar.add(statusLabel);
			
		built = true;
		toolbar.invalidate();
		return toolbar;
	}
	
	private void attachCopyMenu(final JLabel label, String label0, boolean copyCleared) {
		JPopupMenu popupMenu = new JPopupMenu();
		addPopupMenu(label, popupMenu);
		JMenuItem menu0 = new JMenuItem(label0);
		final boolean copyCleared2 = copyCleared;
		menu0.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						String cleared = label.getText();
						if(copyCleared2) {
							if(cleared.contains(strings[28])) cleared = cleared.substring(cleared.indexOf(strings[19])+1);
							if(cleared.contains(" (")) cleared = cleared.substring(0, cleared.indexOf(" ("));
						}
						cleared = cleared.trim();
						StringSelection ss = new StringSelection(cleared);
						clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
						clipboard.setContents(ss, null);
					}
				});
		popupMenu.add(menu0);
	}

	private static void addPopupMenu(final Component cmp, final JPopupMenu pmp){
	    cmp.addMouseListener(
	    	new PopupTriggerListener(pmp));
	}
	
	public void refreshState() {
		String[] str = ItemSetsWindow.getFlags();
		if(!built) return;
		
			Descriptor desc = host.getSelected();

			firstModeButton.setVisible(true);
			secondModeButton.setVisible(true);
			thirdModeButton.setVisible(true);
			fourthModeButton.setVisible(true);
			
			rotateLeftButton.setVisible(true);
			rotateRightButton.setVisible(true);
			flipButton.setVisible(true);
			fitPageButton.setVisible(true);
			cropButton.setVisible(true);
			viewButton.setVisible(true);
			
			saveButton.setVisible(true);
			printButton.setVisible(true);
			exportButton.setVisible(true);
			aboutButton.setVisible(true);

			statusLabel.setVisible(true);

		if(desc == null) return;

		Vector3d by = desc.getDirection();
		boolean vertical = false;
			if (Math.abs(by.y) == 1) vertical = true;
		if(vertical) {
			thirdModeButton.setToolTipText(Messages.format(strings[47], new Object[0]));
			fourthModeButton.setToolTipText(Messages.format(strings[12], new Object[0]));
		}
		if(!vertical || str == null) {
			thirdModeButton.setToolTipText(Messages.format(strings[22], new Object[0]));
			fourthModeButton.setToolTipText(Messages.format(strings[75], new Object[0]));
		}
		
		int mode0 = host.getDisplayMode();
		int mode1 = host.getViewMode();
		int mode2 = host.getStyleMode();
		
		modes: {
			if(mode1 == 1) {
				String type = desc.getType();
				if(type.equals(strings[5]) || type.equals(strings[35]) || type.equals(strings[52])) {
					secondModeButton.setEnabled(false);
					if(mode0 != 1) {
						mode0 = 1;
						host.applyView(mode1, mode0, mode2);
						if(str == null) secondModeButton.setEnabled(true);
					}
				} else {
					secondModeButton.setEnabled(true);
				}
				
				if(mode0 == 1) {
					firstModeButton.setSelected(true);
					if(str != null) break modes;
				}
				secondModeButton.setSelected(true);
				if(str != null) break modes;
			}
		
			if(mode2 == 2) {
				thirdModeButton.setSelected(true);
				if(str == null) fourthModeButton.setSelected(true);
			} else {
				fourthModeButton.setSelected(true);
			}
		}
		
		boolean iside = desc.isEditable();

		rotateLeftButton.setVisible(iside);
		rotateRightButton.setVisible(iside);
		flipButton.setVisible(iside);
		fitPageButton.setVisible(iside);
		cropButton.setVisible(iside);
		viewButton.setVisible(iside);
		
		printButton.setVisible(iside);
		exportButton.setVisible(iside);
		aboutButton.setVisible(iside);
		
		String title = desc.getTitle();
		if(desc.getTitle().startsWith(strings[76])) title = strings[0];

		printButton.setMinimumSize(new Dimension(50,40));
		
			if(!desc.hasFlag((byte) 2)) {
				saveButton.setEnabled(false);
					saveButton.setToolTipText(Messages.format(strings[33], new Object[0]));
				printButton.setEnabled(false);
					printButton.setToolTipText(Messages.format(strings[31], new Object[0]));
				statusLabel.setText(title + strings[19] + desc.getName() + Messages.format(strings[34], new Object[0]));
					statusLabel.setToolTipText(statusLabel.getText());
					statusLabel.setFont(new Font(strings[13], Font.ITALIC, 14));
					statusLabel.setForeground(Color.GRAY);
				if(str == null) {
					saveButton.setEnabled(true);
						saveButton.setToolTipText(Messages.format(strings[37], new Object[0]));
					printButton.setEnabled(true);
						printButton.setToolTipText(Messages.format(strings[2], new Object[0]));
					statusLabel.setText(title + strings[19] + desc.getName());
						statusLabel.setToolTipText(statusLabel.getText());
						statusLabel.setFont(new Font(strings[70], Font.BOLD, 14));
						statusLabel.setForeground(Color.BLACK);
					printButton.setMinimumSize(new Dimension(100,40));
				}
			} else {
				saveButton.setEnabled(true);
					saveButton.setToolTipText(Messages.format(strings[37], new Object[0]));
				printButton.setEnabled(true);
					printButton.setToolTipText(Messages.format(strings[2], new Object[0]));
				statusLabel.setText(title + strings[19] + desc.getName());
					statusLabel.setToolTipText(statusLabel.getText());
					statusLabel.setFont(new Font(strings[70], Font.BOLD, 14));
					statusLabel.setForeground(Color.BLACK);
				printButton.setMinimumSize(new Dimension(100,40));
			}
			
		exportButton.setMinimumSize(new Dimension(50,40));
		exportButton.setEnabled(false);
		
			String fU = desc.getType();
			if(!desc.hasFlag((byte) 2)) return;
			if(!desc.isExportable()) return;
			if(!fU.equals(strings[56])) return;
			exportButton.setEnabled(true);
			exportButton.setToolTipText(Messages.format(strings[51], new Object[0]));
			exportButton.setMinimumSize(new Dimension(100,40));
	}

	public void applySelection() {
		String[] str = ItemSetsWindow.getFlags();

		int viewMode = 1;
		int displayMode = 1;
		int styleMode = 2;
		
		if(firstModeButton.isSelected()) {
			viewMode = 1;
			displayMode = 1;
			if(str != null) {
				host.applyView(viewMode, displayMode, styleMode);
				refreshState();
				return;
			}
		}
		if(secondModeButton.isSelected()) {
			viewMode = 1;
			displayMode = 2;
			if(str != null) {
				host.applyView(viewMode, displayMode, styleMode);
				refreshState();
				return;
			}
		}
		if(thirdModeButton.isSelected()) {
			viewMode = 2;
			styleMode = 2;
			if(str != null) {
				host.applyView(viewMode, displayMode, styleMode);
				refreshState();
				return;
			}
		}
		if(fourthModeButton.isSelected()) {
			viewMode = 2;
			styleMode = 1;
		}
		
		host.applyView(viewMode, displayMode, styleMode);
		
		refreshState();
	}

	private final  static String[] strings;

	// decodes the string table: two encoded parts, read in length-prefixed chunks
	static {
		String[] table = new String[77];
		int count = 0;
		String data = ",\013\000\023\023\003\026\013\027\025h|\027\020\011\022\011vF\027Q\025\020\001\014$\033\001^\022hFE\026\021\033\013\007\004\033\001P\026nD\022\007\020\020\020\002s|\025\015\000\015\025eGK\017\013\031\005\025\023\004\020\003\0217\032\003\014\003sKE\035\034^\017tP\000\023\003\011-\026\002\026\012iD\015\013\011\027\032\026\033\022.S\013\030\004\"\015\014\032\013\027\032\003\014\003sKK\017\013\031\023\006\023\012\013\0021|\027\020\011\022\011vF\027Q\025\020\001\0356\032\000\020FfQ\012\022E\037\004oU\000EE\015\003cL\013\033E\035\012oV\001\006!\026\004\022\011g\004$\007\000\015\023\006\023\012\013\0021|\026\032\011\033\005tF\001Q\025\020\001\011\002\015\012\013\026.S\013\030\010\004\007\000\015HpM\002\011\003\015\012\020\022.S\013\030\001_\017\014\034\012\020\025/P\006\032\013\033\020iF\022\022\003\015\012\020\022_P\000\023\000\035\022eGK\017\013\031\021#\026\027\015\022 S\012\026\013\012FcO\012\012\001\001E\020\004\033\001!\002iP\004\035\011\033\002.S\013\030\010\007\036\006\025HpM\002\012#\015\012\020\022 P\014\033\000\021\007\036\006\0259dJ\026\036\007\022\003d\015\025\021\002\001_\023\007\020\020\020\002s|\026\032\011\033\005tF\001Q\025\020\001\006'\020\020\020\002s\037*\021\011\007Fa\003\010\036\027\025\003d\003\014\013\000\023FcB\013_\007\033FaG\001\032\001\016#\026\013\027\025h\003\000\033\014\012\017nD,*\021\011\007Fa\003\010\036\027\025\003d\003\014\013\000\023FcB\013_\007\033FaG\001\032\001^\022o\003\021\027\000^\001rL\020\017\015EW\013\021\022 N\004\015\016\033\002)\004\011\026\013\033\015\011\036\007\033\012s|\012\021K\016\010g\031$\033\001^\022hFE\026\021\033\013 W\012_\021\026\003 D\027\020\020\016\006)\036\007\033\012s\012\006\023\012\013\0021\015\025\021\002";
		int dataLength = data.length();
		char chunkLength = '\u0004';
		int pos = -1;
		int key = 108;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 9;
						break;
					case 1:
						mask = 19;
						break;
					case 2:
						mask = 9;
						break;
					case 3:
						mask = 18;
						break;
					case 4:
						mask = 10;
						break;
					case 5:
						mask = 108;
						break;
					default:
						mask = 79;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "]PB[Z/6K\\\\UN&\014K\033_ZK\012I\\A]_\"G_[H\016}P\\QXj\035GP\017]X/\004\022|PL[B.I_ZFZXj\012CZZP\010HGFP\002:\007H\014nQK\024X\"\014\017\\[QA\022IG@ZX\025\033@YC[Z/\033\001EAS\034|PJZ\014,\033@X\017UN%\037J\017\017RE8\032[\025LXC?\015\021MTL_s8\006CY@BI8G_[H\023LY@AHx6\\PCQO>\014K\033_ZK\023]PB[Z/6]ZCXC<\014]\033_ZK\035}PB[Z/I[]J\024E>\014B\025IFC'IFA\\\024_/\035\\\005_ZFZX\006\000X@PI9\012]PB[Z/G_[H\011mTL_\0149\000KP\010LLC]B.\014]\023MZZZH96]ZCXC<\014]\033_ZK\022I\\A]_\"6_GJG_/\015\001EAS\021i\\]GXj\031@\\A@\014)\005@@K\017}PB[Z/I[]J\024E>\014B\012CTMQ@9G_[H\022HG@A\\\025\015FFNV@/\015\001EAS\012LY@AHxG_[H\023]PB[Z/6\\PCQO>\014K\033_ZK\004lZ_M\015G\\H\\@#\016GA\001DB-\022]PB[Z/6_GJG_/\015\001EAS\023LY@AHx6]ZCXC<\014]\033_ZK\021MTL_s9\014CPL@I.G_[H\006k\\NXC-\012MZZZH9G_[H\023I\\A]_\"6\\PCQO>\014K\033_ZK\023I\\A]_\"6K\\\\UN&\014K\033_ZK\031nQK\024X\"\014\017\\[QAj\035@\025[\\Ij\016]ZZD\022|PL[B.I_ZFZXj\012CZZP\010Z[[]X&\014K";
			dataLength = data.length();
			chunkLength = '\u0013';
			pos = -1;
			key = 38;
			lastPart = true;
		}
		strings = table;
	}
}
