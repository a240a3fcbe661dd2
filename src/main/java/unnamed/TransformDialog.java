package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;
import net.miginfocom.swing.MigLayout;

public class TransformDialog extends JFrame {
   private JPanel contentPane;
   private JPanel centerPanel;
   private JPanel buttonPanel = null;
   private JPanel sliderPanel;
   private JPanel timePanel;

   SceneObject selection = null;
   SessionProject scene = null;
   ModelImportEntry model = null;

   Vector3d offset = new Vector3d();
   double offsetX = 0;
   double offsetY = 0;
   double offsetZ;
   Vector3d pivot;
   Vector3d angle = new Vector3d();
   double scale = 0;
   double zoom = 0;
   double speed = 0;

   private JSlider xRotSlider;
   private JSlider yRotSlider;
   private JSlider zRotSlider;
   private JSlider xOffsetSlider;
   private JSlider yOffsetSlider;
   private JSlider zOffsetSlider;
   private JSlider timeSlider;

   public TransformDialog(ToolProjectHandle appFrame, ModelImportEntry model) {
      offsetZ = 0;
      pivot = VectorMath.getDefaultPivot();
      if (model == null) return;

      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      setBounds(100, 100, 700, 300);
      setPreferredSize(new Dimension(700, 700));
      this.contentPane = new JPanel();
      this.contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
      setContentPane(this.contentPane);
      this.contentPane.setLayout(new MigLayout("", strings[3], strings[27]));
      setAlwaysOnTop(true);

      this.scene = appFrame.getController();
      this.model = model;
      this.selection = this.model.getSceneObject();
      if (this.selection == null) return;
      if (this.model == null) return;

      this.centerPanel = new JPanel();
      this.centerPanel.setLayout(new MigLayout("", strings[15], strings[8]));
      this.contentPane.add(this.centerPanel, strings[11]);

      this.buttonPanel = new JPanel();
      this.buttonPanel.setLayout(new MigLayout("", strings[15], strings[13]));
      this.buttonPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[1], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      this.centerPanel.add(this.buttonPanel, strings[11]);
      JLabel label = new JLabel(strings[4]);
      this.buttonPanel.add(label, strings[16]);
      JLabel selectionLabel = new JLabel(this.selection.getName());
      this.buttonPanel.add(selectionLabel, strings[23]);

      JButton resetObjectButton = new JButton(strings[30]);
      resetObjectButton.addActionListener(event -> {
         int p = Utils.getLoopFlag();
         Transform3D transform = new Transform3D();
         transform.setIdentity();
         this.selection.setTransform(transform, this.selection.getProperties(), true, true, true, true);
         if ((Object) this.selection instanceof CameraCanvas) {
            this.scene.getLinkManager().detach((Constrainable) this.selection);
            if (this.scene.getLinkManager().getTarget() == null) return;
            this.scene.getLinkManager().attach((CameraCanvas) (Object) this.selection, this.scene.getLinkManager().getTarget(), null);
            if (p != 0) return;
         }
         if ((Object) this.selection instanceof ArchiveSource) {
            if (this.scene.getLinkManager().getTarget() != null) this.scene.getLinkManager().attachSource((ArchiveSource) (Object) this.selection, this.scene.getLinkManager().getTarget());
         }
      });
      this.buttonPanel.add(resetObjectButton, strings[21]);
      JButton resetButton = new JButton(strings[29]);
      resetButton.addActionListener(event -> resetSliders());
      this.buttonPanel.add(resetButton, strings[24]);

      this.sliderPanel = new JPanel();
      this.sliderPanel.setLayout(new MigLayout("", strings[15], strings[13]));
      this.sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[2], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      this.centerPanel.add(this.sliderPanel, strings[17]);

      FieldValue vRotX = this.model.getTransformFields().rotationX;
      FieldValue vRotY = this.model.getTransformFields().rotationY;
      FieldValue vRotZ = this.model.getTransformFields().rotationZ;
      FieldValue vOffX = this.model.getTransformFields().offsetX;
      FieldValue vOffY = this.model.getTransformFields().offsetY;
      FieldValue vOffZ = this.model.getTransformFields().offsetZ;

      DepthCounter counter = new DepthCounter(0);
      this.xRotSlider = createSlider(vRotX, counter);
      this.yRotSlider = createSlider(vRotY, counter);
      this.zRotSlider = createSlider(vRotZ, counter);
      this.xOffsetSlider = createSlider(vOffX, counter);
      this.yOffsetSlider = createSlider(vOffY, counter);
      this.zOffsetSlider = createSlider(vOffZ, counter);

      this.timePanel = new JPanel();
      this.timePanel.setLayout(new MigLayout("", strings[15], strings[13]));
      this.timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[28], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      this.centerPanel.add(this.timePanel, strings[18]);

      if (this.model.getTimeline() != null) {
         Object data = this.model.getInitialProperties();
         this.model.applyProperties(data);
         timeSlider = createTimeSlider();
      }

      model.updateState();
      if (this.model.getTimeline() != null) this.model.updateTimeline();

      resetSliders();
   }

   private void resetSliders() {
      offset.set(0, 0, 0);
      angle.set(0, 0, 0);
      if (xRotSlider != null) xRotSlider.setValue((xRotSlider.getMaximum() + xRotSlider.getMinimum()) / 2);
      if (yRotSlider != null) yRotSlider.setValue((yRotSlider.getMaximum() + yRotSlider.getMinimum()) / 2);
      if (zRotSlider != null) zRotSlider.setValue((zRotSlider.getMaximum() + zRotSlider.getMinimum()) / 2);
      if (xOffsetSlider != null) xOffsetSlider.setValue((xOffsetSlider.getMaximum() + xOffsetSlider.getMinimum()) / 2);
      if (yOffsetSlider != null) yOffsetSlider.setValue((yOffsetSlider.getMaximum() + yOffsetSlider.getMinimum()) / 2);
      if (zOffsetSlider != null) zOffsetSlider.setValue((zOffsetSlider.getMaximum() + zOffsetSlider.getMinimum()) / 2);
      if (timeSlider != null) timeSlider.setValue(0);
      applyTransform(true, true);
   }

   private JSlider createTimeSlider() {
      JSlider timeSlider = null;

      JLabel label1 = new JLabel(strings[20]);
      timePanel.add(label1, strings[19]);

      long t0 = model.getStartTime().getTimeInMillis();
      long t1 = model.getEndTime().getTimeInMillis();
      long deltaT = (t1 - t0) / 1000;

      timeSlider = new JSlider(JSlider.HORIZONTAL, 0, (int) deltaT, 0);
      timeSlider.addChangeListener(new SliderChangeListener(this, t0));
      timeSlider.setMajorTickSpacing((int) deltaT / 10);
      timeSlider.setPaintTicks(true);
      timeSlider.setPaintLabels(true);
      timePanel.add(timeSlider, strings[5]);

      return timeSlider;
   }

   private JSlider createSlider(FieldValue field, DepthCounter counter) {
      int p = Utils.getBranchFlag();
      JSlider slider = null;
      if (field.checked == true && field.subChecked == true) {
         JLabel label1 = new JLabel(field.name);
         this.sliderPanel.add(label1, new StringBuilder( strings[6]).append( counter.get()).append( strings[26]).toString());

         int value = (int) (field.value1 + field.value2) / 2;
         slider = new JSlider(JSlider.HORIZONTAL, (int) field.value1, (int) field.value2, value);

         checks:
         {
            if (field.name.equals(strings[31])) { offsetX = value; if (p == 0) break checks; }
            if (field.name.equals( strings[12])) {
               offsetY = value; if (p == 0) break checks;
            }
            if (field.name.equals( strings[10])) {
               offsetZ = value; if (p == 0) break checks;
            }
            if (field.name.equals( strings[9])) {
               scale = value; if (p == 0) break checks;
            }
            if (field.name.equals( strings[0])) {
               zoom = value;
               if (p == 0) break checks;
            }
            if (field.name.equals( strings[7])) {
               speed = value;
            }
         }

         slider.addChangeListener(new SliderListener(this, value, field));
         slider.setMajorTickSpacing((int) field.value3);
         slider.setPaintTicks(true);
         slider.setPaintLabels(true);
         this.sliderPanel.add(slider, new StringBuilder(strings[25]).append(counter.get()).append( strings[22]).toString());
         counter.set(counter.get() + 1);
      }
      return slider;
   }

   void applyTransform(boolean updateFlag, boolean overwriteMatrix) {
      SiteVectorTransformer controller = AppHolder.getInstance().getProject();

      Vector3d eulerAngles = controller.transformVector(this.offset, true);
      Vector3d scale3d = controller.transformVector(new Vector3d(1.0, 1.0, 1.0), true);
      scale3d.x = Math.abs(scale3d.x);
      scale3d.y = Math.abs(scale3d.y);
      scale3d.z = Math.abs(scale3d.z);

      Object sourceMap = null;
      Matrix4d matrix2 = new Matrix4d();
      matrix2.setIdentity();
      Transform3D transform = MatrixFactory.createTransform(eulerAngles.x, eulerAngles.y, eulerAngles.z, this.angle, pivot.x, pivot.y, pivot.z, matrix2.m03, matrix2.m13, matrix2.m23, scale3d.x, scale3d.y, scale3d.z);

      sourceMap = null;
      PropertyMap targetMap = overwriteMatrix
              ? model.getInitialProperties()
              : selection.getProperties();
      selection.setTransform(transform, targetMap, true, true, updateFlag, true);

      Transform3D transform2 = new Transform3D(Formatter.toMatrix(targetMap, selection));
      updateChildren(this.model, transform, transform2, updateFlag);
   }

   private void updateChildren(ModelImportEntry model, Transform3D rotationTransform, Transform3D parentTransform, boolean b) {
      int p = Utils.getLoopFlag();
      ArrayList children = model.getChildren();
      if (children != null) {
         if (children.size() > 0) {
            BoundingBox boundingbox = model.getSceneObject().getBounds();
            Transform3D transform = new Transform3D();
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
               ModelImportEntry child = (ModelImportEntry) iterator.next();
               Owner owner = child.getOwners().get(0);
               boolean isConstrained = owner.isLocked();
               SceneObject childObject = child.getSceneObject();

               if (isConstrained) {
                  Point3d center = childObject.getBounds().getCenter();
                  // with the flag set, constrained children away from the parent are skipped
                  if (boundingbox.distanceTo(center.x, center.y, center.z) > 0.1 && p != 0)
                     continue;
                  if (owner.isLocked()) {
                     int result = JOptionPane.showConfirmDialog(this,  strings[14],  strings[32], JOptionPane.YES_NO_OPTION);
                     if (result == JOptionPane.YES_OPTION) {
                        owner.setLocked(false);
                     } else {
                        continue;
                     }
                  }
               }

               transform.setIdentity();
               PropertyMap originalMap = childObject.getProperties();
               Transform3D wTransform = new Transform3D(Formatter.toMatrix(originalMap, childObject));
               transform.mul(parentTransform);
               transform.mul(rotationTransform);
               Transform3D transform4 = new Transform3D(parentTransform);
               transform4.invert();
               if (transform4 != null)
                  transform.mul(transform4);
               updateChildren(child, transform, parentTransform, b);
               transform.mul(wTransform);
               childObject.setTransform(transform, originalMap, false, true, b, true);
            }
         }
      }
   }
   /** A slider of the field moved by delta from its middle: the object moves along or turns around the field's axis. */
   void applyField(String fieldName, double delta) {
      String axis = fieldName.substring(fieldName.length() - 1);
      Vector3d target = offset;
      if (fieldName.startsWith("Rotation")) {
         target = angle;
         delta = Math.toRadians(delta);
      }
      if (axis.equals("X")) {
         target.x = delta;
      } else if (axis.equals("Y")) {
         target.y = delta;
      } else {
         target.z = delta;
      }
      applyTransform(true, false);
   }

   private static final String[] strings;
   static {
      String[] decodedStrings = new String[33];
      int i = 0;
      String decoded;
      decoded = "UP.x\006@]+py3\015BP7p:&Ok\0375`h)\006TX3zm\032\011\\Z-py3Dk\005\005hM.bb\007lZ-y:w\001\005\\O$p~\006Tb\032HA\032\005\\\\ y\u007f\010@Y'f\u007f3\001U\013hM.bbk\001xM e\010@Y'f\u007f3\001V\002Tb)[W$5j&S{\037(f:+NlT$q:3N/V5f: S`J1;:\001SjZa|nx\006TX3zm\032";
      int length = decoded.length();
      char c = '\u0004';
      int offset = -1;
      l1:
      while (true) {
         int key = 107;
         String substring = decoded.substring(++offset, offset + c);
         int j = -1;
         while (true) {
            char[] charArray = substring.toCharArray();
            int k = 0;
            // each character is XORed with the key and a mask that cycles every 7 characters
            do {
               int mask;
               switch (k % 7) {
                  case 0:
                     mask = 100;
                     break;
                  case 1:
                     mask = 84;
                     break;
                  case 2:
                     mask = 42;
                     break;
                  case 3:
                     mask = 126;
                     break;
                  case 4:
                     mask = 113;
                     break;
                  case 5:
                     mask = 44;
                     break;
                  default:
                     mask = 74;
                     break;
               }
               charArray[k] = (char) (charArray[k] ^ (key ^ mask));
               k++;
            } while (k < charArray.length);
            String intern = new String(charArray).intern();
            if (j == 0) {
               decodedStrings[i++] = intern;
               if ((offset += c) < length) {
                  c = decoded.charAt(offset);
               } else {
                  strings = decodedStrings;
                  break l1;
               }
            } else {
               decodedStrings[i++] = intern;
               if ((offset += c) < length) {
                  c = decoded.charAt(offset);
                  continue l1;
               }
               // switch to the second encoded block
               decoded = "j\\+\u007f<q\0079\013nK(ddm\007~K&c\005nK(dd\010j\\+\u007f<q\0079\004]P*v\010j\\+\u007f<q\0078\007%\031 as6_\010j\\+\u007f<p\0079\010j\\+\u007f<p\0078\007j\\+\u007f<p\007\007%\0315z{)S\006R^5|k\034\004]P*v\021[\\4vhaSa\\g`p(ClK4\020[\\4vhaSa\\g|~+BjM\010F_!`y5\007Q\013EV$xy%\007yX5g";
               length = decoded.length();
               c = '\u0008';
               offset = -1;
            }
            key = 109;
            substring = decoded.substring(++offset, offset + c);
            j = 0;
         }
      }
   }
}
