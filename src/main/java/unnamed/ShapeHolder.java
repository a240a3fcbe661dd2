package unnamed;

import org.jogamp.java3d.Geometry;

/**
 * Holds a geometry together with the appearance builder for it.
 */
public class ShapeHolder
{
	/** The geometry for this part */
	private Geometry geometry;
	
	/** The appearance for this part */
	private AppearanceBuilder part;
	
	/**
	 * Sets the geometry
	 */
	public void setGeometry(Geometry geom)
	{
		this.geometry = geom;
	}
	
	/**
	 * Gets the geometry
	 */
	public Geometry getGeometry()
	{
		return this.geometry;
	}
	
	/**
	 * Sets the part
	 */
	public void setPart(AppearanceBuilder part)
	{
		this.part = part;
	}
	
	/**
	 * Gets the part
	 */
	public AppearanceBuilder getPart()
	{
		return this.part;
	}
	
	private boolean visible = false;
}
