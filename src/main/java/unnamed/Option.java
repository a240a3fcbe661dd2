/*
 * Describes one named option by an upper-cased key plus type, description, hint, display and
 * export visibility and access level, and reads or writes its value through an Accessor. Only
 * MapAccessor storage is supported: values are stored under the option's key, and other accessors
 * yield a message string or a logged failure. A static registry list is supplied through
 * setInstances; until then, lookups return null or an empty list. A static block fills a private
 * string table that feeds log messages, toString labels and the two public key constants. The
 * protected FromString setters parse enum names, leave the field unchanged and log on failure.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/***
 * Base class for named, typed key-value options.
 */
public class Option implements Property
{
	public static final String ROOT_KEY;
	public static final String PREFIX_KEY;
	private static final String[] TEXT;

	static
	{
		String[] table = new String[17];
		// Two packed strings fill the 17 slots in sequence, the second starting at the count
		// returned by the first.
		int count = decode("kg6GOnkg\007\01076WPeq\024g.1\036Qdq,.,Z\037d7g1#RJn\007(76WPe\u007f\010kg*WQ\u007fkg\021g3-\036^eq(%([\\\u007fq(!b\023g.1\036Qdq#.1NSj(g*-ZZ\001i", (char) 8, 9, table, 0);
		decode("\010\004E4/\030^E]\033}\004jel\030\012\010\004D%,\007@P\036\001\015\004MR}2\007\022EGB8/\033\017\010\004E8/\013@MTU43\006\010\004\012\010\004@>?\015AW\036\001\007KTU43\006A\022\004MR}2\007\022A\\Q2.\034\022IKE8\024gEO33\034\022SVH)9H]TPH22H", (char) 11, 106, table, count);
		TEXT = table;
		// These must follow the TEXT assignment because they read from it.
		PREFIX_KEY = TEXT[3];
		ROOT_KEY = TEXT[14];
	}

	/***
	 * Decodes the packed string table; each chunk is prefixed by its length.
	 */
	private static int decode(String packed, char length, int key, String[] table, int count)
	{
		// Each chunk is XORed with key ^ mask(index), with index restarting per chunk. The char
		// after each chunk holds the next chunk's length.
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

	private static int mask(int index)
	{
		switch (index % 7)
		{
			case 0:
				return 78;
			case 1:
				return 78;
			case 2:
				return 75;
			case 3:
				return 55;
			case 4:
				return 54;
			case 5:
				return 2;
			default:
				return 88;
		}
	}

	/***
	 * The upper-cased key under which this value is stored.
	 */
	protected final String key;
	/***
	 * The type of the data being stored.
	 */
	protected MeasureField type = MeasureField.STRING;
	/***
	 * The description of the data being stored.
	 */
	private Messages description;
	/**
	 * Set only through setHint, which wraps the raw string in Messages.
	 */
	private Messages hint;
	/**
	 * All three default to the most restrictive choice until a FromString setter succeeds.
	 */
	protected Visibility displayMode = Visibility.HIDE;
	protected Visibility exportMode = Visibility.HIDE;
	protected Access access = Access.READ_ONLY;

	public String getKey()
	{
		return this.key;
	}
	@Override
	public String name()
	{
		return this.key;
	}
	@Override
	public MeasureField getType()
	{
		return this.type;
	}
	public Messages getDescription()
	{
		return this.description;
	}
	@Override
	public Messages asDescription()
	{
		return getDescription();
	}
	public Messages getHint()
	{
		return this.hint;
	}
	public Visibility getDisplayMode()
	{
		return this.displayMode;
	}
	public Visibility getExportMode()
	{
		return this.exportMode;
	}
	@Override
	public Access resolveAccess(Accessor accessor)
	{
		// A read-only map accessor overrides the stored access. A null accessor, as toString
		// passes, fails instanceof and gets the stored level.
		if (accessor instanceof MapAccessor && ((MapAccessor)accessor).isReadOnly())
		{
			return Access.READ_ONLY;
		}
		else
		{
			return this.access;
		}
	}

	/***
	 * A static list of the known options.
	 */
	protected static List<Option> instances = null;

	@NotNull
	public static List<Option> getInstances()
	{
		// Never null; before loading, a fresh empty list is returned, so adding to it registers
		// nothing.
		return isLoaded() ? instances : new ArrayList<>(0);
	}
	public static void setInstances(List<Option> instances)
	{
		Option.instances = instances;
	}
	public static boolean isLoaded()
	{
		return instances != null;
	}
	public static Option findByKey(String key)
	{
		if (!isLoaded())
		{
			return null;
		}
		// Matching is exact, and keys are upper-cased at construction, so findByKey("size") misses
		// an option built from "size" (key "SIZE").
		for (Option option : instances)
		{
			if (option.getKey().equals(key))
			{
				return option;
			}
		}
		return null;
	}
	public Option(@NotNull String name)
	{
		Objects.requireNonNull(name);
		// For example, "width" becomes "WIDTH"; every lookup and map access uses this form.
		this.key = name.toUpperCase();
	}
	public Object readValue(Accessor accessor)
	{
		if (accessor instanceof MapAccessor)
		{
			MapAccessor mapAccessor = (MapAccessor)accessor;
			Object data = mapAccessor.getValue(getKey());
			// A missing or non-String stored value reads as "" rather than null.
			if (!(data instanceof String))
			{
				return "";
			}
			else
			{
				return (String)data;
			}
		}
		else
		{
			// Non-map accessors get a descriptive string (accessor class name, text, key) instead
			// of a stored value.
			return accessor.getClass().getSimpleName() + TEXT[7] + getKey();
		}
	}
	@Override
	public boolean writeValue(Accessor accessor, Object object, boolean load)
	{
		if (accessor instanceof MapAccessor)
		{
			MapAccessor mapAccessor = (MapAccessor)accessor;
			// Non-String objects are not stored, yet the call still returns true; the load flag is
			// passed through to setValue.
			if (object instanceof String)
			{
				mapAccessor.setValue(getKey(), object, load);
			}
			return true;
		}
		else
		{
			Log.LOGGER.error(TEXT[16] + getKey() + TEXT[5] + accessor.getClass().getSimpleName());
			return false;
		}
	}
	public void setHint(String hint)
	{
		this.hint = new Messages(hint);
	}
	public void setDescription(String description)
	{
		this.description = new Messages(description);
	}
	protected boolean setAccessFromString(String name)
	{
		try
		{
			// Enum valueOf is case-sensitive; an unknown name throws IllegalArgumentException,
			// caught below, while a null name throws NullPointerException, which is not caught.
			this.access = Access.valueOf(name);
			return true;
		}
		catch (IllegalArgumentException illegalArgumentException)
		{
			Log.LOGGER.error(name + TEXT[11]);
			return false;
		}
	}
	protected boolean setTypeFromString(String name)
	{
		MeasureField type = CollectionUtil.findEnum(MeasureField.class, name);
		// findEnum is treated as returning null for an unknown name, leaving the current type in
		// place.
		if (type == null)
		{
			Log.LOGGER.error(name + TEXT[2]);
			return false;
		}
		this.type = type;
		return true;
	}
	protected boolean setDisplayModeFromString(String s)
	{
		try
		{
			this.displayMode = Visibility.valueOf(s);
			return true;
		}
		catch (IllegalArgumentException illegalArgumentException)
		{
			Log.LOGGER.error(s + TEXT[6]);
			return false;
		}
	}
	protected boolean setExportModeFromString(String string)
	{
		try
		{
			this.exportMode = Visibility.valueOf(string);
			return true;
		}
		catch (IllegalArgumentException illegalArgumentException)
		{
			Log.LOGGER.error(string + TEXT[15]);
			return false;
		}
	}
	public static String readStringValue(MapAccessor mapAccessor)
	{
		return readStringValue(mapAccessor, TEXT[9]);
	}
	/**
	 * Unlike readValue, this returns null for a missing or non-String value.
	 */
	public static String readStringValue(MapAccessor mapAccessor, String string)
	{
		Object object = mapAccessor.getValue(string);
		return object instanceof String ? (String)object : null;
	}
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(TEXT[1] + getKey());
		builder.append(TEXT[0] + getType());
		builder.append(TEXT[12] + getDescription());
		builder.append(TEXT[4] + getHint());
		builder.append(TEXT[8] + getDisplayMode().name());
		builder.append(TEXT[10] + getExportMode().name());
		builder.append(TEXT[13] + resolveAccess((Accessor) null).name());
		return builder.toString();
	}
	public static boolean isMatch(Target target, Criterion filter)
	{
		// The target must be a MapAccessor or the cast throws; the filter may receive null.
		return filter.matches(Option.readStringValue((MapAccessor) target));
	}
	public static boolean matchesAny(Target target, List<Criterion> filters)
	{
		// No filters means everything matches; otherwise the first matching filter returns true.
		if (CollectionUtil.isEmpty(filters))
		{
			return true;
		}
		for (Criterion filter : filters)
		{
			if (!filter.matches(Option.readStringValue((MapAccessor) target)))
			{
				continue;
			}
			return true;
		}
		return false;
	}
	/**
	 * Same result as findByKey, but goes through getInstances, so an unloaded registry yields an
	 * empty loop.
	 */
	public static Option findInstanceByKey(String key)
	{
		for (Option option : Option.getInstances())
		{
			if (!option.getKey().equals(key))
			{
				continue;
			}
			return option;
		}
		return null;
	}
	@Override
	public Access accessFor(IndexBuildRun context)
	{
		// The context must also be an Accessor, or this cast throws ClassCastException.
		return resolveAccess((Accessor) context);
	}
	@Override
	public Object valueFor(IndexBuildRun context)
	{
		return readValue((Accessor) context);
	}

}
