package unnamed;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jogamp.vecmath.Tuple3d;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

public class SphereFitter extends ConfigSection {

    private static final String[] strings;
    public static final double tolerance = 0.1;
    public static final int modulus = 100003;
    public static final int modeSearch = 1;
    public static final int modeRefine = 2;
    public static final int paramCount = 4;
    public static final int indexCenterX = 0;
    public static final int indexCenterY = 1;
    public static final int indexCenterZ = 2;
    public static final int indexRadius = 3;

    @Override
    public int getModulus() {
        return 100003;
    }

    public SphereFitter() {
        setParamCount(4);
    }

    @Override
    public double residual(double px, double py, double pz, double[] parameters, double[] dimensions, double distance) {
        double radius = parameters[3];
        return distance - radius;
    }

    @Override
    public double centerDistance(double px, double py, double pz, double[] parameters, double[] dimensions) {
        double cx = parameters[0];
        double cy = parameters[1];
        double cz = parameters[2];
        return Math.sqrt((px - cx) * (px - cx) + (py - cy) * (py - cy) + (pz - cz) * (pz - cz));
    }

    @Override
    public double derivative(int paramIndex, double px, double py, double pz, double[] parameters, double[] dimensions, double distance) {
        double cx = parameters[0];
        double cy = parameters[1];
        double cz = parameters[2];
        double r = parameters[3];
        switch (paramIndex) {
            case 0:
                return derivativeX(px, py, pz, cx, cy, cz, r, distance);
            case 1:
                return derivativeY(px, py, pz, cx, cy, cz, r, distance);
            case 2:
                return derivativeZ(px, py, pz, cx, cy, cz, r, distance);
            case 3:
                return derivativeConstant(px, py, pz, cx, cy, cz, r);
        }
        return 0.0;
    }

    private static double derivativeX(double px, double py, double pz, double cx, double cy, double cz, double r, double distance) {
        return (cx - px) / distance;
    }

    private static double derivativeY(double px, double py, double pz, double cx, double cy, double cz, double r, double distance) {
        return (cy - py) / distance;
    }

    private static double derivativeZ(double px, double py, double pz, double cx, double cy, double cz, double r, double distance) {
        return (cz - pz) / distance;
    }

    private static double derivativeConstant(double px, double py, double pz, double cx, double cy, double cz, double r) {
        return -1.0;
    }

    private static void accumulateMoments(double x, double y, double z, boolean innerFlag, double[] sphereParams) {
        if (innerFlag) {
            sphereParams[0] = sphereParams[0] + x;
            sphereParams[1] = sphereParams[1] + y;
            sphereParams[2] = sphereParams[2] + z;
            sphereParams[3] = sphereParams[3] + (x * x + y * y + z * z);
            return;
        }
        sphereParams[0] = x;
        sphereParams[1] = y;
        sphereParams[2] = z;
        sphereParams[3] = x * x + y * y + z * z;
    }

    private static void averageMoments(double[] coords, int count, double[] averages) {
        int i = 0;
        while (i < averages.length) {
            averages[i] = 0.0;
            i++;
        }
        int pt = 0;
        while (pt < count) {
            accumulateMoments(coords[3 * pt], coords[3 * pt + 1], coords[3 * pt + 2], true, averages);
            pt++;
        }
        if (count != 0) {
            int res = 0;
            while (res < averages.length) {
                averages[res] = averages[res] / count;
                res++;
            }
        }
    }

    private static Matrix buildNormalMatrix(double[] samples, int count) {
        double[] centroid = new double[4];
        averageMoments(samples, count, centroid);
        double[][] matrix = new double[4][4];
        int col = 0;
        while (col < 4) {
            int row = 0;
            while (row < 4) {
                matrix[col][row] = 0.0;
                row++;
            }
            col++;
        }
        double[] moments = new double[4];
        double[] deviations = new double[4];
        int pt = 0;
        while (pt < count) {
            accumulateMoments(samples[3 * pt], samples[3 * pt + 1], samples[3 * pt + 2], false, moments);
            int m = 0;
            while (m < moments.length) {
                double sum = moments[m];
                deviations[m] = sum - centroid[m];
                m++;
            }
            matrix[0][0] = matrix[0][0] + deviations[0] * deviations[0];
            matrix[0][1] = matrix[0][1] + deviations[0] * deviations[1];
            matrix[0][2] = matrix[0][2] + deviations[0] * deviations[2];
            matrix[0][3] = matrix[0][3] + deviations[0] * deviations[3];
            matrix[1][1] = matrix[1][1] + deviations[1] * deviations[1];
            matrix[1][2] = matrix[1][2] + deviations[1] * deviations[2];
            matrix[1][3] = matrix[1][3] + deviations[1] * deviations[3];
            matrix[2][2] = matrix[2][2] + deviations[2] * deviations[2];
            matrix[2][3] = matrix[2][3] + deviations[2] * deviations[3];
            matrix[3][3] = matrix[3][3] + deviations[3] * deviations[3];
            ++pt;
        }
        // the covariance matrix is symmetric, mirror the upper triangle
        matrix[1][0] = matrix[0][1];
        matrix[2][0] = matrix[0][2];
        matrix[3][0] = matrix[0][3];
        matrix[2][1] = matrix[1][2];
        matrix[3][1] = matrix[1][3];
        matrix[3][2] = matrix[2][3];
        int row = 0;
        while (row < 4) {
            int col2 = 0;
            while (col2 < 4) {
                double value = matrix[row][col2] / (double)count;
                matrix[row][col2] = value;
                ++col2;
            }
            ++row;
        }
        return new Matrix(matrix);
    }

    public static double rmsError(Point3d center, double radius, double[] points, int count) {
        double sumSq = 0.0;
        int i = 0;
        while (i < count) {
            double dx = points[3 * i] - center.x;
            double dy = points[3 * i + 1] - center.y;
            double dz = points[3 * i + 2] - center.z;
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            double dev = d - radius;
            sumSq += dev * dev;
            ++i;
        }
        return Math.sqrt(sumSq / (double)count);
    }

    public static PropertyMap fitSphere(double[] samples, int count) {
        Matrix normal = SphereFitter.buildNormalMatrix(samples, count);
        EigenvalueDecomposition evd = normal.eig();
        if (evd == null) {
            return null;
        }
        Matrix eigenvalues = evd.getD();
        if (eigenvalues == null) {
            return null;
        }
        double[] evals = new double[4];
        int i = 0;
        while (i < evals.length) {
            evals[i] = eigenvalues.get(i, i);
            ++i;
        }
        double minEval = Double.POSITIVE_INFINITY;
        int idx = -1;
        int j = 0;
        while (j < evals.length) {
            if (evals[j] < minEval) {
                minEval = evals[j];
                idx = j;
            }
            ++j;
        }
        // the eigenvector of the smallest eigenvalue holds the sphere coefficients
        double[] sol = new double[4];
        Matrix eigenvectors = evd.getV();
        int k = 0;
        while (k < sol.length) {
            sol[k] = eigenvectors.get(k, idx);
            ++k;
        }
        double a = sol[0];
        double b = sol[1];
        double c = sol[2];
        double d = sol[3];
        double absD = Math.abs(d);
        if (absD < Config2.epsilon) {
            return null;
        }
        double[] centroid = new double[4];
        SphereFitter.averageMoments(samples, count, centroid);
        double ab = 0.0;
        int ci = 0;
        while (ci < 4) {
            ab += centroid[ci] * sol[ci];
            ++ci;
        }
        double scale = -1.0 / (2.0 * d);
        Point3d center = new Point3d(scale * a, scale * b, scale * c);
        double radius = Math.sqrt(a * a + b * b + c * c + 4.0 * ab * d) / (2.0 * absD);
        PropertyMap result = new PropertyMap();
        result.put(strings[3], Boolean.valueOf(true));
        result.put(strings[26], center);
        result.put(strings[22], Double.valueOf(radius));
        result.put(strings[62], Double.valueOf(SphereFitter.rmsError(center, radius, samples, count)));
        return result;
    }

    private static Matrix buildQuadraticMatrix(double[] samples, int count) {
        int i;
        double sxx = 0.0;
        double syy = 0.0;
        double szz = 0.0;
        double sxy = 0.0;
        double sxz = 0.0;
        double syz = 0.0;
        double sx = 0.0;
        double sy = 0.0;
        double sz = 0.0;
        double sxr = 0.0;
        double syr = 0.0;
        double szr = 0.0;
        double sr = 0.0;
        double srr = 0.0;
        i = 0;
        while (i < count) {
            double x = samples[3 * i];
            double y = samples[3 * i + 1];
            double z = samples[3 * i + 2];
            double xx = x * x;
            double yy = y * y;
            double zz = z * z;
            // half of the squared distance to the origin
            double halfRSq = (xx + yy + zz) / 2.0;
            sxx += xx;
            syy += yy;
            szz += zz;
            sxy += x * y;
            sxz += x * z;
            syz += y * z;
            sx += x;
            sy += y;
            sz += z;
            sxr += halfRSq * x;
            syr += halfRSq * y;
            szr += halfRSq * z;
            sr += halfRSq;
            srr += halfRSq * halfRSq;
            ++i;
        }
        double[][] matrix = new double[5][5];
        matrix[0][0] = sxx;
        matrix[1][0] = sxy;
        matrix[2][0] = sxz;
        matrix[3][0] = sx;
        matrix[4][0] = sxr;
        matrix[0][1] = sxy;
        matrix[1][1] = syy;
        matrix[2][1] = syz;
        matrix[3][1] = sy;
        matrix[4][1] = syr;
        matrix[0][2] = sxz;
        matrix[1][2] = syz;
        matrix[2][2] = szz;
        matrix[3][2] = sz;
        matrix[4][2] = szr;
        matrix[0][3] = sx;
        matrix[1][3] = sy;
        matrix[2][3] = sz;
        matrix[3][3] = count;
        matrix[4][3] = sr;
        matrix[0][4] = sxr;
        matrix[1][4] = syr;
        matrix[2][4] = szr;
        matrix[3][4] = sr;
        matrix[4][4] = srr;
        // constraint matrix of the generalized eigenproblem
        double[][] matrix2 = new double[5][5];
        matrix2[0][0] = 1.0;
        matrix2[1][1] = 1.0;
        matrix2[2][2] = 1.0;
        matrix2[3][4] = -1.0;
        matrix2[4][3] = -1.0;
        double[][] matrix3 = new double[5][5];
        int j = 0;
        while (j < 5) {
            int j2 = 0;
            while (j2 < 5) {
                matrix3[j][j2] = 0.0;
                int p = 0;
                while (p < 5) {
                    double[] dArray = matrix3[j];
                    int n = j2;
                    dArray[n] = dArray[n] + matrix[j][p] * matrix2[p][j2];
                    ++p;
                }
                double[] dArray = matrix3[j];
                int n = j2;
                dArray[n] = dArray[n] / (double)count;
                ++j2;
            }
            ++j;
        }
        return new Matrix(matrix3);
    }

    public static PropertyMap fitQuadric(double[] samples, int count) {
        Matrix matrix = SphereFitter.buildQuadraticMatrix(samples, count);
        EigenvalueDecomposition evd = matrix.eig();
        if (evd == null) {
            return null;
        }
        Matrix eigenvalues = evd.getD();
        if (eigenvalues == null) {
            return null;
        }
        double[] evals = new double[5];
        int i = 0;
        while (i < evals.length) {
            evals[i] = eigenvalues.get(i, i);
            ++i;
        }
        double minEval = Double.POSITIVE_INFINITY;
        int idx = -1;
        int j = 0;
        while (j < evals.length) {
            if (Math.abs(evals[j]) < minEval) {
                minEval = Math.abs(evals[j]);
                idx = j;
            }
            ++j;
        }
        double[] sol = new double[5];
        Matrix eigenvectors = evd.getV();
        int k = 0;
        while (k < sol.length) {
            sol[k] = eigenvectors.get(k, idx);
            ++k;
        }
        if (Math.abs(sol[3]) < Config2.epsilon) {
            return null;
        }
        sol[0] = sol[0] / sol[3];
        sol[1] = sol[1] / sol[3];
        sol[2] = sol[2] / sol[3];
        sol[4] = sol[4] / sol[3];
        sol[3] = 1.0;
        Point3d center = new Point3d(sol[0], sol[1], sol[2]);
        double radius = Math.sqrt(sol[0] * sol[0] + sol[1] * sol[1] + sol[2] * sol[2] - 2.0 * sol[4]);
        PropertyMap result = new PropertyMap();
        result.put(strings[42], Boolean.valueOf(true));
        result.put(strings[65], center);
        result.put(strings[55], Double.valueOf(radius));
        result.put(strings[30], Double.valueOf(SphereFitter.rmsError(center, radius, samples, count)));
        return result;
    }

    public static ConfigSection fitFromSamples(Point3d center, double radius, List<Candidate> samples, short[] mask) {
        if (center == null || CollectionUtil.isEmpty(samples)) {
            return null;
        }
        SphereFitter fitter = new SphereFitter();
        fitter.setParams(SphereFitter.packParams(center.x, center.y, center.z, radius));
        fitter.fit(samples, mask, new double[samples.size()]);
        return fitter;
    }

    public static double[] packParams(double centerX, double centerY, double centerZ, double radius) {
        double[] vector = new double[4];
        vector[0] = centerX;
        vector[1] = centerY;
        vector[2] = centerZ;
        vector[3] = radius;
        return vector;
    }

    public static String solveAndReport(List<IndexBase> l, Point3d center, Vector3d direction, BaseFolder bf, int mask, boolean flag, int origAlgorithm, String label, Object selObj, FileRecord im, int points) {
        boolean limitEnabled = Config2.sphereEnableRadiusConstraint;
        double lowerLimit = Config2.sphereRadiusMin;
        double upperLimit = Config2.sphereRadiusMax;
        SphereFitParams spec = new SphereFitParams(limitEnabled, lowerLimit, upperLimit);
        spec.center = center;
        spec.direction = direction;
        spec.folder = bf;
        spec.setIndexes(l);
        spec.label = label;
        spec.session = Application.getActive() != null ? Application.getActive().getSession() : null;
        TaskProgressPanel.showProgress(spec.session, Messages.format(strings[47], new Object[0]));
        spec.scale = 100.0f;
        spec.session.setActive(true);
        int reportFailure = 0;
        boolean padAdaptive = true;
        boolean padUniform = false;
        boolean padManual = false;
        double pad = 2.0;
        int selectResult = 0;
        if (selObj instanceof String) {
            PropertyMap props = ResultParser.parse((String)selObj);
            if (props != null) {
                Iterator iterator = props.entries().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String key = (String)entry.getKey();
                    String valStr = (String)entry.getValue();
                    String lowerKey = key.toLowerCase();
                    if (lowerKey.equals(strings[53])) {
                        reportFailure = valStr != null && !"".equals(valStr) ? 0 : 1;
                    } else if (lowerKey.equals(strings[56])) {
                        limitEnabled = true;
                        lowerLimit = Double.parseDouble(valStr.trim());
                    } else if (lowerKey.equals(strings[10])) {
                        limitEnabled = true;
                        upperLimit = Double.parseDouble(valStr.trim());
                    } else if (lowerKey.equals(strings[50])) {
                        pad = Double.parseDouble(valStr.trim());
                    } else if (lowerKey.equals(strings[12])) {
                        selectResult = valStr != null && !"".equals(valStr) ? 0 : 1;
                    } else if (lowerKey.equals(strings[58])) {
                        padAdaptive = valStr == null || "".equals(valStr);
                    } else if (lowerKey.equals(strings[18])) {
                        padUniform = valStr == null || "".equals(valStr);
                    } else if (lowerKey.equals(strings[52])) {
                        padManual = valStr == null || "".equals(valStr);
                    }
                }
                if (limitEnabled) {
                    spec.shape.configure(limitEnabled, lowerLimit, upperLimit);
                }
            }
        }
        DetectReport progress = new DetectReport();
        progress.setPhase(Phase.DETECT);
        progress.setStatus(Status.ONGOING);
        ReportDispatcher.dispatch(new TargetRef(progress));
        HashMap<PointIndexNode, PointIndexNode> reductionTracker = new HashMap<PointIndexNode, PointIndexNode>();
        String resultNameBase = new StringBuilder(strings[20]).append(points).toString();
        ConfigSection sphere = SphereFitter.solveCandidate(
            spec, null,
            flag, origAlgorithm, im, (float)pad, 2, reductionTracker, mask
        );
        Iterator iterator = reductionTracker.entrySet().iterator();
        while (iterator.hasNext()) {
            PointIndexNode sample = (PointIndexNode)((Map.Entry)iterator.next()).getValue();
            if (sample == null) continue;
            sample.dispose();
        }
        if (sphere == null) {
            DetectReport failReport = new DetectReport();
            failReport.setPhase(Phase.DETECT);
            failReport.setStatus(Status.DONE_FAIL);
            ReportDispatcher.dispatch(new TargetRef(failReport));
            Log.logger.error(strings[45]);
            TaskProgressPanel.hideProgress(spec.session);
            return reportFailure != 0 ? strings[40] : null;
        }
        BaseFolder targetFolder = im != null ? im.getFolder() : spec.folder;
        Sphere2 output = new Sphere2(null, targetFolder);
        double[] solved = sphere.getParams();
        output.setCenter(new Point3d(solved[0], solved[1], solved[2]), targetFolder, false);
        output.setRadius(solved[3], false);
        output.update();
        output.setName(resultNameBase, false);
        output.setDate(new Date());
        boolean kept = true;
        ConfigSection stemFit = output.refit(l, null, flag, origAlgorithm, reductionTracker, mask);
        if (stemFit != null) {
            output.setProperty(strings[0], stemFit.toString(), false);
        }
        SiteCoordinateSystem converter = Application.getConverter(im);
        if (converter == null) {
            converter = DefaultContext.getDefaultConverter();
        }
        ProjectItemWriter handler = converter.getExporter();
        NodeBuilder nodeBuilder = converter.getNodeBuilder();
        handler.add(output, im, new ProjectItemWriter.Layout(padAdaptive, padUniform, padManual), kept, -1, null);
        if (selectResult != 0) {
            DefaultContext.getInstance().select(output);
        }
        DetectReport result = new DetectReport();
        result.setPhase(Phase.DETECT);
        result.setStatus(Status.DONE_SUCCESS);
        result.setValue(2.0F * output.getRadius(false));
        ReportDispatcher.dispatch(new TargetRef(result));
        TaskProgressPanel.hideProgress(spec.session);
        Log.logger.debug(strings[49] + output.getName());
        nodeBuilder.notifyChange(ChangeType.ITEM_ADDED, im, false, output);
        return null;
    }

    public static ConfigSection solveCandidate(SphereFitParams shape, List<SelectionEntry> columns, boolean connected, int origAlgorithm, FileRecord im, float sampleSize, int algorithm, Map<PointIndexNode, PointIndexNode> reductionTracker, int mask) {
        BaseFolder folder = im != null ? im.getFolder() : shape.folder;
        Point3d center = shape.center != null ? Application.convert(shape.center, shape.folder, folder) : null;
        if (center == null) {
            Log.logger.debug(strings[2]);
            return null;
        }
        Object initialCenter = null;
        Object isoSource = null;
        double isoValue = 0.0;
        double smoothing = 2.0f * sampleSize;
        Sphere2 seed = new Sphere2(null, folder);
        seed.setCenter(center, folder, false);
        seed.setRadius(0.5 * smoothing, false);
        seed.update();
        ArrayList<ExclusionRule> listShapes = new ArrayList<ExclusionRule>();
        listShapes.add(new ExclusionRule(seed));
        List<Candidate> samples = SampleCollector.collectSamples(listShapes, shape.getIndexes(), columns, folder, mask, connected, origAlgorithm, null, 0, Point3Meta::new, reductionTracker);
        if (CollectionUtil.isEmpty(samples)) {
            Log.logger.debug(strings[29]);
            return null;
        }
        SpatialIndex grid = new SpatialIndex(100, 0.009999999776482582, samples, folder);
        NearestSample anchor = grid.findNearest(center.x, center.y, center.z, 0.5 * sampleSize);
        if (anchor == null) {
            Log.logger.error(strings[41]);
            return null;
        }
        PathSearch seedSearch = new PathSearch(grid, anchor);
        List<Candidate> axisSeed = seedSearch.searchNeighbors(Config2.searchVolSize);
        if (axisSeed == null) {
            Log.logger.error(strings[63]);
            return null;
        }
        GeometricComponent axisEstimate = GeometricComponent.fit(axisSeed, Config2.searchVolSize, false);
        if (axisEstimate == null || axisEstimate.normal == null) {
            Log.logger.debug(strings[32]);
            return null;
        }
        seedSearch.expand(1000);
        List<Candidate> refined = seedSearch.getVisited();
        if (refined == null) {
            Log.logger.error(strings[46]);
            return null;
        }
        Vector3d fitAxis = new Vector3d(axisEstimate.normal);
        Vector3d lineResult = SphereRadiusEstimator.solve(center, fitAxis, refined);
        if (SphereRadiusEstimator.classify(lineResult.x, lineResult.y) == 2) {
            fitAxis.negate();
            lineResult = SphereRadiusEstimator.solve(center, fitAxis, refined);
        }
        double rMajor = lineResult.z;
        if (rMajor == 0.0) {
            Log.logger.error(strings[15]);
            return null;
        }
        double maxCorner = 3.0 * rMajor;
        if (rMajor / 3.0 > shape.shape.getLimit()) {
            Log.logger.error(strings[14] + rMajor + strings[37]);
            return null;
        }
        Vector3d perpAxis = new Vector3d(fitAxis);
        perpAxis.negate();
        Orientation base = new Orientation();
        base.setOrigin((Tuple3d)center);
        base.setDirection((Tuple3d)perpAxis, false);
        Point3d refinePtr = null;
        Point3d refineCenter = center;
        ConfigSection result = null;
        ConfigSection dummy = null;
        List<Candidate> neighborhood = refined;
        if (algorithm == 1) {
            if (rMajor <= 0.1) {
                refinePtr = VectorMath.offset(center, fitAxis, -rMajor);
                double[] geom0 = new double[]{refinePtr.x, refinePtr.y, refinePtr.z, rMajor};
                result = new SphereFitter();
                result.setParams(geom0);
                return result;
            }
            double width = 3.0 * rMajor;
            double minSpacing = 0.001;
            int divisions = 12;
            double step = 2.0 * rMajor / divisions;
            List<List<Sample>> instances = SampleSearch.search(base, maxCorner, width, samples, strings[33], 0.0, VectorMath.angleScale * width / 2.0, null, null, 0.0, shape.label, Config2.searchMode, step, 0.3 * step, minSpacing, divisions, 0.0, Double.POSITIVE_INFINITY, Config2.searchOption);
            if (CollectionUtil.isEmpty(instances)) {
                Log.logger.debug(strings[48]);
                return null;
            }
            List<Candidate> candidates = new ArrayList<Candidate>();
            for (List<Sample> batch : instances) {
                if (batch == null) continue;
                for (Sample instance : batch) {
                    if (instance == null || instance.radius > maxCorner || CollectionUtil.isEmpty(instance.indices)) continue;
                    for (Object index : instance.indices) {
                        candidates.add(samples.get(((Integer)index).intValue()));
                    }
                }
            }
            if (CollectionUtil.isEmpty(candidates)) {
                Log.logger.debug(strings[57]);
                return null;
            }
            neighborhood = candidates;
            refinePtr = VectorMath.offset(center, fitAxis, -rMajor);
            SphereFitter fitter = new SphereFitter();
            if (!fitter.fitLeastSquares(candidates)) {
                return null;
            }
            result = fitter;
        } else {
            dummy = new SphereFitter();
            boolean stableFit = ((SphereFitter)dummy).fitLeastSquares(neighborhood);
            if (!stableFit) {
                Log.logger.debug(strings[57]);
                return null;
            }
            double[] referenceAssign = dummy.getParams();
            dummy.computeError();
            double rf = referenceAssign[0];
            double rg = referenceAssign[1];
            double rh = referenceAssign[2];
            double rRef = referenceAssign[3];
            double residual = Math.sqrt((center.x - rf) * (center.x - rf) + (center.y - rg) * (center.y - rg) + (center.z - rh) * (center.z - rh));
            if (Math.abs(residual - rRef) > 0.005 * rRef) {
                Log.logger.debug(strings[57]);
                return null;
            }
            int maxRefinements = 10;
            int retries = 0;
            // grow the sample set until no further refinement is possible
            while (true) {
                ConfigSection refinedResult = SphereFitter.refineCandidate(seedSearch, 100000, neighborhood, dummy, folder);
                if (refinedResult == null) {
                    break;
                }
                if (refinedResult.computeError() > dummy.computeError()) {
                    if (retries > maxRefinements) {
                        break;
                    }
                    ++retries;
                    continue;
                }
                double[] modelP = refinedResult.getParams();
                double modelPX = modelP[0];
                double modelPY = modelP[1];
                double modelPZ = modelP[2];
                double modelPR = modelP[3];
                double sx = refineCenter.x;
                double sy = refineCenter.y;
                double sz = refineCenter.z;
                double difference = Math.abs(Math.sqrt((sx - modelPX) * (sx - modelPX) + (sy - modelPY) * (sy - modelPY) + (sz - modelPZ) * (sz - modelPZ)) - modelPR);
                if (!(difference > 0.005 * modelPR)) {
                    dummy = refinedResult;
                }
            }
            result = dummy;
        }
        if (result == null) {
            return null;
        }
        Sphere2 output = new Sphere2(null, folder);
        double[] outParams = result.getParams();
        output.setCenter(new Point3d(outParams[0], outParams[1], outParams[2]), folder, false);
        double outRadius = outParams[3];
        output.setRadius(outRadius, false);
        output.update();
        double maxRatio = 0.05;
        int maxCoverage = (int)(12.566370614359172 * outRadius * outRadius / (Config2.sampleDensity * Config2.sampleDensity));
        int hits = 0;
        for (Candidate candidate : neighborhood) {
            double d = Math.abs(output.signedDistance(candidate.toPoint()));
            if (d < Config2.planeTolerance) {
                ++hits;
            }
        }
        double coverageRatio = (double)hits / (double)maxCoverage;
        if (coverageRatio < maxRatio) {
            Log.logger.debug(strings[16]);
            return null;
        }
        return result;
    }

    private static ConfigSection refineCandidate(PathSearch seed, int growth, List<Candidate> samples, ConfigSection bestEstimate, BaseFolder folder) {
        if (seed.isExhausted()) {
            return null;
        }
        seed.advance(growth);
        List<Candidate> keepers = seed.takeNewSamples();
        if (CollectionUtil.isEmpty(keepers)) {
            return null;
        }
        samples.addAll(keepers);
        double[] bestParams = bestEstimate.getParams();
        Point3d anchor = new Point3d(bestParams[0], bestParams[1], bestParams[2]);
        double centerRadius = bestParams[3];
        Sphere2 probe = new Sphere2(null, folder);
        probe.setCenter(anchor, folder, false);
        probe.setRadius(1.2 * centerRadius, false);
        probe.update();
        Sphere2 core = new Sphere2(null, folder);
        core.setCenter(anchor, folder, false);
        core.setRadius(0.8 * centerRadius, false);
        core.update();
        // keep only samples in the shell between the inner and the outer sphere
        ArrayList<Candidate> nextSet = new ArrayList<Candidate>();
        for (Candidate sample : samples) {
            double x = sample.getX();
            double y = sample.getY();
            double z = sample.getZ();
            if (probe.contains(x, y, z) && !core.contains(x, y, z)) {
                nextSet.add(sample);
            }
        }
        return SphereFitter.fitFromSamples(anchor, centerRadius, nextSet, null);
    }

    public static void main(String[] args) {
        Random rand = new Random(0L);
        Point3d origin = new Point3d(100.0, 0.0, 0.0);
        double radius = 1.0;
        double step = 0.005;
        int count0 = (int)(12.566370614359172 * radius * radius / (step * step));
        double eps = 0.001;
        double[] arena1 = new double[3 * count0];
        double frac1 = 1.0;
        int idx = 0;
        int i = 0;
        while (i < count0) {
            double tt = (-0.5 + rand.nextDouble()) * frac1 * 2.0 * 3.141592653589793;
            double uu = (-0.5 + rand.nextDouble()) * frac1 * 3.141592653589793;
            double dx0 = radius;
            double dxx = dx0 + eps * (-0.5 + rand.nextDouble()) * 2.0;
            arena1[idx + 0] = origin.x + dxx * Math.cos(tt) * Math.cos(uu);
            arena1[idx + 1] = origin.y + dxx * Math.sin(tt) * Math.cos(uu);
            arena1[idx + 2] = origin.z + dxx * Math.sin(uu);
            idx += 3;
            i++;
        }
        System.out.println(strings[34]);
        PropertyMap info1 = SphereFitter.fitSphere(arena1, count0);
        if (info1 == null) {
            System.out.println(strings[51]);
        }
        if (info1 != null) {
            info1.getBoolean(strings[42], false);
            Point3d fitted1 = (Point3d)info1.get(strings[65]);
            double dx0 = info1.getDouble(strings[55], 0.0);
            double dxx = info1.getDouble(strings[30], 0.0);
            System.out.println(strings[61] + fitted1 + strings[4] + dx0 + strings[23] + dxx);
        }
        System.out.println(strings[6]);
        PropertyMap info2 = SphereFitter.fitQuadric(arena1, count0);
        if (info2 == null) {
            System.out.println(strings[31]);
        }
        if (info2 != null) {
            info2.getBoolean(strings[42], false);
            Point3d fitted2 = (Point3d)info2.get(strings[65]);
            double dx0 = info2.getDouble(strings[55], 0.0);
            double dxx = info2.getDouble(strings[30], 0.0);
            System.out.println(strings[8] + fitted2 + strings[39] + dx0 + strings[7] + dxx);
        }
        System.out.println(strings[64]);
        List<Candidate> candidates = new ArrayList<Candidate>();
        for (int i2 = 0; i2 < count0; ++i2) {
            candidates.add(new Point3(arena1[3 * i2 + 0], arena1[3 * i2 + 1], arena1[3 * i2 + 2]));
        }
        System.out.println(strings[17]);
        List<Candidate> fourCandidates = new ArrayList<Candidate>();
        fourCandidates.add(candidates.get(0));
        fourCandidates.add(candidates.get(1));
        fourCandidates.add(candidates.get(2));
        fourCandidates.add(candidates.get(3));
        SphereFitter fourPointFitter = new SphereFitter();
        fourPointFitter.fitLeastSquares(fourCandidates);
        if (fourPointFitter != null) {
            double[] foundCircle = fourPointFitter.getParams();
            ConfigSection fitted = SphereFitter.fitFromSamples(new Point3d(foundCircle[0], foundCircle[1], foundCircle[2]), foundCircle[3], fourCandidates, null);
            fitted.computeError();
            double[] bestCircle = fitted.getParams();
            Log.logger.debug(strings[8] + bestCircle[0] + strings[60] + bestCircle[1] + strings[1] + bestCircle[2] + strings[39] + bestCircle[3] + strings[7] + fourPointFitter.computeError());
        }
        System.out.println(strings[5]);
        SphereFitter allPointFitter = new SphereFitter();
        allPointFitter.fitLeastSquares(candidates);
        if (allPointFitter != null) {
            double[] allCircle = allPointFitter.getParams();
            Log.logger.debug(strings[8] + allCircle[0] + strings[1] + allCircle[1] + strings[1] + allCircle[2] + strings[39] + allCircle[3] + strings[7] + allPointFitter.computeError());
        }
        System.out.println(strings[24]);
        List<Candidate> knownInput = new ArrayList<Candidate>();
        knownInput.add(new Point3(-20.933936501996442, 0.9287282470814026, 6.548711827855398));
        knownInput.add(new Point3(-21.51858421167419, 0.011133721687282216, 6.598995239586808));
        knownInput.add(new Point3(-19.81517871410115, 0.1546376737120947, 5.849390354664491));
        knownInput.add(new Point3(-23.537619431789544, 0.002103257255721802, 3.064570158566127));
        SphereFitter knownFitter = new SphereFitter();
        knownFitter.fitLeastSquares(knownInput);
        double[] knownPar = knownFitter.params;
        double knownCX = knownPar[0];
        double knownCY = knownPar[1];
        double knownCZ = knownPar[2];
        double knownR = knownPar[3];
        String knownOut = strings[9] + knownCX + strings[1] + knownCY + strings[1] + knownCZ + strings[19] + knownR + strings[7] + knownFitter.fitError;
        String badOut = strings[38];
        int nbad = 0;
        Iterator sIter = knownInput.iterator();
        while (sIter.hasNext()) {
            Candidate sample = (Candidate)sIter.next();
            double dx = sample.getX();
            double dy = sample.getY();
            double dz = sample.getZ();
            double d = Math.abs(VectorMath.distance(dx, dy, dz, knownCX, knownCY, knownCZ) - knownR);
            if (!(d > 0.001)) continue;
            ++nbad;
            badOut = badOut + " " + d;
        }
        if (nbad > 0) {
            System.out.println(knownOut);
            System.out.println(badOut);
        }
        int nFits = 1000;
        double testRadius = 20.0;
        double centerX = -500.0;
        double centerY = 1000.0;
        double centerZ = 20.0;
        System.out.println(strings[35] + testRadius + strings[54] + centerX + strings[1] + centerY + strings[1] + centerZ + "");
        int fitSeed = 0;
        while (true) {
            if (fitSeed >= nFits) {
                System.out.println(strings[11]);
                Point3d knownPosition = new Point3d(origin.x + radius, origin.y, origin.z);
                double knownScale = 0.01;
                System.out.println(strings[21]);
                ConfigSection gaussianFitter = SphereFitter.fitFromSamples(knownPosition, knownScale, candidates, null);
                double gaussianFactor = gaussianFitter.computeError();
                double[] gaussianParams = gaussianFitter.getParams();
                System.out.println(strings[8] + gaussianParams[0] + strings[1] + gaussianParams[1] + strings[1] + gaussianParams[2] + strings[39] + gaussianParams[3] + strings[7] + gaussianFactor);
                System.out.println(strings[59]);
                BaseFolder folder = null;
                SpatialIndex spatialIndex = new SpatialIndex(100, 0.05, candidates, folder);
                FileRecord record = null;
                SphereFitParams spec = new SphereFitParams(true, 0.0, 2.0);
                spec.setSpatialIndex(spatialIndex);
                spec.center = new Point3d(origin.x + radius, origin.y, origin.z);
                spec.direction = null;
                spec.folder = folder;
                spec.label = strings[25];
                double size = 2.0;
                ConfigSection sphereStat = SphereFitter.solveCandidate(spec, null, false, 0, record, (float)size, 1, null, 0);
                if (sphereStat != null) {
                    double[] stat = sphereStat.getParams();
                    Log.logger.debug(strings[8] + stat[0] + strings[1] + stat[1] + strings[1] + stat[2] + strings[39] + stat[3] + strings[7] + sphereStat.computeError());
                }
                System.out.println(strings[13]);
                ConfigSection sphereSDev = SphereFitter.solveCandidate(spec, null, false, 0, record, (float)size, 2, null, 0);
                if (sphereSDev != null) {
                    double[] sdev = sphereSDev.getParams();
                    Log.logger.debug(strings[8] + sdev[0] + strings[1] + sdev[1] + strings[1] + sdev[2] + strings[39] + sdev[3] + strings[7] + sphereSDev.computeError());
                }
                System.out.println(strings[43]);
                return;
            }
            long seed = fitSeed;
            Random trialRand = new Random(seed);
            List<Candidate> points = new ArrayList<Candidate>();
            for (int pt = 0; pt < 4; ++pt) {
                double tt = (-0.5 + trialRand.nextDouble()) * 2.0 * 3.141592653589793;
                double uu = (-0.5 + trialRand.nextDouble()) * 3.141592653589793;
                points.add(new Point3(centerX + testRadius * Math.cos(tt) * Math.cos(uu), centerY + testRadius * Math.sin(tt) * Math.cos(uu), centerZ + testRadius * Math.sin(uu)));
            }
            SphereFitter ekFitter = new SphereFitter();
            ekFitter.fitLeastSquares(points);
            double[] ekPar = ekFitter.params;
            double ekCX = ekPar[0];
            double ekCY = ekPar[1];
            double ekCZ = ekPar[2];
            double ekR = ekPar[3];
            String ekOut = strings[28] + seed + strings[36] + ekCX + strings[1] + ekCY + strings[1] + ekCZ + strings[27] + ekR + strings[7] + ekFitter.fitError;
            String ekBadOut = strings[44];
            int ekNBad = 0;
            Iterator ekIter = points.iterator();
            while (true) {
                if (!ekIter.hasNext()) {
                    if (ekNBad > 0) {
                        System.out.println(ekOut);
                        System.out.println(ekBadOut);
                    }
                    ++fitSeed;
                    break;
                }
                Candidate sample = (Candidate)ekIter.next();
                double dx = sample.getX();
                double dy = sample.getY();
                double dz = sample.getZ();
                double d = Math.abs(VectorMath.distance(dx, dy, dz, ekCX, ekCY, ekCZ) - ekR);
                if (!(d > 0.001)) continue;
                ++ekNBad;
                ekBadOut = ekBadOut + " " + d;
            }
        }
    }

    // decodes the string table from two packed, xor-masked blocks
    static {
        String[] decoded = new String[66];
        int count = 0;
        String packed = "!r1HZ\0011.h1rM\023\002k;\030\011texK\0161\"ieoA@6\"z7xF@#5t(\0051z)rJ\010gi$\u007fG\0256g\037\013~$hZ@66n$iK\023e!r1;A\006e&w);^\017,)o6 \026n$\u007f\\\011&g},o\016\017#go-~\016\023$*k)~\016\020*.u1h\007g~7iA\022e\007\004~+oK\022e \001r1;A\006e3s ;E\016*0uekA\011+3h\u007f;M\005+3~7;\003*z=\024\001t0i\016\020*.u1;H\01114;!t@\005\0064~)~M\024\035\004z+\u007fG\004$3~ehK\0017$si;\\\005#.u \u007f\016\006,3\020\025z!r[\023e\"h1rC\0011\";\027\025z!r[\023e\"h1rC\0011\";,h\016\032 5t#\023t*;H\0052gk*r@\0246gt+;Z\010 g},oZ\005!gh5sK\022  \013~$hZ@66n$iK\023e!r1;A\006e!t0i\016\020*.u1h\0072u,}A\022(\010gi$\u007fG\0256g\007\024k-~\\\005e\031\001r1;H\022**;$;E\016*0uekA\023,3r*u\0065z!r[\023\005gi(h\016\030\001r1;A\006e!t0i\016\013+(l+;^\017,)o6\0043~6o\006$~+oK\022\010gi$\u007fG\0256g\025\001t0i\016\020*.u1;H\0111k;6~K\004e\032\011tehO\0155+~6;@\005$5;1sK@&\"u1~\\\0035v6\022\026n$\u007f\\\011&g},o\016\006$.w \u007f\020\011tezV\0116g~6oG\015$3~";
        int packedLength = "!r1HZ\0011.h1rM\023\002k;\030\011texK\0161\"ieoA@6\"z7xF@#5t(\0051z)rJ\010gi$\u007fG\0256g\037\013~$hZ@66n$iK\023e!r1;A\006e&w);^\017,)o6 \026n$\u007f\\\011&g},o\016\017#go-~\016\023$*k)~\016\020*.u1h\007g~7iA\022e\007\004~+oK\022e \001r1;A\006e3s ;E\016*0uekA\011+3h\u007f;M\005+3~7;\003*z=\024\001t0i\016\020*.u1;H\01114;!t@\005\0064~)~M\024\035\004z+\u007fG\004$3~ehK\0017$si;\\\005#.u \u007f\016\006,3\020\025z!r[\023e\"h1rC\0011\";\027\025z!r[\023e\"h1rC\0011\";,h\016\032 5t#\023t*;H\0052gk*r@\0246gt+;Z\010 g},oZ\005!gh5sK\022  \013~$hZ@66n$iK\023e!r1;A\006e!t0i\016\020*.u1h\0072u,}A\022(\010gi$\u007fG\0256g\007\024k-~\\\005e\031\001r1;H\022**;$;E\016*0uekA\023,3r*u\0065z!r[\023\005gi(h\016\030\001r1;A\006e!t0i\016\013+(l+;^\017,)o6\0043~6o\006$~+oK\022\010gi$\u007fG\0256g\025\001t0i\016\020*.u1;H\0111k;6~K\004e\032\011tehO\0155+~6;@\005$5;1sK@&\"u1~\\\0035v6\022\026n$\u007f\\\011&g},o\016\006$.w \u007f\020\011tezV\0116g~6oG\015$3~".length();
        char partLength = '\r';
        int pos = -1;
        int key = 15;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[j] = (char)(chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "h7q\"\000Y\"Z+~\"\020Nxr$9!\033H9t!93\032Y9h&t7\036Y9k(p)\006O&](l5RLvr)mg\024Umhgv!R]9h7q\"\000Y9t!95\023Xpn49\011!gz\"\034H|ig\027;\"a$\027Y}hgm/\027\034jr=|g\036Utr3\031_.j3\023Rz~49(\024Z9o/|g\001Lq~5|}\010;5x#\033Ij;\021H7q\"\000Y9}.mg\024]pw\"}\031U(94\023Qiw\"9)\027]k;3q\"R_|u3|5\005m&u.\026\004_(w\"\031_.j3\023Rz~49(\024Z9o/|g\001Lq~5|}\021H7q\"\000Y9}.mg\024]pw\"}\027H\"x5\021T9}(l)\026\034wtgj&\037Lu~4\021].m3\033R~;4i/\027N|5i7\031H\"x5\021T9}(l)\026\034wtgp)\001Hxu$|4\016H7q\"\000Y9z#}\"\026\0069\003k&}\024Z+~\"\020Nxr$9!\033H9}&p+\027X\006v&w2\023P\015i\"i(\000H\u007fz.u2\000Y\004;&mg\006i&}.\007O\003v.w\030H7q\"\000Y9}.mg\033O9u(mg\001Hxy+|\010z#x7\006Uo~\034X&w#\033Xxo\"94\027]kx/5g\026Uk~$mg\024Um\0027g\007X\"w3\027N9\003i*j\027U\"p \032^vn594\027]kx/9!\023Uu~#\033H&t7\036Y9k(p)\006O9z49$\023R}r#x3\027O\006x\"w3\027N";
            packedLength = "h7q\"\000Y\"Z+~\"\020Nxr$9!\033H9t!93\032Y9h&t7\036Y9k(p)\006O&](l5RLvr)mg\024Umhgv!R]9h7q\"\000Y9t!95\023Xpn49\011!gz\"\034H|ig\027;\"a$\027Y}hgm/\027\034jr=|g\036Utr3\031_.j3\023Rz~49(\024Z9o/|g\001Lq~5|}\010;5x#\033Ij;\021H7q\"\000Y9}.mg\024]pw\"}\031U(94\023Qiw\"9)\027]k;3q\"R_|u3|5\005m&u.\026\004_(w\"\031_.j3\023Rz~49(\024Z9o/|g\001Lq~5|}\021H7q\"\000Y9}.mg\024]pw\"}\027H\"x5\021T9}(l)\026\034wtgj&\037Lu~4\021].m3\033R~;4i/\027N|5i7\031H\"x5\021T9}(l)\026\034wtgp)\001Hxu$|4\016H7q\"\000Y9z#}\"\026\0069\003k&}\024Z+~\"\020Nxr$9!\033H9}&p+\027X\006v&w2\023P\015i\"i(\000H\u007fz.u2\000Y\004;&mg\006i&}.\007O\003v.w\030H7q\"\000Y9}.mg\033O9u(mg\001Hxy+|\010z#x7\006Uo~\034X&w#\033Xxo\"94\027]kx/5g\026Uk~$mg\024Um\0027g\007X\"w3\027N9\003i*j\027U\"p \032^vn594\027]kx/9!\023Uu~#\033H&t7\036Y9k(p)\006O9z49$\023R}r#x3\027O\006x\"w3\027N".length();
            partLength = '\u0006';
            pos = -1;
            key = 83;
        }
        strings = decoded;
    }

    @Override
    public int getParamCount() {
        return 4;
    }

    private static double[] sphereFromFourPoints(Point3d x1, Point3d x2, Point3d x3, Point3d x4) {
        double x4y4z42 = x4.x * x4.x + x4.y * x4.y + x4.z * x4.z;
        double x3y3z32 = x3.x * x3.x + x3.y * x3.y + x3.z * x3.z;
        double x2y2z22 = x2.x * x2.x + x2.y * x2.y + x2.z * x2.z;
        double x1y1z12 = x1.x * x1.x + x1.y * x1.y + x1.z * x1.z;
        Matrix4d D1 = new Matrix4d();
        D1.m00 = x1.x;
        D1.m01 = x1.y;
        D1.m02 = x1.z;
        D1.m03 = 1.0;
        D1.m10 = x2.x;
        D1.m11 = x2.y;
        D1.m12 = x2.z;
        D1.m13 = 1.0;
        D1.m20 = x3.x;
        D1.m21 = x3.y;
        D1.m22 = x3.z;
        D1.m23 = 1.0;
        D1.m30 = x4.x;
        D1.m31 = x4.y;
        D1.m32 = x4.z;
        D1.m33 = 1.0;
        Matrix4d D2 = new Matrix4d();
        D2.m00 = x1y1z12;
        D2.m01 = x1.y;
        D2.m02 = x1.z;
        D2.m03 = 1.0;
        D2.m10 = x2y2z22;
        D2.m11 = x2.y;
        D2.m12 = x2.z;
        D2.m13 = 1.0;
        D2.m20 = x3y3z32;
        D2.m21 = x3.y;
        D2.m22 = x3.z;
        D2.m23 = 1.0;
        D2.m30 = x4y4z42;
        D2.m31 = x4.y;
        D2.m32 = x4.z;
        D2.m33 = 1.0;
        Matrix4d D3 = new Matrix4d();
        D3.m00 = x1y1z12;
        D3.m01 = x1.x;
        D3.m02 = x1.z;
        D3.m03 = 1.0;
        D3.m10 = x2y2z22;
        D3.m11 = x2.x;
        D3.m12 = x2.z;
        D3.m13 = 1.0;
        D3.m20 = x3y3z32;
        D3.m21 = x3.x;
        D3.m22 = x3.z;
        D3.m23 = 1.0;
        D3.m30 = x4y4z42;
        D3.m31 = x4.x;
        D3.m32 = x4.z;
        D3.m33 = 1.0;
        Matrix4d D4 = new Matrix4d();
        D4.m00 = x1y1z12;
        D4.m01 = x1.x;
        D4.m02 = x1.y;
        D4.m03 = 1.0;
        D4.m10 = x2y2z22;
        D4.m11 = x2.x;
        D4.m12 = x2.y;
        D4.m13 = 1.0;
        D4.m20 = x3y3z32;
        D4.m21 = x3.x;
        D4.m22 = x3.y;
        D4.m23 = 1.0;
        D4.m30 = x4y4z42;
        D4.m31 = x4.x;
        D4.m32 = x4.y;
        D4.m33 = 1.0;
        Matrix4d D = new Matrix4d();
        D.m00 = x1y1z12;
        D.m01 = x1.x;
        D.m02 = x1.y;
        D.m03 = x1.z;
        D.m10 = x2y2z22;
        D.m11 = x2.x;
        D.m12 = x2.y;
        D.m13 = x2.z;
        D.m20 = x3y3z32;
        D.m21 = x3.x;
        D.m22 = x3.y;
        D.m23 = x3.z;
        D.m30 = x4y4z42;
        D.m31 = x4.x;
        D.m32 = x4.y;
        D.m33 = x4.z;
        double detA = D1.determinant();
        double detB = -D2.determinant();
        double detC = D3.determinant();
        double detD = -D4.determinant();
        double detE = D.determinant();
        if (Math.abs(detA) < Config2.epsilon) {
            return null;
        }
        double a = -detB / (2.0 * detA);
        double b = -detC / (2.0 * detA);
        double c = -detD / (2.0 * detA);
        double d = (detB * detB + detC * detC + detD * detD - 4.0 * detA * detE) / (4.0 * detA * detA);
        if (d < 0.0) {
            return null;
        }
        return SphereFitter.packParams(a, b, c, Math.sqrt(d));
    }

    public static MutableCandidate intersectRay(Point3d ro, Vector3d rd, Point3d sc, double radius) {
        double dist = SphereFitter.raySphereDistance(ro.x, ro.y, ro.z, rd.x, rd.y, rd.z, sc.x, sc.y, sc.z, radius);
        if (dist == Double.POSITIVE_INFINITY) {
            return null;
        }
        double x = ro.x + dist * rd.x;
        double y = ro.y + dist * rd.y;
        double z = ro.z + dist * rd.z;
        double nx = (x - sc.x) / radius;
        double ny = (y - sc.y) / radius;
        double nz = (z - sc.z) / radius;
        ContourAdapter hit = new ContourAdapter();
        hit.setPosition((float)x, (float)y, (float)z, 0);
        hit.setNormal(Directions.fromVector(nx, ny, nz, 10));
        return hit;
    }

    public static double raySphereDistance(double px, double py, double pz, double dx, double dy, double dz, double centerX, double centerY, double centerZ, double radius) {
        double m1 = px - centerX;
        double m2 = py - centerY;
        double m3 = pz - centerZ;
        double a = dx * m1 + dy * m2 + dz * m3;
        double b = a * a - (m1 * m1 + m2 * m2 + m3 * m3 - radius * radius);
        if (b < 0.0) {
            return Double.POSITIVE_INFINITY;
        }
        double sq = Math.sqrt(b);
        double t1 = -a - sq;
        if (t1 < 0.0) {
            t1 = Double.POSITIVE_INFINITY;
        }
        double t2 = -a + sq;
        if (t2 < 0.0) {
            t2 = Double.POSITIVE_INFINITY;
        }
        double t = Math.min(t1, t2);
        if (t == Double.POSITIVE_INFINITY) {
            return Double.POSITIVE_INFINITY;
        }
        return t;
    }

    public static boolean isInsideBox(BoundingBox bbox, double x, double y, double z, double dDist) {
        Point3d min = new Point3d();
        Point3d max = new Point3d();
        bbox.getBounds(min, max);
        double dDist2 = dDist * dDist;
        double outside = 0.0;
        double[] c = new double[]{x, y, z};
        double[] bmin = new double[]{(float)min.x, (float)min.y, (float)min.z};
        double[] bmax = new double[]{(float)max.x, (float)max.y, (float)max.z};
        for (int i = 0; i < 3; ++i) {
            if (c[i] < bmin[i]) {
                outside += (c[i] - bmin[i]) * (c[i] - bmin[i]);
                continue;
            }
            if (!(c[i] > bmax[i])) continue;
            outside += (c[i] - bmax[i]) * (c[i] - bmax[i]);
        }
        return outside <= dDist2;
    }

    public boolean fitLeastSquares(List<Candidate> samples) {
        if (CollectionUtil.isEmpty(samples) || samples.size() < 4) {
            return false;
        }
        double[] params = null;
        if (samples.size() == 4) {
            params = SphereFitter.sphereFromFourPoints(samples.get(0).toPoint(), samples.get(1).toPoint(), samples.get(2).toPoint(), samples.get(3).toPoint());
        } else {
            double[] centroid = new double[3];
            int count = 0;
            for (Candidate pt : samples) {
                centroid[0] = centroid[0] + pt.getX();
                centroid[1] = centroid[1] + pt.getY();
                centroid[2] = centroid[2] + pt.getZ();
                ++count;
            }
            centroid[0] = centroid[0] / (double)count;
            centroid[1] = centroid[1] / (double)count;
            centroid[2] = centroid[2] / (double)count;
            double[][] matrixA = new double[3][3];
            double[][] vectorB = new double[3][1];
            Iterator<Candidate> iter = samples.iterator();
            while (iter.hasNext()) {
                Candidate pt = iter.next();
                double x = pt.getX();
                double y = pt.getY();
                double z = pt.getZ();
                double h = x * x + y * y + z * z;
                matrixA[0][0] = matrixA[0][0] + x * (x - centroid[0]) - 0.0;
                matrixA[0][1] = matrixA[0][1] + x * (y - centroid[1]) - 0.0;
                matrixA[0][2] = matrixA[0][2] + x * (z - centroid[2]) - 0.0;
                matrixA[1][0] = matrixA[1][0] + y * (x - centroid[0]) - 0.0;
                matrixA[1][1] = matrixA[1][1] + y * (y - centroid[1]) - 0.0;
                matrixA[1][2] = matrixA[1][2] + y * (z - centroid[2]) - 0.0;
                matrixA[2][0] = matrixA[2][0] + z * (x - centroid[0]) - 0.0;
                matrixA[2][1] = matrixA[2][1] + z * (y - centroid[1]) - 0.0;
                matrixA[2][2] = matrixA[2][2] + z * (z - centroid[2]) - 0.0;
                vectorB[0][0] = vectorB[0][0] + h * (x - centroid[0]) - 0.0;
                vectorB[1][0] = vectorB[1][0] + h * (y - centroid[1]) - 0.0;
                vectorB[2][0] = vectorB[2][0] + h * (z - centroid[2]) - 0.0;
            }
            int t0 = 0;
            while (t0 < 3) {
                int t1 = 0;
                while (t1 < 3) {
                    double[] dArray = matrixA[t0];
                    int n = t1;
                    dArray[n] = dArray[n] * (2.0 / (double)count) - 0.0;
                    ++t1;
                }
                double[] dArray = vectorB[t0];
                int n = 0;
                dArray[n] = dArray[n] / (double)count;
                ++t0;
            }
            // least-squares solution (A^T A)^-1 A^T b
            Matrix m1 = new Matrix(matrixA);
            Matrix m2 = new Matrix(vectorB);
            Matrix m3 = m1.transpose();
            Matrix m4 = m3.times(m1);
            Matrix m5 = m4.inverse();
            Matrix m6 = m5.times(m3);
            Matrix solved = m6.times(m2);
            double cx = solved.get(0, 0);
            double cy = solved.get(1, 0);
            double cz = solved.get(2, 0);
            double ss = 0.0;
            for (Candidate pt : samples) {
                double rx = pt.getX();
                double ry = pt.getY();
                double rz = pt.getZ();
                ss += (rx - cx) * (rx - cx) + (ry - cy) * (ry - cy) + (rz - cz) * (rz - cz);
            }
            params = SphereFitter.packParams(cx, cy, cz, Math.sqrt(ss / (double)count));
        }
        if (params == null) {
            return false;
        }
        this.setParams(params);
        this.setSamples(samples, null);
        return true;
    }
}
