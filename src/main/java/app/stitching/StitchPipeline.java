package app.stitching;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import org.jogamp.java3d.Transform3D;
import unnamed.Bootstrap;
import unnamed.CollectionUtil;
import unnamed.Coordinates;
import unnamed.ImageFormat;
import unnamed.Item;
import unnamed.Log;

public class StitchPipeline {
    private static final String[] decodedStrings;

    // Decodes the string table: two blocks of length-prefixed chunks, each XOR-ed with its own key.
    static {
        String[] decoded = new String[31];
        int index = 0;
        String encoded = "~\0152\0061Es<5\004\025m\027|>p\021M6Zwq=\026K4_w\"p\036K\013wC`0>\004Y8E\u007f[\011'Xa4#YK/C\010\u007f^\u007f07\022\026w\020wE}%1\003V8Y24\"\005P%\027X'Xa4p_c3\034;q\002M\037\u007fkAzyW\027\013d9xp_c\004\034;qx+l|\0362y\014$\024~\027:\015\003\\\026w\037N\002{^\037\u007fkAzyW\027\013d9xp#\005w\037N\002{^\037\u007fkAzyW\027\013d9x\037\004_s#5WP1\027f95WO8Dw\"p\003W6C207\005Z2\0152\007wDq>\"\022\037\003~\0152\007wDq>\"\022\037\020wE}%1\003V8Y24\"\005P%\027\006\036Zs65W\017\005R~0$\036I2\027b>#\022\005w\007wQ`0=\022\037";
        int length = encoded.length();
        char chunkLength = '\u0003';
        int xorKey = 30;
        boolean secondBlock = false;
        int offset = -1;
        while (true) {
            String chunk = encoded.substring(++offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = '!';
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (xorKey ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[index++] = String.valueOf(chars).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "\033|\011\u007f\0332wti[rX\016F\031 u1t^>\037>qvS^\016F\031 u1w^>\037>qvS^\0146\020!q|S^>*7;8\0176\0332dr^\033eV5bp[\0336\0236\002!q\u007fE\022w\002:\u007f\u007f\026\033d\004<b1\015p\0042}ti[rX#\u007fbS\006_\0332wt\026\006\u007f\0332wtE\006_\0332wt\026\0236\002!q\u007fE\022w\002:\u007f\u007f\026\033d\004<b1\014p\0042}ti[rX9`v\015p\0042}ti[rX#\u007fbS\006_\0332wt\026";
            length = encoded.length();
            chunkLength = '\u0002';
            offset = -1;
            xorKey = 95;
        }
        decodedStrings = decoded;
    }


    public static void run() {
        Bootstrap.init();
        Path poseFile = Paths.get(decodedStrings[4]);

        Map<Integer, PoseRecord> poses = parsePoses(poseFile);
        if (CollectionUtil.isEmpty(poses)) {
            return;
        }

        List<Integer> externalIndices = new ArrayList<>(poses.keySet());
        Collections.shuffle(externalIndices, new Random(0L));

        Path framesDir = Paths.get(decodedStrings[1]);
        String frameSpec = decodedStrings[28];
        Path imagesDir = Paths.get(decodedStrings[25]);
        String imagePattern = decodedStrings[17] + ImageFormat.JPG.format();

        MatOfFloat distCoeffs = new MatOfFloat(
                0.054477718f,
                0.023057126f,
                -0.021910382f,
                0.0056422194f
        );
        Mat intrinsics = new Mat(3, 3, CvType.CV_32F);
        intrinsics.put(0, 0, 847f, 0f, 959.5f, 0f, 847f, 719.5f, 0f, 0f, 1f);
        CameraCalibration calibration = new CameraCalibration(intrinsics, distCoeffs, CameraModel.FISHEYE);

        int matchLimit = 18;
        int[] indices = new int[matchLimit];
        for (int i = 0; i < indices.length; ++i) {
            indices[i] = i + 1;
        }

        float[] scales = new float[]{1f, 2f, 4f};
        FeatureDetectorType detectorMode = FeatureDetectorType.SIFT;
        Feature2D detector = FeatureUtil.createDetector(detectorMode);
        DescriptorMatcher matcher = FeatureUtil.createMatcher(detectorMode);

        List<Origin> predictedOrigins = new ArrayList<>();
        List<Origin> matchedOrigins = new ArrayList<>();

        int inlierRansacThreshold = 5;
        Set<Integer> validMatches = null;
        double inlierRatio;

        for (int externalIndex : externalIndices) {
            Mat image = FeatureUtil.loadImage(
                    imagesDir,
                    String.format(imagePattern, externalIndex),
                    externalIndex
            );

            Origin match = FeatureUtil.matchFrame(
                    framesDir, frameSpec, indices,
                    detector, matcher, image, calibration, scales
            );


            Path internalFile = framesDir.resolve(String.format(decodedStrings[29], match.getId()));
            Item internalItem = new Item(internalFile);
            internalItem.load(null, null, null);

            if (!match.hasMatches(inlierRansacThreshold, -1.0)) {
                Log.logger.info(
                        decodedStrings[24] +
                                externalIndex +
                                decodedStrings[2]
                );
                continue;
            }

            Transform3D internalToOrigin = match.toTransform();
            Transform3D internalToDummy = Coordinates.compose(
                    internalItem.getPose(),
                    Coordinates.inverse(internalToOrigin));
            Transform3D externalDummy = new Origin(poses.get(externalIndex).getPose()).toTransform();
            Transform3D internalToExternal = Coordinates.compose(
                    internalToDummy,
                    Coordinates.inverse(externalDummy));

            Log.logger.info(
                    decodedStrings[26] +
                            externalIndex +
                            decodedStrings[21] +
                            match.getId() +
                            decodedStrings[9] +
                            match.getScore() +
                            decodedStrings[3] +
                            internalToExternal.toString()
            );

            Origin internalToDummyOrigin = new Origin(internalToDummy);
            internalToDummyOrigin.setIndex(externalIndex);
            internalToDummyOrigin.setScore(match.getScore());

            Origin internalToExternalOrigin = new Origin(internalToExternal);
            internalToExternalOrigin.setIndex(externalIndex);
            internalToExternalOrigin.setScore(match.getScore());

            predictedOrigins.add(internalToDummyOrigin);
            matchedOrigins.add(internalToExternalOrigin);

            if (matchedOrigins.size() < inlierRansacThreshold) {
                continue;
            }

            final double minInlierRatio = 0.6d;
            ConsensusResult info = FeatureUtil.estimate(matchedOrigins, inlierRansacThreshold);
            Log.logger.info(
                    decodedStrings[8] +
                            info.score
            );
            inlierRatio = info.score;
            validMatches = info.inliers;

            if (inlierRatio < minInlierRatio) {
                break;
            }
        }

        if (validMatches == null) {
            Log.logger.warn("Fewer than " + inlierRansacThreshold + " images match a frame: the poses cannot be estimated");
            return;
        }

        List<Origin> vA = new ArrayList<>();
        List<Origin> vB = new ArrayList<>();

        for (int i = 0; i < matchedOrigins.size(); ++i) {
            if (validMatches.contains(matchedOrigins.get(i).getId())) {
                vA.add(predictedOrigins.get(i));
                vB.add(matchedOrigins.get(i));
            }
        }

        int[] pair = FeatureUtil.pickPair(vB);
        int dummyIdA = vB.get(pair[0]).getId();
        int dummyIdB = vB.get(pair[1]).getId();
        Origin internalA = vA.get(pair[0]);
        Origin internalB = vA.get(pair[1]);

        Origin dummyOriginA = new Origin(poses.get(dummyIdA).getPose());
        Origin dummyOriginB = new Origin(poses.get(dummyIdB).getPose());
        double dA = FeatureUtil.distance(dummyOriginA, dummyOriginB, -1);
        double dB = FeatureUtil.distance(internalA, internalB, -1);

        double dEst = dB / dA;
        Transform3D dummyScale = new Transform3D(new double[] {
                dEst, 0, 0, 0,
                0, dEst, 0, 0,
                0, 0, dEst, 0,
                0, 0, 0, 1
        });

        Transform3D dummyA = dummyOriginA.toTransform();
        Transform3D dummyB = dummyOriginB.toTransform();

        Transform3D realInternalA = Coordinates.compose(
                internalA.toTransform(), dummyScale, Coordinates.inverse(dummyA));
        Transform3D realInternalB = Coordinates.compose(
                internalB.toTransform(), dummyScale, Coordinates.inverse(dummyB));
        Transform3D dummyRelative = Origin.relative(realInternalA, realInternalB);

        Origin oA = new Origin(realInternalA);
        Origin oB = new Origin(realInternalB);
        Origin oR = new Origin(dummyRelative);

        Log.logger.info(
                decodedStrings[19] +
                        dummyIdA +
                        decodedStrings[10] +
                        oA.summary()
        );

        Log.logger.info(
                decodedStrings[18] +
                        dummyIdB +
                        decodedStrings[0] +
                        oB.summary()
        );

        Log.logger.info(
                decodedStrings[14] +
                        oR.summary()
        );

        for (int externalIndex : poses.keySet()) {
            Mat image = FeatureUtil.loadImage(
                    imagesDir,
                    String.format(imagePattern, externalIndex),
                    externalIndex
            );
            Origin est = FeatureUtil.matchFrame(
                    framesDir, frameSpec, indices,
                    detector, matcher, image, calibration, scales
            );
            Path internalFile = framesDir.resolve(String.format(decodedStrings[23], est.getId()));
            Item internalItem = new Item(internalFile);
            internalItem.load(null, null, null);
            if (!est.hasMatches(inlierRansacThreshold, -1.0)) {
                Log.logger.info(
                        decodedStrings[13] +
                                externalIndex +
                                decodedStrings[15] +
                                est.getId() +
                                decodedStrings[11] +
                                est.getScore() +
                                decodedStrings[22] +
                                999999 +
                                decodedStrings[12] +
                                999999
                );
                continue;
            }
            Transform3D actual = est.toTransform();
            Transform3D exActual = Coordinates.compose(
                    internalItem.getPose(),
                    Coordinates.inverse(actual));

            Transform3D desired = new Origin(poses.get(externalIndex).getPose()).toTransform();
            Transform3D exDesired = Coordinates.compose(
                    dummyRelative, desired, Coordinates.inverse(dummyScale));

            double translateError = FeatureUtil.translationError(exActual, exDesired);
            double rotationError = FeatureUtil.rotationError(exActual, exDesired);
            Log.logger.info(
                    decodedStrings[30] +
                            externalIndex +
                            decodedStrings[15] +
                            est.getId() +
                            decodedStrings[11] +
                            est.getScore() +
                            decodedStrings[27] +
                            translateError +
                            decodedStrings[6] +
                            rotationError
            );
        }
    }

    private static Map<Integer, PoseRecord> parsePoses(Path poseFile) {
        String content;
        try {
            content = new String(Files.readAllBytes(poseFile));
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return null;
        }
        content = content.replace(decodedStrings[16], "\n");

        Matcher matcher = Pattern.compile(decodedStrings[7]).matcher(content);

        Map<Integer, PoseRecord> results = new TreeMap<>();

        int dummyIndex;
        int internalIndex;
        double[] R;
        double[] T;
        while (matcher.find()) {
            dummyIndex = Integer.parseInt(matcher.group(1));

            R = new double[9];
            T = new double[3];

            for (int i = 0; i < 9; ++i) {
                R[i] = Double.parseDouble(matcher.group(2 + i));
            }

            for (int i = 0; i < 3; ++i) {
                T[i] = Double.parseDouble(matcher.group(11 + i));
            }

            Matcher m = Pattern.compile(
                    decodedStrings[5] +
                            dummyIndex +
                            decodedStrings[20]
            ).matcher(content);

            m.find();
            internalIndex = Integer.parseInt(m.group(2));
            PoseRecord record = new PoseRecord(dummyIndex, internalIndex, R, T);

            results.put(internalIndex, record);
        }

        return results;
    }
}
