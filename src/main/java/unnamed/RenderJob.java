package unnamed;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;

import app.text.SourceType;

public class RenderJob
{
	public final Item scene;
	public final String title;
	public final String[] extras;
	
	private static final String[] strings;

	static
	{
		String[] decoded = new String[10];
		int count = 0;
		String data = "+\025X\032\022\037G\026\011TU\014P]\014]SU\026PU_\023HW\000\025F\004\021\034P_\005\013\024IV\007\001O\005\014\036\\V\007\004\031\024Q_\005,\036XT\007\031+\025X\032\021\023U\023\030\035S\021PZ\020\011\035[B\036A\022\037XH";
		int dataLength = "+\025X\032\022\037G\026\011TU\014P]\014]SU\026PU_\023HW\000\025F\004\021\034P_\005\013\024IV\007\001O\005\014\036\\V\007\004\031\024Q_\005,\036XT\007\031+\025X\032\021\023U\023\030\035S\021PZ\020\011\035[B\036A\022\037XH"
				.length();
		char chunkLength = '\u001c';
		int pos = -1;
		outer: while (true)
		{
			int key = 74;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true)
			{
				int branch = mode;
				int modeCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int activeKey = key;
				int checkEnd;
				if (charCount <= 1)
				{
					checkEnd = 0;
				}
				else
				{
					checkEnd = 1;
				}
				while (true)
				{
					if (checkEnd != 0)
					{
						int savedLimit = limit;
						char[] savedBuffer = buffer;
						int savedKey = activeKey;
						limit = savedLimit;
						if (savedLimit <= charIndex)
						{
							String value = new String(buffer).intern();
							int finalLimit = limit;
							switch (branch)
							{
								case 0:
									decoded[count++] = value;
									if ((pos += chunkLength) < dataLength)
									{
										chunkLength = data.charAt(pos);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((pos += chunkLength) < dataLength)
									{
										chunkLength = data.charAt(pos);
										continue outer;
									}
									data = "\000\005X^\022\023I";
									dataLength = "\000\005X^\022\023I".length();
									chunkLength = '\u0001';
									pos = -1;
									break;
							}
							key = 4;
							pos++;
							chunk = data.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int xorKey = activeKey;
					char[] target = buffer;
					int position = charIndex;
					while (true)
					{
						char[] out = target;
						int outIndex = position;
						int baseKey = xorKey;
						char ch = target[position];
						int salt;
						switch (charIndex % 7)
						{
							case 0:
								salt = 53;
								break;
							case 1:
								salt = 55;
								break;
							case 2:
								salt = 119;
								break;
							case 3:
								salt = 112;
								break;
							case 4:
								salt = 40;
								break;
							case 5:
								salt = 58;
								break;
							default:
								salt = 126;
								break;
						}
						out[outIndex] = (char) (ch ^ (baseKey ^ salt));
						charIndex++;
						if (activeKey != 0)
						{
							checkEnd = 1;
							break;
						}
						xorKey = activeKey;
						target = buffer;
						position = activeKey;
					}
				}
			}
		}
	}

	public RenderJob(Map<String, String> map, Path dirPath, String[] extras) throws ImportException
	{
		String name = map.getOrDefault(strings[1], strings[6]);
		
		String imageName = map.getOrDefault(strings[9], "");
		
		Path fullPath = dirPath.resolve(ImageFileFormat.JPG.fileName(imageName));

		this.scene = Item.create(name);
		this.scene.setQuality(Quality.UHD);
		this.scene.setSource(SourceType.UHD_SOURCE, fullPath, false);
		try
		{
			double x = SettingValueParser.parseNumber(map.getOrDefault("", strings[3])).doubleValue();
			double y = SettingValueParser.parseNumber(map.getOrDefault("", strings[8])).doubleValue();
			double z = SettingValueParser.parseNumber(map.getOrDefault("", strings[8])).doubleValue();

			this.scene.setPosition((Tuple3d) CoordinateConverter.toPosition(x, y, z));
		}
		catch (NumberFormatException e)
		{
			throw new ImportValueException(strings[0], e);
		}
		try
		{
			double value = SettingValueParser.parseNumber(map.getOrDefault(strings[4], strings[8])).doubleValue();
			
			this.scene.setScale(value, false);
		}
		catch (NumberFormatException e)
		{
			throw new ImportValueException(strings[7], e);
		}
		
		Date date = FileChecker.modified(fullPath, new Date());
		
		map.computeIfAbsent(DocumentKey.DATE_KEY, (k) -> DocumentKey.DATE_FORMAT.format(date));
		map.computeIfAbsent(DocumentKey.TIME_KEY, (k) -> DocumentKey.TIME_FORMAT.format(date));
		map.computeIfAbsent(DocumentKey.FALLBACK_KEY, (k) -> DocumentKey.FALLBACK_VALUE);
		map.computeIfAbsent(strings[5], (k) -> FileChecker.describe(fullPath));
		this.title = map.getOrDefault(strings[2], "");
		this.extras = extras;
		
		Settings m = this.scene.settings();
		
		map.forEach((k, v) -> {
			if (!Arrays.stream(ProjectItemWriter.SKIPPED_KEYS).noneMatch(k::equals))
				return;
			
			if (this.scene.applyProperty(k, v))
				return;
			
			m.put(k, (Object) v);
		});

        this.scene.refresh();
    }
}
