/*
 * Counts double samples into equal-width bins that start at min, keeping the total, the sum used
 * by getMean and the largest bin count. Static helpers build 256-level gray histograms from
 * images, byte arrays and lists. Constructors either take the bin layout directly or derive min,
 * max and width from the data, then pass each sample through addSample, which rounds it to the
 * nearest bin. findPeaks smooths the counts with movingSum and returns a new histogram of spaced
 * local maxima. toLines and parseText write and read a key/value text form whose key strings are
 * filled once by the static initializer; renderChart and render draw the counts as images.
 */
package unnamed;

import annotations.Nullable;
import org.jogamp.vecmath.Point2i;
import app.text.RangePanorama;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Histogram
{
	private static final Color foreground = Color.BLACK;
	private static final Color highlight = Color.GREEN;
	private static final boolean flag = false;
	private static final Stroke stroke = new BasicStroke(1f);

	/**
	 * One entry per bin; reset() sets it to null, which is why getBinCount and countAt check for
	 * null.
	 */
	private int[] counts;
	
	private double min;
	private double max;
	private double binWidth;
	
	/**
	 * Number of accepted samples; getMean divides sum by it.
	 */
	private long total;
	
	/**
	 * Largest bin count. Most constructors start it at Integer.MIN_VALUE so the first counted
	 * sample replaces it, but reset() sets it to 0.
	 */
	private int peak;
	private double sum;
	
	/**
	 * Constructors fill it with one PropertyMap per bin; parseText allocates the array but leaves
	 * its entries null.
	 */
	private PropertyMap[] slots;
	
	public int[] getCounts()
	{
		return counts;
	}

	public double getMin()
	{
		return min;
	}

	public double getMax()
	{
		return max;
	}

	public double getBinWidth()
	{
		return binWidth;
	}

	public int getPeak()
	{
		return peak;
	}

	public long getTotal()
	{
		return total;
	}
	
	public int getBinCount()
	{
		return counts != null ? counts.length : 0;
	}
	
	public int countAt(int index)
	{
		// Out-of-range indices and a null array both read as an empty bin instead of throwing.
		return counts != null && index >= 0 && index < counts.length ? counts[index] : 0;
	}
	
	public double getMean()
	{
		// An empty histogram reports a mean of 0 rather than dividing by zero.
		return total == 0 ? 0 : sum / (double) total;
	}
	
	public Histogram()
	{
		reset();
	}
	
	public void reset()
	{
		// sum is left as it was; parseText clears it itself right after calling this.
		binWidth = 0.0;
		
		min = 0.0;
		max = 0.0;
		
		total = 0;
		counts = null;
		peak = 0;
		
		slots = null;
	}
	
	public Histogram(int binCount, double binWidth, double min)
	{
		this.binWidth = binWidth;
		
		this.min = min;
		// Example: 10 bins of width 0.5 from min 2 give max = 2 + 0.5 * 10 = 7.
		max = this.min + binWidth * binCount;
		
		total = 0;
		counts = new int[binCount];
		peak = Integer.MIN_VALUE;
		
		slots = new PropertyMap[binCount];
		for (int b = 0; b < binCount; ++b)
			slots[b] = new PropertyMap();
	}
	
	public Histogram(int[] counts, double binWidth, double min)
	{
		// With a null array the object stays exactly as reset() left it, with counts null.
		reset();
		
		this.binWidth = binWidth;
		
		this.min = min;
		
		if (counts != null)
		{
			max = this.min + binWidth * counts.length;
			
			peak = Integer.MIN_VALUE;
			this.counts = new int[counts.length];
			total = 0;

			int binCount = counts != null ? counts.length : 0;
			
			for (int b = 0; b < binCount; ++b)
			{	
				this.counts[b] = counts[b];
				if (this.counts[b] > peak)
					peak = this.counts[b];
				
				total += counts[b];
				// Each count is weighted by its bin's start value. Example: min 0, width 0.5, 3
				// samples in bin 2 add 3 * 1.0 = 3.0 to sum.
				sum += counts[b] * (this.min + this.binWidth * b);
			}
			
			slots = new PropertyMap[binCount];
			for (int b = 0; b < binCount; ++b)
				slots[b] = new PropertyMap();
		}
	}
	
	public Histogram(int[] counts, double min, double max, double binWidth, long total, int peak)
	{
		// The caller's array is kept, not copied, and total and peak are stored as given, not
		// recomputed; only sum is rebuilt from the bin starts.
		this.counts = counts;
		
		this.min = min;
		this.max = max;
		
		this.binWidth = binWidth;
		
		this.total = total;
		this.peak = peak;
		
		sum = 0;
		
		if (counts != null)
		{
			for (int b = 0; b < counts.length; ++b)
				sum += counts[b] * (this.min + this.binWidth * b);
			
			int binCount = counts.length;
			
			slots = new PropertyMap[binCount];
			for (int b = 0; b < binCount; ++b)
				slots[b] = new PropertyMap();
		}
	}
	
	public Histogram(@Nullable RangePanorama grid, BufferedImage image, int levelCount)
	{
		counts = new int[256];
		min = 0.0;
		max = 255.0;
		binWidth = 1.0;
		total = 0;
		peak = Integer.MIN_VALUE;
		
		// A null grid yields 256 empty gray levels with peak still at Integer.MIN_VALUE.
		if (grid == null)
			return;

		int w = grid.getWidth();
		int h = grid.getHeight();
		
		int iw = image.getWidth();
		@SuppressWarnings("unused")
		int ih = image.getHeight();
		
		for (int x = 0; x < w; ++x)
			for (int y = 0; y < h; ++y)
			{
				// Only grid cells with a non-zero value are counted; each is mapped to one image
				// pixel through Mapper.toImagePoint.
				if (grid.valueAt(x, y) == 0.0)
					continue;
				
				Point2i v1 = Mapper.toImagePoint(x, y, 0, w, levelCount, iw);
				int rgb = image.getRGB(v1.x, v1.y);
				Color c = new Color(rgb);
				int gray = ImageWriter.toGray(c.getRed(), c.getGreen(), c.getBlue());
				// Gray values are clamped so the result always indexes the 256-entry array.
				if (gray >= 256)
					gray = 255;
				counts[gray]++;
				
				if (counts[gray] > peak)
					peak = counts[gray];
				
				total++;
			}
	}
	
	public Histogram(double[] arr, short[] filter, int binCount)
	{
		min = Double.POSITIVE_INFINITY;
		max = Double.NEGATIVE_INFINITY;
		peak = Integer.MIN_VALUE;
		
		total = 0;
		counts = new int[binCount];

		// First pass finds the range. When a filter is given, only entries marked 1 count, so the
		// filter must be at least as long as arr.
		if (filter == null)
		{
			for (int index = 0; index < arr.length; ++index)
			{
				if (arr[index] < min)
					min = arr[index];
				
				if (arr[index] > max)
					max = arr[index];
			}
		}
		else
			for (int index = 0; index < arr.length; ++index)
				if (filter[index] == 1)
				{
					if (arr[index] < min)
						min = arr[index];
					if (arr[index] > max)
						max = arr[index];
				}
		
		// Dividing by binCount - 1 puts min at bin 0 and max at the last bin after rounding.
		// Example: values 0 to 10 with 6 bins give width 2, and 10 falls in round(5) = bin 5. If
		// all values are equal, (x - min) / 0 is NaN, which Math.round turns into 0, so every
		// sample lands in bin 0.
		binWidth = (max - min) / (binCount - 1);
		
		if (filter == null)
			for (int index = 0; index < arr.length; ++index)
				addSample(arr[index]);
		else
			for (int index = 0; index < arr.length; ++index)
				if (filter[index] == 1)
					addSample(arr[index]);
	}

	public Histogram(double[] arr, short[] filter, double binWidth)
	{
		this.binWidth = binWidth;

		min = Double.POSITIVE_INFINITY;
		max = Double.NEGATIVE_INFINITY;
		peak = Integer.MIN_VALUE;
		
		total = 0;
		
		if (filter == null)
		{
			for (int index = 0; index < arr.length; ++index)
			{
				if (arr[index] < min)
					min = arr[index];
				
				if (arr[index] > max)
					max = arr[index];
			}
		}
		else
			for (int index = 0; index < arr.length; ++index)
				if (filter[index] == 1)
				{
					if (arr[index] < min)
						min = arr[index];
					if (arr[index] > max)
						max = arr[index];
				}
			
		// Enough bins to cover the range. Example: range 0 to 10 with width 3 gives 1 + 3 = 4
		// bins, and 10 falls in round(3.33) = bin 3.
		int binCount = 1 + (int) ((max - min) / this.binWidth);
		counts = new int[binCount];
		
		if (filter == null)
			for (int index = 0; index < arr.length; ++index)
				addSample(arr[index]);
		else
			for (int index = 0; index < arr.length; ++index)
				if (filter[index] == 1)
					addSample(arr[index]);
	}

	public Histogram(double[] arr, short[] filter, int binCount, double binWidth, double min)
	{
		this.binWidth = binWidth;
		this.min = min;
		
		// The layout is fixed up front; samples that round outside the bins are dropped by
		// addSample.
		max = this.min + binWidth * binCount;
		
		total = 0;
		
		counts = new int[binCount];
		peak = Integer.MIN_VALUE;
		
		if (filter == null)
			for (int index = 0; index < arr.length; ++index)
				addSample(arr[index]);
		else
			for (int index = 0; index < arr.length; ++index)
				if (filter[index] == 1)
					addSample(arr[index]);
	}
	
	public int addSample(double x)
	{
		// Rounding makes bin i cover values within half a width of min + i * width. Example: min
		// 0, width 2, x = 3 gives round(1.5) = 2.
		int bin = (int) java.lang.Math.round((x - min) / binWidth);
		// An out-of-range sample changes nothing, but its computed bin is still returned so the
		// caller can detect the miss.
		if (bin >= 0 && bin < counts.length)
		{
			counts[bin]++;
			
			if (counts[bin] > peak)
				peak = counts[bin];
			
			if (x < min)
				min = x;
			if (x > max)
				max = x;
			
			sum += x;
			
			total++;
		}
		
		return bin;
	}
	
	public static int[] trimRange(int[] histogramArr, double percent, int windowSize)
	{
		int start = 0;
		int stop = histogramArr.length - 1;

		int sum = 0;
		for (int index = 0; index < histogramArr.length; ++index)
			sum += histogramArr[index];
		
		// A share of all counts; each end is trimmed only while the amount cut stays under this
		// share.
		double threshold = sum * percent; 
		int low = 0;
		for (int i = 0; i < histogramArr.length; ++i)
		{
			if (low + histogramArr[i] < threshold)
			{
				low += histogramArr[i];
				// start ends on the last trimmed bin, not the first kept one. Example: [1,1,1,7]
				// with percent 0.25 gives threshold 2.5; bins 0 and 1 (cumulative 2) are trimmed,
				// bin 2 would reach 3, so start = 1.
				start = i;
			}
			else
				break;
		}
		
		int high = 0;
		for (int i = histogramArr.length - 1; i >= 0; --i)
		{
			if (high + histogramArr[i] < threshold)
			{
				high += histogramArr[i];
				stop = i;
			}
			else
				break;
		}
		
		// A range narrower than windowSize is widened downward from stop; if that goes below 0, it
		// is anchored at [0, windowSize] instead.
		if (stop - start < windowSize)
		{
			start = stop - windowSize;
			
			if (start < 0)
			{
				start = 0;
				stop = windowSize;
			}
		}
		
		return new int[] {start, stop};
	}

	public static int[] histogramOf(BufferedImage image)
	{
		// Every pixel is counted once at its gray level, clamped to 255.
		int[] histogramArr = new int[256];
		int gray;
		for (int x = 0; x < image.getWidth(); ++x)
			for (int y = 0; y < image.getHeight(); ++y)
			{
				int rgb = image.getRGB(x, y);
				Color c = new Color(rgb);
				gray = ImageWriter.toGray(c.getRed(), c.getGreen(), c.getBlue());
				if (gray >= 256)
					gray = 255;
				histogramArr[gray]++;
			}
		
		return histogramArr;
	}
	
	public static int[] regionHistogram(BufferedImage image, int a, int b, int xWidth, int yHeight)
	{
		int[] histogramArr = new int[256];
		
		// The rectangle may extend beyond the image; pixels outside it are skipped, not clamped to
		// the edge.
		for (int x = a; x < a + xWidth; ++x)
			if (x >= 0 && x < image.getWidth())
				for (int y = b; y < b + yHeight; ++y)
					if (y >= 0 && y < image.getHeight())
					{
						int rgb = image.getRGB(x, y);
						Color c = new Color(rgb);
						int gray = ImageWriter.toGray(c.getRed(), c.getGreen(), c.getBlue());
						if (gray >= 256)
							gray = 255;
						histogramArr[gray]++;
					}
		
		return histogramArr;
	}
	
	public static int[] byteHistogram(byte[] byteArr, int width, int height, boolean b)
	{
		int[] histogramArr = new int[256];
		
		for (int index = 0; index < width * height; ++index)
		{
			// Shifts the signed range -128..127 onto 0..255, so byte -128 becomes level 0. width *
			// height must not exceed the array length.
			int level = byteArr[index] - Byte.MIN_VALUE;
			if (level >= 256)
				level = 255;
			
			// Level 0 is counted only when b is set.
			if (level != 0 || b)
				histogramArr[level]++;
		}
		
		return histogramArr;
	}

	public static int[] colorHistogram(List<Candidate> list)
	{
		int[] histogramArr = new int[256];
		for (Candidate cnd : list)
		{
			Color c = new Color(cnd.getRgb());
			int gray = ImageWriter.toGray(c.getRed(), c.getGreen(), c.getBlue());
			if (gray >= 256)
				gray = 255;
			histogramArr[gray]++;
		}
		
		return histogramArr;
	}
	
	public static int[] intHistogram(List<Integer> list)
	{
		int[] histogramArr = new int[256];
		for (int index : list)
		{
			// Each integer is read as a packed RGB value and reduced to its gray level.
			Color c = new Color(index);
			int gray = ImageWriter.toGray(c.getRed(), c.getGreen(), c.getBlue());
			if (gray >= 256)
				gray = 255;
			histogramArr[gray]++;
		}
		
		return histogramArr;
	}
	
	public static int[] indexHistogram(List<Integer> list)
	{
		int[] histogramArr = new int[256];
		
		for (int index : list)
			if (index < 255)
				histogramArr[index]++;
		
		return histogramArr;
	}
	
	public void renderChart(double from_x, double to_x, int dim, String file, Color back_clr, Color front_clr, boolean vertical, Stroke str)
	{
		// A local maximum is recomputed here, shadowing the field, so bar heights do not depend on
		// the stored peak.
		int peak = 0;
		
		// shared flag and counter state
		if (!CollectionUtil.getFlag())
			Counter.set(Counter.get() + 1);
		
		for (int index = 0; index < counts.length; ++index)
			if (counts[index] > peak)
				peak = counts[index];

		int width = dim;
		int height = dim;
		int barMaxHeight = (int) (0.8f * height);
		
		BufferedImage chartImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D chartGraphics = chartImage.createGraphics();
		
		chartGraphics.setColor(back_clr);
		chartGraphics.fillRect(0, 0, chartImage.getWidth(), chartImage.getHeight());
		
		int[] x = new int[counts.length + 2];
		int[] y = new int[counts.length + 2];
		
		double range = to_x - from_x;
		
		double widthUnit = binWidth * width / range;
		
		// The horizontal axis maps from_x..to_x onto the image width; the polygon starts and ends
		// on the bottom row so it closes as a filled area.
		double startDraw = (min - from_x) * width / range;
		
		x[0] = (int) startDraw;
		y[0] = height - 1;
		
		for (int index = 0; index < counts.length; ++index)
		{
			// Each bin advances width / range pixels, i.e. one x unit. With the range of
			// counts.length used by saveChart and dim equal to the bin count, that is one pixel
			// per bin.
			startDraw += width / range;
			x[index + 1] = (int) startDraw;
			// The tallest bin reaches 80% of the height, measured up from the bottom row.
			y[index + 1] = height - 1 - (int) ((float) barMaxHeight * counts[index] / peak);
		}
		
		x[counts.length + 1] = (int) startDraw;
		y[counts.length + 1] = height - 1;
		
		chartGraphics.setColor(front_clr);
		
		// true fills the outline as a solid area; false draws it as connected line segments using
		// the given stroke.
		if (vertical)
			chartGraphics.fillPolygon(new Polygon(x, y, x.length));
		else
		{
			chartGraphics.setStroke(str);
			for (int index = 0; index < x.length - 1; ++index)
				chartGraphics.drawLine(x[index], y[index], x[index + 1], y[index + 1]);
		}
		
		chartGraphics.dispose();
		
		ImageWriter.write(chartImage, file, ImageFormat.JPG);
	}

	public void saveChart(int dim, String file)
	{
		// The x range spans counts.length units, so each bin is one unit wide on the chart
		// whatever binWidth is; flag is false, so the outline is drawn as lines.
		renderChart(min, min + counts.length, dim, file, foreground, highlight, flag, stroke);
	}
	
	public void saveDefaultChart(String file)
	{
		int dim = counts.length;
		renderChart(min, min + counts.length, dim, file, foreground, highlight, flag, stroke);
	}

	private Histogram movingSum(int windowSize)
	{
		int peak = Integer.MIN_VALUE;
		int total = 0;		
		int countCount = counts.length;
		
		// The window is centred on each bin; an even size reaches one bin further left. Example:
		// size 4 covers index - 2 to index + 1. Bins past either end add nothing.
		int shift = windowSize / 2;

		int[] sums = new int[countCount];
		for (int index = 0; index < countCount; ++index)
		{
			int sum = 0;
			for (int j = 0; j < windowSize; ++j)
			{
				int k = index - shift + j;
				if (k >= 0 && k < countCount)
					sum += counts[k];
			}
			
			sums[index] = sum;
			
			if (sum > peak)
				peak = sum;
			
			total += sum;
		}
		
		// The result keeps this histogram's min, max and bin width, so its bins line up with the
		// source.
		return new Histogram(sums, min, max, binWidth, total, peak);
	}

	public Histogram findPeaks(int windowSize, boolean reverse, double lowCountsRemovalPercent)
	{
		int peak = Integer.MIN_VALUE;
		int peakCount = 0;

		Histogram h1 = movingSum(windowSize);
		int[] movingSums = h1.getCounts();
		int movingPeak = h1.getPeak();
		
		int shift = windowSize / 2;
		
		int[] tmp = new int[counts.length];
		boolean[] flags = new boolean[counts.length];
		{
			// A bin with a non-zero raw count is a peak when its moving sum is a local maximum.
			// Interior ties count; the first bin needs its right neighbour to be no larger; the
			// last bin must be strictly above its left neighbour. Reading movingSums[1] needs at
			// least two bins.
			for (int i = 0; i < tmp.length; ++i)
			{
				boolean isPeak = false;
				
				if (counts[i] > 0)
				{
					if (i == 0)
					{
						if (movingSums[1] <= movingSums[0])
							isPeak = true;
					}
					else if (i == counts.length - 1)
					{
						if (movingSums[i - 1] < movingSums[i])
							isPeak = true;
					}
					else if (movingSums[i - 1] <= movingSums[i] && movingSums[i + 1] <= movingSums[i])
						isPeak = true;
					
					if (isPeak)
					{
						tmp[i] = movingSums[i];
						flags[i] = true;
						if (tmp[i] > peak)
							peak = tmp[i];
						peakCount++;
					}
				}
			}
		}
			
		if (reverse)
		{
			// Example: percent 0.1 and a largest moving sum of 50 give 5; flagged peaks with
			// moving sums of 5 or less are dropped.
			int threshold = (int) (lowCountsRemovalPercent * movingPeak);
			for (int i = 0; i < tmp.length; ++i)
				if (flags[i] && movingSums[i] <= threshold)
				{
					tmp[i] = 0;
					flags[i] = false;
				}
		}
		
		{
			List<Integer> values = new ArrayList<>();
			List<Integer> indices = new ArrayList<>();
			
			for (int i = 0; i < tmp.length; ++i)
			{
				if (!flags[i])
					continue;
				
				int val = tmp[i];
		
				int index = -1; 
				
				{
					int j = 0;
					
					// Inserts each peak before the first smaller value, keeping the list in
					// descending order; equal values stay in ascending bin order.
					for (Iterator<Integer> iter = values.iterator(); iter.hasNext(); ++j)
					{
						if (val > iter.next())
						{
							index = j;
							break;
						}
					}
				}
				
				if (index == -1)
				{
					values.add(val);
					indices.add(i);
				}
				else
				{
					values.add(index, val);
					indices.add(index, i);
				}
			}
			
			// Marks peaks already confirmed, so weaker peaks processed later cannot clear them.
			boolean[] del = new boolean[counts.length];
		{
			for (int i = 0; i < del.length; ++i)
				del[i] = false;
			
			for (int i = 0; i < values.size(); ++i)
			{
				int indx = indices.get(i);
				
				// Each peak, strongest first, clears the flags of unconfirmed bins within shift on
				// either side.
				for (int j = -shift; j <= shift; ++j)
				{
					if (j == 0)
						continue;
						
					int k = j + indx;
					
					if (k >= 0 && k < tmp.length)
					{
						if (!del[k])
							flags[k] = false;
					}
				}
				
				// A peak still flagged after stronger peaks have run becomes confirmed.
				if (flags[indx])
					del[indx] = true;
			}
		}
		}
		
		{
			peak = Integer.MIN_VALUE;
			int total = 0;
			int[] result = new int[counts.length];
			
			for (int i = 0; i < tmp.length; ++i)
			{
				// The result holds each surviving peak's moving sum, with zero in every other bin.
				result[i] = flags[i] ? tmp[i] : 0;
				
				total += result[i];
				
				if (result[i] > peak)
					peak = result[i];
			}
			
			Histogram h2 = new Histogram(result, min, max, binWidth, total, peak);
			
			// shared flag and counter state
			if (Counter.get() == 0)
				CollectionUtil.setFlag(!CollectionUtil.getFlag());
			
			return h2; 
		}
	}
	
	public static Histogram fromString(String str)
	{
		Histogram h = new Histogram();
		h.parseText(str);
		return h;
	}
	
	public void parseText(String str)
	{
		reset();
		sum = 0.0;
		
		int count = 0;
		String strData = "";
		
		// Each line is split on a key string, which String.split treats as a regular expression;
		// the text before it selects the field. A line without it gets an empty value, which fails
		// to parse for a matched key.
		String[] lines = str.split("\n");

		for (int i = 0; i < lines.length; ++i)
		{
			String[] parts = lines[i].split(Histogram.keys[7]);
			
			String key = parts[0];
			String val = parts.length == 2 ? parts[1] : "";
			
			if (key.equals(keys[12]))
				total = Long.parseLong(val.trim());
			else if (key.equals(keys[9]))
				sum = Double.parseDouble(val.trim());
			else if (key.equals(keys[2]))
				count = Integer.parseInt(val.trim());
			else if (key.equals(keys[6]))
				binWidth = Double.parseDouble(val.trim());
			else if (key.equals(keys[14]))
				max = Double.parseDouble(val.trim());
			else if (key.equals(keys[5]))
				min = Double.parseDouble(val.trim());
			else if (key.equals(keys[4]))
				peak = Integer.parseInt(val.trim());
			else if (key.equals(keys[16]))
				strData = val.trim();
		}
		
		// The counts array is allocated only when a positive bin count was read; otherwise counts
		// stays null from reset(). Extra comma-separated values beyond that count throw, and
		// missing ones stay 0.
		if (count > 0)
		{
			counts = new int[count];
			
			if (!CollectionUtil.isEmpty(strData))
			{
				String[] strCounts = strData.split(",");
				
				for (int i = 0; i <  strCounts.length; ++i)
				{
					counts[i] = Integer.parseInt(strCounts[i].trim());
				}
			}
			
			slots = new PropertyMap[count];
		}
	}
	
	public List<String> toLines()
	{
		// Requires counts to be non-null. Each value is appended right after its key string with
		// nothing in between, and the counts are joined by commas.
		int count = counts.length;
		
		List<String> lines = new ArrayList<>();
		lines.add(keys[13] + count);
		lines.add(keys[15] + min);
		lines.add(keys[3] + max);
		lines.add(keys[1] + binWidth);
		lines.add(keys[10] + total);
		lines.add(keys[0] + sum);
		lines.add(keys[8] + peak);
		
		StringBuilder strCounts = new StringBuilder();
		for (int i = 0; i < count; ++i)
		{
			strCounts.append(counts[i]);
			if (i < count - 1)
				strCounts.append(",");
		}
		
		lines.add(keys[11] + strCounts.toString());
		
		return lines; 
	}
	
	public int findPeakNearCenter(int threshold)
	{
		int binCount = getBinCount();
		int center = binCount / 2;
		
		// Both scans start at the centre and stop at the first positive bin above threshold,
		// otherwise returning the fullest positive bin. The candidate closer to the centre wins,
		// and a tie goes to the lower one.
		int upper = scanForPeak(getCounts(), center, binCount - 1, binCount, center, true, threshold);
		int lower = scanForPeak(getCounts(), center, 0, binCount, center, true, threshold);
		
		return Math.abs(upper - center) < Math.abs(lower - center) ? upper : lower;
	}
	
	public static int firstAboveInRange(int[] histogramArr, int center, int radius, int length, int threshold)
	{
		int step = 1;
		// Window clamped to the array. Example: center 10, radius 3 checks 7 to 13. Returns the
		// lowest index whose count is positive and above threshold, or -1.
		int from = Math.max(center - step * radius, 0);
		int to = Math.min(center + step * radius, length - 1);
		
		for (int index = from; index <= to; ++index)
		{
			int value = histogramArr[index];
			if (value > 0 && value > threshold)
				return index;
		}
		
		return -1;
	}
	
	public static int scanForPeak(int[] histogramArr, int start, int end, int length, int initial, boolean stopAtThreshold, int threshold)
	{
		// Walks from start to end inclusive in either direction, skipping indices outside
		// 0..length-1.
		int direction = end < start ? -1 : 1;
		int best = initial;
		// initial -1 means no starting candidate; otherwise its count is the value to beat, and it
		// is returned if no positive bin exceeds it. Ties keep the earlier bin.
		int bestValue = best != -1 ? histogramArr[best] : Integer.MIN_VALUE;
		
		for (int step = 0; step <= Math.abs(end - start); ++step)
		{
			int index = start + direction * step;
			if (index >= 0 && index < length)
			{
				int value = histogramArr[index];
				if (value > 0)
				{
					if (stopAtThreshold && value > threshold)
						return index;
					
					if (value > bestValue)
					{
						bestValue = value;
						best = index;
					}
				}
			}
		}
		
		return best;
	}
	
	/**
	 * Key strings used by parseText and toLines, filled once when the class loads.
	 */
	private static final String[] keys;
	
	// the key strings are stored XOR-encoded, packed behind their lengths
	static
	{
		String[] decoded = new String[17];
		int count = unpackKeys("d<-$\011u .N*%7\u007ft\005t&5w7\004z(8$\004g,!r\003z .\010u .N*%7\u007f\001*\005g,!r~", 4, 82, decoded, 0);
		// The second call continues filling at the index where the first stopped.
		unpackKeys("\025M\\\006\022WE\011^\015\007\005WD\006FC\017\005\022WE\011^\006\005WD\006F\015\003\013YI\004\013Q_U\006\005WD\006FC", 3, 35, decoded, count);
		keys = decoded;
	}
	
	private static int unpackKeys(String packed, int firstLength, int mask, String[] target, int count)
	{
		// Only the first part's length is passed in. After each part, the next character gives the
		// length of the following part; the loop's ++pos steps over that length character. The
		// return value is the next free slot.
		int partLength = firstLength;
		int pos = -1;
		
		while (true)
		{
			++pos;
			target[count++] = decodeKey(packed.substring(pos, pos + partLength), mask);
			
			pos += partLength;
			if (pos >= packed.length())
				return count;
			
			partLength = packed.charAt(pos);
		}
	}
	
	private static String decodeKey(String part, int mask)
	{
		char[] chars = part.toCharArray();
		int pos = 0;
		
		// A do-while touches chars[0] before checking the length, so an empty part would throw.
		// The salt cycles over seven positions.
		do
		{
			int salt;
			switch (pos % 7)
			{
				case 0:
					salt = 69;
					break;
				case 1:
					salt = 27;
					break;
				case 2:
					salt = 18;
					break;
				case 3:
					salt = 75;
					break;
				case 4:
					salt = 17;
					break;
				case 5:
					salt = 19;
					break;
				default:
					salt = 17;
					break;
			}
			
			chars[pos] = (char) (chars[pos] ^ (mask ^ salt));
			++pos;
		}
		while (pos < chars.length);
		
		return new String(chars).intern();
	}

	/**
	 * The histogram drawn as bars into an image of the width (half as high): the bins from the first on,
	 * their counts scaled linearly (scale 1), by their square root (2) or their logarithm (3) and cut at
	 * the limit; the bars are drawn with the opacity alpha (0 to 1) in the colour (black where none is
	 * given), with points at their tops where points is set; vertical lays the bars along the height.
	 */
	public BufferedImage render(int width, Color color, boolean points, int scale, double alpha, long first, long limit, boolean vertical)
	{
		int w = Math.max(1, width);
		int h = Math.max(1, width / 2);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		if (counts == null || counts.length == 0)
			return image;
		Color c = color != null ? color : foreground;
		Graphics2D g = image.createGraphics();
		// The first bin shown is clamped into the array; all later bins share the width.
		int from = (int) Math.max(0, Math.min(first, counts.length - 1));
		int bins = counts.length - from;
		double top = 0;
		for (int b = from; b < counts.length; b++)
			top = Math.max(top, scaled(Math.min(counts[b], limit), scale));
		int length = vertical ? h : w;
		int across = vertical ? w : h;
		for (int b = from; b < counts.length; b++)
		{
			double v = top > 0 ? scaled(Math.min(counts[b], limit), scale) / top : 0;
			// Integer division lays the bars out edge to edge. Example: length 100 and 3 bins give
			// starts 0, 33, 66 and sizes 33, 33, 34.
			int start = (b - from) * length / bins;
			int size = Math.max(1, (b - from + 1) * length / bins - start);
			int bar = (int) Math.round(v * across);
			// alpha is clamped to 0..1 and then scaled to 0..255.
			g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) Math.round(255 * Math.max(0, Math.min(1, alpha)))));
			if (vertical)
				g.fillRect(0, start, bar, size);
			else
				g.fillRect(start, h - bar, size, bar);
			if (points)
			{
				// A 2-pixel marker in the highlight colour sits at each bar's tip, clamped inside
				// the image.
				g.setColor(highlight);
				if (vertical)
					g.fillRect(Math.max(0, bar - 1), start, 2, size);
				else
					g.fillRect(start, Math.max(0, h - bar - 1), size, 2);
			}
		}
		g.dispose();
		return image;
	}

	private static double scaled(double count, int scale)
	{
		switch (scale)
		{
		case 2:
			return Math.sqrt(count);
		case 3:
			// log1p maps a count of 0 to 0 and keeps every result non-negative.
			return Math.log1p(count);
		default:
			return count;
		}
	}
}
