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
            final ProfileStore projectRepository,
            final Application app,
            final SyncFolder appInfo,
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
        String encoded = "PwY.\022\003\031Tr@=\015~sY*P\032\014WsA;\006U\004\032w[o\021PwY.\022\024\013N8G*]\021\020_e\\\006ryB*\006U0\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021X\004l[\025o\020my]$U\033\033\032p@#X\020\016\0006\011ls]<U\032\022\0006\016vw\\;\034\006\031IeF RO\\\013pwY.\034\035\031[f\025o\006\032b@;]\031\011PwY.\022\035\023Ws\005~yA*\022\016v\u007fM=]\007\005\032fN;TO\\\027\007+\022r\034&\005IbJ\"\034\007\031Jy];\034HA\007+\014PwY.\022\003\021\024xN\"Y\004sr\025o\007\0266B.DO\\\015nsB?\034\023\023VrJ=\006U\011OeJ=\022\035\023Ws\011\0266[ H\024\020\0006\"\007+\022r\0340\022^6@)\034\001\024_6\\6O\001\031W6]*L\032\016N6\022r\001H\002\025u\003Y{K\024PwY.\022\007\011TbF\"Y[\012_d\\&S\033\014uE\0179Y\007\017SyAu\034\013jd@+I\026\010\032_ku\007jd@(N\024\021\013|dJ*\034\030\031Wy]6\021PwY.\022\031\025XdN=E[\014[bG\007Ue\001.N\026\024\011hcA;U\030\031\0006\006oeJ=\006U\012hsN+U\033\033\0323\\\017PwY.\022\026\020[e\\aL\024\010R\011ofK.H\020\030\0006\006~w[*\006U\006io\\;Y\030\020vyHoP\020\012_z\025oX\020\036Oq\012Ue\0019Y\007\017SyA\021\022p] QU\017Ce[*Q\034\022\\y\006\012\u007fxL X\034\022],\017\016Io\\;Y\030\025Tp@aH\015\010\015pwY.\034\003\031Tr@=\006U\013pwY.\034\035\023Ws\025o0\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021X\016{dL'U\001\031YbZ=YO\\\007uaA*NO\\";
        int encodedLength = "PwY.\022\003\031Tr@=\015~sY*P\032\014WsA;\006U\004\032w[o\021PwY.\022\024\013N8G*]\021\020_e\\\006ryB*\006U0\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021X\004l[\025o\020my]$U\033\033\032p@#X\020\016\0006\011ls]<U\032\022\0006\016vw\\;\034\006\031IeF RO\\\013pwY.\034\035\031[f\025o\006\032b@;]\031\011PwY.\022\035\023Ws\005~yA*\022\016v\u007fM=]\007\005\032fN;TO\\\027\007+\022r\034&\005IbJ\"\034\007\031Jy];\034HA\007+\014PwY.\022\003\021\024xN\"Y\004sr\025o\007\0266B.DO\\\015nsB?\034\023\023VrJ=\006U\011OeJ=\022\035\023Ws\011\0266[ H\024\020\0006\"\007+\022r\0340\022^6@)\034\001\024_6\\6O\001\031W6]*L\032\016N6\022r\001H\002\025u\003Y{K\024PwY.\022\007\011TbF\"Y[\012_d\\&S\033\014uE\0179Y\007\017SyAu\034\013jd@+I\026\010\032_ku\007jd@(N\024\021\013|dJ*\034\030\031Wy]6\021PwY.\022\031\025XdN=E[\014[bG\007Ue\001.N\026\024\011hcA;U\030\031\0006\006oeJ=\006U\012hsN+U\033\033\0323\\\017PwY.\022\026\020[e\\aL\024\010R\011ofK.H\020\030\0006\006~w[*\006U\006io\\;Y\030\020vyHoP\020\012_z\025oX\020\036Oq\012Ue\0019Y\007\017SyA\021\022p] QU\017Ce[*Q\034\022\\y\006\012\u007fxL X\034\022],\017\016Io\\;Y\030\025Tp@aH\015\010\015pwY.\034\003\031Tr@=\006U\013pwY.\034\035\023Ws\025o0\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021XQ\027;\002b\021X\016{dL'U\001\031YbZ=YO\\\007uaA*NO\\"
                .length();
        char chunkLength = '\u000b';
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
            encoded = "\001'\024s\021P]\0348\010\012 ;\021n\007T[\034dG\011\",\010a\035QQH~\01412\006t\007\035D\023*\017=T$11\013k\021^@\0330\000'\000UQR-\036t\000XYR7\011a\033OY\023*\016h\032\023\032\\\0076;\005r\023\007\024\007Rv*E]\007\024\023\013'\036~Ypy_:\003'<u\016\0373]t\007\011$;\025t\035RZH~\014\030?\021fZKQ\000-\016h\032\0147(\006k\001\\@\0331\011=T\020<;\023p\033O_R\035\006u\020\025G[d\010^~\005r\035Q@R\010!6\006u\021Y\016R\004\"\0373O\00711\011s\021S@\001L\03770\003'\033[\024\0066\002'\004O[\030;\004sTTZ\0241\025j\025I]\0350I\007\035-Ii\025PQ\017!'\024s\021P\024\037;\012h\006D\016R\010=\015GI\025PQH\015\0247\013bZXZ\0211\003n\032Z\004=\015]'\011\0070\013n\031T@\027:\006\"?\023oN\035\012:;\006c\030XG\001dG\005\026;\005r\023\021!*\010u\021\035W\0350\011b\027IQ\026dG\014\007-\002uZ^[\0070\023u\015\025!*\010u\021\035Z\035*Gd\033SZ\027=\023b\020\007\024\006?;\012h\006D\0126;\005r\023\035Y\035:\002\013\026;\021b\030RD\037;\011s\0236;\005r\023\035[\007*\027r\000\035]\001~\010iZ\01111\022i\000OMH~\016\030?\021fZT[\\*\012w\020TF\0068?\021fN\035\011\007-\002uZSU\037;\004R3\006\u007f\02011\011s\021S@R8\010k\020XFH~\012>?\011`\001\\S\027dG\015\007-\002uZQU\0349\022f\023X\007&7\023k\021\007\024\010\007-\002uZY]\000\013\001;\024t\035RZ\\2\010`\012 ;\000n\007IQ\000;\003\022!'\024s\021P\024\0330\001h\006PU\0067\010i\007!?\021b\020\007\024\011\",\010m\021^@H~";
            encodedLength = "\001'\024s\021P]\0348\010\012 ;\021n\007T[\034dG\011\",\010a\035QQH~\01412\006t\007\035D\023*\017=T$11\013k\021^@\0330\000'\000UQR-\036t\000XYR7\011a\033OY\023*\016h\032\023\032\\\0076;\005r\023\007\024\007Rv*E]\007\024\023\013'\036~Ypy_:\003'<u\016\0373]t\007\011$;\025t\035RZH~\014\030?\021fZKQ\000-\016h\032\0147(\006k\001\\@\0331\011=T\020<;\023p\033O_R\035\006u\020\025G[d\010^~\005r\035Q@R\010!6\006u\021Y\016R\004\"\0373O\00711\011s\021S@\001L\03770\003'\033[\024\0066\002'\004O[\030;\004sTTZ\0241\025j\025I]\0350I\007\035-Ii\025PQ\017!'\024s\021P\024\037;\012h\006D\016R\010=\015GI\025PQH\015\0247\013bZXZ\0211\003n\032Z\004=\015]'\011\0070\013n\031T@\027:\006\"?\023oN\035\012:;\006c\030XG\001dG\005\026;\005r\023\021!*\010u\021\035W\0350\011b\027IQ\026dG\014\007-\002uZ^[\0070\023u\015\025!*\010u\021\035Z\035*Gd\033SZ\027=\023b\020\007\024\006?;\012h\006D\0126;\005r\023\035Y\035:\002\013\026;\021b\030RD\037;\011s\0236;\005r\023\035[\007*\027r\000\035]\001~\010iZ\01111\022i\000OMH~\016\030?\021fZT[\\*\012w\020TF\0068?\021fN\035\011\007-\002uZSU\037;\004R3\006\u007f\02011\011s\021S@R8\010k\020XFH~\012>?\011`\001\\S\027dG\015\007-\002uZQU\0349\022f\023X\007&7\023k\021\007\024\010\007-\002uZY]\000\013\001;\024t\035RZ\\2\010`\012 ;\000n\007IQ\000;\003\022!'\024s\021P\024\0330\001h\006PU\0067\010i\007!?\021b\020\007\024\011\",\010m\021^@H~"
                    .length();
            chunkLength = '\n';
            position = -1;
            key = 68;
            lastBlock = true;
        }
        decodedStrings = array;
    }
}
