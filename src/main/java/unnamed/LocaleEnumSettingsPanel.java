package unnamed;

import annotations.Nullable;

import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerListModel;
import javax.swing.border.Border;

public class LocaleEnumSettingsPanel extends JPanel {
   private static final String title;
   private static final LayoutBuilder layout;
   private static final String[] enumLabels;
   private static final String[] localeKeys;
   private static final ListCellRenderer<Unit> enumRenderer;
   private static final String[] strings;

   public LocaleEnumSettingsPanel() {
      JPanel mainPanel = new JPanel();
      boolean checked = RuntimeFlags.isSet();
      Border border = BorderFactory.createEtchedBorder();
      mainPanel.setBorder(BorderFactory.createTitledBorder(border, Messages.format(strings[6], new Object[0])));
      mainPanel.setLayout(new LayoutBuilder().withLabel(strings[11]).withValue(strings[9]).build());
      mainPanel.add(this.createLocalePanel());
      UnitType[] units = new UnitType[]{UnitType.LENGTH, UnitType.ANGLE, UnitType.SURFACE, UnitType.VOLUME};
      LayoutBuilder btspec = new LayoutBuilder().withLabel(strings[3]).withValue(strings[2]);
      if (!checked) {
         int count = Counter.getCount();
         ++count;
         Counter.setCount(count);
      }

      for(UnitType unit : units) {
         this.addEnumPanel(mainPanel, unit, btspec);
      }

      this.add(mainPanel);
   }

   public final JPanel createLocalePanel() {
      JPanel panel = new JPanel();
      panel.setLayout(layout.build());
      panel.add(new JLabel(Messages.format(strings[12], new Object[0])));
      panel.add(this.createLocaleCombo());
      panel.add(new JLabel(Messages.format(strings[7], new Object[0])));
      panel.add(createSpinner(localeKeys, null));
      return panel;
   }

   public JComboBox<Locale> createLocaleCombo() {
      JComboBox<Locale> combo = new JComboBox();
      Locale[] locales = Locale.getAvailableLocales();
      DefaultComboBoxModel model = new DefaultComboBoxModel(locales);
      combo.setModel(model);
      combo.setSelectedItem(LocaleSupport.getCurrentLocale());
      combo.setEnabled(false);
      return combo;
   }

   private void addEnumPanel(JPanel parent, UnitType unitType, LayoutBuilder spec) {
      boolean checked = RuntimeFlags.isSet();
      Class<?> enumClass = unitType.getEnumClass();
      if (!enumClass.isEnum()) {
         return;
      }

      JPanel unitPanel = new JPanel();
      String caption = strings[0] + unitType.name();
      String line = Messages.format(caption, new Object[0]);
      unitPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), line));
      unitPanel.setLayout(spec.build());
      Unit[] constants = (Unit[])enumClass.getEnumConstants();
      Iterator settings = unitType.getSettings().iterator();

      // unless the flag is set, the first setting is taken before hasNext() is consulted
      boolean checkNext = checked;
      while(!checkNext || settings.hasNext()) {
         checkNext = true;
         QuantityKind setting = (QuantityKind)settings.next();
         unitPanel.add(new JLabel(setting.getLabel()));
         JComboBox<Unit> combo = new JComboBox<>(constants);
         combo.setRenderer(enumRenderer);
         combo.setSelectedItem(setting.getValue());
         combo.addActionListener((e) -> {
            setting.setValue(constants[combo.getSelectedIndex()], true);
         });
         unitPanel.add(combo);
         unitPanel.add(createSpinner(enumLabels, setting));
         parent.add(unitPanel);
      }
   }

   private static JSpinner createSpinner(String[] items, @Nullable QuantityKind setting) {
      SpinnerListModel model = new SpinnerListModel(items);
      boolean override = setting != null;
      model.setValue(LocaleSupport.resolveLocale(LocaleSupport.storedValue(setting), override));
      model.addChangeListener((evt) -> {
         String val = (String)model.getValue();
         Integer index = null;
         if (!strings[5].equals(val)) {
            index = Integer.valueOf(val);
         }

         LocaleSupport.storeValue(setting, index);
      });
      return new JSpinner(model);
   }

   static {
      // decode the string table from two length-prefixed blocks, each xor-ed with its own key
      String[] ret = new String[14];
      int serviceHandle = 0;
      String encoded = ";\032-{Ta\007\010T\002_D\013\011\006+x\013'\001\002\030\031T\005\034\035#gS\004\017\0010`\004\017\0010`\022;\032-{Ta\011\000\020dkB\"\001\003\025(|";
      int encodedLength = ";\032-{Ta\007\010T\002_D\013\011\006+x\013'\001\002\030\031T\005\034\035#gS\004\017\0010`\004\017\0010`\022;\032-{Ta\011\000\020dkB\"\001\003\025(|".length();
      char chunkLength = '\u0009';
      int offset = -1;
      int key = 85;
      boolean secondBlock = false;

      while(true) {
         ++offset;
         char[] buffer = encoded.substring(offset, offset + chunkLength).toCharArray();
         int i = 0;

         do {
            char c = buffer[i];
            int tf;
            switch(i % 7) {
            case 0:
               tf = 59;
               break;
            case 1:
               tf = 33;
               break;
            case 2:
               tf = 17;
               break;
            case 3:
               tf = 90;
               break;
            case 4:
               tf = 114;
               break;
            case 5:
               tf = 20;
               break;
            default:
               tf = 61;
            }

            buffer[i] = (char)(c ^ tf ^ key);
            ++i;
         } while(i < buffer.length);

         String nodes = new String(buffer);
         ret[serviceHandle++] = nodes.intern();
         offset += chunkLength;
         if (offset < encodedLength) {
            chunkLength = encoded.charAt(offset);
            continue;
         }

         if (secondBlock) {
            break;
         }

         encoded = "\030#\025Tx\0226/\005./\021Ua\011;4\031J9\02530*\011;4\031J9\02530*\011;4\031J9\02530*\015\0223\033_p\001z:)\004Pt\007\002mv";
         encodedLength = "\030#\025Tx\0226/\005./\021Ua\011;4\031J9\02530*\011;4\031J9\02530*\011;4\031J9\02530*\015\0223\033_p\001z:)\004Pt\007\002mv".length();
         chunkLength = '\u0008';
         offset = -1;
         key = 103;
         secondBlock = true;
      }

      strings = ret;
      title = strings[4];
      LayoutBuilder spec = new LayoutBuilder();
      layout = spec.withLabel(strings[8]).withValue(strings[10]);
      enumLabels = new String[]{strings[4], "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", strings[1]};
      localeKeys = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", strings[13]};
      enumRenderer = new EnumRenderer();
   }
}
