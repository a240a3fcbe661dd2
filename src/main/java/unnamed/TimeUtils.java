/*
 * Formats and parses dates, times and durations using SimpleDateFormat and the commons-lang
 * DurationFormatUtils. The static initializer fills a private string table when the class loads,
 * and the public pattern constants, the parse pattern list and the default pattern are all picked
 * from that table. Every formatting helper builds a new SimpleDateFormat on each call rather than
 * sharing one. Durations in seconds are split into a day, hour, minute and second array, and
 * joinDuration turns that array into text with unit labels.
 */
package unnamed;

import annotations.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class TimeUtils
{
	public static final String[] PARSE_PATTERNS;
	public static final String DATE_PATTERN;
	public static final String TIME_PATTERN;
	public static final String DATE_TIME_PATTERN;
	
	public static final String LONG_PATTERN;
	public static final String SHORT_PATTERN;
	public static final String DAY_PATTERN;
	public static final String ZONE_PATTERN;
	
	private static final String[] ENCODED_STRINGS;
	
	/**
	 * Set by the static initializer to the same table entry as TIME_PATTERN; createDefaultFormat,
	 * formatDate, format(long) and nowFormatted read it on every call, so changing it changes all
	 * of them.
	 */
	protected static String defaultPattern;
	public static String getDefaultPattern()
	{
		return defaultPattern;
	}
	
	public static String formatNow(String pattern)
	{
		Date now = new Date();
		return newFormat(pattern).format(now);
	}
	
	/**
	 * A String is tried against each PARSE_PATTERNS entry in order, and the first that parses
	 * wins; if none match, only the last ParseException message is logged. A Date is returned as
	 * it is, a Long is read as epoch milliseconds, and anything else, null included, gives null.
	 */
	@Nullable
	public static Date parseDate(@Nullable Object obj)
	{
		if(obj instanceof String)
		{
			String error = "";
			// An empty string returns null without logging anything.
			if(((String) obj).isEmpty())
			{
				return null;
			}
			
			for(String pattern : PARSE_PATTERNS)
			{
				// DateFormat.parse(String) reads from the start of the text and need not consume
				// all of it, so an earlier pattern that matches only a prefix still wins.
				SimpleDateFormat df = new SimpleDateFormat(pattern);
				try
				{
					return df.parse((String) obj);
				}
				catch(ParseException ex)
				{
					error = ex.getMessage();
				}
			}
			Log.logger.error(error);
			return null;
		}
		
		if(obj instanceof Date)
		{
			return (Date) obj;
		}
		
		if(obj instanceof Long)
		{
			Long longTime = (Long) obj;
			return new Date(longTime);
		}
		
		return null;
	}
	
	public static SimpleDateFormat newFormat(String pattern)
	{
		return new SimpleDateFormat(pattern);
	}
	
	public static SimpleDateFormat createTimeFormat()
	{
		return new SimpleDateFormat(TIME_PATTERN);
	}
	
	public static SimpleDateFormat createDateFormat()
	{
		return new SimpleDateFormat(DATE_PATTERN);
	}
	
	public static SimpleDateFormat createDateTimeFormat()
	{
		return new SimpleDateFormat(DATE_TIME_PATTERN);
	}
	
	public static String currentDate()
	{
		return formatNow(DATE_PATTERN);
	}
	
	public static String currentTime()
	{
		return formatNow(ENCODED_STRINGS[13]);
	}
	
	public static String currentDateTime()
	{
		return formatNow(DATE_TIME_PATTERN);
	}
	
	public static String currentDayString()
	{
		return formatNow(DAY_PATTERN);
	}
	
	public static String currentDateString()
	{
		return formatDate(new Date());
	}
	
	public static SimpleDateFormat createDefaultFormat()
	{
		return new SimpleDateFormat(getDefaultPattern());
	}
	
	public static String formatDate(Date date)
	{
		return createDefaultFormat().format(date);
	}
	
	/** Formats the time in milliseconds with the default pattern, see {@link #formatDate(Date)}. */
	public static String format(long millis)
	{
		return formatDate(new Date(millis));
	}
	
	private TimeUtils()
	{
	}
	
	/**
	 * Get the current date formatted according to the default pattern.
	 */
	public static String nowFormatted()
	{
		return formatCurrent(getDefaultPattern());
	}
	
	public static String formatCurrent(String pattern)
	{
		return formatDateWith(now(), pattern);
	}
	
	public static Date now()
	{
		return Calendar.getInstance().getTime();
	}
	
	public static long nowMillis()
	{
		return Calendar.getInstance().getTimeInMillis();
	}
	
	/**
	 * A null date yields an empty string instead of an exception; the pattern is applied only to
	 * non-null dates.
	 */
	public static String formatDateWith(Date date, String pattern)
	{
		if(date == null)
		{
			return "";
		}
		
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}
	
	/**
	 * Parse a string to a date object.
	 *
	 * @param stringDate The date string.
	 * @param pattern    The format the date string is in. ie. "HH:mm:ss"
	 */
	public static Date parseWithPattern(String stringDate, String pattern)
	{
		// Stays null when parsing fails, so callers get null after the error is logged.
		Date date = null;
		DateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		try
		{
			date = format.parse(stringDate);
		}
		catch(ParseException ex)
		{
			Log.logger.error(ENCODED_STRINGS[8] + stringDate + ENCODED_STRINGS[0] + pattern + "");
		}
		return date;
	}
	
	public static double daysBetween(Date d1, Date d2)
	{
		// Divides the millisecond difference by 86,400,000; 36 hours gives 1.5, and the result is
		// negative when d2 is before d1.
		return (d2.getTime() - d1.getTime()) / (24.0 * 60 * 60 * 1000);
	}
	
	public static String formatDuration(long diffInSeconds)
	{
		String underOneDayPattern = ENCODED_STRINGS[1];
		String underTwoDaysPattern = ENCODED_STRINGS[6];
		String longPattern = ENCODED_STRINGS[10];
		
		// Negative durations are clamped to zero, so they format like an empty span.
		if(diffInSeconds < 0)
		{
			diffInSeconds = 0;
		}
		
		long diffMillis = diffInSeconds * 1000;
		// The boundaries are 86,400 s and 172,800 s; for example, 90,000 s (25 h) takes the second
		// pattern. The true argument asks DurationFormatUtils to pad fields with zeros.
		if(diffInSeconds < 60 * 60 * 24) // Less than 24 hours
		{
			return DurationFormatUtils.formatDuration(diffMillis, underOneDayPattern, true);
		}
		
		if(diffInSeconds < 60 * 60 * 24 * 2) // Less than 48 hours
		{
			return DurationFormatUtils.formatDuration(diffMillis, underTwoDaysPattern, true);
		}
		
		return DurationFormatUtils.formatDuration(diffMillis, longPattern, true);
	}
	
	public static String formatMillis(long millis)
	{
		// Converts through Log.toSeconds and rounds to a whole second before choosing a pattern.
		long seconds = toRoundedSeconds(millis);
		return formatDuration(seconds);
	}
	
	public static String formatMillisSpan(long millis)
	{
		long[] results = splitMillis(millis);
		return joinDuration(results);
	}
	
	/**
	 * The compound division goes through float and truncates back to long, so 2,999 becomes 2
	 * before splitting.
	 */
	public static String formatFloatSeconds(long seconds)
	{
		seconds /= 1000.0F;
		long[] results = splitSeconds(seconds);
		return joinDuration(results);
	}
	
	public static long toRoundedSeconds(long millis)
	{
		return Math.round(Log.toSeconds(millis));
	}
	
	/**
	 * Returns [days, hours, minutes, seconds]. For 90,061 s: seconds 1, minutes 1501 % 60 = 1,
	 * hours 25 % 24 = 1, days 25 / 24 = 1. For non-negative input the ternaries equal a plain
	 * modulo.
	 */
	public static long[] splitSeconds(long seconds)
	{
		long[] results = new long[4];
		//second
		results[3] = seconds >= 60 ? seconds % 60 : seconds;
		//minute
		long minute = (seconds /= 60);
		results[2] = minute >= 60 ? minute % 60 : minute;
		
		//hour
		long hour = (minute /= 60);
		results[1] = hour >= 24 ? hour % 24 : hour;
		
		//day
		results[0] = hour / 24;
		return results;
	}
	
	public static long[] splitMillis(long millis)
	{
		long seconds = toRoundedSeconds(millis);
		return splitSeconds(seconds + 0L);
	}
	
	public static String pluralSuffix(long value)
	{
		if(value != 1)
		{
			return "";
		}
		
		return "";
	}
	
	/**
	 * Expects at least four entries ordered as splitSeconds gives them. Zero fields are skipped,
	 * and each part starts with a space, so the text has a leading space. If every field is zero,
	 * a fixed fallback string is appended instead.
	 */
	public static String joinDuration(long[] results)
	{
		String[] units = { ENCODED_STRINGS[15], ENCODED_STRINGS[9], ENCODED_STRINGS[3], ENCODED_STRINGS[5] };
		StringBuilder sb = new StringBuilder(100);
		for(int i = 0; i < units.length; i++)
		{
			if(results[i] > 0)
			{
				sb.append(" ").append(results[i]).append(units[i]).append(pluralSuffix(results[i]));
			}
		}
		
		if(sb.length() == 0)
		{
			sb.append(ENCODED_STRINGS[2]);
		}
		
		return sb.toString();
	}
	
	/**
	 * The arguments are taken as nanosecond readings. The whole milliseconds are truncated to int
	 * and the remainder is appended as a double with no separator; a 2,500,000 ns difference gives
	 * "2" + "500000.0".
	 */
	public static String formatTimeDifference(long start, long end)
	{
		
		long diffNano = end - start;
		int mills = (int) (diffNano * 1e-06); // to mills.
		double trailingNano = diffNano - 1E06 * mills; // remaining nanos.
		return mills + "" + trailingNano;
	}
	
	public static String formatTimeAgo(long timeAgo)
	{
		// One hour further back than timeAgo.
		Date date = new Date(nowMillis() - timeAgo - 3600000L);
		// Uses the default locale's default time style, so only the time of day is shown.
		DateFormat dateFormat = DateFormat.getTimeInstance();
		return dateFormat.format(date);
	}
	
	/**
	 * Fills a 22-slot table from two masked strings. The first chunk length is fixed for each
	 * string (14, then 13, each with its own key), and after the first string runs out the loop
	 * switches to the second and stops once that one is used up.
	 */
	static
	{
		String[] decoded = new String[22];
		int count = 0;
		String encodedString = "uXPm4e\0134[M|.+[\010\035g\003t1\u007f\010&\012u\037\031j9&\024;KJ\007uBPw)1\036\0231K\027T\021k\002,V@9\024\015A8B\003j/\007u\\\\z3+\037\0201\017\036}=<\\ugq#1(A&\\\001\017\026\026NWw31[%NKj9e\017=J\031}=1\036u\005uGVl.\0211\017\036}=<\010r\017qQf(\026o\\J";
		int length = encodedString.length();
		int chunkLength = 14;
		int key = 14;
		int offset = -1;
		boolean secondString = false;
		while(true)
		{
			// Starting offset at -1 and incrementing first puts the first chunk at index 0, and it
			// also steps past each length character read below.
			offset++;
			char[] chunk = encodedString.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			// Each character is masked with the key and a value cycling over seven entries.
			do
			{
				chunk[index] = (char) (chunk[index] ^ (key ^ (index % 7 != 0 ? index % 7 != 1 ? index % 7 != 2 ? index % 7 != 3 ? index % 7 != 4 ? index % 7 != 5 ? 117 : 75 : 82 : 23 : 55 : 33 : 91)));
				index++;
			}
			while(index < chunk.length);
			decoded[count++] = new String(chunk).intern();
			if((offset += chunkLength) < length)
			{
				// The length of the next chunk precedes it.
				chunkLength = encodedString.charAt(offset);
				continue;
			}
			if(secondString)
			{
				break;
			}
			encodedString = "\005\u007f]}\021\010\0154N}]\006\037\023\005\u007fiIX!\037Qbt\020=$h\021k*C\006\0104N*]\030V!\017\025\005\u007fiIX!\037Qbt\027!K\0324<}]O\037!\004\\bqI\012\005\u007fiIX!\037Qbt\012\030b>}8B+\005\u007fi\020\005\u007fiIX!\037Qbt\020=$h\021k\0049CUu\0329CUuYL6\\K]}8L+\005\u007fi\020=$h\021k*C\006\020\005\u007fiIX!\037Qbt\020=$h\021k";
			length = encodedString.length();
			chunkLength = 13;
			offset = -1;
			key = 39;
			secondString = true;
		}
		// The pattern fields are final and assigned only here, so the table must be filled before
		// they are read.
		ENCODED_STRINGS = decoded;
		String[] strings = ENCODED_STRINGS;
		DATE_PATTERN = strings[16];
		DATE_TIME_PATTERN = strings[21];
		TIME_PATTERN = strings[12];
		ZONE_PATTERN = strings[7];
		SHORT_PATTERN = strings[11];
		DAY_PATTERN = strings[19];
		LONG_PATTERN = strings[20];
		// This order sets the order in which parseDate tries patterns, and its second entry is the
		// same one used for TIME_PATTERN.
		String[] strings2 = new String[5];
		strings2[0] = ENCODED_STRINGS[14];
		strings2[1] = ENCODED_STRINGS[12];
		strings2[2] = ENCODED_STRINGS[4];
		strings2[3] = ENCODED_STRINGS[18];
		strings2[4] = ENCODED_STRINGS[17];
		PARSE_PATTERNS = strings2;
		TimeUtils.defaultPattern = ENCODED_STRINGS[12];
	}
}
