/*
 * A mutable holder of Java2D drawing state: fill and stroke paints, two strokes, two composites
 * and a table of text attributes. Each field is a plain reference that is set and returned as is.
 * Callers therefore share the same objects, and entries put into the table returned by
 * getAttributes are visible here.
 */
package unnamed;

import java.awt.Composite;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.util.Hashtable;

public class PaintSettings {

	/**
	 * Starts as an empty table rather than null, so getAttributes returns non-null until
	 * setAttributes is given null.
	 */
	private Hashtable<TextAttribute, Object> attributes = new Hashtable<TextAttribute, Object>();
	/**
	 * Paints, strokes and composites all default to null.
	 */
	private Paint fill = null, strokePaint = null;
	private Stroke stroke = null, strokeStyle = null;
	private Composite composite = null, strokeComposite = null;

	public Paint getFill() {
		return fill;
	}

	public Paint getStrokePaint() {
		return strokePaint;
	}

	public Stroke getStroke() {
		return stroke;
	}

	public Stroke getStrokeStyle() {
		return strokeStyle;
	}

	public Composite getComposite() {
		return composite;
	}

	public Composite getStrokeComposite() {
		return strokeComposite;
	}

	public Hashtable<TextAttribute, Object> getAttributes() {
		return attributes;
	}

	public void setFill(Paint fill) {
		this.fill = fill;
	}

	public void setStrokePaint(Paint strokePaint) {
		this.strokePaint = strokePaint;
	}

	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}

	public void setStrokeStyle(Stroke strokeStyle) {
		this.strokeStyle = strokeStyle;
	}

	public void setComposite(Composite composite) {
		this.composite = composite;
	}

	public void setStrokeComposite(Composite strokeComposite) {
		this.strokeComposite = strokeComposite;
	}

	public void setAttributes(Hashtable<TextAttribute, Object> attributes) {
		this.attributes = attributes;
	}

	public PaintSettings() {

	}

	public PaintSettings(Paint fill, Paint strokePaint, Stroke stroke, Stroke strokeStyle, Composite composite,
			Composite strokeComposite, Hashtable<TextAttribute, Object> attributes) {

		// Each argument goes through its setter, so a null attributes argument replaces the
		// default empty table with null.
		this.setFill(fill);
		this.setStrokePaint(strokePaint);
		this.setStroke(stroke);
		this.setStrokeStyle(strokeStyle);
		this.setComposite(composite);
		this.setStrokeComposite(strokeComposite);
		this.setAttributes(attributes);
	}

}
