package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.util.List;
import java.util.function.BiPredicate;

/**
 * Helper functions for dealing with lists of vectors.
 */
public class VectorStats
{
	private static final String ERROR_MESSAGE;
	
	static
	{
		char[] chars = "\012)K7\032f-&2\036)\033''i2V>^6,:/J2\021(c& \036:^5\"$6R>".toCharArray();
		int index = 0;
		// Each character is masked with a value cycling over seven entries.
		do
		{
			chars[index] = (char) (chars[index] ^ (1 ^ (index % 7 != 0 ? index % 7 != 1 ? index % 7 != 2 ? index % 7 != 3 ? index % 7 != 4 ? index % 7 != 5 ? 66 : 71 : 127 : 90 : 63 : 71 : 72)));
			index++;
		}
		while(index < chars.length);
		ERROR_MESSAGE = new String(chars).intern();
	}
	
	/**
	 * Sum of vectors. Result is normalized.
	 */
	public static Vector3d sumNormalized(List<Vector3d> normalizables)
	{
		if(CollectionUtil.isEmpty(normalizables))
		{
			return null;
		}
		
		Vector3d result = new Vector3d();
		for(Vector3d vector3 : normalizables)
		{
			result.x += vector3.x;
			result.y += vector3.y;
			result.z += vector3.z;
		}
		result.normalize();
		return result;
	}
	
	/**
	 * Fills an array with the average of the vectors read from the supplied samples.
	 *
	 * @param samples
	 * @param ignoredIndicies mask of the samples to use; when = 1 the sample is used. All are used when null.
	 * @param sums            Receives the average of each value at the parallel vector index.
	 *
	 * @return false when no sample could be read.
	 */
	public static boolean accumulateSamples(List<?> samples, short[] ignoredIndicies,
			double[] sums)
	{
		if(CollectionUtil.isEmpty(samples))
		{
			return false;
		}
		
		BiPredicate sampleAccessor = CollectionUtil.getSampleAccessor(samples);
		if(sampleAccessor == null)
		{
			return false;
		}
		
		for(int i = 0; i < sums.length; i++)
		{
			sums[i] = 0;
		}
		
		int validSampleCount = 0;
		samples.iterator();
		// One buffer is shared by all samples.
		double[] vectorBuffer = new double[3];
		for(int i = 0; i < samples.size(); ++i)
		{
			try
			{
				if(ignoredIndicies == null || ignoredIndicies[i] == 1)
				{
					if(sampleAccessor.test(samples.get(i), vectorBuffer))
					{
						for(int j = 0; j < sums.length && j < vectorBuffer.length; ++j)
						{
							sums[j] += vectorBuffer[j];
						}
						
						validSampleCount++;
					}
				}
			}
			catch(Exception ex)
			{
				Log.logger.error(ERROR_MESSAGE);
				Log.logger.error(Log.describeException(ex));
			}
		}
		
		if(validSampleCount == 0)
		{
			return false;
		}
		
		for(int i = 0; i < sums.length; i++)
		{
			sums[i] = sums[i] / validSampleCount;
		}
		
		return true;
	}
	
	/**
	 * Average position of all points supplied.
	 *
	 * @param samples
	 * @param ignoredPanelIndicies mask of the samples to use when computing the average; all are used when null.
	 */
	public static Point3d averagePoint(List<?> samples, short[] ignoredPanelIndicies)
	{
		double[] averages = new double[3];
		boolean accumulated = accumulateSamples(samples, ignoredPanelIndicies, averages);
		if(!accumulated)
		{
			return null;
		}
		
		return new Point3d(averages);
	}
	
	/**
	 * The average position of all points supplied.
	 */
	public static Point3d averagePoint(List<?> samples)
	{
		return averagePoint(samples, null);
	}
	
	/**
	 * Computes the std deviation for supplied data.
	 *
	 * @param values,
	 *                   An array of sampples to be used to get the deviation.
	 */
	public static double standardDeviation(double[] values)
	{
		return maskedStandardDeviation(values, null);
	}
	
	/**
	 * Compute the std deviation for the supplied data.
	 *
	 * @param values
	 * @param mask   determines if a value is used in the calculation. when = 1 the value is used, when = 0 the value is not used
	 *               defaults to good value for all indicies when null
	 */
	public static double maskedStandardDeviation(double[] values, short[] mask)
	{
		if(values == null || values.length == 0)
		{
			return 0; // no samples
		}
		
		double devSquare = 0;
		int validSamples = 0;
		double avg = maskedMean(values, mask);
		for(int i = 0; i < values.length; ++i)
		{
			if(mask == null || mask[i] == 1)
			{
				devSquare += (values[i] - avg) * (values[i] - avg);
				validSamples++;
			}
		}
		return Math.sqrt((devSquare / validSamples));
	}
	
	/**
	 * Computes the mean for supplied data.
	 *
	 * @param values
	 * @param mask   determines if a value is used in the calculation.
	 * when = 1 the value is used, when = 0 the value is not used
	 * defaults to good value for all indicies when null
	 */
	private static double maskedMean(double[] values, short[] mask)
	{
		double avg = 0;
		int count = 0;
		if(mask == null)
		{
			for(int i = 0; i < values.length; ++i)
			{
				avg += values[i];
				count++;
			}
		}
		else
		{
			for(int i = 0; i < values.length; ++i)
			{
				if(mask[i] == 1)
				{
					avg += values[i];
					count++;
				}
			}
		}
		
		return avg / count;
	}
}
