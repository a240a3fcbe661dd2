package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import Jama.Matrix;

/**
 * A section of the fit configuration; the fits' result classes extend it.
 * It keeps the keys shared by the sections.
 * <p>
 * A section is a model fitted to sample points by least squares: the model gives each point a
 * distance (centerDistance), the residual of the point at that distance (residual) and the
 * residual's derivative by each parameter (derivative); fit() moves the parameters by damped
 * Gauss-Newton steps (Levenberg-Marquardt) until the residuals stop shrinking.
 * toString() writes the section in the form Config2.parseSections() reads back (load()).
 */
public class ConfigSection {

	/**
	 * Shared by all sections, so setKeys changes them for every instance.
	 */
	private static String[] keys = new String[4];

	public static String[] getKeys() {
		return keys;
	}

	public static void setKeys(String[] value) {
		keys = value;
	}

	/** Key of the line that names the section type, as Config2 finds it. */
	public static final String TYPE_KEY = "TYPE";
	/** Splits a line into key and value, as Config2 splits it. */
	public static final String SEPARATOR = ":";
	private static final String PARAMS_KEY = "PARAMS";
	private static final String ERROR_KEY = "ERROR";
	private static final String SAMPLES_KEY = "SAMPLES";

	private static final int MAX_ITERATIONS = 100;
	private static final double MIN_IMPROVEMENT = 1e-12;

	/** The model parameters. */
	protected double[] params;
	/** The rms residual of the samples after the last fit or error computation. */
	protected double fitError;
	private int paramCount;
	private List<? extends Candidate> samples;
	private short[] mask;
	private int sampleCount;

	/** The type id the section is registered under in Config2. */
	public int getTypeId() {
		return getModulus();
	}

	/** Same as getTypeId(); subclasses name their id here or there. */
	public int getModulus() {
		return 0;
	}

	/** The kind of shape the section's model stands for; 0 for none in particular. */
	public int getKind() {
		return 0;
	}

	public int getParamCount() {
		return paramCount;
	}

	public void setParamCount(int count) {
		this.paramCount = count;
	}

	/** Same as setParamCount. */
	public void setDimension(int count) {
		setParamCount(count);
	}

	public double[] getParams() {
		return params;
	}

	/** Same as getParams. */
	public double[] getSphere() {
		return getParams();
	}

	/** Same as getParams. */
	public double[] getValues() {
		return getParams();
	}

	/**
	 * Stored as a copy; getParams, though, hands out the array itself.
	 */
	public void setParams(double[] values) {
		this.params = values == null ? null : values.clone();
	}

	/** Same as setParams. */
	public void setOffsets(double[] values) {
		setParams(values);
	}

	/** Same as setParams. */
	public void setParameters(double[] values) {
		setParams(values);
	}

	/** The score of the fit, lower is better: its rms residual. */
	public double getScore() {
		return fitError;
	}

	/**
	 * Values the model functions read besides the parameters (a frame derived from them);
	 * the parameters themselves unless a model derives more.
	 */
	public double[] toPoint(double[] parameters) {
		return parameters;
	}

	/** The distance of a point as the model measures it; see dot. */
	public double centerDistance(double px, double py, double pz, double[] parameters, double[] dimensions) {
		return dot(px, py, pz, parameters, dimensions);
	}

	/** Same as centerDistance: by default the distance of the point from the origin. */
	public double dot(double px, double py, double pz, double[] parameters, double[] dimensions) {
		return Math.sqrt(px * px + py * py + pz * pz);
	}

	/** The residual of a point at the given distance; by default the distance itself. */
	public double residual(double px, double py, double pz, double[] parameters, double[] dimensions, double distance) {
		return distance;
	}

	/** The residual's derivative by parameter paramIndex; see evaluateByMode. */
	public double derivative(int paramIndex, double px, double py, double pz, double[] parameters, double[] dimensions,
			double distance) {
		return evaluateByMode(paramIndex, px, py, pz, parameters, dimensions, distance);
	}

	/** Same as derivative: by default the central difference of the residual. */
	public double evaluateByMode(int paramIndex, double px, double py, double pz, double[] parameters,
			double[] dimensions, double distance) {
		double[] shifted = parameters.clone();
		// The step grows with the parameter: 250 gives h = 2.5e-4, while 0.01 and 0 give 1e-6.
		double h = 1e-6 * Math.max(1.0, Math.abs(parameters[paramIndex]));
		shifted[paramIndex] = parameters[paramIndex] + h;
		// The derived values are recomputed for each shifted parameter set, so models that derive
		// more from the parameters get a consistent derivative.
		double[] dimsUp = toPoint(shifted);
		double up = residual(px, py, pz, shifted, dimsUp, centerDistance(px, py, pz, shifted, dimsUp));
		shifted[paramIndex] = parameters[paramIndex] - h;
		double[] dimsDown = toPoint(shifted);
		double down = residual(px, py, pz, shifted, dimsDown, centerDistance(px, py, pz, shifted, dimsDown));
		// Central difference: (r(p + h) - r(p - h)) / 2h.
		return (up - down) / (2.0 * h);
	}

	/**
	 * Takes the samples the fit rests on (mask: a sample i with mask[i] == 0 is left out; null
	 * keeps all) and computes the error of the current parameters on them.
	 */
	public void setSamples(List<? extends Candidate> samples, short[] mask) {
		this.samples = samples;
		this.mask = mask;
		computeError();
	}

	/** Same as fit. */
	public boolean setSamples(List<? extends Candidate> samples, short[] mask, double[] residuals) {
		return fit(samples, mask, residuals);
	}

	/**
	 * Fits the parameters (starting from the current ones) to the samples by damped
	 * Gauss-Newton steps; residuals, when given, receives each sample's residual at the end.
	 * Returns false when there are no parameters or too few samples.
	 */
	public boolean fit(List<? extends Candidate> samples, short[] mask, double[] residuals) {
		this.samples = samples;
		this.mask = mask;
		if (params == null || samples == null) {
			return false;
		}
		int n = params.length;
		// sumOfSquares also sets sampleCount to the samples in use, so it has to run before the
		// check below.
		double error = sumOfSquares(params);
		// Fewer samples in use than parameters leave the system underdetermined, so no fit is
		// made; e.g. 4 parameters need at least 4 samples.
		if (sampleCount < n) {
			computeError();
			return false;
		}
		// The damping carries over between iterations: it is lowered after a good step and raised
		// after a bad one.
		double lambda = 1e-3;
		for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
			// Normal equations: jtj is JᵀJ, and jtr is Jᵀr with r the residuals.
			double[][] jtj = new double[n][n];
			double[][] jtr = new double[n][1];
			double[] dims = toPoint(params);
			double[] row = new double[n];
			for (int i = 0; i < samples.size(); i++) {
				if (!isUsed(i)) {
					continue;
				}
				Candidate c = samples.get(i);
				double x = c.getX();
				double y = c.getY();
				double z = c.getZ();
				double d = centerDistance(x, y, z, params, dims);
				double r = residual(x, y, z, params, dims, d);
				for (int j = 0; j < n; j++) {
					row[j] = derivative(j, x, y, z, params, dims, d);
				}
				for (int j = 0; j < n; j++) {
					jtr[j][0] += row[j] * r;
					for (int k = 0; k < n; k++) {
						jtj[j][k] += row[j] * row[k];
					}
				}
			}
			boolean improved = false;
			// Each rejected step multiplies lambda by 10; from 1e-3 it passes 1e12 after 15 tries,
			// which ends the fit.
			while (lambda < 1e12) {
				double[][] damped = new double[n][n];
				for (int j = 0; j < n; j++) {
					for (int k = 0; k < n; k++) {
						damped[j][k] = jtj[j][k];
					}
					// Scales the damping by each diagonal entry; the floor of 1e-12 still damps a
					// parameter whose column of J is zero.
					damped[j][j] += lambda * Math.max(jtj[j][j], 1e-12);
				}
				double[] next = params.clone();
				try {
					Matrix step = new Matrix(damped).solve(new Matrix(jtr));
					for (int j = 0; j < n; j++) {
						next[j] -= step.get(j, 0);
					}
				} catch (RuntimeException singular) {
					lambda *= 10.0;
					continue;
				}
				double nextError = sumOfSquares(next);
				// Only a step that lowers the sum of squares is accepted.
				if (nextError < error) {
					params = next;
					// A step that helps by less than 1e-12 of the error (or 1e-12 absolute when
					// the error is below 1) is still kept, but it ends the iterations.
					improved = error - nextError > MIN_IMPROVEMENT * Math.max(1.0, error);
					error = nextError;
					// Less damping moves the next step closer to Gauss-Newton; the floor keeps
					// lambda positive.
					lambda = Math.max(lambda / 10.0, 1e-12);
					break;
				}
				lambda *= 10.0;
			}
			if (!improved) {
				break;
			}
		}
		computeError();
		if (residuals != null) {
			double[] dims = toPoint(params);
			// Every sample gets a residual, masked ones included, up to the shorter of the two
			// lengths.
			for (int i = 0; i < samples.size() && i < residuals.length; i++) {
				Candidate c = samples.get(i);
				double d = centerDistance(c.getX(), c.getY(), c.getZ(), params, dims);
				residuals[i] = residual(c.getX(), c.getY(), c.getZ(), params, dims, d);
			}
		}
		return true;
	}

	/**
	 * Collects the points of the sources that lie in the include entries and outside the exclude
	 * entries (see SampleCollector.collectSamples) and fits the parameters to them.
	 */
	public boolean build(List<IndexBase> sources, List<? extends SelectionEntry> include, List<? extends SelectionEntry> exclude,
			boolean connected, int mode, BaseFolder folder, Map<PointIndexNode, PointIndexNode> tracker, int mask) {
		Function<Candidate, Candidate> copy = Point3Meta::new;
		List<Candidate> found = SampleCollector.collectSamples(include, sources, exclude, folder, mask, connected,
				mode, null, 0, copy, tracker);
		if (CollectionUtil.isEmpty(found)) {
			return false;
		}
		// The residuals array is sized to the samples found, so every sample's residual is filled
		// in.
		return fit(found, null, new double[found.size()]);
	}

	/** The rms residual of the samples for the current parameters; kept as the fit error. */
	public double computeError() {
		if (params == null || samples == null) {
			fitError = 0.0;
			return fitError;
		}
		double sum = sumOfSquares(params);
		// rms: residuals 3 and 4 give sqrt(25 / 2), about 3.54; with no samples in use the error
		// is 0.
		fitError = sampleCount == 0 ? 0.0 : Math.sqrt(sum / sampleCount);
		return fitError;
	}

	private boolean isUsed(int i) {
		// Samples past the end of the mask count as used.
		return mask == null || i >= mask.length || mask[i] != 0;
	}

	private double sumOfSquares(double[] parameters) {
		double sum = 0.0;
		int count = 0;
		double[] dims = toPoint(parameters);
		for (int i = 0; i < samples.size(); i++) {
			if (!isUsed(i)) {
				continue;
			}
			Candidate c = samples.get(i);
			double d = centerDistance(c.getX(), c.getY(), c.getZ(), parameters, dims);
			double r = residual(c.getX(), c.getY(), c.getZ(), parameters, dims, d);
			sum += r * r;
			count++;
		}
		sampleCount = count;
		return sum;
	}

	/** Reads the lines toString() writes: the parameters, the error and the sample count. */
	public void load(String[] lines) {
		if (lines == null) {
			return;
		}
		for (String line : lines) {
			// Splits only at the first separator, so a value may itself contain ':'.
			String[] parts = line.split(SEPARATOR, 2);
			if (parts.length < 2) {
				continue;
			}
			// Keys are matched regardless of case; TYPE and unknown keys are skipped here.
			String key = parts[0].trim().toUpperCase();
			String value = parts[1].trim();
			if (key.equals(PARAMS_KEY)) {
				List<Double> values = new ArrayList<>();
				// Values are split on runs of whitespace; an empty PARAMS line gives an empty
				// array rather than null, and text that is not a number throws
				// NumberFormatException.
				for (String v : value.split("\\s+")) {
					if (!v.isEmpty()) {
						values.add(Double.valueOf(v));
					}
				}
				params = new double[values.size()];
				for (int i = 0; i < params.length; i++) {
					params[i] = values.get(i);
				}
			} else if (key.equals(ERROR_KEY)) {
				fitError = Double.parseDouble(value);
			} else if (key.equals(SAMPLES_KEY)) {
				sampleCount = Integer.parseInt(value);
			}
		}
	}

	/** The section as lines of "KEY: value": its type id, parameters, error and sample count. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(TYPE_KEY).append(SEPARATOR).append(' ').append(getTypeId()).append('\n');
		// With params {1.5, 2} the line reads "PARAMS: 1.5 2.0"; without params it is just
		// "PARAMS:".
		sb.append(PARAMS_KEY).append(SEPARATOR);
		if (params != null) {
			for (double p : params) {
				sb.append(' ').append(p);
			}
		}
		sb.append('\n');
		sb.append(ERROR_KEY).append(SEPARATOR).append(' ').append(fitError).append('\n');
		sb.append(SAMPLES_KEY).append(SEPARATOR).append(' ').append(sampleCount).append('\n');
		return sb.toString();
	}
}
