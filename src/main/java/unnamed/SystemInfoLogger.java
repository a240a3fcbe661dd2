package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

public class SystemInfoLogger {

    private SystemInfoLogger() {
    }

    public static Path writeDiagnosticReport(
            final ProjectRepository projectRepository,
            final Application app,
            final AppInfo appInfo,
            final Level logLevel) {
        final EnvironmentFlag[] environmentFlags = Environment.getFlags();
        Path reportPath = FileChecker.defaultPath;
        final Path path = projectRepository.getOrCreateProfile(app.getProfileName(), appInfo).getPath();
        final String versionInfo = BuildInfo.getVersionInfo();
        final String thisBuildTime = BuildInfo.getBuildTime();
        final String gitHash = BuildInfo.getBlank();

        try {
            final Date currentTime = new Date();
            final SimpleDateFormat dateFormat = new SimpleDateFormat(decodedStrings[56]);
            String timeReplacedJ = dateFormat.format(currentTime);
            timeReplacedJ = timeReplacedJ.replace("", "");
            timeReplacedJ = timeReplacedJ.replace("", "");

            final String logFileName = decodedStrings[93];
            reportPath = Log.initFileLogging(path.resolve(logFileName), logLevel);

            Log.logger.info(decodedStrings[15]);
            Log.logger.info(decodedStrings[37] + timeReplacedJ);
            Log.logger.info(decodedStrings[8] + versionInfo + decodedStrings[61] + thisBuildTime);
            Log.logger.info(decodedStrings[50] + gitHash);
            Log.logger.info(decodedStrings[5]);
            Log.logger.info(decodedStrings[79]);
            long localjavaMax = MemoryUtil.getMaxHeapSize();
            Log.logger.info(decodedStrings[10] + MemoryUtil.formatSize(localjavaMax) + decodedStrings[87]);
            long availableMemory = MemoryUtil.getTotalSystemMemory();
            Log.logger.info(decodedStrings[68] + MemoryUtil.formatSize(availableMemory) + decodedStrings[11]);

            final String freeMemV1 = decodedStrings[29];
            String freeMemTxt = freeMemV1 + decodedStrings[55];
            freeMemTxt += Runtime.getRuntime().freeMemory() / 1024 / 1024;

            long javamax = Runtime.getRuntime().maxMemory();
            javamax = (javamax / 1024) / 1024;
            final String maxMemTxtFinal = decodedStrings[18] + (javamax == Long.MAX_VALUE ? decodedStrings[72] : javamax);

            String totalMemTxt = decodedStrings[21];
            totalMemTxt += Runtime.getRuntime().totalMemory() / 1024 / 1024;
            freeMemTxt += maxMemTxtFinal;
            freeMemTxt += totalMemTxt;

            Log.logger.info(freeMemTxt);
            Log.logger.info(decodedStrings[46]);
            Log.logger.info(decodedStrings[38]);
            Log.logger.info(decodedStrings[71] + System.getProperty(decodedStrings[67]));
            Log.logger.info(decodedStrings[26] + System.getProperty(decodedStrings[40]));
            Log.logger.info(decodedStrings[47] + System.getProperty(decodedStrings[31]));
            Log.logger.info(decodedStrings[85] + System.getProperty(decodedStrings[58]));
            Log.logger.info(decodedStrings[44] + System.getProperty(decodedStrings[0]));
            Log.logger.info(decodedStrings[45] + System.getProperty(decodedStrings[12]));
            Log.logger.info(decodedStrings[6] + System.getProperty(decodedStrings[16]));
            Log.logger.info(decodedStrings[32] + System.getProperty(decodedStrings[25]));
            Log.logger.info(decodedStrings[33] + System.getProperty(decodedStrings[86]));
            Log.logger.info(decodedStrings[4] + System.getProperty(decodedStrings[20]));
            Log.logger.info(decodedStrings[73] + System.getenv(decodedStrings[63]));
            Log.logger.info(decodedStrings[51] + app.getProfileName());

            Log.logger.info(decodedStrings[46]);
            Log.logger.info(decodedStrings[28]);
            Log.logger.info(decodedStrings[7] + System.getProperty(decodedStrings[92]));
            Log.logger.info(decodedStrings[19] + System.getProperty(decodedStrings[84]));
            Log.logger.info(decodedStrings[52] + System.getProperty(decodedStrings[35]));
            Log.logger.info(decodedStrings[14] + System.getProperty(decodedStrings[30]));
            Log.logger.info(decodedStrings[89] + System.getProperty(decodedStrings[90]));
            Log.logger.info(decodedStrings[83] + System.getProperty(decodedStrings[77]));
            Log.logger.info(decodedStrings[42] + System.getProperty(decodedStrings[70]));
            Log.logger.info(decodedStrings[74] + System.getProperty(decodedStrings[3]));
            Log.logger.info(decodedStrings[54] + System.getProperty(decodedStrings[75]));
            Log.logger.info(decodedStrings[1] + System.getProperty(decodedStrings[81]));

            boolean getOutputFromSystemInfo = false;
            if (getOutputFromSystemInfo) {
                final String sysInfoString = runAndCollectOutput();
                Log.logger.info(decodedStrings[46]);
                Log.logger.info(decodedStrings[95]);
                Log.logger.info(decodedStrings[41]);
                Log.logger.info(sysInfoString);
                Log.logger.info(decodedStrings[46]);
            }
            if (app.isDebugMode()) {
                Log.logger.info(decodedStrings[46]);
                Log.logger.info(decodedStrings[80]);
                Log.logger.info(decodedStrings[82]);
                Log.logger.info(decodedStrings[39]);
            }

            final File folder = FileResolver.resolve(app.getContentRoot(), projectRepository.getContentLocation(appInfo));
            Log.logger.info(decodedStrings[46]);
            Log.logger.info(decodedStrings[64]);
            Log.logger.info(decodedStrings[88] + folder.getAbsolutePath());

            final String enabledTxt = projectRepository.isConnected() ? decodedStrings[76] : decodedStrings[78];

            Log.logger.info(enabledTxt + projectRepository.getRepositoryName() + decodedStrings[2]
                    + projectRepository.getRepositoryLocation() + "");

            if (appInfo != null) {
                Log.logger.info(decodedStrings[97] + appInfo.getName());
                Log.logger.info(decodedStrings[91] + appInfo.getLabel());
                Log.logger.info(decodedStrings[17] + appInfo.getId());
                Log.logger.info(decodedStrings[48] + appInfo.getOwner());
                Log.logger.info(decodedStrings[62] + appInfo.getSharedState());
                Log.logger.info(decodedStrings[96] + appInfo.getLocalState());
                Log.logger.info(decodedStrings[59] + appInfo.getTrialState());
                Log.logger.info(decodedStrings[57] + appInfo.getVersion());
                Log.logger.info(decodedStrings[36] + appInfo.getUpdated());
                Log.logger.info(decodedStrings[9] + appInfo.getShutdownInfo());
                // With an app loaded, this line is only logged when environment flags are present
                if (environmentFlags != null) {
                    Log.logger.info(decodedStrings[66]);
                }
            } else {
                Log.logger.info(decodedStrings[66]);
            }
            Log.logger.info(decodedStrings[46]);
            Log.logger.info(decodedStrings[22]);

            return reportPath;
        } catch (final Exception e) {
            Log.logger.error(Log.formatException(e));
        }
        return reportPath;
    }

    public static String runAndCollectOutput() {
        String infoStr = "";
        final EnvironmentFlag[] environmentFlags = Environment.getFlags();
        final String fileName = decodedStrings[43];

        try {
            final ProcessBuilder pb = new ProcessBuilder(decodedStrings[24], decodedStrings[23], decodedStrings[49],
                    decodedStrings[65], fileName);
            System.out.println(decodedStrings[53]);

            final Process p = pb.start();
            p.waitFor();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (final IOException e) {
            Log.logger.debug(Log.formatException(e));
            return null;
        }

        try (BufferedReader currentSysOutput = new BufferedReader(new FileReader(fileName))) {
            System.out.println(String.format(decodedStrings[34], fileName));

            String line = null;
            while ((line = currentSysOutput.readLine()) != null) {
                if (line.trim().startsWith(decodedStrings[69])) {
                    infoStr += line + "\n";
                    infoStr += currentSysOutput.readLine() + "\n";
                    line = currentSysOutput.readLine();
                    // Without environment flags the line just read is skipped before scanning
                    boolean readNext = environmentFlags == null;
                    while (true) {
                        if (readNext) {
                            line = currentSysOutput.readLine();
                            if (line == null || line.trim().startsWith(decodedStrings[60])) {
                                System.out.println(decodedStrings[13]);
                                break;
                            }
                        }
                        readNext = true;
                        if (line.trim().startsWith(decodedStrings[94])) {
                            continue;
                        }
                        if (!line.trim().startsWith(decodedStrings[27])) {
                            infoStr += line + "\n";
                        }
                    }
                }
            }
        } catch (final IOException e) {
            Log.logger.debug(Log.formatException(e));
            return null;
        }

        return infoStr;
    }

    private static final String[] decodedStrings;
    static {
        final String[] array = new String[98];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\t';
        int position = -1;
        int key = 12;
        boolean lastBlock = false;
        while (true) {
            position++;
            final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            array[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Switch to the second encoded block
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\u0014';
            position = -1;
            key = 68;
            lastBlock = true;
        }
        decodedStrings = array;
    }
}
