package unnamed;

import net.miginfocom.swing.MigLayout;

/**
 * The constraints of a MigLayout: layout, column and row constraints, built into a layout on demand.
 * A form spec may instead give the constraint of its label column and of its value column (the columns
 * are then "[label][value]", a row filled by as many components as the columns) and of a title row put
 * before its rows.
 */
public class LayoutBuilder {

	private String layout = "";
	private String columns = "";
	private String rows = "";
	private String label;
	private String value;
	private String title;

	public LayoutBuilder() {
	}

	public LayoutBuilder(String layout, String columns, String rows) {
		this.layout = layout;
		this.columns = columns;
		this.rows = rows;
	}

	public LayoutBuilder(LayoutBuilder other) {
		this.layout = other.layout;
		this.columns = other.columns;
		this.rows = other.rows;
		this.label = other.label;
		this.value = other.value;
		this.title = other.title;
	}

	public LayoutBuilder layout(String constraints) {
		this.layout = constraints;
		return this;
	}

	public LayoutBuilder constraints(String constraints) {
		return layout(constraints);
	}

	public LayoutBuilder layoutConstraints(String constraints) {
		return layout(constraints);
	}

	public LayoutBuilder columns(String constraints) {
		this.columns = constraints;
		return this;
	}

	public LayoutBuilder columnConstraints(String constraints) {
		return columns(constraints);
	}

	public LayoutBuilder rows(String constraints) {
		this.rows = constraints;
		return this;
	}

	public LayoutBuilder rowConstraints(String constraints) {
		return rows(constraints);
	}

	public LayoutBuilder withLabel(String constraint) {
		this.label = constraint;
		return this;
	}

	public LayoutBuilder withValue(String constraint) {
		this.value = constraint;
		return this;
	}

	public LayoutBuilder withTitle(String constraint) {
		this.title = constraint;
		return this;
	}

	private String columnSpec() {
		if (columns != null && !columns.isEmpty()) {
			return columns;
		}
		if (label == null && value == null) {
			return columns;
		}
		return "[" + (label == null ? "" : label) + "][" + (value == null ? "" : value) + "]";
	}

	private String rowSpec() {
		if (title == null) {
			return rows;
		}
		return "[" + title + "]" + (rows == null ? "" : rows);
	}

	public MigLayout build() {
		String constraints = layout;
		if ((constraints == null || constraints.isEmpty()) && (label != null || value != null)) {
			constraints = "wrap " + (columnSpec().split("\\[", -1).length - 1) + ", insets 2";
		}
		return new MigLayout(constraints, columnSpec(), rowSpec());
	}

	public MigLayout createLayout() {
		return build();
	}

	@Override
	public String toString() {
		return layout + " / " + columnSpec() + " / " + rowSpec();
	}
}
