/*
 * Binds a button built by a ButtonFactory to a model cell. The button is created on the first
 * component request, and each click commits the constructor's factory back to the model through
 * refresh. Model values that are factories restyle the existing button.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

public class ButtonBinding extends ValueBinding<ButtonFactory> {
    private AbstractButton button;
    private ButtonFactory model;

    protected ButtonBinding(ControlItem vector) {
        super(vector);
        this.model = vector.factory;
    }

    @Override
    protected AbstractButton createComponent() {
        button = model.createButton();
        button.addActionListener(this::onAction);
        // The enabled state is set once here from the context's access; later changes arrive
        // through the base class's updateTooltip.
        button.setEnabled(context.getAccess() == Access.ENABLED);
        return button;
    }

    @Override public AbstractButton getComponent() {
        return (AbstractButton) super.getComponent();
    }

    @Override protected void applyValue(ButtonFactory extra) {
        // A null value leaves the button untouched, and readValue returns null for any model value
        // that is not a ButtonFactory.
        if(extra != null)
            extra.applyTo(button);
    }

    @Override protected ButtonFactory readValue() {
        final Object obj = readModelValue();

        if(obj instanceof ButtonFactory)
            return (ButtonFactory) obj;

        return null;
    }

    @Deprecated
    @Override protected void updateTooltip(UpdateEvent evt) {
        super.updateTooltip(evt);
        acceptValue(readValue());
    }

    @Override public ButtonFactory currentValue() {
        return model;
    }

    private void onAction(ActionEvent e) {
        // Only clicks from this binding's own button trigger a commit.
        if(e.getSource() == this.button)
            refresh();
    }

    @Override protected String getValueText() {
        if(model != null && (!CollectionUtil.isNullOrEmpty(model.description)))
            return model.description.toString();
        return super.getValueText();
    }
}
