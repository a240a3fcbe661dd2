package unnamed;

import annotations.NotNull;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class ExportPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    @NotNull
    protected final AppHost document;
    private LabeledSlider sizeCombo;
    private LabeledSlider qualityCombo;
    private LabeledSlider marginSpinner;
    private LabeledSlider spacingSpinner;
    private LabeledSlider scaleSpinner;
    private JButton saveButton;
    private JButton saveAsButton;
    GraphicsSettings defaults;
    GraphicsSettings settings;

    public ExportPanel(@NotNull AppHost document)
    {
        this.document = Objects.requireNonNull(document);
        buildUi();
    }

    public final JPanel buildUi()
    {
        Path path = document.getEnvironment().getConfigDirectory().resolve(labels[9]);

        final File file = path.toFile();
        this.settings = GraphicsSettings.createDefault();
        this.defaults = GraphicsSettings.createDefault();

        String[] names =
        {
            RenderMode.NONE.getLabel().toString(),
            RenderMode.MEDIUM.getLabel().toString(),
            RenderMode.HIGH.getLabel().toString(),
        };

        if (GraphicsSettings.sharedMode.ordinal() < RenderMode.HIGH.ordinal())
        {
            names = Arrays.copyOfRange(names, 0, GraphicsSettings.sharedMode.ordinal() + 1);
        }

        sizeCombo = new LabeledSlider(Messages2.translate(labels[0]),  names, settings.getMode().ordinal());

        String[] qualities =
        {
            Messages2.translate(labels[12]),
            Messages2.translate(labels[8]),
            Messages2.translate(labels[11]),
        };

        if (GraphicsSettings.sharedLevel.ordinal() < Quality.MEDIUM.ordinal())
        {
            qualities = Arrays.copyOfRange(qualities, 0, GraphicsSettings.sharedLevel.ordinal() + 1);
        }

        qualityCombo = new LabeledSlider(Messages2.translate(labels[6]), qualities, settings.getLevel().ordinal());
        marginSpinner = new LabeledSlider(Messages2.translate(labels[13]), 1, TileViewBase.maxValue, PageLimits.get(false));
        spacingSpinner = new LabeledSlider(Messages2.translate(labels[7]), 1, TileViewBase.maxValue, PageLimits.get(true));
        scaleSpinner = new LabeledSlider(Messages2.translate(labels[1]), 1, 15, 15);

        final AtomicBoolean ab = new AtomicBoolean(false);

        marginSpinner.setEnabled(qualityCombo.getValue() > 1);
        spacingSpinner.setEnabled(qualityCombo.getValue() > 0);
        saveButton = new JButton(Messages.format(labels[5]));
        saveButton.setToolTipText(labels[4]);
        saveAsButton = new JButton(Messages.format(labels[3]));
        saveAsButton.setToolTipText(labels[2]);

        ActionListener l = event ->
        {
            if (ab.get()) return;
            defaults.setAll
            (
                RenderMode.fromIndex(sizeCombo.getValue()),
                Quality.fromIndex(qualityCombo.getValue()),
                false,
                marginSpinner.getValue(),
                spacingSpinner.getValue()
            );

            int level = qualityCombo.getValue();
            marginSpinner.setEnabled(level > 0);
            spacingSpinner.setEnabled(level > 1);

            boolean update = false;
            if ((event.getSource() == marginSpinner))
            {
                update = true;
                PageLimits.set(false, marginSpinner.getValue());
            }
            if ((event.getSource() == spacingSpinner))
            {
                update = true;
                PageLimits.set(true, spacingSpinner.getValue());
            }

            if ((event.getSource() == scaleSpinner))
            {
                for (Iterator iterator = getModel().getViews(ViewKind.VIEW3D).iterator(); iterator.hasNext(); )
                {
                    AudioDevice tv3 = (AudioDevice) iterator.next();
                    tv3.setScale(scaleSpinner.getValue());
                    tv3.redraw(false);
                }
            }

            if (update)
            {
                Runnable rebuild = getModel()::rebuild;

                getModel().rebuild();

                Timer timer = new Timer
                (
                    2000,
                    new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            rebuild.run();
                        }
                    }
                );

                timer.setRepeats(false);
                timer.start();
            }

            applySettings(this.defaults);
            saveButton.setEnabled(isExportEnabled());
        };

        sizeCombo.addActionListener(l);
        qualityCombo.addActionListener(l);
        marginSpinner.addActionListener(l);
        spacingSpinner.addActionListener(l);
        scaleSpinner.addActionListener(l);

        saveButton.addActionListener
        (
            (ActionListener) event -> {
                this.settings.copyFrom(this.defaults);
                this.writeSettings(this.settings, file);
            }
        );

        this.saveAsButton.addActionListener(    (ActionListener)
                                                event -> {
                                                    final GraphicsSettings gs = GraphicsSettings.resetCurrent();
                                                    this.settings.copyFrom(gs);
                                                    this.applySettings(this.defaults);
                                                    this.writeSettings(this.settings, file);

                                                    try {
                                                        ab.set(true);
                                                        this.qualityCombo.setSliderValue(this.settings.getLevel().ordinal());
                                                        this.sizeCombo.setSliderValue(this.settings.getMode().ordinal());
                                                        this.marginSpinner.setValue(this.settings.minPages);
                                                        this.spacingSpinner.setSliderValue(this.settings.maxPages);
                                                    } finally {
                                                        ab.set(false);
                                                    }

                                                });

        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        final boolean lowMemory = GraphicsSettings.isLowMemory();
        if (!lowMemory) {
            this.add(this.sizeCombo);
            this.add(this.qualityCombo);
            this.add(this.marginSpinner);
            this.add(this.spacingSpinner);
            this.add(this.saveButton);
            this.add(this.saveAsButton);
            this.saveButton.setEnabled(this.isExportEnabled());

            this.addComponentListener(new ExportPanelListener(this));
        } else {
            this.setEnabled(false);
            final JLabel label = new JLabel(labels[14]);
            this.add(label);
        }
        return this;
    }

    private boolean isExportEnabled() {
        return true;
    }

    @Override
    public void doLayout() {
        this.qualityCombo.doLayout();
        this.sizeCombo.doLayout();
        this.marginSpinner.doLayout();
        this.spacingSpinner.doLayout();
        this.scaleSpinner.doLayout();
        super.doLayout();
    }

    @NotNull
    private ApplicationContext getModel()
    {
        return document.getContext();
    }

    private void writeSettings(GraphicsSettings graphics, File file)
    {
        try (PrintWriter writer = new PrintWriter(file)) {
            graphics.dump(writer);
        } catch (IOException e) {
            Log.logger.debug(labels[10]);
            Log.logger.debug(Log.describe(e));
        }
    }

    private void applySettings(GraphicsSettings graphics)
    {
        graphics.apply(true);
        for (Iterator iterator = getModel().getAllViews().iterator(); iterator.hasNext(); ) {
            final AudioDevice tv3 = (AudioDevice) iterator.next();
            tv3.setSettingsChanged(true);
        }
    }

    private static final String[] labels;

    // decodes the label strings
    static
    {
        String[] array = new String[15];
        int count = 0;
        String data = "<ii~0g/\015(tx8c\005?kf}'!?iqtbr*\011(tt6r+\002ot16ib\015fhe*c0Lnn}'\012?iqtbg1B&)$?iqtbr*\011(tt6r+\002ot1$i0L|otbh'\024|'b6g0\030\004?iqt\007=}f}+r;\007?xfr+h%";
        int length = data.length();
        char chunkLength = '\r';
        int pos = -1;
        int key = 72;
        boolean lastPart = false;
        while (true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                int mask;
                switch (j % 7)
                {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            array[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart)
                break;
            data = "z68#l0\014P!=:q4zD}(2m\"t22$v)9@!5>|}m_6|-k<i_:?99.|C'5$~.\004\u007f:;\"\003{<+\006z2.-p3'c;9j~/xG;5)j}jR'(#w:j\0272./93vCs=<x4uV10/";
            length = data.length();
            chunkLength = '\u0006';
            pos = -1;
            key = 19;
            lastPart = true;
        }
        labels = array;
    }
}
