/*
 * A Swing dialog that edits the placement of one model item: it shows the item's position, takes
 * an optional custom vector, origin offsets, a mode (no transform, translate or unit conversion)
 * and source and target templates, and turns these into a Transform3D. buildRequest passes every
 * input to CoordinateConverter.buildTransform, and applyChanges hands the result to
 * model.restoreState along with currentValue. savedValue holds the state captured when the dialog
 * opened, or at the last final apply, so resetToIdentity can roll back to it. FREE mode makes the
 * dialog modeless, with extra apply and identity buttons; every other mode is application-modal.
 * All label keys and layout constraints are read from the static strings table.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class PositionDialog extends JDialog implements KeyHandler {
   private static final long serialVersionUID = -2448291289378697311L;
   /**
    * Assigned once, from entry 19 of the table, at the moment the static initializer finishes
    * filling strings.
    */
   private static final String valueLabelText;
   private PositionEditor positionField;
   private JRadioButton customRadio;
   private JTextField xInput;
   private JTextField yInput;
   private JTextField zInput;
   private JLabel xLabel;
   private JLabel yLabel;
   private JLabel zLabel;
   private JTextField originXField;
   private JTextField originYField;
   private JTextField originZField;
   private JRadioButton noTransformRadio;
   private JRadioButton translateRadio;
   private JRadioButton convertRadio;
   private JTextField convertedValueField;
   private JTextField secondValueField;
   private JTextField thirdValueField;
   private JLabel valueLabel;
   private JLabel secondValueLabel;
   private JLabel thirdValueLabel;
   private JComboBox<ListItem> templateCombo;
   private JComboBox<ListItem> targetTemplateCombo;
   private JComboBox<LengthUnit> fromUnitCombo;
   private JComboBox<LengthUnit> toUnitCombo;
   /**
    * Starts at 2 and becomes 0 when the dialog is accepted or applied; getStatus exposes it to the
    * caller after the dialog closes. Cancelling never changes it.
    */
   private int status = 2;
   private JLabel fromUnitLabel;
   private JLabel toUnitLabel;
   private ItemEntry model;
   /**
    * The model state that the next restoreState call builds on; applyChanges refreshes it from the
    * model after every apply.
    */
   private Object currentValue;
   /**
    * The state to roll back to; it differs from currentValue only between a keep-open apply and a
    * reset or final apply.
    */
   private Object savedValue;
   private BaseFolder coordinateSystem;
   private DialogMode mode;
   /**
    * Shared by the Escape key binding, so Escape reverts to savedValue before closing, exactly
    * like the close button.
    */
   ActionListener escapeListener = (event) -> this.resetAndClose();
   private JButton identityButton;
   private JButton confirmButton;
   /**
    * Holds 92 entries filled in order by the static initializer; every UI text key and MigLayout
    * constraint in the class indexes into it.
    */
   private static final String[] strings;

   static {
      // The table size must match the number of chunks across both encoded strings, or an index
      // overflows or entries stay null.
      String[] table = new String[92];
      int index = 0;
      // Each chunk after the first is preceded by one char whose code is the length of that chunk;
      // the first chunk's length is fixed by chunkLength.
      String encoded = "u\u007f\036w\014\026\013my\002{\036VC_r\034I\010U{\034xIH\005\006\010U{\034xIK\005\006\010U{\034xIJ\005\003\024U{\034xIJ\005\006>B4XVVFr\031`IH\002mC\010U{\034xIH\005\006\002mC\005pl\037yS\016U{\034xIJ\005\0062\027f\006\015]\010U{\034xIJ\005\005\032mC+s\033\025R\032x\031x\005'~kE\027f\006\015\011Pw\034x4\003\0263P\010U{\034xIJ\005\001\010fq\003}\035\023JX\004wf\031g\033fq\031z\035ZJP>\002{\035\033Q_q\0364\010\024A\026m\023u\005\037\016U{\034xIJ\005\0052\027f\006\015]\011e}\021x\014\001\025K$\010U{\034xIJ\005\004\016U{\034xIK\005\0072\027f\006\015]\002mC\005wn\000x\020\016U{\034xIJ\005\0062\027f\006\015]\010mC+I2'~k\016bl\021z\032\034JDs\021`\000\025K\002yU\016U{\034xIK\005\0052\027f\006\015]\010U{\034xIJ\005\007\002Yu\016U{\034xIJ\005\0072\027f\006\015]\023e}\021x\014\001\025K2Pu\005\026\005Wf\025gS\005_}\037z\032\016U{\034xIK\005\0022\027f\006\015]\017e}\021x\014Z@W}\0304\010\002LE\016U{\034xIK\005\0072\027f\006\015]\016U{\034xII\005\0062\027f\006\015]\012Q\u007f\000x\014\034Q\026/@\016U{\034xIJ\005\0042\027f\006\015]\010U{\034xII\005\006\032wl\037a\007\036\005Bv\0254\000\016@[9\0034\031\025V_j\031{\007\003\0070@\016U{\034xIK\005\0042\027f\006\015]\016U{\034xIK\005\0042\027f\006\015]\006u{\036`\014\010";
      int encodedLength = encoded.length();
      char chunkLength = 6;
      // Starts at -1 because every chunk read pre-increments position past the length char (or,
      // for the first chunk, to index 0).
      int position = -1;

      label79:
      while(true) {
         // The first encoded string is keyed with 124; chunks of the second string use 64, set
         // below.
         int offset = 124;
         ++position;
         String chunk = encoded.substring(position, position + chunkLength);
         // -1 routes chunks of the first string to the default branch; 0 marks chunks of the
         // second string.
         int state = -1;

         while(true) {
            // each character is XORed with the chunk key and a rolling 7-entry mask
            char[] chars = chunk.toCharArray();
            int charIndex = 0;
            do {
               int mask;
               // The mask cycles every 7 characters within a chunk, so it restarts at index 0 for
               // each chunk.
               switch(charIndex % 7) {
               case 0:
                  mask = 74;
                  break;
               case 1:
                  mask = 98;
                  break;
               case 2:
                  mask = 12;
                  break;
               case 3:
                  mask = 104;
                  break;
               case 4:
                  mask = 21;
                  break;
               case 5:
                  mask = 6;
                  break;
               default:
                  mask = 89;
                  break;
               }

               // Each char is XORed with offset XOR mask. The same key that produced a char also
               // restores it, because XOR undoes itself.
               chars[charIndex] = (char)(chars[charIndex] ^ (offset ^ mask));
               ++charIndex;
            } while(charIndex < chars.length);

            // Interning makes repeated entries share one String instance.
            String decoded = new String(chars).intern();
            switch(state) {
            case 0:
               table[index++] = decoded;
               // Another chunk remains, so its length char is read; the break stays in the inner
               // loop, which keeps the second string's key 64 and state 0.
               if ((position += chunkLength) < encodedLength) {
                  chunkLength = encoded.charAt(position);
                  break;
               }

               // Both strings are exhausted, so the table is published; valueLabelText can only be
               // set after this point.
               strings = table;
               valueLabelText = strings[19];
               break label79;
            default:
               table[index++] = decoded;
               // The first string continues: continue label79 restarts the outer loop, which
               // resets offset to 124 and state to -1.
               if ((position += chunkLength) < encodedLength) {
                  chunkLength = encoded.charAt(position);
                  continue label79;
               }

               // The first string is done, so decoding moves to the second string. Its first chunk
               // length is fixed at 10 and position is reset to -1, mirroring the outer-loop
               // start.
               encoded = "Q\u007f\027u\016\033BWy\021\006iC\"K0*\020Q\u007f\027u\016\033BWy\021s\010\035DQ\u007f\002Ei\015Q\u007f\027O')n&D%D9\033\024iG Duv9:\002~\010djjzN%\\uu\010iG Duv9:\005XG?M!\016iG Duw9=\016+Z:1a\010iG Duw9:\013IM#Z1/wkV)[\012mC<D0 m*\023|\012LP#Eu3wcVv\016iG Duw9<\016+Z:1a\016iG Duw99\016+Z:1a\010iG Duv9:\010iG Duv9;\010iG Duv99\015Q\u007f\027O')n&D%D9\033\005YM9\\=\015Q\u007f\027O')n&D%D9\033\014*M*\010!.|*K8M8\010iG Duv9<\010iG Duv98\010iG Duv9>\010iG Duv9:\013QE>G\"j\u007fcN u\005cA#F&\016iG Duw9:\016+Z:1a\016KP#];\"9k\002<G<(m\015IM\"^04m*W\"A!5\006ED*[02\010cL?M!59:\016iG Duv9>\016+Z:1a\006ED*[02\016iG Duw9?\016+Z:1a\014Q\u007f\027u\016!keU\021s\010\010ZM?A!/vd\004\u007fL(G\003;\014|\003^Mv\010^Ml];/m0\005IN#[0\011DMlK='wmG\016iG Duw9;\016+Z:1a\007xG*Z05q";
               encodedLength = encoded.length();
               chunkLength = 10;
               position = -1;
               break;
            }

            // Reached only for chunks of the second string, after the first string runs out or
            // after a state-0 chunk with more to follow.
            offset = 64;
            ++position;
            chunk = encoded.substring(position, position + chunkLength);
            state = 0;
         }
      }
   }

   /**
    * A null model is allowed: the state fields then stay null and every model call below is
    * guarded. In FREE mode coordinateSystem is dereferenced when the position field is filled, so
    * it must be non-null there.
    */
   public PositionDialog(Window owner, ItemEntry model, BaseFolder coordinateSystem, DialogMode mode) {
      // FREE mode is modeless so the user can keep working in the main window; the other modes
      // block the application until closed.
      super(owner, mode == DialogMode.FREE ? Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL);
      String marker = DialogMode.b();
      this.mode = mode;
      if (this.mode == DialogMode.FREE) {
         this.setType(Window.Type.UTILITY);
      }

      this.coordinateSystem = coordinateSystem;
      if (model != null) {
         this.model = model;
         // Both fields get the same opening state, so a reset before any apply restores exactly
         // what the item had when the dialog opened.
         this.currentValue = this.model.getState();
         this.savedValue = this.model.getState();
      }

      KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      // Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape fires whichever child
      // component has focus.
      this.rootPane.registerKeyboardAction(this.escapeListener, keyStroke, 2);
      // The model name, when present, is put in front of the localized title with a separator
      // entry from the table.
      String titlePrefix = this.model != null && this.model.getName() != null ? this.model.getName() + strings[13] : "";
      this.setTitle(titlePrefix + Messages.a(strings[15], new Object[0]));
      this.setResizable(false);
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      this.addWindowListener(new WindowCloser(this));
      JPanel panel = new JPanel();
      this.getContentPane().setLayout(new BorderLayout());
      panel.setBorder(new EmptyBorder(5, 5, 5, 5));
      this.getContentPane().add(panel, strings[45]);
      panel.setLayout(new MigLayout("", strings[72], strings[46]));
      // Panels are created in this order on purpose. The mode panel calls updateFieldsVisibility
      // when the mode is not FREE, and that method reads customRadio, which the custom panel
      // creates first.
      panel.add(this.createPositionPanel(), strings[24]);
      panel.add(this.createCustomPanel(), strings[31]);
      panel.add(this.createOriginPanel(), strings[39]);
      panel.add(this.createModePanel(), strings[18]);
      panel.add(this.createTemplatePanel(), strings[79]);
      JPanel buttonPanel = this.createButtonPanel();
      this.getContentPane().add(buttonPanel, strings[65]);
      // Called only after every panel exists, because it touches fields from both the custom and
      // the mode panels. It sets the initial label texts and visibility.
      this.updateFieldsVisibility();
      // pack runs after visibility is set, so hidden translate and unit fields do not add to the
      // fixed, non-resizable size.
      this.pack();
      if (marker == null) {
         // When the marker is null, the value from Counter.bR() is incremented and written back
         // through Counter.f.
         int count = Counter.bR();
         ++count;
         Counter.f(count);
      }

   }

   /**
    * Both combos come from BatchImportDialog.createEmptyFormatBox. The source combo is locked in
    * EXPORT mode and the target combo in IMPORT mode; both preselect the application's current
    * folder.
    */
   private JPanel createTemplatePanel() {
      String marker = DialogMode.b();
      JPanel templatePanel = new JPanel();
      JLabel templatePanelTitle = new JLabel(strings[56]);
      templatePanelTitle.setOpaque(true);
      LabeledBorder templatePanelBorder = new LabeledBorder(templatePanelTitle, templatePanel, BorderFactory.createEtchedBorder());
      templatePanel.setBorder(templatePanelBorder);
      templatePanel.setLayout(new MigLayout("", strings[12], strings[8]));
      String templateLabel = strings[9];
      templatePanel.add(new JLabel(Messages.a(templateLabel, new Object[0])), strings[61]);
      boolean isExportDialog = this.mode == DialogMode.EXPORT;
      boolean isImportDialog = this.mode == DialogMode.IMPORT;
      this.templateCombo = BatchImportDialog.createEmptyFormatBox();
      this.templateCombo.setEnabled(!isExportDialog);
      templatePanel.add(this.templateCombo, strings[74]);
      String label = strings[86];
      templatePanel.add(new JLabel(Messages.a(label, new Object[0])), strings[2]);
      this.targetTemplateCombo = BatchImportDialog.createEmptyFormatBox();
      this.targetTemplateCombo.setEnabled(!isImportDialog);
      templatePanel.add(this.targetTemplateCombo, strings[37]);
      ListItem coordItem = Application.getInstance().getCurrentFolder();
      // With no current folder there is nothing to preselect, so both combos end up disabled.
      if (coordItem != null) {
         this.setSourceTemplate(coordItem);
         this.setTargetTemplate(coordItem);
         if (marker != null) {
            return templatePanel;
         }
      }

      this.templateCombo.setEnabled(false);
      this.targetTemplateCombo.setEnabled(false);
      return templatePanel;
   }

   /**
    * Builds close, identity, apply-and-keep-open and confirm buttons. Only FREE mode shows the
    * identity and apply-keep buttons, and confirm is the root pane's default button, so Enter
    * triggers acceptAndClose.
    */
   private JPanel createButtonPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new MigLayout("", strings[82], strings[6]));
      // FREE mode uses a different close label and no icon, because there closing reverts a live
      // preview instead of cancelling a modal choice.
      String closeLabel = this.mode == DialogMode.FREE ? strings[88] : strings[0];
      JButton closeButton = new JButton(Messages.a(closeLabel, new Object[0]));
      if (this.mode != DialogMode.FREE) {
         closeButton.setIcon(IconLoader.loadIconFromParts(strings[33], strings[47], 16));
      }

      // Close always reverts to savedValue through resetAndClose and never applies pending input.
      closeButton.addActionListener((event) -> this.resetAndClose());
      panel.add(closeButton, strings[52]);
      this.identityButton = new JButton(Messages.a(strings[53], new Object[0]));
      this.identityButton.setIcon(IconLoader.loadIconFromParts(strings[73], strings[84], 16));
      this.identityButton.addActionListener((event) -> this.resetToIdentity());
      this.identityButton.setVisible(this.mode == DialogMode.FREE);
      panel.add(this.identityButton, strings[55]);
      JButton applyKeepButton = new JButton(Messages.a(strings[23], new Object[0]));
      applyKeepButton.setIcon(IconLoader.loadIconFromParts(strings[73], strings[91], 24));
      applyKeepButton.addActionListener((event) -> this.applyWithoutClosing());
      panel.add(applyKeepButton, strings[7]);
      applyKeepButton.setVisible(this.mode == DialogMode.FREE);
      String acceptText = this.mode == DialogMode.FREE ? strings[27] : strings[49];
      this.confirmButton = new JButton(Messages.a(acceptText, new Object[0]));
      this.confirmButton.setIcon(IconLoader.loadIconFromParts(strings[73], strings[30], 16));
      this.confirmButton.addActionListener((event) -> this.acceptAndClose());
      panel.add(this.confirmButton, strings[40]);
      this.getRootPane().setDefaultButton(this.confirmButton);
      // Identity, and in FREE mode confirm as well, start disabled. Within this class only
      // applyChanges(true) enables them again, so in FREE mode the user must preview with apply
      // before confirming.
      this.setActionsEnabled(false);
      return panel;
   }

   /**
    * Sets status to 0 before restoreState, so the caller sees an accepted result even if the model
    * call throws. dispose runs in every case.
    */
   private void acceptAndClose() {
      try {
         this.status = 0;
         if (this.mode == DialogMode.FREE && this.model != null) {
            // In FREE mode the change is already previewed in the model; an identity Transform3D
            // is passed with currentValue and a false last flag, where applyChanges(true) passes
            // true.
            this.model.restoreState(new Transform3D(), this.currentValue, true, false, true, false);
         }
      } catch (Exception e) {
         System.err.println(e.getMessage());
      }

      this.dispose();
   }

   /**
    * The position editor is editable only in FREE mode and read-only otherwise. Its tooltip key is
    * the label key plus a suffix from the table.
    */
   private JPanel createPositionPanel() {
      JPanel positionPanel = new JPanel();
      String positionPanelLabelText = strings[83];
      JLabel positionPanelLabel = new JLabel(Messages.a(positionPanelLabelText, new Object[0]));
      positionPanelLabel.setOpaque(true);
      String positionPanelToolTipText = positionPanelLabelText + strings[67];
      positionPanel.setToolTipText(Messages.a(positionPanelToolTipText, new Object[0]));
      positionPanel.setLayout(new MigLayout(strings[78], strings[1], strings[22]));
      Access access = this.mode == DialogMode.FREE ? Access.ENABLED : Access.READ_ONLY;
      this.positionField = new PositionEditor(new Messages(positionPanelLabelText), true, MeasureField.POSITION3, access, null);
      // Must run after positionField is assigned, since updatePositionField writes straight into
      // it.
      this.updatePositionField();
      positionPanel.add(this.positionField, strings[10]);
      return positionPanel;
   }

   /**
    * Shows a zero point unless the mode is FREE. In FREE mode it shows the item's world
    * translation mapped into coordinateSystem.
    */
   private void updatePositionField() {
      String marker = DialogMode.b();
      if (this.mode != DialogMode.FREE) {
         this.positionField.setKeyPosition((Tuple3d)new Point3d());
         if (marker != null) {
            return;
         }
      }

      // m03, m13 and m23 are the translation column of the 4x4 world matrix. A null model falls
      // back to the origin (0,0,0).
      Point3d position = this.model == null ? new Point3d() : new Point3d(this.model.getWorldMatrix().m03, this.model.getWorldMatrix().m13, this.model.getWorldMatrix().m23);
      // The raw world coordinates go through coordinateSystem.createPoint with a false flag before
      // display, so the field shows coordinates in that system rather than world units.
      Point3d converted = this.coordinateSystem.createPoint(position.x, position.y, position.z, false);
      this.positionField.setKeyPosition((Tuple3d)converted);
   }

   /**
    * Holds two mutually exclusive radios plus x/y/z inputs for a custom vector. The custom radio
    * can be picked only in FREE mode, so in other modes the first radio stays selected and the
    * custom vector is not chosen.
    */
   private JPanel createCustomPanel() {
      JPanel panel = new JPanel();
      JLabel title = new JLabel(Messages.a(strings[17], new Object[0]));
      title.setOpaque(true);
      panel.setBorder(new LabeledBorder(title, panel, BorderFactory.createEtchedBorder()));
      panel.setLayout(new MigLayout("", strings[64], strings[48]));
      JRadioButton use3DRadio = new JRadioButton(Messages.a(strings[41], new Object[0]));
      use3DRadio.addActionListener((event) -> this.updateFieldsVisibility());
      ButtonGroup radioGroup = new ButtonGroup();
      radioGroup.add(use3DRadio);
      use3DRadio.setSelected(true);
      panel.add(use3DRadio, strings[5]);
      this.customRadio = new JRadioButton(Messages.a(strings[75], new Object[0]));
      this.customRadio.addActionListener((event) -> this.updateFieldsVisibility());
      this.customRadio.setEnabled(this.mode == DialogMode.FREE);
      radioGroup.add(this.customRadio);
      this.customRadio.setSelected(false);
      panel.add(this.customRadio, strings[57]);
      // Labels start empty; updateFieldsVisibility sets their text from the radio choice.
      this.xLabel = new JLabel("");
      panel.add(this.xLabel, strings[29]);
      this.xInput = new JTextField("");
      panel.add(this.xInput, strings[21]);
      this.yLabel = new JLabel("");
      panel.add(this.yLabel, strings[20]);
      this.yInput = new JTextField("");
      panel.add(this.yInput, strings[43]);
      this.zLabel = new JLabel("");
      panel.add(this.zLabel, strings[11]);
      this.zInput = new JTextField("");
      panel.add(this.zInput, strings[60]);
      return panel;
   }

   /**
    * Three origin offset fields read back by readOriginVector. EXPORT mode disables the whole
    * panel, including its title, so origin values cannot be typed there.
    */
   private JPanel createOriginPanel() {
      JPanel panel = new JPanel();
      JLabel title = new JLabel(Messages.a(strings[80], new Object[0]));
      title.setOpaque(true);
      panel.setBorder(new LabeledBorder(title, panel, BorderFactory.createEtchedBorder()));
      panel.setLayout(new MigLayout("", strings[50], strings[25]));
      // The centered header labels sit above the key and value columns; each field row has an
      // empty leading label for alignment.
      JLabel keyHeader = new JLabel(Messages.a(strings[16], new Object[0]));
      keyHeader.setHorizontalAlignment(SwingConstants.CENTER);
      panel.add(keyHeader, strings[71]);
      JLabel valueHeader = new JLabel(strings[77]);
      valueHeader.setHorizontalAlignment(SwingConstants.CENTER);
      panel.add(valueHeader, strings[3]);
      panel.add(new JLabel(""), strings[62]);
      this.originXField = new JTextField();
      this.originXField.setText("");
      panel.add(this.originXField, strings[90]);
      panel.add(new JLabel(""), strings[69]);
      this.originYField = new JTextField();
      this.originYField.setText("");
      panel.add(this.originYField, strings[44]);
      panel.add(new JLabel(""), strings[63]);
      this.originZField = new JTextField();
      this.originZField.setText("");
      panel.add(this.originZField, strings[28]);
      if (this.mode == DialogMode.EXPORT) {
         title.setEnabled(false);
         UiHelper.setEnabledRecursive(panel, false);
      }

      return panel;
   }

   /**
    * Builds the three transform-mode radios, up to three value fields and the from/to unit combos.
    * Outside FREE mode the convert radio is forced on and the others are disabled, so only unit
    * conversion is possible.
    */
   private JPanel createModePanel() {
      JPanel panel = new JPanel();
      JLabel title = new JLabel(Messages.a(strings[26], new Object[0]));
      title.setOpaque(true);
      panel.setBorder(new LabeledBorder(title, panel, BorderFactory.createEtchedBorder()));
      panel.setLayout(new MigLayout("", strings[66], strings[48]));
      ButtonGroup modeGroup = new ButtonGroup();
      this.noTransformRadio = new JRadioButton(Messages.a(strings[89], new Object[0]));
      this.noTransformRadio.addActionListener((event) -> this.updateFieldsVisibility());
      this.noTransformRadio.setSelected(true);
      panel.add(this.noTransformRadio, strings[51]);
      modeGroup.add(this.noTransformRadio);
      this.translateRadio = new JRadioButton(Messages.a(strings[35], new Object[0]));
      this.translateRadio.addActionListener((event) -> this.updateFieldsVisibility());
      panel.add(this.translateRadio, strings[38]);
      modeGroup.add(this.translateRadio);
      this.convertRadio = new JRadioButton(Messages.a(strings[76], new Object[0]));
      this.convertRadio.addActionListener((event) -> this.updateFieldsVisibility());
      panel.add(this.convertRadio, strings[38]);
      modeGroup.add(this.convertRadio);
      this.valueLabel = new JLabel(Messages.a(strings[19], ""));
      panel.add(this.valueLabel, strings[29]);
      // Default texts come from the table. readConvertedVector falls back to 1.0 whenever
      // LengthUnit.a returns null for a field.
      this.convertedValueField = new JTextField(strings[42]);
      panel.add(this.convertedValueField, strings[36]);
      this.secondValueLabel = new JLabel(Messages.a(strings[19], ""));
      panel.add(this.secondValueLabel, strings[70]);
      this.secondValueField = new JTextField(strings[85]);
      panel.add(this.secondValueField, strings[34]);
      this.thirdValueLabel = new JLabel(Messages.a(strings[19], ""));
      panel.add(this.thirdValueLabel, strings[4]);
      this.thirdValueField = new JTextField(strings[85]);
      panel.add(this.thirdValueField, strings[81]);
      String fromLabel = strings[58];
      this.fromUnitLabel = new JLabel(Messages.a(fromLabel, new Object[0]));
      panel.add(this.fromUnitLabel, strings[68]);
      this.fromUnitCombo = new JComboBox<>();
      // Both combos list every LengthUnit and start on METRE. Changing either one recomputes the
      // converted value.
      this.fromUnitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
      this.fromUnitCombo.setSelectedItem(LengthUnit.METRE);
      this.fromUnitCombo.addActionListener((event) -> this.updateConvertedValue());
      panel.add(this.fromUnitCombo, strings[59]);
      String unitTo = strings[87];
      this.toUnitLabel = new JLabel(Messages.a(unitTo, new Object[0]));
      panel.add(this.toUnitLabel, strings[14]);
      this.toUnitCombo = new JComboBox<>();
      this.toUnitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
      this.toUnitCombo.setSelectedItem(LengthUnit.METRE);
      this.toUnitCombo.addActionListener((event) -> this.updateConvertedValue());
      // The from-unit controls are disabled in EXPORT mode and the to-unit controls in IMPORT
      // mode, matching the template combos.
      boolean isBaseDialog = this.mode != DialogMode.EXPORT;
      boolean isSimpleDialog = this.mode != DialogMode.IMPORT;
      this.fromUnitLabel.setEnabled(isBaseDialog);
      this.fromUnitCombo.setEnabled(isBaseDialog);
      this.toUnitLabel.setEnabled(isSimpleDialog);
      this.toUnitCombo.setEnabled(isSimpleDialog);
      panel.add(this.toUnitCombo, strings[54]);
      if (this.mode != DialogMode.FREE) {
         this.noTransformRadio.setEnabled(false);
         this.translateRadio.setEnabled(false);
         this.convertRadio.setSelected(true);
         // Called here because forcing convertRadio with setSelected does not fire its
         // ActionListener, so the fields would not update otherwise.
         this.updateFieldsVisibility();
      }

      return panel;
   }

   /**
    * Fills the value field with the double from base.a(toUnit), where base is a Measure of 1.0 in
    * the from-unit. The field therefore always reflects one source unit, not a typed amount.
    */
   private void updateConvertedValue() {
      LengthUnit fromUnit = (LengthUnit)this.fromUnitCombo.getSelectedItem();
      LengthUnit toUnit = (LengthUnit)this.toUnitCombo.getSelectedItem();
      Measure<LengthUnit> base = new Measure<>(fromUnit, 1.0);
      Measure<LengthUnit> converted = base.a(toUnit);
      this.convertedValueField.setText(Double.toString(converted.doubleValue()));
   }

   /**
    * Ties control state to the radios. In convert mode the value field is disabled because
    * updateConvertedValue fills it; the second and third fields appear only in translate mode; the
    * unit controls appear only in convert mode.
    */
   private void updateFieldsVisibility() {
      String marker = DialogMode.b();
      boolean useCustom = this.customRadio.isSelected();
      String labelSuffix = useCustom ? "" : "";
      this.xLabel.setText(labelSuffix + "");
      this.yLabel.setText(labelSuffix + "");
      this.zLabel.setText(labelSuffix + "");
      boolean useTranslate = this.translateRadio.isSelected();
      boolean useConvert = this.convertRadio.isSelected();
      // A converted value is computed, not typed, so the field is editable in the other two modes
      // and locked in convert mode.
      this.convertedValueField.setEnabled(!useConvert);
      this.valueLabel.setEnabled(!useConvert);
      this.secondValueField.setVisible(useTranslate);
      this.secondValueLabel.setVisible(useTranslate);
      this.thirdValueField.setVisible(useTranslate);
      this.thirdValueLabel.setVisible(useTranslate);
      this.fromUnitLabel.setVisible(useConvert);
      this.fromUnitCombo.setVisible(useConvert);
      this.toUnitLabel.setVisible(useConvert);
      this.toUnitCombo.setVisible(useConvert);
      if (useConvert) {
         this.updateConvertedValue();
      }

      if (!useTranslate) {
         // Outside translate mode the value label uses key 32 instead of key 19, the key used for
         // translate mode and for the other labels.
         this.valueLabel.setText(Messages.a(strings[32], ""));
         if (marker != null) {
            return;
         }
      }

      this.valueLabel.setText(Messages.a(strings[19], ""));
   }

   /**
    * While visible, the dialog is registered with the EventBus, and it is centered on the bus's
    * frame before being shown. Hiding unregisters it, so a disposed dialog stops receiving events.
    */
   @Override
   public void setVisible(boolean visible) {
      String marker = DialogMode.b();
      if (visible) {
         EventBus.getInstance().register(this);
         this.setLocationRelativeTo(EventBus.getInstance().getFrame());
         if (marker == null) {
            EventBus.getInstance().unregister(this);
         }
      } else {
         EventBus.getInstance().unregister(this);
      }

      super.setVisible(visible);
   }

   /**
    * 2 means the dialog was closed without accepting; 0 means accept or apply ran.
    */
   public int getStatus() {
      return this.status;
   }

   protected void applyWithoutClosing() {
      this.applyChanges(true);
   }

   /**
    * Sends an identity transform with savedValue to the model and sets currentValue back to
    * savedValue, undoing every keep-open apply since the last save. Identity and confirm are then
    * disabled, since nothing is left to confirm.
    */
   protected void resetToIdentity() {
      try {
         Transform3D result = new Transform3D();
         result.setIdentity();
         if (this.model != null) {
            // The last flag is true here, as for keep-open applies, while acceptAndClose passes
            // false.
            this.model.restoreState(result, this.savedValue, true, false, true, true);
            this.currentValue = this.savedValue;
         }

         this.setActionsEnabled(false);
      } catch (Exception e) {
         System.err.println(e.getMessage());
      }

   }

   /**
    * The confirm button is toggled only in FREE mode; in other modes it stays enabled, so a modal
    * dialog can always be accepted.
    */
   private void setActionsEnabled(boolean enabled) {
      this.identityButton.setEnabled(enabled);
      if (this.mode == DialogMode.FREE) {
         this.confirmButton.setEnabled(enabled);
      }

   }

   /**
    * Reverting before dispose ensures that a cancelled preview leaves the model as it was when the
    * dialog opened or was last saved.
    */
   protected void resetAndClose() {
      this.resetToIdentity();
      this.dispose();
   }

   /**
    * A final apply: applyChanges(false) saves the result as the new rollback point, then the
    * dialog closes.
    */
   protected void closeDialog() {
      this.applyChanges(false);
      this.dispose();
   }

   /**
    * Sets status first, then builds the transform from the current inputs and hands it to the
    * model along with currentValue. A model failure is printed to stderr and leaves the dialog
    * open.
    */
   private void applyChanges(boolean keepOpen) {
      try {
         this.status = 0;
         if (this.model != null) {
            Transform3D request = this.buildRequest();
            this.model.restoreState(request, this.currentValue, true, false, true, keepOpen);
            // The state is read back right away, so the next apply or accept builds on the updated
            // state instead of the stale one.
            this.currentValue = this.model.getState();
            // After a keep-open apply, identity and confirm become available; a final apply
            // disables them through markSaved.
            this.setActionsEnabled(keepOpen);
            if (!keepOpen) {
               // Only a final apply moves savedValue forward. After a keep-open apply, a reset
               // still returns to the earlier state.
               this.markSaved();
            }

            // A custom vector moves the item, so the position display is refreshed from the new
            // world matrix.
            if (this.customRadio.isSelected()) {
               this.updatePositionField();
            }
         }
      } catch (Exception e) {
         System.err.println(e.getMessage());
      }

   }

   /**
    * Makes the current state the rollback point, so a later reset or Escape no longer undoes it.
    */
   protected void markSaved() {
      this.savedValue = this.currentValue;
      this.status = 0;
      this.setActionsEnabled(false);
   }

   /**
    * Note the argument order: the target template comes before the source template, so swapping
    * the getters would reverse the direction of the transform.
    */
   protected Transform3D buildRequest() {
      return CoordinateConverter.buildTransform(this.customRadio.isSelected(), this.getPosition(), this.readCustomVector(), this.readOriginVector(), this.readConvertedVector(), this.coordinateSystem, this.getTargetTemplate(), this.getSourceTemplate());
   }

   /**
    * Returns what the position editor holds, which in FREE mode starts as the item's position in
    * coordinateSystem and may be edited.
    */
   protected Point3d getPosition() {
      return this.positionField.getKeyPosition();
   }

   /**
    * Writes each component with Double.toString; for example 1.5 becomes "1.5" and 2 becomes
    * "2.0".
    */
   public void setCustomVector(Vector3d vector) {
      this.xInput.setText(Double.toString(vector.x));
      this.yInput.setText(Double.toString(vector.y));
      this.zInput.setText(Double.toString(vector.z));
   }

   /**
    * Each axis becomes 0.0 when LengthUnit.a returns null for its text, so an empty field means no
    * offset on that axis.
    */
   public Vector3d readCustomVector() {
      Vector3d vector = new Vector3d();
      Double xValue = LengthUnit.a(this.xInput.getText());
      vector.x = xValue == null ? 0.0 : xValue;
      Double yValue = LengthUnit.a(this.yInput.getText());
      vector.y = yValue == null ? 0.0 : yValue;
      Double zValue = LengthUnit.a(this.zInput.getText());
      vector.z = zValue == null ? 0.0 : zValue;
      return vector;
   }

   public void setOriginVector(Vector3d vector) {
      this.originXField.setText(Double.toString(vector.x));
      this.originYField.setText(Double.toString(vector.y));
      this.originZField.setText(Double.toString(vector.z));
   }

   /**
    * Uses the same 0.0 fallback as readCustomVector, so blank origin fields mean the origin is not
    * shifted.
    */
   public Vector3d readOriginVector() {
      String marker = DialogMode.b();
      Vector3d vector = new Vector3d();
      Double originX = LengthUnit.a(this.originXField.getText());
      vector.x = originX == null ? 0.0 : originX;
      Double originY = LengthUnit.a(this.originYField.getText());
      vector.y = originY == null ? 0.0 : originY;
      Double originZ = LengthUnit.a(this.originZField.getText());
      vector.z = originZ == null ? 0.0 : originZ;
      // When Counter.bQ() returns 0, DialogMode.b is called with an empty string before the vector
      // is returned.
      if (Counter.bQ() == 0) {
         DialogMode.b("");
      }

      return vector;
   }

   /**
    * Returns the selected item from the combo, which is null when nothing is selected.
    */
   public ListItem getSourceTemplate() {
      return (ListItem)this.templateCombo.getSelectedItem();
   }

   public ListItem getTargetTemplate() {
      return (ListItem)this.targetTemplateCombo.getSelectedItem();
   }

   public void setSourceTemplate(ListItem template) {
      this.templateCombo.setSelectedItem(template);
   }

   public void setTargetTemplate(ListItem template) {
      this.targetTemplateCombo.setSelectedItem(template);
   }

   public LengthUnit getFromUnit() {
      return (LengthUnit)this.fromUnitCombo.getSelectedItem();
   }

   public LengthUnit getToUnit() {
      return (LengthUnit)this.toUnitCombo.getSelectedItem();
   }

   public void setFromUnit(LengthUnit unit) {
      this.fromUnitCombo.setSelectedItem(unit);
   }

   public void setToUnit(LengthUnit unit) {
      this.toUnitCombo.setSelectedItem(unit);
   }

   /**
    * Each missing value falls back to 1.0. Outside translate mode the y and z values copy the
    * first value, so for example a first value of 2.0 yields (2.0, 2.0, 2.0) before conversion.
    */
   private Vector3d readConvertedVector() {
      Double firstValue = LengthUnit.a(this.convertedValueField.getText());
      if (firstValue == null) {
         firstValue = 1.0;
      }

      Double secondValue = this.translateRadio.isSelected() ? LengthUnit.a(this.secondValueField.getText()) : firstValue;
      if (secondValue == null) {
         secondValue = 1.0;
      }

      Double thirdValue = this.translateRadio.isSelected() ? LengthUnit.a(this.thirdValueField.getText()) : firstValue;
      if (thirdValue == null) {
         thirdValue = 1.0;
      }

      FolderItem unitsContainer = Application.getInstance().getCurrentFolder();
      // The triple is mapped through coordinateSystem by SiteCoordinateSystem.convert. Absolute
      // values follow, so a component that comes out as -2.0 is returned as 2.0 and no axis is
      // ever negative.
      Vector3d vector = SiteCoordinateSystem.convert(new Vector3d(firstValue, secondValue, thirdValue), this.coordinateSystem);
      vector.x = Math.abs(vector.x);
      vector.y = Math.abs(vector.y);
      vector.z = Math.abs(vector.z);
      return vector;
   }

   @Override
   public boolean acceptsKeyEvent(KeyEvent event) {
      return this.isActive();
   }
}
