/*
 * A spinner model for the seconds of the owner's time that wraps around, so the arrows never stop
 * at a bound.
 */
package unnamed;

import javax.swing.SpinnerNumberModel;

/** The seconds of a DateTimeDialog's time: 0 to 59, going round past either end. */
class SecondSpinnerModel extends SpinnerNumberModel {

    final DateTimeDialog owner;

    SecondSpinnerModel(final DateTimeDialog owner, final int value) {
        super(value, 0, 59, 1);
        this.owner = owner;
    }

    @Override
    public Object getNextValue() {
        final int value = ((Number) getValue()).intValue();
        // 59 steps to 0, and any value above 59 also gives 0.
        return value >= 59 ? 0 : value + 1;
    }

    @Override
    public Object getPreviousValue() {
        final int value = ((Number) getValue()).intValue();
        return value <= 0 ? 59 : value - 1;
    }
}
