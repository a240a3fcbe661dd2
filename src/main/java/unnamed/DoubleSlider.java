/*
 * Maps a double range onto JSlider's integer positions, where position i stands for min + i*step.
 * setRealValue rounds a real value to the nearest position and getRealValue maps back; both read
 * the step and range that configure sets.
 */
package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

public class DoubleSlider extends JSlider {
	
    private static final long serialVersionUID = 1L;
	
    protected double step;
    protected DoubleRange range;
    protected Function<Integer, Double> converter;
    
    public DoubleSlider(double min, double max, double step) {
        // For min 0, max 1 and step 0.1 the integer maximum is 10; the int cast truncates any
        // fraction.
        super(0, (int)((max - min) / step));
        configure(min, max, step);
    }
    public DoubleSlider(double min, double max) {
    	this(min, max, 0.1);
    }
    public void configure(double min, double max, double step) {
    	this.step = step;
        this.range = new DoubleRange(min, max);
    	setSnapToTicks(true);
    }
    public Function<Integer, Double> getConverter() {
    	return converter = (i) -> {
    		return i * step + range.getMin();
    	};
    }
    public void setRealValue(double d) {
    	super.setValue((int)Math.round(((d - range.getMin()) / step)));
    }
    public double getRealValue() {
    	return super.getValue() * step + range.getMin();
    }

}
