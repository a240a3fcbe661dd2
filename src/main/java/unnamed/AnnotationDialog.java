package unnamed;

import org.jogamp.vecmath.Point2d;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for annotating images
 */
public class AnnotationDialog extends JDialog implements KeyHandler {

    private static final long serialVersionUID = 1L;

    private static final String[] STRINGS;

    static {
        setGuard(new Counter[5]);
        String[] table = new String[33];
        int count = decodeStrings("L8{hzU\023hvenm@\022\u007f3/'u\004\032\012^7cb.U\024#x;\013l8{hzU\023d9{t\007H:yn~G\002\012L8{hzU\023d9{\004K?yk\023t/l~#y* 2q'F|J`;8t}\016n3yk.\004G=zruaC\037\010n3yk.\001G=\010n3yk.\006G=\032^7cb.@\017hvti`[\023l\"pc.D\016n\"`uk\002V\013\006V1ghyi\010n3yk.\005G=\016]:pf}QGz7|s \032I\013L8{hzU\023d9{'", '\u0015', 55, table, 0);
        decodeStrings("i4~l)\003@:\005K#`o~\010i4~l)\000@:\004^4jt\004F8|e\004Y8he._?vo)Z\023*?}t)R\026k8~ak_\005*8| }[\005*0|nfG\001~8}n)V\004c%}r\017%8qog@Oy0de'C\016m\026D>2p`P\024\u007f#w }\\@k?|o}R\024o\016i4~l)\007@:}urfD\030\015i4~l)\003@;}urfD\012Q\014Ig{\\\027W\012O\016i4~l)\003@8}urfD\030\004Y0de\010Y0de)G\017*\020Q\014I]Rn;W\012urfD=Q\014\011X4qth]\007f4", '\u0008', 48, table, count);
        STRINGS = table;
    }

    private final ButtonGroup toolGroup = new ButtonGroup();

    public static final Path defaultFolder = Paths.get(STRINGS[2]);

    private static final Color overlayColor = new Color(1f, 1f, 1f, .5f);

    private static EditorSettings settings = new EditorSettings();

    transient Annotation currentShape = null;
    boolean pendingTool = false;
    transient ImagePanel canvas;

    private JPanel contentPanel;

    private BufferedImage image;

    private JButton fileButton;
    private static Path savedPath;

    Stack<Annotation> shapes = new Stack<>();

    private JSpinner thicknessSpinner;
    private JSpinner fontSizeSpinner;

    private JLabel sizeLabel;
    private ColorPickerPanel strokeColorButton;
    private JLabel strokeLabel;
    private ColorPickerPanel fillColorButton;
    private JLabel fillLabel;

    AffineTransform transform;

    private JMenuBar menuBar;

    private JPanel optionsPanel;

    private Path currentFile;

    private JProgressBar progressBar;

    private double progress;

    private boolean busy;

    private Future<?> task;

    private ApplicationContext listener;

    private boolean interactive = true;
    private AudioDevice host;

    /**
     * Decode a packed string table; every entry after the first is preceded by its length
     */
    private static int decodeStrings(String packed, int firstLength, int key, String[] table, int count) {
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ maskAt(index)));
            }
            table[count++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return count;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    private static int maskAt(int index) {
        switch (index % 7) {
        case 0:
            return 58;
        case 1:
            return 97;
        case 2:
            return 34;
        case 3:
            return 48;
        case 4:
            return 57;
        case 5:
            return 3;
        default:
            return 80;
        }
    }

    public BufferedImage getImage() {
        return image;
    }

    public AnnotationDialog(Window owner, BufferedImage image, ApplicationContext listener, int scale) {
        super(owner, ModalityType.APPLICATION_MODAL);
        this.listener = listener;
        if (scale > 1) {
            image = ImageWriter.resize(image, scale * image.getWidth(), scale * image.getHeight(), 4);
        }
        initUi(image);
    }

    public AnnotationDialog(Window window, AudioDevice display, ApplicationContext listener) {
        this(window, display, listener, 1);
    }

    public AnnotationDialog(Window mainFrame, AudioDevice display, ApplicationContext listener, int scale) {
        this(mainFrame, display.getDocument().toImage(), listener, scale);
        host = display;
    }

    /**
     * Build the UI
     */
    private void initUi(BufferedImage image) {
        this.image = image;
        if (this.image == null) {
            Log.logger.error(STRINGS[24]);
            return;
        }

        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        canvas = new CanvasPanel(this, this.image, STRINGS[4], "");

        contentPanel = new JPanel();
        contentPanel.setBorder(null);

        canvas.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", STRINGS[12], STRINGS[27]));

        JPanel toolPanel = new JPanel();
        toolPanel.setBorder(new LineBorder(Color.GRAY));
        contentPanel.add(toolPanel, STRINGS[7]);
        toolPanel.setLayout(new MigLayout("", STRINGS[31], STRINGS[11]));

        ToolButton btnMove = new ToolButton(STRINGS[17], this, toolGroup, ToolType.ARROWS);
        toolGroup.add(btnMove);
        toolPanel.add(btnMove, STRINGS[16]);

        ToolButton btnRect = new ToolButton(STRINGS[32], this, toolGroup, ToolType.RECTANGLES);
        toolGroup.add(btnRect);
        toolPanel.add(btnRect, STRINGS[13]);

        ToolButton btnEllipse = new ToolButton(STRINGS[3], this, toolGroup, ToolType.CIRCLES);
        toolGroup.add(btnEllipse);
        toolPanel.add(btnEllipse, STRINGS[9]);

        ToolButton btnText = new ToolButton(STRINGS[19], this, toolGroup, ToolType.TEXTS);
        toolGroup.add(btnText);
        toolPanel.add(btnText, STRINGS[18]);

        fileButton = new JButton(STRINGS[29]);
        fileButton.setIcon(new ImageIcon(AnnotationDialog.class.getResource(STRINGS[23])));
        fileButton.addActionListener((e) -> saveImage());

        {
            optionsPanel = new JPanel();
            optionsPanel.setBorder(new LineBorder(new Color(0, 0, 0)));

            toolPanel.add(optionsPanel, STRINGS[25]);
            optionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

            {
                thicknessSpinner = new JSpinner();
                SpinnerListModel thicknessModel = new SpinnerListModel(
                        IntStream.range(1, 61).boxed().collect(Collectors.toList()));
                thicknessSpinner.setModel(thicknessModel);
                thicknessSpinner.setValue(settings.thickness);
                thicknessSpinner.setFocusable(false);
                optionsPanel.add(thicknessSpinner);

                thicknessSpinner.addChangeListener((e) -> settings.thickness = (Integer) thicknessModel.getValue());
            }

            {
                fontSizeSpinner = new JSpinner();
                SpinnerListModel fontSizeModel = new SpinnerListModel(
                        IntStream.range(8, 80).boxed().collect(Collectors.toList()));
                fontSizeSpinner.setModel(fontSizeModel);
                fontSizeSpinner.setValue(settings.fontSize);
                fontSizeSpinner.setFocusable(false);
                optionsPanel.add(fontSizeSpinner);
                fontSizeSpinner.addChangeListener((e) -> settings.fontSize = (Integer) fontSizeModel.getValue());
            }

            sizeLabel = new JLabel(STRINGS[21]);
            optionsPanel.add(sizeLabel);

            strokeColorButton = new ColorPickerPanel();
            optionsPanel.add(strokeColorButton);
            strokeColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            strokeColorButton.setAwtColor(settings.strokeColor);
            strokeColorButton.addActionListener((e) -> settings.strokeColor = strokeColorButton.getAwtColor());

            strokeLabel = new JLabel(STRINGS[20]);
            optionsPanel.add(strokeLabel);

            fillColorButton = new ColorPickerPanel();
            optionsPanel.add(fillColorButton);
            fillColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            fillColorButton.setAwtColor(settings.fillColor);
            fillColorButton.addActionListener((e) -> settings.fillColor = fillColorButton.getAwtColor());

            fillLabel = new JLabel(STRINGS[5]);
            optionsPanel.add(fillLabel);

            menuBar = new JMenuBar();
            optionsPanel.add(menuBar);
        }

        toolPanel.add(fileButton, STRINGS[8]);

        contentPanel.add(canvas, STRINGS[26]);
        setBounds(100, 100, 1073, 767);

        progressBar = new JProgressBar(0, 100);
        contentPanel.add(progressBar, STRINGS[28]);

        refreshControls();
    }

    /**
     * Save the edited picture to a file
     */
    private boolean saveImage() {
        Path out = currentFile;

        if (out == null) {
            out = promptOutputPath();
        }

        if (out != null) {
            FileChecker.ensureDirectory(out.getParent());
            ImageWriter.write(renderImage(), out, ImageFormat.fromFile(out.toFile()));
            return true;
        }

        return false;
    }

    private Path promptOutputPath() {
        Path out = null;

        try {
            Path initSelection = defaultOutputPath();

            String defaultFileName = buildFileName();

            String message = Messages.format(STRINGS[10]);
            interactive = false;

            out = AppFileChooser.chooseFileWithFilters(message, initSelection, defaultFileName,
                    AnnotationDialog.this, 0,
                    Arrays.asList(ImageFormat.JPG.toCandidate(), ImageFormat.PNG.toCandidate()), true);
        } catch (Exception e) {
            Log.logger.error(Log.stackTraceOf(e));
        }

        interactive = true;

        return out;
    }

    private BufferedImage renderImage() {
        BufferedImage rslt = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
        Graphics g = rslt.createGraphics();
        {
            g.drawImage(image, 0, 0, null);
        }
        AffineTransform trns = new AffineTransform();
        for (Annotation e : shapes)
            e.draw(g, trns, false);
        g.dispose();
        return rslt;
    }

    protected Path defaultOutputPath() {
        Path out;

        try {
            Application app = Application.current();
            SiteCoordinateSystem conv = app.getConverter();
            Path parent = listener.getModel().getResolver().folderFor(conv);

            out = parent.resolve(defaultFolder);
        } catch (Exception e) {
            Log.logger.error(Log.stackTraceOf(e));
            out = FileChecker.fallbackPath;
        }

        return out;
    }

    private String buildFileName() {
        String namePrefix = STRINGS[15];

        if (host instanceof EditorDialog) {
            try {
                Application.current().getConverter().refresh();
                namePrefix = ((EditorDialog) host).getDocument().getName() + " ";
            } catch (Exception e) {
                Log.logger.error(Log.stackTraceOf(e));
            }
        }

        return namePrefix + TimeUtils.formatCurrent(STRINGS[6]);
    }

    public void setProgress(boolean busy, double progress) {
        this.busy = busy;
        this.progress = progress;
        refreshControls();
    }

    public Path getSavedPath() {
        return savedPath;
    }

    public void setSavedPath(Path savedAs) {
        savedPath = savedAs;
    }

    /**
     * Prepare the dialog for a task
     */
    public void beginTask(String label, Path defaultFile, Future<?> task) {
        setTitle(CollectionUtil.format(STRINGS[0], new Object[] { label }));
        currentFile = defaultFile;

        {
            Annotation loading = new TextAnnotation(this);
            ((TextAnnotation) loading).configure(label, new Point2D.Double(5, 5), Color.BLACK, overlayColor);
            ((TextAnnotation) loading).setOrder(100);
            shapes.push(loading);
            selectTool(ToolType.CIRCLES);
        }

        refreshControls();

        if (this.task != null && !this.task.isDone()) {
            this.task.cancel(true);
        }
        this.task = task;

        if (Counter.current() != 0) {
            setGuard(new Counter[5]);
        }
    }

    /**
     * Change current tool type. Automatically create shapes of the corresponding type
     * 
     * @param toolType new tool type
     * @return current shape
     */
    public Annotation selectTool(ToolType toolType) {
        boolean newShapeNeeded = shapes.isEmpty() || shapes.peek().isComplete() || shapes.peek().getType() != toolType;

        switch (toolType) {
        case ARROWS:
            if (newShapeNeeded) {
                shapes.push(new ArrowAnnotation(this));
            }
            currentShape = (ArrowAnnotation) shapes.peek();
            break;
        case CIRCLES:
            if (newShapeNeeded) {
                shapes.push(new CircleAnnotation(this));
            }
            currentShape = (CircleAnnotation) shapes.peek();
            break;
        case RECTANGLES:
            if (newShapeNeeded) {
                shapes.push(new RectangleAnnotation(this));
            }
            currentShape = (RectangleAnnotation) shapes.peek();
            break;
        case TEXTS:
            if (newShapeNeeded) {
                shapes.push(new TextAnnotation(this));
            }
            currentShape = (TextAnnotation) shapes.peek();
            break;
        case NOTHING:
            break;
        }

        pendingTool = false;
        refreshControls();

        int cursorType = Cursor.DEFAULT_CURSOR;
        if (currentShape != null) {
            cursorType = currentShape.getCursorType();
        }
        setCursor(new Cursor(cursorType));

        return currentShape;
    }

    /**
     * Remove incomplete shapes from the editor stack
     */
    public void discardInactive() {
        if (shapes.isEmpty()) {
            return;
        }

        for (Iterator<Annotation> iterator = shapes.iterator(); iterator.hasNext();) {
            Annotation shape = iterator.next();
            if (!shape.isComplete()) {
                iterator.remove();
            }
        }

        revalidate();
        repaint();
        pendingTool = false;
        currentShape = null;
        refreshControls();
    }

    public void close() {
        setVisible(false);
        if (listener != null) {
            listener.unregister(this);
        }
    }

    void refreshControls() {
        if (progressBar == null) {
            return;
        }

        {
            ToolType toolType = getCurrentTool();

            thicknessSpinner.setVisible(toolType.usesThickness());
            fontSizeSpinner.setVisible(toolType.usesFont());
            sizeLabel.setVisible(toolType.usesThickness() || toolType.usesFont());

            strokeColorButton.setVisible(toolType.usesStroke());
            strokeLabel.setVisible(toolType.usesStroke());
            fillColorButton.setVisible(toolType.usesFill());
            fillLabel.setVisible(toolType.usesFill());

            menuBar.setVisible(toolType.usesMenu());
        }

        if (currentFile == null) {
            fileButton.setText(STRINGS[1]);
        } else if ((busy && (progress < .05))) {
            fileButton.setText(STRINGS[14]);
            fileButton.setEnabled(false);
        } else {
            fileButton.setText(STRINGS[30] + currentFile.getFileName());
            fileButton.setEnabled(true);
        }

        optionsPanel.revalidate();
        optionsPanel.repaint();

        progressBar.setVisible(busy);
        progressBar.setValue((int) (100 * progress));

        canvas.repaint();
    }

    /**
     * Convert AWT Point to geometric point
     */
    public static Point2d toPoint(Point2D p) {
        return new Point2d(p.getX(), p.getY());
    }

    public void setStrokeColor(Color color) {
        strokeColorButton.setAwtColor(color);
        settings.strokeColor = color;
    }

    public Color getStrokeColor() {
        return settings.strokeColor;
    }

    public void setFillColor(Color color) {
        fillColorButton.setAwtColor(color);
        settings.fillColor = color;
    }

    public Color getFillColor() {
        return settings.fillColor;
    }

    public void setThickness(int thickness) {
        thicknessSpinner.setValue(thickness);
        settings.thickness = thickness;
    }

    public int getThickness() {
        return settings.thickness;
    }

    public void setFontSize(int fontSize) {
        fontSizeSpinner.setValue(fontSize);
        settings.fontSize = fontSize;
    }

    public int getFontSize() {
        return settings.fontSize;
    }

    public int readFontSize() {
        return ((Integer) fontSizeSpinner.getValue());
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        boolean consumed = isActive();

        if (e.getID() == KeyEvent.KEY_PRESSED && interactive) {
            if (currentShape instanceof TextAnnotation) {
                consumed = ((TextAnnotation) currentShape).handleKeyEvent(e);
            }

            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                if (currentShape == null) {
                    toolGroup.clearSelection();
                } else {
                    ToolType oldType = currentShape.getType();
                    discardInactive();
                    if (pendingTool) {
                        selectTool(oldType);
                    }
                }
                refreshControls();
                consumed = true;
            }

            if (e.getKeyCode() == KeyEvent.VK_Z && e.isControlDown()) {
                Log.logger.debug(STRINGS[22]);
                consumed = true;
            }

            if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                if (currentShape != null && pendingTool) {
                    removeShape(currentShape);
                }
                consumed = true;
            }

            revalidate();
            repaint();
        }

        if (consumed) {
            e.consume();
        }

        return consumed;
    }

    public Rectangle2D cursorBounds() {
        float width = 20.0f;
        float height = 20.0f;

        Point2D p = canvas.getMousePosition();

        if (p != null) {
            return new Rectangle2D.Double(p.getX() - width / 2, p.getY() - height / 2, width / 2, height / 2);
        }

        return null;
    }

    private void removeShape(Annotation shape) {
        shapes.remove(shape);
    }

    @Override
    public void setVisible(boolean aFlag) {
        if (aFlag) {
            listener.register(this);
        } else {
            listener.unregister(this);
            if (task != null && !task.isDone()) {
                task.cancel(true);
            }
        }

        super.setVisible(aFlag);
    }

    public ToolType getCurrentTool() {
        if (currentShape == null) {
            return ToolType.NOTHING;
        }

        return currentShape.getType();
    }

    public static void setGuard(Counter[] guard) {
        AnnotationDialog.guard = guard;
    }

    public static Counter[] getGuard() {
        return guard;
    }

    private static Counter[] guard;

}
