package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

/**
 * Loads, validates and stores the application license.
 */
public class LicenseManager2 {

    public static final String ENCODING_TAG;
    public static final String ACTIVATION_MARKER;
    public static final String LICENSE_FILE_NAME;
    public static final String SURVEY_KEY;

    private static String LICENSE_EXTENSION;
    private static String DATE_PATTERN;
    private static Icon licenseIcon;

    // Decoded string constants
    private static final String[] STRINGS;

    private License license;
    private File licenseFile = null;

    private ProjectType product;
    Edition status = Edition.UNDEFINED;

    private boolean directoryReady = false;
    private File offlineFile = null;
    private File backupFile = null;

    private String localLicensePath = null;
    private String userName = "";
    private String licenseSource = "";

    private Edition savedStatus = null;
    private Edition initialStatus = null;
    private Edition targetStatus = null;

    private boolean licenseDated = false;
    private boolean licenseOutdated = false;

    private Component parentComponent = null;
    private String licenseContent;
    private boolean locked = false;
    private String fieldA = null;
    private String licenseType = null;
    private String fieldC = null;
    private String fieldD = null;
    private String fieldE = null;
    public boolean autoActivateEnabled = true;
    private boolean loadedFromCache;

    public void setLicense(License license) {
        this.license = license;
    }

    public License getLicense() {
        return license;
    }

    public void setLicenseFile(File licenseFile) {
        this.licenseFile = licenseFile;
    }

    public File getLicenseFile() {
        return licenseFile;
    }

    public ProjectType getProduct() {
        return product;
    }

    public Edition getStatus() {
        return status;
    }

    public void setStatus(Edition status) {
        this.status = LicenseParser.isValid(license) ? status : Edition.UNDEFINED;
        FeatureManager.applyEdition(this.status);
    }

    public boolean isDirectoryReady() {
        return directoryReady;
    }

    public File getOfflineFile() {
        return offlineFile;
    }

    public File getBackupFile() {
        return backupFile;
    }

    public String getUserName() {
        return userName;
    }

    public String getLicenseSource() {
        return licenseSource;
    }

    public Edition getInitialStatus() {
        return initialStatus;
    }

    public Edition getTargetStatus() {
        return targetStatus;
    }

    public void setTargetStatus(Edition targetStatus) { this.targetStatus = targetStatus; }

    /** Sets the edition the licence files name and applies it (see {@link #setStatus}). */
    public void setEdition(Edition edition) {
        setTargetStatus(edition);
        setStatus(edition);
    }

    /** Reads the licence again from the licence files resolved by {@link #loadLicense}. */
    public void initialize() {
        if (offlineFile != null && backupFile != null) {
            readLicense(parentComponent);
        }
    }

    public boolean isLicenseDated() {
        return licenseDated;
    }

    public String getLicenseContent() {
        return licenseContent;
    }

    // ==================== Constructors ====================

    public LicenseManager2(ProjectType type, License license, File licenseFile) {
        this.product = type;
        this.license = license;
        this.licenseFile = licenseFile;
    }

    public LicenseManager2(ProjectType type) {
        this.product = type;
    }

    // ==================== License Checking ====================

    /**
     * Main license check
     */
    public boolean checkLicense(Application context, boolean showMessages) {
        int branchFlag = LicenseFacade.branchFlag();
        boolean result = true;

        JFrame dummyFrame = new JFrame();
        this.parentComponent = dummyFrame;

        // Resolve the license file locations
        loadLicense(dummyFrame, context);

        // Read license object
        license = readLicense(dummyFrame);

        boolean licenseError = showMessages;

        checks:
        {
            if (license != null) {
                String licenseStr = license.getLicenseString();

                do {
                    if (licenseStr == null) {
                        licenseStr = STRINGS[34];
                        if (branchFlag == 0) break;
                    }
                    if (licenseStr.indexOf("") > -1) {
                        licenseStr = licenseStr.substring(0, licenseStr.indexOf("") + 1);
                    }
                } while (false);

                Log.logger.info(STRINGS[24] + licenseStr);

                // Check if domain is allowed
                String domain = context.getDomain();
                if (!LicenseFacade.isDomainAllowed(domain)) {
                    return false;
                }

                // Check license validation status
                ValidationStatus validationStatus = license.getValidationStatus();

                if (validationStatus == ValidationStatus.LICENSE_VALID) {
                    if (!license.isActivationRequired() && license.getLicenseActivationDaysRemaining(null) != 0) {
                        break checks;
                    }
                    licenseError = true;
                    Log.logger.info(STRINGS[6]);
                    JOptionPane.showMessageDialog(dummyFrame,
                            Messages2.getString(STRINGS[17]),
                            Messages2.getString(STRINGS[40]),
                            JOptionPane.WARNING_MESSAGE);
                    if (branchFlag == 0) break checks;
                }

                if (license.getValidationStatus() == null) {
                    Log.logger.info(STRINGS[36]);
                    JOptionPane.showMessageDialog(dummyFrame,
                            Messages2.getString(STRINGS[18]),
                            Messages2.getString(STRINGS[49]),
                            JOptionPane.ERROR_MESSAGE);
                    licenseError = true;
                    if (branchFlag == 0) break checks;
                }

                ValidationStatus status = license.getValidationStatus();
                String errorMessage = "";
                String dialogTitle = "";

                message:
                {
                    if (status == ValidationStatus.LICENSE_EXPIRED ||
                            status == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {
                        SimpleDateFormat sdf = new SimpleDateFormat(STRINGS[5]);
                        String expiryDate = sdf.format(license.getLicenseText().getLicenseExpireDate());
                        errorMessage = Messages2.getString(STRINGS[13]) + " " + expiryDate + STRINGS[47];
                        dialogTitle = Messages2.getString(STRINGS[58]);
                        Log.logger.info(STRINGS[48] + expiryDate);
                        if (branchFlag == 0) break message;
                    }
                    errorMessage = Messages2.getString(STRINGS[7]) + license.getValidationStatus() + "";
                    dialogTitle = Messages2.getString(STRINGS[16]);
                    Log.logger.info(errorMessage);
                }

                Log.logger.info(STRINGS[21]);
                JOptionPane.showMessageDialog(dummyFrame,
                        errorMessage + Messages2.getString(STRINGS[28]),
                        dialogTitle,
                        JOptionPane.WARNING_MESSAGE);
                licenseError = true;
                if (branchFlag == 0) break checks;
            }

            if (context.isLicenseDialogRequested()) {
                licenseError = true;
            }
        }

        if (licenseError) {
            LicenseSupport.showLicenseDialog(dummyFrame, context);
        }

        // Check if license dialog accepted
        result = context.getLicenseState().isAccepted();

        if (getStatus() == null || getStatus() == Edition.UNDEFINED || !result) {
            result = false;
            Log.logger.info(STRINGS[57]);
        }

        return result;
    }

    /**
     * Resolves the license directory and the license file locations
     */
    public boolean loadLicense(Component parentComp, Application context) {
        this.parentComponent = parentComp;
        this.initialStatus = Edition.UNDEFINED;

        Path directoryPath = FileChecker.baseDirectory;

        String licensePrefix;
        Path licensePath;
        String licenseFileName = "";

        int branchFlag = LicenseFacade.branchFlag();

        switch (getProduct()) {
            case MYSURVEYADMIN:
                licensePrefix = ProjectType.MYSURVEYADMIN.getFilePrefix();
                licensePath = context.getLicenseDirectory();
                if (branchFlag == 0) {
                    break;
                }
            default:
                licensePrefix = context.getLicenseFilePrefix();
                licensePath = context.getLicenseDirectory();
                if (hasLocalLicense(context)) {
                    licenseFileName = STRINGS[35];
                }
        }

        // Create directory structure
        File licenseDir = licensePath.toFile();
        this.directoryReady = true;
        if (!licenseDir.exists() && !licenseDir.mkdirs()) {
            JOptionPane.showMessageDialog(parentComp,
                    Messages2.getString(STRINGS[33]) + licensePath,
                    Messages2.getString(STRINGS[52]),
                    JOptionPane.ERROR_MESSAGE);
            this.directoryReady = false;
        }

        // Setup file paths
        this.offlineFile = licensePath.resolve(licensePrefix + licenseFileName + STRINGS[11]).toFile();
        this.backupFile = licensePath.resolve(licensePrefix + licenseFileName + STRINGS[1]).toFile();

        return isDirectoryReady();
    }

    /**
     * Check if a license file exists next to the application
     */
    public boolean hasLocalLicense(Application context) {
        this.localLicensePath = context.getApplicationPath() + LICENSE_EXTENSION;
        File localFile = new File(this.localLicensePath);
        if (localFile.exists()) {
            this.initialStatus = Edition.EDFSTANDARD;
            return true;
        }
        return false;
    }

    /**
     * Reads the license from the local or backup license file, falling back to the offline file
     */
    public License readLicense(Component parent) {
        int branchFlag = LicenseFacade.branchFlag();

        try {
            boolean useLocalLicense = false;
            boolean licenseLoadedFromFile = false;
            String content = "";
            this.licenseSource = "";

            sources:
            {
                // Local license next to the application
                if (Edition.isDefined(this.initialStatus)) {
                    useLocalLicense = true;
                    licenseLoadedFromFile = true;
                    this.licenseSource = this.localLicensePath;
                    content = FileUtils.readFileToString(new File(this.localLicensePath));
                    this.targetStatus = this.initialStatus;

                    if (!backupFile.exists()) {
                        break sources;
                    }
                    String backupContent = FileUtils.readFileToString(backupFile);
                    this.savedStatus = Edition.EDFSTANDARD;
                    header:
                    {
                        if (backupContent.startsWith(STRINGS[26])) {
                            this.savedStatus = Edition.fromHeader(backupContent);
                            if (Edition.isDefined(this.savedStatus)) {
                                break header;
                            }
                            this.savedStatus = Edition.EDFSTANDARD;
                            if (branchFlag == 0) {
                                break header;
                            }
                        }
                        content = backupContent;
                    }
                    this.targetStatus = this.savedStatus;
                    Log.logger.info(STRINGS[27] + this.targetStatus.getKey() + STRINGS[63] + licenseSource);
                    if (branchFlag == 0) {
                        break sources;
                    }
                }

                this.savedStatus = Edition.UNDEFINED;
                this.licenseSource = backupFile.getAbsolutePath();

                if (!backupFile.exists()) {
                    break sources;
                }
                licenseLoadedFromFile = true;
                String backupContent = FileUtils.readFileToString(backupFile);
                if (backupContent.startsWith(STRINGS[26])) {
                    this.savedStatus = Edition.fromHeader(backupContent);
                    String marker = backupContent;
                    int markerIndex = marker.lastIndexOf(STRINGS[26]);
                    body:
                    {
                        if (marker.length() > markerIndex + 4) {
                            content = marker.substring(markerIndex + 4);
                            if (branchFlag == 0) {
                                break body;
                            }
                        }
                        content = "";
                        if (branchFlag != 0) {
                            content = backupContent;
                        }
                    }
                } else {
                    content = backupContent;
                }
                this.targetStatus = this.savedStatus;
                Log.logger.info(new StringBuilder(STRINGS[61]).append(this.targetStatus.getKey()).append(STRINGS[32]).append(this.licenseSource).toString());
            }

            if (licenseLoadedFromFile) {
                // Extract username from license
                if (content.startsWith("") && content.split(" ").length > 4) {
                    String[] slConfig = content.split(" ");
                    if (slConfig[1].equals(STRINGS[46])) {
                        userName = slConfig[2] + " " + slConfig[3];
                    }
                }

                // Parse license
                parsing:
                {
                    if (content.equals("")) {
                        this.license = null;
                        if (branchFlag == 0) {
                            break parsing;
                        }
                    }

                    checks:
                    {
                        this.license = new LicenseParser(content, this.product).parse(false);

                        if (useLocalLicense) {
                            break checks;
                        }
                        Edition parsedStatus = LicenseParser.getEdition(this.license);
                        if (parsedStatus == this.targetStatus) {
                            break checks;
                        }

                        mismatch:
                        {
                            if (parsedStatus != null) {
                                Log.logger.error(new StringBuilder(STRINGS[19])
                                        .append(this.targetStatus.getKey())
                                        .append(STRINGS[53]).append(parsedStatus.getKey())
                                        .append("").toString());
                                if (branchFlag == 0) {
                                    break mismatch;
                                }
                            }
                            Log.logger.error(STRINGS[31]);
                        }

                        if (this.license == null || this.license.getLicenseText() == null) {
                            Log.logger.error(STRINGS[20] + content);
                            if (branchFlag == 0) {
                                break checks;
                            }
                        }

                        // Check license dates
                        Long licenseGenDateTime = this.license.getLicenseText().getLicenseGenerationDateTime();
                        if (licenseGenDateTime != null) {
                            Date licenseDate = new Date(licenseGenDateTime.longValue());
                            Log.logger.error(STRINGS[42] + licenseDate);

                            Date todayDate = new Date();
                            try {
                                todayDate = TimeUtils.createDateTimeFormat().parse(DATE_PATTERN);
                            } catch (ParseException e) {
                                Log.logger.error(STRINGS[60] + DATE_PATTERN);
                            }
                            this.licenseDated = true;

                            if (licenseDate.compareTo(todayDate) > 0 && branchFlag == 0) {
                                this.licenseOutdated = true;
                            } else {
                                this.licenseOutdated = false;
                            }
                        }

                        if (this.licenseOutdated) {
                            String title = Messages2.getString(STRINGS[56]);
                            JOptionPane.showMessageDialog(parent, MessageFormat.format(Messages2.getString(STRINGS[15]), this.targetStatus, parsedStatus), title, JOptionPane.WARNING_MESSAGE, licenseIcon);
                            Log.logger.error(MessageFormat.format(STRINGS[38], this.targetStatus, parsedStatus));
                            this.targetStatus = parsedStatus;
                            this.writeLicenseFile(this.backupFile, this.targetStatus.getKey(), this.license.getLicenseString());

                            if (branchFlag != 0) {
                                title = Messages2.getString(STRINGS[14]);
                                JOptionPane.showMessageDialog(parent, Messages2.getString(STRINGS[50]), title, JOptionPane.INFORMATION_MESSAGE, licenseIcon);
                            }
                        } else {
                            String title = Messages2.getString(STRINGS[14]);
                            JOptionPane.showMessageDialog(parent, Messages2.getString(STRINGS[50]), title, JOptionPane.INFORMATION_MESSAGE, licenseIcon);
                        }
                    }

                    // Load license content
                    if (offlineFile.exists()) {
                        this.licenseContent = this.stripHeader(FileUtils.readFileToString(offlineFile));
                    }
                }

                // Activate license
                if (this.license == null) {
                    this.setLicense(null);
                    if (initialStatus != Edition.UNDEFINED) {
                        initialStatus = Edition.UNDEFINED;
                        targetStatus = Edition.UNDEFINED;
                    }
                    setStatus(targetStatus);
                    if (branchFlag != 0) {
                        setStatus(targetStatus);
                        LicenseParser.applyActivation(license, autoActivateEnabled);
                        setLicense(license);
                    }
                } else {
                    setStatus(targetStatus);
                    LicenseParser.applyActivation(license, autoActivateEnabled);
                    setLicense(license);
                }

                return license;
            }
        } catch (IOException e) {
            Log.logger.warn(e);
        }

        // Try offline license file
        try {
            if (offlineFile.exists()) {
                String offlineContent = FileUtils.readFileToString(offlineFile);
                this.savedStatus = Edition.fromHeader(offlineContent);
                this.targetStatus = this.savedStatus;
                this.licenseContent = this.stripHeader(offlineContent);

                Log.logger.info(new StringBuilder(STRINGS[44]).append(this.targetStatus.getKey()).append(STRINGS[32]).append(this.offlineFile).toString());

                license = new LicenseParser(licenseContent, 3, LicenseParser.DEFAULT_KEY, getProduct()).parse();
                setStatus(targetStatus);
            }
            return license;
        } catch (IOException e) {
            Log.logger.error(e);
            return null;
        }
    }

    /**
     * Sets the license and edition directly, without reading license files.
     * License files are not written afterwards.
     *
     * @param license The license object
     * @param edition The edition to apply
     */
    public void applyLicense(License license, Edition edition) {
        this.license = license;
        this.initialStatus = edition;
        this.targetStatus = edition;
        this.savedStatus = edition;

        // Apply edition throughout the application
        setStatus(edition);

        this.loadedFromCache = true;
    }


    /**
     * Writes the status header and the license text to the given file.
     * Skipped once a license was applied directly.
     */
    public boolean writeLicenseFile(File file, String status, String licenseContent) {
        int branchFlag = LicenseFacade.alternateBranchFlag();

        if (loadedFromCache) {
            return true;
        }

        try (FileWriter fileWriter = new FileWriter(file, false)) {
            PrintWriter printWriter = new PrintWriter(fileWriter);
            printWriter.println(wrapLicenseText(status));
            printWriter.print(licenseContent);
            printWriter.close();

            Log.logger.info(new StringBuilder(STRINGS[62]).append(status).append(STRINGS[23]).append(file.getAbsolutePath()).toString());
            return true;

        } catch (IOException e) {
            Log.logger.error(new StringBuilder(STRINGS[45]).append(status).append(STRINGS[9]).append(file.getAbsolutePath()).toString());
            Log.logger.error(e);

            String errorMsg = Messages2.getString(STRINGS[30]) + "\n" + file.getAbsolutePath();
            JOptionPane.showMessageDialog(this.parentComponent, errorMsg, Messages2.getString(STRINGS[41]), JOptionPane.ERROR_MESSAGE);
        }

        return false;
    }

    /**
     * Wrap status with header tags
     */
    public static String wrapLicenseText(String status) {
        return STRINGS[51] + status + STRINGS[59];
    }

    /**
     * Extract license body from encoded text
     */
    public static String extractLicenseBody(String text) {
        String encodedTagText = STRINGS[54];
        int startIdx = encodedTagText.length();
        String endMarker = STRINGS[39];
        int endIdx = text.indexOf(endMarker, startIdx);
        return text.substring(startIdx, endIdx);
    }

    /**
     * Strip header from license file content
     */
    public String stripHeader(String fileContent) {
        int branchFlag = LicenseFacade.branchFlag();

        String licenseBody = "";

        if (fileContent == null) {
            return "";
        }

        if (fileContent.startsWith(STRINGS[8])) {
            int index = fileContent.lastIndexOf(STRINGS[26]);
            if (fileContent.length() <= index + 4) {
                return licenseBody;
            }
            licenseBody = fileContent.substring(index + 4);
            if (branchFlag == 0) {
                return licenseBody;
            }
        }

        licenseBody = fileContent;
        return licenseBody;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    // Getters and setters for custom fields
    public String getFieldC() {
        return fieldC;
    }

    public void setFieldC(String fieldC) {
        this.fieldC = fieldC;
    }

    public String getFieldD() {
        return fieldD;
    }

    public void setFieldD(String fieldD) {
        this.fieldD = fieldD;
    }

    public String getFieldE() {
        return fieldE;
    }

    public void setFieldE(String fieldE) {
        this.fieldE = fieldE;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getFieldA() {
        return fieldA;
    }

    public void setFieldA(String fieldA) {
        this.fieldA = fieldA;
    }

    /**
     * Get user details from license
     */
    public String getUserDetail(UserDetailType detailType) {
        String result = "";
        if (license == null) {
            return result;
        }

        LicenseText licenseText = license.getLicenseText();
        if (licenseText == null) {
            return result;
        }

        switch (detailType) {
            case USER_NAME:
                result = licenseText.getUserFullName() != null ? licenseText.getUserFullName() : "";
                break;
            case USER_MAIL:
                result = licenseText.getUserEMail() != null ? licenseText.getUserEMail() : "";
                break;
            case USER_COMPANY:
                result = licenseText.getUserCompany() != null ? licenseText.getUserCompany() : "";
                break;
        }
        return result;
    }

    /**
     * Parse license string
     */
    public License parseLicense(String licenseString) {
        this.licenseDated = false;
        this.targetStatus = Edition.UNDEFINED;

        String trimmedLicense = licenseString.trim();
        LicenseParser parser = new LicenseParser(trimmedLicense, 3, LicenseParser.DEFAULT_KEY, getProduct());
        return parser.parse();
    }

    /**
     * Auto-activate license if needed
     */
    public void autoActivate() {
        License currentLicense = getLicense();
        if (currentLicense != null) {
            License activatedLicense = LicenseValidator.autoActivate(currentLicense);
            if (activatedLicense.isActivationCompleted() || !activatedLicense.isActivationRequired()) {
                this.setLicense(activatedLicense);
                Edition parsedStatus = LicenseParser.getEdition(activatedLicense);
                if (parsedStatus != this.getTargetStatus()) {
                    Log.logger.error(new StringBuilder(STRINGS[0]).append(this.getTargetStatus().getKey()).append(STRINGS[2]).append(parsedStatus.getKey()).append("").toString());
                    Log.logger.error(new StringBuilder(STRINGS[3]).append(parsedStatus.getKey()).toString());
                    this.setTargetStatus(parsedStatus);
                }

                setStatus(getTargetStatus());
                String content = "";
                if (activatedLicense.isActivationCompleted()) {
                    content = license.getLicenseString();
                } else {
                    content = STRINGS[4];
                }
                this.writeLicenseFile(this.getBackupFile(), this.getTargetStatus().getKey(), content);
                LicenseParser.applyActivation(license, autoActivateEnabled);
            }
        }
    }

    static {
        String[] decoded = new String[64];
        int count = 0;
        String blob = "lTX\\\035[[\000X_P\007QQN\035XQ\022VYEY\033_\001WS\000\013\u007f_ZZ\030MN\016QRZ\004\000IT\031\025lTX\\\035[[\000X_P\007QQN\035UV\004\002\036\027a~op%yjiruf=wj\u007fo~h&qley\012YDB@^us\015Y_\036tU^\031\037Q]ESX\\SUKSI\033[\026\030_CIRO\022L[D\023\032tU^\031\037Q]ESX\\SQM\000STMSN_LT_\003S\003\003\036\030\011\000IT\031\025QRE\035\005I^TW\000\004\016QRZ\011a~op%yjey\026tU^\031\037Q]ESX\\S]FPTI\\\027\030QN\007lTX\\\035[[dtU^\031\037Q]ESX\\S^WLX\033W\022U[S\035OQ\026\030[DTOP\034V\036[\015F\025SLVE\035WP\020]PCX\033P\007K[L[\033M\033]\036EYRM\032WP\000F\012D]\030jHX\033\\\027QJIRU\031\010\011C\000TH\031\006K[D\023\021lTX\\\035[[\000STMSN_LT_=tU^\031\037Q]ESX\\SUKSI\033[\026\030_CIRO\022L[D\035Y\\\025WLE\035OQ\026\030NRR\\K\022U\036C\\U\031\021]\036UN^]]#tU^\031\037Q]ESX\\S[QUQ_\031\035WJ\000_^\031\005YRIYZM\026\\\020!tU^\031\026\\WTTTWSWX\000IS\\STWCXUZ\026\030XIQ^\025S\034tU^\031\037Q]ESX\\S[_NSTMSZ[\000O^X\027\002\036\034sUTN\032VY\000IS\\STWCXUZ\026\030IAOUP\035_\020\005ui}\024K\021\000JIP\007L[N\035OVS^WLX\033\011lTX\\\035[[\032\035\004\016QRZ\003\003\036\030\033lRXX\037\030RI^^W\020]\036WTOQS]ZIIRV\035\030\036\000mW\\\022K[\000XUM\026J\036A\035MX\037QZ\000QRZ\026V]E\023\010mDhL\001N[Y&tU^\031\037Q]ESX\\S^WLX\033Z\034MRD\035UV\007\030\\E\035LK\032LJES\001\033tU^\031\037Q]ESX\\SP_S\035UVS]ZIIRV\035\026";
        int blobLength = "lTX\\\035[[\000X_P\007QQN\035XQ\022VYEY\033_\001WS\000\013\u007f_ZZ\030MN\016QRZ\004\000IT\031\025lTX\\\035[[\000X_P\007QQN\035UV\004\002\036\027a~op%yjiruf=wj\u007fo~h&qley\012YDB@^us\015Y_\036tU^\031\037Q]ESX\\SUKSI\033[\026\030_CIRO\022L[D\023\032tU^\031\037Q]ESX\\SQM\000STMSN_LT_\003S\003\003\036\030\011\000IT\031\025QRE\035\005I^TW\000\004\016QRZ\011a~op%yjey\026tU^\031\037Q]ESX\\S]FPTI\\\027\030QN\007lTX\\\035[[dtU^\031\037Q]ESX\\S^WLX\033W\022U[S\035OQ\026\030[DTOP\034V\036[\015F\025SLVE\035WP\020]PCX\033P\007K[L[\033M\033]\036EYRM\032WP\000F\012D]\030jHX\033\\\027QJIRU\031\010\011C\000TH\031\006K[D\023\021lTX\\\035[[\000STMSN_LT_=tU^\031\037Q]ESX\\SUKSI\033[\026\030_CIRO\022L[D\035Y\\\025WLE\035OQ\026\030NRR\\K\022U\036C\\U\031\021]\036UN^]]#tU^\031\037Q]ESX\\S[QUQ_\031\035WJ\000_^\031\005YRIYZM\026\\\020!tU^\031\026\\WTTTWSWX\000IS\\STWCXUZ\026\030XIQ^\025S\034tU^\031\037Q]ESX\\S[_NSTMSZ[\000O^X\027\002\036\034sUTN\032VY\000IS\\STWCXUZ\026\030IAOUP\035_\020\005ui}\024K\021\000JIP\007L[N\035OVS^WLX\033\011lTX\\\035[[\032\035\004\016QRZ\003\003\036\030\033lRXX\037\030RI^^W\020]\036WTOQS]ZIIRV\035\030\036\000mW\\\022K[\000XUM\026J\036A\035MX\037QZ\000QRZ\026V]E\023\010mDhL\001N[Y&tU^\031\037Q]ESX\\S^WLX\033Z\034MRD\035UV\007\030\\E\035LK\032LJES\001\033tU^\031\037Q]ESX\\SP_S\035UVS]ZIIRV\035\026".length();
        int segmentLength = '\u001d';
        int key = 75;
        boolean secondBlob = false;
        int position = -1;
        // Each block holds length-prefixed segments, XOR-decoded with a rotating mask
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            position += segmentLength;
            if (position < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // Continue with the second block
            blob = "!zhw?9)Ut\u007f8>p|dry}r\u007fpmx\u007fjrzptp~8<vk!~\u007f81kz`h\u007f|h9\021)ru8>p|dry}rmzyh3\006^pu{3u%Ut\u007f8>p|dry}rq~r<twro~mu~y&ppo<il3mjr2\013muy}<jz/ps{<Muy}<zz!zst79zeunq=w?z,g8 |om}y}69}x<np79sh\u007f\u007fv1|?dxsl;vq!g+e\012=3vq1|qry$\022Muy}<zz!}yl;o~uuuv\014Muy}<zz!zst7\025Muy}<zz!{\u007fv7k~uy~8=w?\0233,(,\u007f).,,+8b)%1, (b\035Nz|t;wz!ps{7w|d<mq&q?dxsl;vq!\037Bsot69qnh:o pkd<vq1|qby:k&xkto:\010Muy}<jzd\001/\023Muy}<zz!ybh;kze<uvr\015Muy}<zz!yhj=k\027Ut\u007f8>p|dry}rn~r<vw3}ze2\004\"?98\016Muy}<zz!zut6|m\036-<np79sh\u007f\u007fv1|?i}i8&qz!y~q&ppo<\011=ps{7wld\"\007muy}<jz\017Muy}<zz!y~q&ppo\035Ut\u007f8>p|dry}rn~r<tw&9~b\u007f\u007fh&|{/\017Muy}<zz!ybh;kze\004!?9;#Ut\u007f8 |ydn\u007fv1|?e}n}rz~orulr{z!n\u007fy6#?\032Muy}<zz!zst79hhhr87}vuuuvr\017Muy}<zz!ony&ll!\006!zhw?9";
            blobLength = "!zhw?9)Ut\u007f8>p|dry}r\u007fpmx\u007fjrzptp~8<vk!~\u007f81kz`h\u007f|h9\021)ru8>p|dry}rmzyh3\006^pu{3u%Ut\u007f8>p|dry}rq~r<twro~mu~y&ppo<il3mjr2\013muy}<jz/ps{<Muy}<zz!zst79zeunq=w?z,g8 |om}y}69}x<np79sh\u007f\u007fv1|?dxsl;vq!g+e\012=3vq1|qry$\022Muy}<zz!}yl;o~uuuv\014Muy}<zz!zst7\025Muy}<zz!{\u007fv7k~uy~8=w?\0233,(,\u007f).,,+8b)%1, (b\035Nz|t;wz!ps{7w|d<mq&q?dxsl;vq!\037Bsot69qnh:o pkd<vq1|qby:k&xkto:\010Muy}<jzd\001/\023Muy}<zz!ybh;kze<uvr\015Muy}<zz!yhj=k\027Ut\u007f8>p|dry}rn~r<vw3}ze2\004\"?98\016Muy}<zz!zut6|m\036-<np79sh\u007f\u007fv1|?i}i8&qz!y~q&ppo<\011=ps{7wld\"\007muy}<jz\017Muy}<zz!y~q&ppo\035Ut\u007f8>p|dry}rn~r<tw&9~b\u007f\u007fh&|{/\017Muy}<zz!ybh;kze\004!?9;#Ut\u007f8 |ydn\u007fv1|?e}n}rz~orulr{z!n\u007fy6#?\032Muy}<zz!zst79hhhr87}vuuuvr\017Muy}<zz!ony&ll!\006!zhw?9".length();
            segmentLength = '\u0006';
            key = 106;
            secondBlob = true;
            position = -1;
        }
        STRINGS = decoded;

        LICENSE_FILE_NAME = STRINGS[37];
        ACTIVATION_MARKER = STRINGS[12];
        ENCODING_TAG = STRINGS[22];
        SURVEY_KEY = STRINGS[29];
        LICENSE_EXTENSION = STRINGS[25];
        DATE_PATTERN = STRINGS[43];
        licenseIcon = IconLoader.loadIcon(STRINGS[10], STRINGS[55], 24);
    }
}
