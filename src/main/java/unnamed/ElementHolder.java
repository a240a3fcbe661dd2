/*
 * Holds at most one attached PlantElement, makes new elements through a factory and links each one
 * back to this holder, and keeps a BaseFolder context that callers set and read. Once an element
 * has been taken in through attach, it is what getElement returns and what measure converts. The
 * error text is decoded once, when the class loads.
 */
package unnamed;

import annotations.NotNull;

import java.util.function.Function;

import org.apache.poi.openxml4j.exceptions.InvalidOperationException;

public class ElementHolder implements Valuable
{
	@Override
	public PlantElement getElement() {
		return element;
	}
	
	private PlantElement element;
	
	
	public ElementHolder()
	{
		this(PlantElement.defaultFactory());
	}
	
	
	/**
	 * Subclasses can pass their own factory; the public constructor uses
	 * PlantElement.defaultFactory().
	 */
	protected ElementHolder(Function<NavigationBarAction, PlantElement> elementFactory)
	{
		this.elementFactory = elementFactory;
	}
	
	
	@NotNull
	private final Function<NavigationBarAction, PlantElement> elementFactory;
	
	
	protected BaseFolder context;
	

	@Override
	public PlantElement createElement(NavigationBarAction source)
	{
		PlantElement e = elementFactory.apply(source);
		// The back-link is set before the caller receives the element.
		e.setHolder(this);
		return e;
	}


	@Override
	public void setContext(BaseFolder folder)
	{
		context = folder;
	}


	@Override
	public BaseFolder getContext()
	{
		return context;
	}

	
	@Override
	public SpatialTreeNode attach(SpatialTreeNode owner)
	{
		// Only the first attach with a PlantElement succeeds; any later call throws.
		if ((element != null) || !(owner instanceof PlantElement)) {
			throw new InvalidOperationException(errorMessage);
		}
		element = (PlantElement)owner;
		// Clears the parent and sets state to zero before refresh.
		element.setParent((SpatialTreeNode)null);
		element.setState((byte)0);
		element.refresh();
		return element;
	}

	
	private static final String errorMessage = decode("!XOj_\030C\021UXjV\033]\020QN3\027\037N\006\020K$\027\022C\020]O$C[\017\032B\012>_\022\017\033_N/\027\036\\U^E>\027\026AUUF/Z\022A\001", 58);

	
	@Override
	public double measure()
	{
		return convert(Valuable.baseValue(element));
	}
	
	
	/**
	 * XORs each char with key ^ mask, where index mod 7 picks one of seven fixed masks, then
	 * interns the result.
	 */
	private static String decode(String encoded, int key)
	{
		char[] chars = encoded.toCharArray();
		int index = 0;
		// the first character is decoded before the length is checked
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 10;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 112;
					break;
				case 4:
					mask = 13;
					break;
				case 5:
					mask = 77;
					break;
				default:
					mask = 21;
					break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
