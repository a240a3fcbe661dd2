/*
 * Spinner that shows a Measure read from a supplier and reports user edits to a consumer.
 * applyValue is the one path that stores a value. It notifies the consumer only for non-null,
 * view-originated values that differ from the model's current measure, then refreshes the editor
 * text. refresh re-reads the supplier, and updatingValue marks writes made by applyRawValue so
 * that updateView skips that re-read meanwhile.
 */
package unnamed;

import annotations.NotNull;

import java.text.DecimalFormatSymbols;
import java.util.Observable;
import java.util.Observer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;

public class ObservableSpinner extends JSpinner {
	
	boolean autoCommit;
	QuantityKind formatter;
	
	Supplier<Measure<DataType>> valueSupplier;
	private Consumer<Measure<DataType>> onChange;
	boolean updatingValue;
	boolean frozen = false;
	protected final Observer modelObserver;
	
	public ObservableSpinner(@NotNull QuantityKind dataTypes, TextControlSpec checks, Supplier<Measure<DataType>> supplier, Consumer<Measure<DataType>> consumer) {
		this.valueSupplier = supplier;
		this.onChange = consumer;
		this.formatter = dataTypes;
		this.modelObserver = this::onModelChanged;
		setModel(new RangeSpinnerModel(this));
		setEnabled(checks.access != Access.READ_ONLY);
		checks.configureEditor(getEditor());
		// Loads the initial value with fromView false, so construction never calls the consumer.
		refresh();
		addAncestorListener(new AncestorHandler(this));
	}
	
	public void refresh() {
		applyValue(valueSupplier.get(), false);
	}
	
	private void onModelChanged(Observable o, Object arg) {
		refresh();
	}
	
	@Override
	protected JComponent createEditor(SpinnerModel model) {
		return new SpinnerEditor(this, this);
	}
	
	public JTextField getTextField2() {
		SpinnerEditor editor = getEditor();
		if((Object) editor instanceof DefaultEditor) return ((DefaultEditor)(Object)editor).getTextField();
		// The editor is itself the text field, so it is returned directly.
		if(editor instanceof SpinnerEditor) return editor;
		return null;
	}
	@Override
	public void setValue(Object value) {
		String c = OpaqueTextFlag.getContent();
		if(value instanceof Measure<?>) {
			applyValue((Measure<DataType>)value, true);
			if(c == null)
			return;
		}
		Log.logger.error(errorKey, value);
	}
	
	public Measure<DataType> getMeasure() {
		SpinnerModel model  = getModel();
		if(model instanceof RangeSpinnerModel) {
			RangeSpinnerModel m = (RangeSpinnerModel) model;
			return m.value;
		}
		return null;
	}
	
	public void applyValue(Measure<DataType> doubleValue, boolean fromView) {
		// The comparison runs before super.setValue, so getMeasure still returns the previous
		// measure.
		if(fromView && doubleValue != null) {
			if(!doubleValue.equals(getMeasure())) {
				onChange.accept(doubleValue);
			}
		}
		super.setValue(doubleValue);
		if(isVisible()) {
			// Read before refreshText so the same digit is reselected afterward.
			int decimals = getEditor().getDigitPosition();
			getEditor().refreshText();
			if(autoCommit && !frozen) {
				getEditor().selectDigit(decimals, 1);
			}
		}
	}
	
	final double getStep() {
		String c = OpaqueTextFlag.getContent();
		int decimals = getEditor().getDigitPosition();
		double step; 
		// Negative positions use the reciprocal of pow10 of the magnitude.
		if(decimals < 0) {
			step =  1.0 / CollectionUtil.pow10(-decimals);
			if(c == null)
			return step;
		}
		step =  CollectionUtil.pow10(decimals);
		return step;
	}
	
	void applyRawValue(double compute2) {
		try {
			// Cleared in finally, so a throwing conversion cannot leave updateView skipping
			// refresh for good.
			updatingValue = true;				
			RangeSpinnerModel m = getNumberModel();
			if(m != null){
				// Goes through setValue and then applyValue with fromView true, so the consumer
				// hears of the change.
				setValue(m.toValue(compute2));
			}
		}
		finally {
			updatingValue = false;
		}
	}
	
	final RangeSpinnerModel getNumberModel() {	
		SpinnerModel model = getModel();
		if(model instanceof RangeSpinnerModel) return (RangeSpinnerModel) model;
		return null;
	}
	
	@Override
	public SpinnerEditor getEditor() {
		return (SpinnerEditor) super.getEditor();
	}
	
	
	/**
	 * Index of the locale's decimal separator, or the string length when it is absent: with '.',
	 * "12.5" gives 2 and "125" gives 3.
	 */
	private static int findDecimalIndex(String s) {
		char separator = DecimalFormatSymbols.getInstance(LocaleSupport.getLocale()).getDecimalSeparator();
		int result = s.indexOf(separator);
		return result != -1 ? result : s.length();
	}
	/**
	 * Text is refreshed whenever the spinner is visible, even when the value re-read is skipped.
	 */
	public void updateView() {
		if(!updatingValue) {
			if(!autoCommit) {
				refresh();
			}
		}
		
		if(isVisible()) {
			getEditor().refreshText();
		}			
	}
	public void commitEditor() {
		getEditor().commitText();		
	}

	
	/**
	 * Message key logged by setValue, built at class load by XOR-ing the literal's chars with a
	 * key that cycles every seven positions.
	 */
	private static final String errorKey;
	static {
		 char[] chars = "Nd[\013L\010Pej\\^_M\007 pR".toCharArray();
		 int i = 0;
		 do {
		 int mask;
		 switch(i % 7) {
		 case 0: mask = 10; break;
		 case 1: mask = 1; break;
		 case 2: mask = 37; break;
		 case 3: mask = 33; break;
		 case 4: mask = 39; break;
		 case 5: mask = 34; break;
		 default: mask = 55;
		 }
		 chars[i] = (char) (chars[i] ^ (10 ^ mask));
		 i++;
		 } while(i < chars.length);
		 errorKey = new String(chars).intern();
	}
}
