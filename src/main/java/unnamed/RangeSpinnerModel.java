package unnamed;

import javax.swing.AbstractSpinnerModel;

/**
 * The model of an {@link ObservableSpinner}: a measure in the data type of the spinner's kind. The next and
 * previous values are one step (of the digit the editor's caret is at) away, in the unit the kind is shown in.
 */
class RangeSpinnerModel extends AbstractSpinnerModel {
    private static final long serialVersionUID = 1L;

    final ObservableSpinner owner;

    /** the value held; null while the spinner shows none */
    Measure<DataType> value;

    RangeSpinnerModel(ObservableSpinner spinner) {
        owner = spinner;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setValue(Object newValue) {
        if (newValue != null && !(newValue instanceof Measure)) {
            throw new IllegalArgumentException("Not a measure: " + newValue);
        }
        if (!CollectionUtil.equal(newValue, value)) {
            value = (Measure<DataType>) newValue;
            fireStateChanged();
        }
    }

    /** the unit the values are shown in */
    Object getUnit() {
        return owner.formatter.getValue();
    }

    /** the value held as a number in the unit it is shown in */
    double shownValue() {
        return value == null ? 0.0 : value.getValue(getUnit());
    }

    /** the number, given in the unit the values are shown in, as a measure of the spinner's data type */
    Measure<DataType> toValue(double shown) {
        return new Measure<Object>(getUnit(), shown).to(owner.formatter.getDataType());
    }

    @Override
    public Object getNextValue() {
        return value == null ? null : toValue(shownValue() + owner.getStep());
    }

    @Override
    public Object getPreviousValue() {
        return value == null ? null : toValue(shownValue() - owner.getStep());
    }
}
