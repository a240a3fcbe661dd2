/*
 * Wraps an AWT Cursor with a text label, built either from a standard cursor type or from a custom
 * image plus hot-spot point. A static block fills a private string table used for log messages and
 * the custom cursor's name, installs a shared four-slot fallback array, and creates the shared
 * default instance. When image loading or creation fails, the error is logged and the cursor stays
 * null, so callers of getCursor must handle null.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

public class Cursors
{
	private String label = "";
	private Cursor cursor = null;
	public static Cursors instance;
	private static final String[] TEXT;
	static
	{
		String[] table = new String[4];
		Counter[] counters = new Counter[4];
		// The four slots stay null here; they are only reachable through getFallbacks.
		Cursors.setFallbacks(counters);
		// The first chunk's length is passed in; the returned count is where the second call
		// continues filling the table.
		int count = decode("\012;\031M\032\015K$;\034FU\015\003,z\024V\007\012\004;zP\015*/\004W\032\024K*/\005P\032\013", (char) 24, 116, table, 0);
		decode("L}_\013\\K\015csP\001\023KEj<R\020ALB}<X\010RXH/\022(&\021\014G\037Eno\021\013\\\037Db}V\000", (char) 29, 50, table, count);
		TEXT = table;
		// Type 0 is Cursor.DEFAULT_CURSOR; this constructor does not read TEXT.
		instance = new Cursors(0);
	}

	/***
	 * Decodes the packed string table; each chunk is prefixed by its length.
	 */
	private static int decode(String packed, char length, int key, String[] table, int count)
	{
		// Each chunk is XORed char by char with key ^ mask(index), where index restarts at 0 per
		// chunk. The char right after a chunk gives the next chunk's length, and the loop ends
		// when position reaches the end of the packed string.
		int position = 0;
		while (true)
		{
			char[] chars = packed.substring(position, position + length).toCharArray();
			int index = 0;
			do
			{
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			}
			while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += length;
			if (position >= packed.length())
			{
				return count;
			}
			length = packed.charAt(position);
			position++;
		}
	}

	/**
	 * Seven-step repeating mask, indexed by position within a chunk modulo 7.
	 */
	private static int mask(int index)
	{
		switch (index % 7)
		{
			case 0:
				return 61;
			case 1:
				return 46;
			case 2:
				return 3;
			case 3:
				return 87;
			case 4:
				return 1;
			case 5:
				return 13;
			default:
				return 31;
		}
	}

	public void setLabel(String label)
	{
		this.label = label;
	}
	public String getLabel()
	{
		return this.label;
	}
	public Cursor getCursor()
	{
		return this.cursor;
	}
	public Cursors(int type)
	{
		this.cursor = new Cursor(type);
	}
	public Cursors(URL url, Point point, String label)
	{
		this(Cursors.loadImage(url), point, label);
	}
	private static Image loadImage(URL url)
	{
		Image image = null;
		// If getImage throws, null is returned and the image constructor below logs a second
		// error.
		try
		{
			image = Toolkit.getDefaultToolkit().getImage(url);
		}
		catch (Exception exception)
		{
			Log.LOGGER.error(TEXT[2] + url + "");
			Log.LOGGER.error(Log.stackTrace(exception));
		}
		return image;
	}
	public Cursors(Image image_custom, Point customCursorHotSpot, String label)
	{
		// With no image, both cursor and label keep their defaults (null and "").
		if (image_custom != null)
		{
			this.cursor = Toolkit.getDefaultToolkit().createCustomCursor(image_custom, customCursorHotSpot, TEXT[1]);
			this.label = label;
		}
		else
		{
			Log.LOGGER.error(TEXT[0] + label + TEXT[3]);
		}
	}
	public static void setFallbacks(Counter[] counters)
	{
		Cursors.fallbacks = counters;
	}
	public static Counter[] getFallbacks()
	{
		return Cursors.fallbacks;
	}
	/**
	 * No initializer, so the value assigned earlier in the static block is not overwritten.
	 */
	private static Counter[] fallbacks;

}
