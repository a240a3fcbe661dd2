package unnamed;

import org.jogamp.vecmath.Point3d;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;

/**
 * Form builder
 */
public class FormBuilder
{
	public	static	int			spacing;
	public	static	int			doubleSpacing;

	public	static	Dimension	smallSize;
	public	static	Dimension	windowSize;
	public	static	Dimension	panelSize;
	public	static	Dimension	maxSize;
	public	static	Dimension	defaultSize;
	public	static	Dimension	reducedSize;

	public	static	int			defaultMode;

	public	static	int			columnWidth;
	public	static	int			rowHeight;
	public	static	int			compactHeight;

	public	static	int			smallGap;

	private	static	final  Insets	leftInsets;
	private	static	final  Insets	noInsets;
	private	static	final  Insets	padInsets;
	private	static	final  Insets	fieldInsets;

	private	static	final  int		labelWidth = 58;

	private	static	final  String	fontName;
	private	static	final  int		defaultFontSize = 11;

	static
	{
		spacing				= 5;
		doubleSpacing		= spacing*2;

		smallSize			= new Dimension(150, 200);
		windowSize			= new Dimension(600, 500);
		panelSize			= new Dimension(315, windowSize.height - 55);
		reducedSize			= new Dimension(panelSize.width, panelSize.height - spacing);

		defaultMode			= 0;

		columnWidth			= 55;
		rowHeight			= 23;
		compactHeight		= rowHeight - 1;

		smallGap			= 8;

		leftInsets			= new Insets(0, 2, 0, spacing);
		noInsets			= new Insets(0, 0, 0, 0);
		padInsets			= new Insets(spacing, 0, spacing, spacing);
		fieldInsets			= new Insets(spacing, spacing, spacing, 0);
	}

	static	Color	background	= null;

	private	static	final  String[] strings;
	static
	{
		String[] strings_ = new String[27];
		int i=0;
		String str = "\007,%Y\026\022\007\0258?H\025R\033\011!(9EZT\\\020%\005\024('PT\0063$*P\025[\007\004!\"X\037N\033\007\003\",[\026Y\033\0063$*P\025[\006:(/U\017Q\015\004.9S\026P\033\007\"\"R\016O\003;\"<\013\031,&Y8IA\003\"%\022\006\007,%Y\026\022";
		int len = "\007,%Y\026\022\007\0258?H\025R\033\011!(9EZT\\\020%\005\024('PT\0063$*P\025[\007\004!\"X\037N\033\007\003\",[\026Y\033\0063$*P\025[\006:(/U\017Q\015\004.9S\026P\033\007\"\"R\016O\003;\"<\013\031,&Y8IA\003\"%\022\006\007,%Y\026\022".length();
		char qc = '\u0006';
		int key = 92;
		boolean lastPart = false;
		int pos = -1;
		for (;;)
		{
			char[] chars = str.substring(++pos, pos+qc).toCharArray();
			int j = 0;
			// decode the chunk, the first character is always processed
			do
			{
				int mask;
				switch (j % 7)
				{
					case 0:  mask = 43;  break;
					case 1:  mask = 17;  break;
					case 2:  mask = 23;  break;
					case 3:  mask = 96;  break;
					case 4:  mask = 38;  break;
					case 5:  mask = 96;  break;
					default: mask = 105; break;
				}
				chars[j] = (char)(chars[j] ^ (key ^ mask));
				j++;
			}
			while (j < chars.length);
			strings_[i++] = new String(chars).intern();
			if ((pos+=qc) < str.length())
			{
				qc = str.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			// the second part of the table uses another key
			str = "v[\\+v1x\004QO[+\023Q@\\:k\u007f74JM,z-?dZA0w\004\\GO7\014dOF:uq&{GF+j\005ZAZ+q\015Q@\\:k\u007f74XI3l:\005yKF*7\006rGM3}q\006xOJ:uq\006wAE=vq\010BKZ&939c\006xOJ:uq\005u\\M>7";
			len = "v[\\+v1x\004QO[+\023Q@\\:k\u007f74JM,z-?dZA0w\004\\GO7\014dOF:uq&{GF+j\005ZAZ+q\015Q@\\:k\u007f74XI3l:\005yKF*7\006rGM3}q\006xOJ:uq\006wAE=vq\010BKZ&939c\006xOJ:uq\005u\\M>7".length();
			qc = '\u0007';
			pos = -1;
			key = 63;
			lastPart = true;
		}
		strings = strings_;
		fontName = strings[4];
	}

	/**
	 * Create a row with a label on the left
	 */
	public static JPanel createLabelRow(PropertyMap  properties, String key, String name)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		StyledLabel label = new StyledLabel(name, SwingConstants.LEFT);
		label.setLabelFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		panel.add(label);
		label.setHorizontalAlignment(SwingConstants.LEFT);

		Border border = label.getBorder();
		Border margin = BorderFactory.createEmptyBorder(0,0,0,5);
		label.setBorder(BorderFactory.createCompoundBorder(border, margin));

		properties.put(strings[0]+key, panel);
		properties.put(strings[22]+key, label);
		return panel;
	}

	public static JPanel createStyledLabelValuePanel(PropertyMap properties, String key, String name)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		// the name label
		StyledLabel label1 = new StyledLabel(name, SwingConstants.LEFT);
		label1.setLabelFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		label1.setHorizontalTextPosition(SwingConstants.LEFT);
		panel.add(label1, createConstraints(0));
	
		// the ui component label
		constraints = createConstraints(1);
				
		JLabel label2 = new JLabel("", JLabel.LEFT);
		label2.setHorizontalAlignment(JLabel.LEFT);
		Border border = label2.getBorder();
		Border margin = BorderFactory.createEmptyBorder(0,0,0,5);
		label2.setBorder(BorderFactory.createCompoundBorder(border, margin));
		panel.add(label2, constraints);
		
		properties.put(strings[0]+key, panel);
		properties.put(strings[21]+key, label2);
		properties.put(strings[22]+key, label1);
		return panel;
	}
	
	public static JPanel createLabelValuePanel(PropertyMap properties, String key, String name)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		// the title
		JLabel label = new JLabel(name, JLabel.LEFT);
		label.setFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		Dimension size = new Dimension((int)Math.round(labelWidth*1.5), rowHeight);
		label.setPreferredSize(size);
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		constraints = createConstraints(0);
		panel.add(label, constraints);
		
		// the ui component label
		constraints = createConstraints(1);
				
		JLabel label2 = new JLabel("", JLabel.LEFT);
		label2.setHorizontalAlignment(JLabel.LEFT);
		Border border = label2.getBorder();
		Border margin = BorderFactory.createEmptyBorder(0,0,0,5);
		label2.setBorder(BorderFactory.createCompoundBorder(border, margin));
		panel.add(label2, constraints);
		
		properties.put(strings[0]+key, panel);
		properties.put(strings[21]+key, label2);
		properties.put(strings[22]+key, label);
		return panel;
	}

	public static JPanel createCellPanel(PropertyMap properties, String key, String name, TaskProgressPanel cellPanel)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		// the title
		int size = rowHeight;
		
		TaskProgressPanel comp = null;
		
		comp = cellPanel != null ? cellPanel : new TaskProgressPanel();
		
		constraints = new GridBagConstraints();
		
		JLabel label = comp.getLabel();
		label.setFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(Math.round(labelWidth*3), size));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.RIGHT);
		panel.add(label, createConstraints(0));
		
		JTextField tf = comp.getField();
		constraints = createConstraints(1);
		panel.add(tf, constraints);
		
		JButton button = comp.getButton();
		constraints = createConstraints(2);
		panel.add(button, constraints);
		
		properties.put(strings[0]+key, panel);
		properties.put(strings[3]+key, comp);
		properties.put(strings[22]+key, label);
		properties.put(strings[1]+key, comp.getButton());
		return panel;
	}
	
	public static JPanel createTextFieldPanel(EventBus eventBus, PropertyMap properties, String key, String name, boolean hinted)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cConstraints = new GridBagConstraints();

		// the name label
		JLabel label = new JLabel(name, JLabel.LEFT);
		label.setFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setMaximumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(JLabel.LEFT);
		panel.add(label, createConstraints(0));

		// the ui component textfield
		cConstraints = createConstraints(1);
		JTextField field = createTextField(eventBus, true, false, hinted, 11, null);

		panel.add(field, cConstraints);
		
		properties.put(strings[0]+key, panel);
		properties.put(strings[21]+key, field);
		properties.put(strings[22]+key, label);
		return panel;
	}
	
	public static JPanel createMenuPanel(EventBus eventBus, PropertyMap properties, String key, String name, boolean options)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cConstraints = new GridBagConstraints();
		
		// the name label
		JLabel label = new JLabel(name, JLabel.LEFT);
		label.setFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(JLabel.LEFT);
		panel.add(label, createConstraints(0));
		
		// the ui component menu
		cConstraints = createConstraints(1);
		PositionEditor menu = new PositionEditor(Messages.MENU_LABEL,
		                           false,
                                   MeasureField.POSITION3,
		                           Access.ENABLED, null);
		panel.add(menu, cConstraints);
		
		properties.put(strings[0]+key, panel);
		properties.put(strings[20]+key, menu);
		properties.put(strings[22]+key, label);
		return panel;
	}

	public static JTextField createTextField(EventBus eventBus, boolean undo, boolean editable, boolean options, int align, Font font)
	{
		JTextField text = new JTextField(15);
		if (undo)
			text.addFocusListener(new FocusSaveListener(text, eventBus));
		
		text.setHorizontalAlignment(align);

		if (font!=null)
		{
			if (font==null)
				font = new Font(strings[4], Font.BOLD, 12);
			text.setFont(font);
		}
	
		Border border = text.getBorder();
		Border margin = BorderFactory.createEmptyBorder(0,0,0,5);
		text.setBorder(BorderFactory.createCompoundBorder(border, margin));
	
		text.setEditable(editable);
		if (options)
		{
			new HintDecorator(text, Messages2.getText(strings[19]), ""); 
		}
		return text;
	}

	public static JPanel createTextFieldButtonPanel(PropertyMap properties, String key, String name, boolean options)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cConstraints = new GridBagConstraints();
		
		// the name label
		JLabel label = new JLabel(name, JLabel.LEFT);
		label.setFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, createConstraints(0));
		
		// the ui component textfield
		cConstraints = createConstraints(1);
		JTextField field = createTextField(EventBus.getDefault(), false, false, options, 11, null);
	
		panel.add(field, cConstraints);
	
		// the ui component button
		int buttonSize = rowHeight;
		
		GridBagConstraints cConstraints2 = createConstraints(2);
		JButton button = new JButton("");
		button.setPreferredSize(new Dimension(buttonSize, buttonSize));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		panel.add(button, cConstraints2);
		
		// save refs
		properties.put(strings[0]+key, panel);
		properties.put(strings[21]+key, field);
		properties.put(strings[22]+key, label);
		properties.put(strings[1]+key, button);
		return panel;
	}
	
	public static JPanel createTextFieldTogglePanel(PropertyMap properties, String key, String name, boolean options)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cConstraints = new GridBagConstraints();
		
		// the name label
		JLabel label = new JLabel(name, JLabel.LEFT);
		label.setFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, createConstraints(0));
		
		// the ui component textfield
		cConstraints = createConstraints(1);
		JTextField field = createTextField(EventBus.getDefault(), options, false, options, 11, null);
	
		panel.add(field, cConstraints);
	
		// the ui component button
		int buttonSize = rowHeight;
	
		GridBagConstraints cConstraints2 = createConstraints(2);
		JToggleButton button = new JToggleButton("");
		button.setPreferredSize(new Dimension(buttonSize, buttonSize));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		panel.add(button, cConstraints2);

		// save refs
		properties.put(strings[0]+key, panel);
		properties.put(strings[21]+key, field);
		properties.put(strings[22]+key, label);
		properties.put(strings[1]+key, button);
		return panel;
	}

	public static JPanel createNumberSpinnerPanel(PropertyMap properties, String key, String name, int val, int min, int max, int step)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cConstraints = new GridBagConstraints();

		// the name label
		JLabel label = new JLabel(name, JLabel.LEFT);
		label.setFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, createConstraints(0));
		
		// the ui component spinner
		cConstraints = createConstraints(1);
		JSpinner field = new JSpinner();

		((JSpinner.DefaultEditor)field.getEditor()).getTextField()
				.setHorizontalAlignment(SwingConstants.CENTER);

		SpinnerModel model = new SpinnerNumberModel(val, min, max, step);
		field.setModel(model);
	
		panel.add(field, cConstraints);
	
		// the ui component button
		int buttonSize = rowHeight;
		
		GridBagConstraints cConstraints2 = createConstraints(2);
		JToggleButton button = new JToggleButton("");
		button.setPreferredSize(new Dimension(buttonSize, buttonSize));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		panel.add(button, cConstraints2);

		// save refs
		properties.put(strings[0]+key, panel);
		properties.put(strings[21]+key, field);
		properties.put(strings[22]+key, label);
		properties.put(strings[1]+key, button);
		return panel;
	}
	
	public static JPanel createSpinnerPanel(PropertyMap properties, String key, String name)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cConstraints = new GridBagConstraints();

		// the name label
		JLabel label = new JLabel(name, JLabel.LEFT);
		label.setFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, createConstraints(0));

		// the ui component spinner
		cConstraints = createConstraints(1);
		JSpinner field = new JSpinner();

		((JSpinner.DefaultEditor)field.getEditor()).getTextField()
				.setHorizontalAlignment(SwingConstants.CENTER);

		panel.add(field, cConstraints);

		// save refs
		properties.put(strings[0]+key, panel);
		properties.put(strings[21]+key, field);
		properties.put(strings[22]+key, label);
		return panel;
	}

	public static JPanel createSliderPanel(PropertyMap properties, String key, String name)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cConstraints = new GridBagConstraints();
				
		// the ui component label
		JLabel label = new JLabel(name, JLabel.LEFT);
		label.setFont(new Font(strings[7], Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, createConstraints(0));
		
		// the ui component
		cConstraints = createConstraints(1);

		JSlider slider = new JSlider(1, 10);

		panel.add(slider, cConstraints);
		
		// save refs
		properties.put(strings[12]+key, panel);
		properties.put(strings[5]+key, slider);
		properties.put(strings[25]+key, label);
		return panel;
	}
	
	public static JPanel createCustomSliderPanel(PropertyMap properties, String key, String name, int value)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cConstraints = new GridBagConstraints();

		// the title
		JLabel label = new JLabel(name, JLabel.LEFT);
		label.setFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, createConstraints(0));
		
		// the ui component
		cConstraints = createConstraints(1);
		
		JSlider slider = new JSlider(1, 100);
		slider.setUI(new SliderUI(slider));
		
		panel.add(slider, cConstraints);
		
		// save refs
		properties.put(strings[0]+key, panel);
		properties.put(strings[21]+key, slider);
		properties.put(strings[22]+key, label);
		return panel;
	}
	
	public static JPanel createToggleLabelFieldPanel(PropertyMap properties, String key, String name, String reference, boolean options)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		try
		{
			GridBagConstraints cConstraints = new GridBagConstraints();
			
			JToggleButton b = new JToggleButton("");
			b.setIconTextGap(0);
			b.setLayout(new BorderLayout());
			JLabel lab = new JLabel(name);
			lab.setFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
			b.add(lab, strings[14]);
			panel.add(b, createConstraints(0));
			
			// the ui component
			cConstraints = createConstraints(1);
			
			b.setHorizontalAlignment(SwingConstants.RIGHT);
			b.setToolTipText(reference);
			b.setMargin(new Insets(0,0,0,0));
			b.setBorderPainted(false);
			b.setFocusPainted(false);
			b.setContentAreaFilled(false);
			b.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			b.setPreferredSize(new Dimension(labelWidth, rowHeight));
			b.setMinimumSize(b.getPreferredSize());
	
			// the ui component textfield
			JTextField field = createTextField(EventBus.getDefault(), options, true, options, 11, null);
	
			panel.add(field, cConstraints);
	
			// save refs
			properties.put(strings[0]+key, panel);
			properties.put(strings[21]+key, field);
			properties.put(strings[6]+key, b);
		} catch (Exception ex) {
			Log.logger.error(ex.getLocalizedMessage());
		}
		return panel;
	}
	
	public static JPanel createTextAreaPanel(PropertyMap props, String key, String name, String reference, int ly, boolean options)
	{
		int uiHeight = rowHeight;
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
	
		// the ui component
		JToggleButton b = new JToggleButton("");
		b.setIconTextGap(0);
		b.setLayout(new BorderLayout());
		JLabel lab = new JLabel(name);
		lab.setFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		b.add(lab, strings[18]);
		b.setHorizontalAlignment(SwingConstants.RIGHT);
		b.setVerticalAlignment(SwingConstants.TOP);
		b.setVerticalTextPosition(SwingConstants.TOP);
		b.setToolTipText(reference);
		b.setMargin(new Insets(0,0,0,0));
		b.setBorderPainted(false);
		b.setFocusPainted(false);
		b.setContentAreaFilled(false);
		b.setBorder(BorderFactory.createEmptyBorder(8,0,0,0));
		b.setPreferredSize(new Dimension(labelWidth, rowHeight));
		b.setMinimumSize(b.getPreferredSize());
		constraints = createConstraintsWithHeight(0, 1);
		panel.add(b, constraints);
		
		// the text area
		constraints = createConstraintsWithHeight(1, ly);
		JTextArea field = new JTextArea();
		field.setFont(new Font(strings[4], Font.PLAIN, 12));
		field.setWrapStyleWord(true);
		field.setLineWrap(true);
	
		JScrollPane scrollPane = new JScrollPane(field);
		scrollPane.setHorizontalScrollBarPolicy(
							JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new Dimension(labelWidth, uiHeight*2));
		
		field.setEditable(true);
		panel.add(scrollPane, constraints);
		
		if (options)
			new HintDecorator(field, Messages2.getText(strings[15]), ""); 
	
		// save references
		props.put(strings[0]+key, panel);
		props.put(strings[26]+key, field);
		props.put(strings[6]+key, b);
		return panel;
	}
	
	public static JPanel createButtonFieldPanel(PropertyMap properties, String key, String text, String help, boolean options)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cConstraints = new GridBagConstraints();
		
		// the name button
		JButton button = new JButton(text);
		button.setFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		button.setHorizontalTextPosition(JButton.LEFT);
		button.setHorizontalAlignment(SwingConstants.RIGHT);
		button.setToolTipText(help);
		button.setMargin(new Insets(0,0,0,0));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		button.setPreferredSize(new Dimension(labelWidth, rowHeight));
		button.setMinimumSize(button.getPreferredSize());
		panel.add(button, createConstraints(0));
		
		// the ui component textfield
		cConstraints = createConstraints(1);
		JTextField field = createTextField(EventBus.getDefault(), options, true, options, JTextField.LEADING, null);
		
		panel.add(field, cConstraints);

		// the ui component button
		GridBagConstraints cConstraints2 = createConstraints(2);
		JButton button2 = new JButton("");
		button2.setPreferredSize(new Dimension(rowHeight, rowHeight));
		button2.setMinimumSize(button2.getPreferredSize());
		button2.setMaximumSize(button2.getPreferredSize());
		button2.setVisible(false);
		panel.add(button2, cConstraints2);
		
		// save refs
		properties.put(strings[0]+key, panel);
		properties.put(strings[21]+key, field);
		properties.put(strings[11]+key, button);
		properties.put(strings[13]+key, button2);
		return panel;
	}
	
	public static JPanel createEditableFieldPanel(PropertyMap properties, String key, String name, String reference, boolean options)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cConstraints = new GridBagConstraints();
		
		// the name label
		JLabel label = new JLabel(name, JLabel.LEFT);
		label.setFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, createConstraints(0));
		
		// the ui component
		cConstraints = createConstraints(1);
		JTextField field = createTextField(EventBus.getDefault(), options, true, options, JTextField.CENTER, null);
		panel.add(field, cConstraints);

		// the ui component button
		GridBagConstraints cConstraints2 = createConstraints(2);
		JButton button = new JButton("");
		button.setPreferredSize(new Dimension(rowHeight, rowHeight));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		panel.add(button, cConstraints2);
		
		// save refs
		properties.put(strings[0]+key, panel);
		properties.put(strings[21]+key, field);
		properties.put(strings[1]+key, button);
		return panel;
	}
	
	public static  JPanel createComboBoxPanel(PropertyMap properties, String key, String name)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cConstraints = new GridBagConstraints();

		// the name label
		JLabel b = new JLabel(name, JLabel.LEFT);
		b.setFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		b.setPreferredSize(new Dimension(labelWidth, rowHeight));
		b.setMinimumSize(b.getPreferredSize());
		panel.add(b, createConstraints(0));
		
		// the ui component box
		cConstraints = createConstraints(1);
	
		String[] items =
		{
			strings[24],
			strings[10],
			strings[8],
			strings[16],
			strings[2]
		};
	
		JComboBox<String> comboBox = new JComboBox<>(items);
		comboBox.setSelectedIndex(0);
		comboBox.setFont(new Font(strings[4], Font.BOLD, 12));
		panel.add(comboBox, cConstraints);
		
		// save refs
		properties.put(strings[0]+key, panel);
		properties.put(strings[23]+key, comboBox);
		properties.put(strings[22]+key, b);
		return panel;
	}
	
	public static JPanel createReadOnlyFieldPanel(PropertyMap properties, String key, String name)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cConstraints = new GridBagConstraints();
		
		// the name label
		JLabel label = new JLabel(name, JLabel.LEFT);
		label.setFont(new Font(strings[4], Font.PLAIN, defaultFontSize));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		panel.add(label, createConstraints(0));
		
		// the value field
		cConstraints = createConstraints(1);
		JTextField field = new JTextField();
		field.setFont(new Font(strings[4], Font.BOLD, 12));
		field.setHorizontalAlignment(JTextField.CENTER);
		field.setEditable(false);
		panel.add(field, cConstraints);
		
		// save refs
		properties.put(strings[0]+key, panel);
		properties.put(strings[21]+key, field);
		properties.put(strings[22]+key, label);
		return panel;
	}

	public static GridBagConstraints createConstraints(int gridX)
	{
		GridBagConstraints cConstraints = new GridBagConstraints();
		cConstraints.gridx = gridX;
		cConstraints.gridy = 0;
		cConstraints.gridwidth = 1;
		cConstraints.gridheight = 1;
		cConstraints.ipady = 0;
		cConstraints.ipadx = 0;
		cConstraints.anchor = (gridX==1?
		                       GridBagConstraints.EAST:
		                       GridBagConstraints.WEST);
		cConstraints.fill = (gridX==1?
		                     GridBagConstraints.BOTH:
		                     GridBagConstraints.BOTH);
		cConstraints.insets = (gridX==0?
		                       leftInsets:
		                       noInsets);
		cConstraints.weightx = (gridX==1? 1: 0);
		cConstraints.weighty = 1;
		return cConstraints;
	}

	public static GridBagConstraints createConstraintsWithHeight(int x, int gh)
	{
		GridBagConstraints cConstraints = new GridBagConstraints();
		cConstraints.gridx = x;
		cConstraints.gridy = 0;
		cConstraints.gridwidth = 1;
		cConstraints.gridheight = gh;
		cConstraints.ipady = 0;
		cConstraints.ipadx = 0;
		cConstraints.anchor = (x==1?
		                       GridBagConstraints.EAST:
		                       GridBagConstraints.WEST);
		cConstraints.fill = (x==1?
		                     GridBagConstraints.BOTH:
		                     GridBagConstraints.BOTH);
		cConstraints.insets = (x==0?
		                       leftInsets:
		                       noInsets);
		cConstraints.weightx = (x==1? 1: 0);
		cConstraints.weighty = 1;
		return cConstraints;
	}

	public static float fillPointTable(ResultSource    eProvider,
							JTable                  table,
							PropertyMap          properties)
	{
		boolean empty = false;
		
		String clipboard = OpaqueTextFlag.getContents();
	
		DefaultTableModel model = (DefaultTableModel)table.getModel();
		for (int i=model.getRowCount()-1; i>=0; i--)
			model.removeRow(i);
		
		Object[] rowData = new Object[3]; 
	
		int n = 1;
		
		float totDist = 0f;
	
		eProvider.prepare();
		Point3d point3 = eProvider.getPoint(0, empty);
		if (point3!=null)
		{
			Application cCtx = Application.get();
			rowData[0] = String.valueOf(n);
			rowData[1] = ValueFormatter.format(point3,
			                                   eProvider.getUnits(),
			                                   cCtx.getLocale());
			rowData[2] = CollectionUtil.formatFloat(Float.valueOf(totDist));
			model.addRow(rowData);
			
			// the second point, with its distance to the first one
			Point3d next = eProvider.getPoint(n, empty);
			if (next!=null)
			{
				rowData[0] = String.valueOf(n);
				rowData[1] = ValueFormatter.format(next,
					eProvider.getUnits(),
					cCtx.getLocale());
				rowData[2] = CollectionUtil.formatFloat(Float.valueOf((float) VectorMath.distance(
					point3, next)));
				model.addRow(rowData);
			}
			
		}
	
		int
		rh	= 34,
		pad	= 20;
	
		String sKey = null;
		final JScrollPane sPanel;
		final JPanel panel;
		
		sKey = strings[9];
		sPanel = (JScrollPane)properties.get(sKey);
	
		panel = (JPanel)properties.get(strings[17]);
	
		// resize the panel and its scroll pane
		int r1 = rh+pad+pad;
		Rectangle bounds = panel.getBounds();
		panel.setPreferredSize(new Dimension(
			Integer.MAX_VALUE, r1));
		panel.setMaximumSize(new Dimension(
			panel.getPreferredSize()));
		panel.setBounds(bounds.x,
						bounds.y,
						bounds.width,
						r1);
		
		sPanel.setBounds(bounds.x,
						bounds.y,
						bounds.width,
						r1);
		
		int selectedRow = eProvider.getSelectedRow();
		if (selectedRow>-1)
		{
			table.setRowSelectionInterval(selectedRow, selectedRow);
			scrollCellIntoView(table, selectedRow, 0);
		}
		return 0;
	}
	
	public static void fillEntryTable(EntryContainer                cEntryGetter, 
	                                   JTable                     table)
	{
		String clipboard = OpaqueTextFlag.getContents();
		
		DefaultTableModel model = null;
		
		if (table==null)
			return;
		
		model = (DefaultTableModel)table.getModel();
		
		model.setRowCount(0);
		
		String		title = null;
		EntryValue  value = null;
		
		int index = 0;
		
		for (Map.Entry<String,EntryValue> cEntry
				: cEntryGetter.getEntries().entrySet())
		{
			index++;
			
			title = cEntry.getKey();
			value = cEntry.getValue();
			
			if (!(value==null || value.getData()==null))
			{
				model.addRow(new Object[]
				{
					String.valueOf(index),
					title,
					""
				});
			}
		}
	}
	
	public	static void scrollCellIntoView(JTable table, int tableRow, int column)
	{
		// make sure the cell is contained in a Scroll Pane.
		if (!(table.getParent() instanceof JViewport))
			return;
		
		//  determine the bounds of the cell
		Rectangle cell = table.getCellRect(tableRow, column, true);
		
		cell.setLocation(cell.x, cell.y);
		
		//  scroll the viewport so the cell is visible
		table.scrollRectToVisible(cell);
	}
	
	/**
	 * Custom slider UI
	 * 
	 * @param slider the slider to decorate
	 */
	public static void installSliderUi(JSlider slider)
	{
		FormBuilder.installSliderUiWithLabels(slider, null);
	}
	
	/**
	 * Custom slider UI
	 * 
	 * @param slider the slider to decorate
	 * @param labeler accepts an integer, returning a String
	 */
	public static void installSliderUiWithLabels(JSlider slider,
	                                             Function<Integer, String> labeler)
	{
		SliderUI sliderUI = new SliderUI(slider);
		slider.setUI(sliderUI);
		sliderUI.setLabels(labeler);
	}
}
