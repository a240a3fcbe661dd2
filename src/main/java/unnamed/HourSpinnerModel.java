/*
 * Extends the stock number spinner model and overrides only its next and previous steps, so the
 * hour wraps instead of stopping.
 */
package unnamed;

import javax.swing.SpinnerNumberModel;

/** The hours of a DateTimeDialog's time: 0 to 23, going round past either end. */
class HourSpinnerModel extends SpinnerNumberModel {

    final DateTimeDialog owner;

    HourSpinnerModel(final DateTimeDialog owner, final int value) {
        super(value, 0, 23, 1);
        this.owner = owner;
    }

    @Override
    public Object getNextValue() {
        final int value = ((Number) getValue()).intValue();
        // At 23 the next value is 0, where the stock model would return null at its maximum.
        return value >= 23 ? 0 : value + 1;
    }

    @Override
    public Object getPreviousValue() {
        final int value = ((Number) getValue()).intValue();
        // From 0 the previous value is 23.
        return value <= 0 ? 23 : value - 1;
    }
}
