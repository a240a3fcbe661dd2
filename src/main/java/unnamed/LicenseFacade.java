package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.LicenseKey;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import annotations.NotNull;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * Central facade for license management through both provider types,
 * this wraps a LicenseManager2 instance for local licenses and provides
 * accessor methods for feature checking, expiry info, and activation status.
 */
public class LicenseFacade {

	// ------------------------------------------------------------------------
	// Constants and Statics
	// ------------------------------------------------------------------------
	// messages
	private static final String[] messages;
	private static int sessionCode;

	// ------------------------------------------------------------------------
	// Member Variables
	// ------------------------------------------------------------------------
	private Application application;

	// License provider
	private ValueKind provider = ValueKind.UNDEFINED;

	// For Cryptlex mode
	private CryptlexMode cryptlexClient;
	private LicenseManager2 licenseManager;

	public LicenseFacade(Application application, ProjectType product) {
		this(application, product, true);
	}

	public LicenseFacade(Application application, ProjectType product, String pincode) {
		this(application, product, false);
		provider 			= ValueKind.CRYPTLEX;
		cryptlexClient 		= CryptlexMode.HOSTED;
		cryptlexClient.setup(pincode, true);
		initialize();	
	}

	// For on-premise Cryptlex mode
	public LicenseFacade(Application application, String pincode) {
		this(application, ProjectType.MYSURVEYAPPLICATION, false);
		provider 			= ValueKind.CRYPTLEX;
		cryptlexClient 		= CryptlexMode.ON_PREMISE;
		cryptlexClient.setup(pincode, false);
		initialize();
	}

	private LicenseFacade(Application application, ProjectType product, boolean read) {
		this.application = application;
		licenseManager 	 = new LicenseManager2(product);
		if (read) loadLicense(product);
	}

	public boolean validate(boolean activate) {
		boolean valid = false;
		if (provider == ValueKind.CRYPTLEX) {
			if (cryptlexClient == null) {
				cryptlexClient = CryptlexMode.HOSTED;
				cryptlexClient.setup("", false);
			}
			if (activate) LicenseSupport.prepare(null, application);
			if (cryptlexClient.isActivated()) {
				refreshLicense();
			}
			return cryptlexClient.isActivated();
		}
		else {
			provider = ValueKind.LICENSE4J;
			if (licenseManager.checkLicense(application, activate)) {
				valid = true;
			}
		}
		return valid;
	}

	private void loadLicense(ProjectType product) {
		provider = ValueKind.UNDEFINED;
		int xx = getSessionCode();
		String name = application.getAppName();
		Log.logger.debug(messages[10] + name);
		File providerFile = application.getDataDirectory()
			.resolve(name + messages[6]).toFile();
		provider = detectProvider(providerFile);
		if (provider == ValueKind.UNDEFINED) {
			if (licenseManager.hasLocalLicense(application)) {
				provider 		= ValueKind.LICENSE4J;
				if (xx != 0) return;
			}
			if ((product == ProjectType.MYSURVEYAPPLICATION) && checkHostedActivation()) {
				provider = ValueKind.CRYPTLEX;
			}
		}
		if ((product != ProjectType.MYSURVEYAPPLICATION) && (provider != ValueKind.UNDEFINED)) {
			provider = ValueKind.LICENSE4J;
		}
	}

	private boolean checkHostedActivation() {
		CryptlexMode hosted = CryptlexMode.HOSTED;
		hosted.setup(null, false);
		return hosted.isReachable();
	}
	
	private ValueKind detectProvider(File licenseFile) {
		try {
			if (licenseFile.exists()) {
				return ValueKind.fromString(
					extractPayload(FileUtils.readFileToString(licenseFile)));
			}
		} catch (IOException ex) {
			Log.logger.error (Log.format (ex));
		}
		return ValueKind.UNDEFINED;
	}

	private String extractPayload(String data) {
		int xx = getSessionCode();
		if (data == null) return "";
		String result = "";
		if (data.startsWith(messages[13])) {
			int j = data.lastIndexOf(messages[14]);
			if (data.length() > j + 4) {
				result = data.substring(j + 4);
				if (xx != 0) return result;
			}
			else return result;
		}
		result = data;
		return result;
	}	

	// ------------------------------------------------------------------------
	// Core Status Retrieval
	// ------------------------------------------------------------------------
	public boolean hasLicense() {
		switch (provider) {
			case LICENSE4J:
				if (licenseManager.getLicense() != null) return true;
			break;
			case CRYPTLEX:
				if (cryptlexClient != null) {
					if (cryptlexClient.isLicenseValid() || cryptlexClient.isActivated())
					return true;
				}
			break;
			default:
			break;
		}		
		return false;
	}

	public boolean isLicenseValid() {
		switch (provider) {
			case LICENSE4J:
				final License license = licenseManager.getLicense();
				if (license == null) {
					return false;
				}
				return license.getValidationStatus() == ValidationStatus.LICENSE_VALID;
			case CRYPTLEX:
				if (cryptlexClient != null) {
					return cryptlexClient.isLicenseValid();
				}
			break;
			default:
			break;
		}	
		return false;
	}

	public boolean isActivated() {
		switch (provider) {
			case LICENSE4J:
				final License license = licenseManager.getLicense();
				if (license == null) {
					return false;
				}
				final ActivationStatus status = license.getActivationStatus();
				if (status == ActivationStatus.ACTIVATION_COMPLETED
					|| status == ActivationStatus.ACTIVATION_NOT_REQUIRED) 
					return true;
			break;
			case CRYPTLEX:
				if (cryptlexClient != null) {
					return cryptlexClient.isActivated();
				}
			break;
			default:
			break;
		}	
		return false;
	}

	public ProjectType getProduct() {
		return licenseManager.getProduct();
	}

	public LicenseManager2 getLicenseManager() {
		return licenseManager;
	}

	public Edition getLicenseTier() {
		switch (provider) {
			case LICENSE4J:
				return licenseManager.getTargetStatus();
			case CRYPTLEX:
				if (cryptlexClient != null) {
					return cryptlexClient.getLicenseTier();
				}
			break;
			default:
			break;
		}
		return Edition.UNDEFINED;
	}

	public String getLicenseCode() {
		if (provider == ValueKind.LICENSE4J) return getLicenseTier().getCode();
		if (cryptlexClient != null) return cryptlexClient.getLicenseCode();
		return "";
	}

	public String getLicenseeName() {
		if (provider == ValueKind.LICENSE4J) return licenseManager.getUserName();
		if (cryptlexClient != null) return cryptlexClient.getLicenseeName();
		return "";
	}

	public String getLicenseeInfo() {
		if (provider == ValueKind.LICENSE4J) return licenseManager.getLicenseSource();
		return "";
	}

	public boolean isLicenseLoaded() {
		if (licenseManager != null) return licenseManager.isLicenseDated();
		return false;
	}

	// --------------------------------------------------------------
	// Enum Retrieval
	// --------------------------------------------------------------
	public String getValidationStatusName() {
		switch (provider) {
			case LICENSE4J:
				final License license = licenseManager.getLicense();
				if (license == null) {
					return "";
				}
				final ValidationStatus vstatus = license.getValidationStatus();
				if (vstatus == null) return "";
				return vstatus.toString();
			case CRYPTLEX:
				if (cryptlexClient != null) {
					return cryptlexClient.getValidationStatusName();
				}
			break;
			default:
			break;
		}		
		return "";
	}

	public String getActivationStatusName() {
		switch (provider) {
			case LICENSE4J:
				final License license = licenseManager.getLicense();
				if (license == null) {
					return "";
				}
				final ActivationStatus astatus = license.getActivationStatus();
				if (astatus == null) return "";
				return astatus.toString();
			case CRYPTLEX:
				if (cryptlexClient != null) {
					return cryptlexClient.getActivationStatusName();
				}
			break;
			default:
			break;
		}		
		return "";
	}

	// --------------------------------------------------------------
	// Dates
	// --------------------------------------------------------------
	public Date getExpiryDate() {
		switch (provider) {
			case LICENSE4J:
				final LicenseText data = getLicenseText2();
				if (data == null) return null;
				return data.getLicenseExpireDate();
			case CRYPTLEX:
				if (cryptlexClient != null) {
					return cryptlexClient.getExpiryDate();
				}
			break;
			default:
			break;
		}		
		return null;
	}	

	private LicenseText getLicenseText2() {
		if (licenseManager.getLicense() == null) return null;
		return licenseManager.getLicense().getLicenseText();
	}

	public String getExpiryDateString() {
		final Date date = getExpiryDate();
		if (date == null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(messages[11]);
		return sdf.format(date);
	}

	public boolean isExpired() {
		final Date date = getExpiryDate();
		if (date == null) {
			return false;
		}
		final Date now = new Date();
		return date.before(now);
	}

	public boolean checkLicense() {
		boolean ok = true;
		boolean valid = isLicenseValid();
		if (!valid) {
			Log.logger.warn(messages[19]);
		}
		ok = valid;
		boolean active = isActivated();
		if (!active) {
			active = isActivationNotRequired();
		}
		if (!active) Log.logger.warn(messages[5]);
		ok = (ok && active);
		boolean expire = isExpired();
		if (expire) Log.logger.warn(messages[7]);
		expire = !expire;
		ok = (ok && expire);
		boolean domain = isDomainAllowed(this.application.getDomain());
		if (!domain) Log.logger.warn (messages[20]);
		ok = (ok && domain);
		return ok;
	}

	// --------------------------------------------------------------
	// Core Data
	// --------------------------------------------------------------
	public String getLicenseId() {
		switch (provider) {
			case LICENSE4J:
				final LicenseText data = getLicenseText2();
				if (data == null) return "";
				return Long.toString(data.getLicenseID());
			case CRYPTLEX:
				if (cryptlexClient != null) {
					return cryptlexClient.getLicenseId();
				}
			break;
			default:
			break;
		}	
		return "";
	}	

	public String getLicenseData() {
		switch (provider) {
			case LICENSE4J:
				return licenseManager.getLicenseContent();
			case CRYPTLEX:
				if (cryptlexClient != null) {
					return cryptlexClient.getLicenseData();
				}
			break;
			default:
			break;
		}	
		return "";
	}	

	public String getSetting(UserDetailType detail) {
		switch (provider) {
			case LICENSE4J:
				return licenseManager.getUserDetail(detail);
			case CRYPTLEX:
				if (cryptlexClient != null) {
					return cryptlexClient.getSetting(detail);
				}
			break;
			default:
			break;
		}	
		return "";
	}	

	private void refreshLicense() {
		int xx = getSessionCode();
		if (provider == ValueKind.LICENSE4J) {
			final License license = licenseManager.getLicense();
			if (license == null) return;
			LicenseParser.apply(license, licenseManager.autoActivateEnabled);
			if (xx != 0) return;
		}
		if (provider == ValueKind.CRYPTLEX) {
			if (cryptlexClient != null) {
				cryptlexClient.refresh();
			}
		}
	}

	public boolean isActivationNotRequired() {
		if (provider == ValueKind.LICENSE4J) {
			final License license = licenseManager.getLicense();
			if (license == null) return false;
			if (license.getActivationStatus() == ActivationStatus.ACTIVATION_NOT_REQUIRED)
				return true;
		}
		return false;
	}

	public boolean isTierValid() {
		if (provider != ValueKind.LICENSE4J) {
			return false;
		}
		else if (licenseManager.getLicense() == null) return false;
		return Edition.isValid(licenseManager.getInitialStatus());
	}

	// -----------------------------------------------------------
	// Files and Activation
	// -----------------------------------------------------------	
	public File getLicenseFile(boolean original) {
		if (provider == ValueKind.LICENSE4J) return licenseManager.getBackupFile();
		String name 	= application.getAppName();
		Path path 		= application.getDataDirectory();
		String suffix = "";
		if (original) suffix = messages[0];
		return path.resolve(name + messages[3])
				.toFile();
	}

	public File getLicenseStoreFile() {
		if (provider == ValueKind.LICENSE4J) return licenseManager.getOfflineFile();
		String name 	= application.getAppName();
		Path path 		= application.getDataDirectory();
		return path.resolve(name + messages[3])
				.toFile();
	}

	public boolean activate(String code) {
		ValueKind fromCode = ValueKind.fromString(code);
		boolean enabled = false;
		if (fromCode == ValueKind.LICENSE4J) {		
			provider 		= fromCode;
			if (getLicenseStoreFile() == null) {
				licenseManager.loadLicense(null, application);
			}
			final License nextLicense = licenseManager.parseLicense(code);
			ValidationStatus status = nextLicense.getValidationStatus();
			if (status == ValidationStatus.LICENSE_VALID) {
				licenseManager.setLicense(nextLicense);
				final Edition nextEdition = LicenseParser.tierOf(nextLicense);
				Log.logger.info (nextEdition);
				licenseManager.writeLicenseFile(getLicenseStoreFile(), getLicenseCode(), code);
				final File oldFile = getLicenseFile(false);
				FileUtils.deleteQuietly(oldFile);
				enabled = true;
			}
		}
		else if (fromCode == ValueKind.CRYPTLEX) {
			provider = fromCode;
			if (cryptlexClient == CryptlexMode.ON_PREMISE) {
				cryptlexClient.deactivate();
				cryptlexClient = null;
			}
			if (cryptlexClient == null) {
				cryptlexClient = CryptlexMode.HOSTED;
				cryptlexClient.setup("", false);
			}
			cryptlexClient.activate(code);
			if (cryptlexClient.isLicenseValid()) {
				FileUtils.deleteQuietly(getLicenseFile(false));
				FileUtils.deleteQuietly(getLicenseStoreFile());
				enabled = true;
			}
		}
		return enabled;
	}

	public void initialize() {
		int xx = getSessionFlag();
		if (provider == ValueKind.CRYPTLEX) {
			if (cryptlexClient == null) return;
			cryptlexClient.initialize();
			if (xx == 0) return;
		}
		if (provider == ValueKind.LICENSE4J) {
			licenseManager.initialize();
			if (xx == 0) return;
		}
		Log.logger.error(messages[9] + provider);
	}

	public void deactivate() {
		int xx = getSessionFlag();
		if (provider == ValueKind.CRYPTLEX) {
			if (cryptlexClient == null) return;
			cryptlexClient.deactivate();
			if (xx == 0) return;
		}
		if (provider == ValueKind.LICENSE4J) {
			final License license 		= licenseManager.getLicense();			
			if (license != null) {
				final License newLicense 		= LicenseValidator.autoDeactivate(license);
				ActivationStatus status 	= newLicense.getActivationStatus();
				Log.logger.info (messages[17] + status.toString());
				if ((status == ActivationStatus.DEACTIVATION_COMPLETED) || !isActivated()) {
					licenseManager.setLicense(newLicense);
					final File backup 			= licenseManager.getBackupFile();
					boolean flag = FileUtils.deleteQuietly(backup);
					if (!flag) Log.logger.error(messages[2] + backup.toString());
					licenseManager.readLicense((Component) null);
				}
			}
		}
	}

	public String getDaysRemaining(Date date) {
		if (licenseManager != null) {
			final License license = licenseManager.getLicense();
			if (license != null) {
				license.getLicenseActivationDaysRemaining(date);
			}
		}
		return null;
	}

	public String getActivationRequest() {
		switch (provider) {
			case LICENSE4J:
			final License license = licenseManager.getLicense();
			if (license != null) 
				return license.getManualActivationRequestString();
			break;
			case CRYPTLEX:
				if (cryptlexClient != null) {
					return cryptlexClient.getActivationRequest();
				}
			break;
			default:
				Log.logger.error (messages[18] + provider);
		}
		return "";
	}

	public boolean isServerConnectionError() {
		final License activatedLicense = licenseManager.getLicense();			
		if (activatedLicense == null) {
			return false;
		}
		if (activatedLicense.getActivationStatus() == ActivationStatus.ACTIVATION_SERVER_CONNECTION_ERROR) {
			return true;
		}
		return false;
	}

	public boolean isDeactivated() {
		if (provider == ValueKind.LICENSE4J) {
			final License license = licenseManager.getLicense();	
			if (license != null) {
				Log.logger.debug(messages[8] + license.getActivationStatus().toString());
				if ((license.getActivationStatus() == ActivationStatus.DEACTIVATION_COMPLETED) 
					|| (license.getActivationStatus() == ActivationStatus.ACTIVATION_NOT_FOUND_ON_SERVER))
					return true;
				return false;
			}
		}
		return false;	
	}	

	public String getRequestString(boolean activate) {
		if (activate) return getActivationRequest();
		return getDeactivationRequest();
	}	

	private String getDeactivationRequest() {
		switch (provider) {
			case LICENSE4J:
				final License license = licenseManager.getLicense();	
				if (license != null) 
					return license.getManualDeactivationRequestString();
			break;
			case CRYPTLEX:
				if (cryptlexClient != null) {
					return cryptlexClient.getDeactivationRequest();
				}
			break;
			default:
				Log.logger.error (messages[1] + provider);
		}
		return "";
	}

	public String getLicenseKeyValue() {
		switch (provider) {
			case LICENSE4J:
				final License license = licenseManager.getLicense();
				if (license == null) {
					return "";
				}
				final LicenseKey key = license.getLicenseKey();
				if (key == null) return "";
				return key.getTheKey();
			case CRYPTLEX:
			 	if (cryptlexClient != null) {
					return cryptlexClient.getLicenseData();
				}
			break;
			default:
			break;
		}	
		return "";
	}

	public String getProductName() {
		if (licenseManager.getProduct() == null) return "";
		return licenseManager.getProduct().toString();
	}

	// Imports an external license file for the current provider
	public void importLicenseFile(File file) {
		int xx = getSessionFlag();
		try { // For Cryptlex
			if (provider == ValueKind.CRYPTLEX) {
				if (cryptlexClient != null) {
					if (file == null || !file.exists()) return;
					cryptlexClient.importLicenseFile(file.toPath());
					if (xx == 0) return;
				}
			}
			// For License4j
			if (provider == ValueKind.LICENSE4J) {
				String data = FileUtils.readFileToString(file);
				final LicenseParser parser = new LicenseParser (data, getProduct());
				final License nextLicense = parser.parse();
				ActivationStatus status = nextLicense.getActivationStatus();
				licenseManager.setLicense(nextLicense);
				if (status == ActivationStatus.ACTIVATION_COMPLETED) {
					Edition edition = LicenseParser.tierOf(nextLicense);
					licenseManager.setEdition(edition);
					licenseManager.writeLicenseFile(licenseManager.getBackupFile(),
						getLicenseCode(), nextLicense.getLicenseString());
					LicenseParser.apply(nextLicense, licenseManager.autoActivateEnabled);
				}
			}
		} catch (IOException ex) {
			Log.logger.error (Log.format (ex));
		}
	}
	
	public boolean isConfigured() {
		if (provider == ValueKind.LICENSE4J) {
			return licenseManager.isDirectoryReady();	
		}
		return true;
	}

	public void setOverride(boolean flag) {
		licenseManager.autoActivateEnabled = flag;
	}

	public Edition getEdition() {
		switch (provider) {
			case LICENSE4J:
			return licenseManager.getStatus();
			case CRYPTLEX:
			if (cryptlexClient != null) {
				return cryptlexClient.getLicenseTier();
			}
			break;
			default:
				break;
		}
		return Edition.UNDEFINED;
	}	

	public void setTier(Edition edition) {
		if (Edition.isValid(edition)) {
			provider = ValueKind.LICENSE4J;
			licenseManager.setEdition(edition);
			licenseManager.writeLicenseFile (getLicenseFile(true),
			edition.getCode(), "");
		}
	}

	public void storeLicense(License license, Edition edition) {
		provider = ValueKind.LICENSE4J;
		licenseManager.applyLicense(license, edition);
	}

	public boolean isOffline() {
		switch (provider) {
			case LICENSE4J:
			return true;
			case CRYPTLEX:
				return !isHostedOnline();
			default:
			break;
		}
		return false;
	}

	public boolean isOfflineMode() {
		return isOffline();
	}

	public boolean isNotCryptlex() {
		if (provider != ValueKind.CRYPTLEX) return true;
		return false;
	}

	public ValueKind getProvider() {
		return provider;
	}

	public String getStatusMessage() {
		if (provider == ValueKind.CRYPTLEX) {
			return getActivationStatusName();
		}
		if (isActivated()) return getActivationStatusName();
		if (isLicenseValid()) return messages[22].concat(getValidationStatusName());
		return Messages2.get(messages[4]);
	}

	public boolean isHostedOnline() {
		if (provider == ValueKind.CRYPTLEX) {
			if (cryptlexClient != null) 
			return cryptlexClient.isHostedOnline();
		}
		return false;
	}

	public void releaseHostedLicense() {
		if (isHostedOnline()) cryptlexClient.releaseHostedLicense();
	}

	public String getFeatureValue(String product,FeatureKind type) {
		if (provider == ValueKind.CRYPTLEX) {
			String value = cryptlexClient.getFeatureValue(product, type);
			return value;
		}
		return "";
	}

	public URL getLicenseUrl(boolean licensed) {
		try {
			URL licenseUrl = null;
			switch (provider) {
				case CRYPTLEX:
					if (cryptlexClient != null) {
						licenseUrl = cryptlexClient.getLicenseUrl(licensed);
					}
					else Log.logger.error (messages[15]);
					return licenseUrl;
				default:
					if (licensed) licenseUrl = new URL(messages[21]);
					else licenseUrl = new URL(messages[12]);
					return licenseUrl;
			}
		} catch (MalformedURLException ex) {
			Log.logger.error (Log.format(ex));
		}
		return null;
	}

	public static boolean isDomainAllowed(@NotNull String domain) {
		if (Feature.TieToDomain.isEnabled()) {
			if (domain == null) return false;
			if (!domain.equalsIgnoreCase(FeatureManager.getMessage())) {
				Log.logger.info(messages[16]);
				return false;
			}   
		}
		return true;
	}

    public boolean enableFeature (String productFeatureCode, int incrementUnits) {
        if (provider == ValueKind.CRYPTLEX) {
            if (cryptlexClient != null) 
                    return cryptlexClient.enableFeature(productFeatureCode, incrementUnits);
        } 
        return false;
    }

 	public boolean disableFeature(String productFeatureCode, int decrementUnits) {
		if (provider == ValueKind.CRYPTLEX) {
			if (cryptlexClient != null) 
					return cryptlexClient.disableFeature(productFeatureCode, decrementUnits);
		} 
		return false;
	}

	public int getFeatureIndex(String key) {
		if (provider == ValueKind.CRYPTLEX) {
			if (cryptlexClient != null) 
					return cryptlexClient.getFeatureIndex(key);
		}
		return -1;
	}
	
	public LicenseMeter getFeatureInfo(String productFeatureCode) {
		if (provider == ValueKind.CRYPTLEX) {
			if (cryptlexClient != null) {
				return cryptlexClient.getFeatureInfo(productFeatureCode);
			}
		}	
		return null;
	}

	public static void setSessionCode(int code) {
		sessionCode = code;
	}

	public static int getSessionCode() {
		return sessionCode;
	}

	public static int getSessionFlag() {
		return getSessionCode() == 0 ? 71 : 0;
	}

	public static int branchFlag() {
		return getSessionFlag();
	}

	public static int alternateBranchFlag() {
		return getSessionFlag();
	}

	public static int getFlags() {
		return getSessionFlag();
	}

	public boolean refresh(boolean activate) {
		return validate(activate);
	}

	public boolean isValid() {
		return checkLicense();
	}

	public boolean isActive() {
		return isActivated();
	}

	/** The name of the licence's edition, for the console's status. */
	public String getLabel() {
		return getEdition().getLabel();
	}

	/** The licence's state, for the console's status. */
	public String getStatus() {
		return getStatusMessage();
	}

	public void release() {
		releaseHostedLicense();
	}

	static {
		String[] decoded = new String[23];
		int count = 0;
		String base = "O\0128\030N-/\012j\025L@t\025\014<\020]Hx\017E8\024XTr\022\021j\027FS7\015\014)\024GBrA\0258\036_Hs\004\027j\"\"\012?\035M\001y\016\021j\025LMr\025\000j\005AD7\015\014)\024GBrA\003#\035L\001\015>\0068\010YU{\004\035d\035@B\012/\012j\035@Br\017\006/\0355\015/QEHt\004\013)\024\011HdA\013%\005\011@t\025\014<\020]DsO\011O\0258\036_Hs\004\027\0305\015/QEHt\004\013)\024\011Iv\022E/\011YHe\004\001d\023 \006>\030_@c\010\012$QZUv\025\0209K\011*\"\004$\037FU7\010\013#\005@@{\010\037/Q]IrA\011#\022LOt\004E%\027\011Qe\016\023#\025LS7 3\000+\025@OpA\021\"\024\011M~\002\000$\022L\001g\023\012<\030MDeA\012,Q";
		int l = "O\0128\030N-/\012j\025L@t\025\014<\020]Hx\017E8\024XTr\022\021j\027FS7\015\014)\024GBrA\0258\036_Hs\004\027j\"\"\012?\035M\001y\016\021j\025LMr\025\000j\005AD7\015\014)\024GBrA\003#\035L\001\015>\0068\010YU{\004\035d\035@B\012/\012j\035@Br\017\006/\0355\015/QEHt\004\013)\024\011HdA\013%\005\011@t\025\014<\020]DsO\011O\0258\036_Hs\004\027\0305\015/QEHt\004\013)\024\011Iv\022E/\011YHe\004\001d\023 \006>\030_@c\010\012$QZUv\025\0209K\011*\"\004$\037FU7\010\013#\005@@{\010\037/Q]IrA\011#\022LOt\004E%\027\011Qe\016\023#\025LS7 3\000+\025@OpA\021\"\024\011M~\002\000$\022L\001g\023\012<\030MDeA\012,Q".length();
		setSessionCode(101);
		char length = '\u0005';
		int key = 98;
		int index = -1;
		boolean secondPart = false;
		// each block holds length-prefixed entries, xor-masked with the block key
		int[] mask = {3, 7, 40, 19, 75, 67, 117};
		while (true) {
			index++;
			char[] chs = base.substring(index, index + length).toCharArray();
			int i = 0;
			do {
				chs[i] = (char) (chs[i] ^ (key ^ mask[i % 7]));
				i++;
			} while (i < chs.length);
			decoded[count++] = new String(chs).intern();
			index += length;
			if (index < l) {
				length = base.charAt(index);
				continue;
			}
			if (secondPart) break;
			secondPart = true;
			base = "]YvMA)\037\011Dk%LT{DVK}HOlU\000\014=WT X\005\0077JCj\033\010\0013GTfB\015\020;KN\003\007\003,\003\007\003,(jO/w\036\035\"PLjLL\007>MEa@L\002=V\000{\\\011D>MCjZ\017\001rTAhQB'pHj\024\000\0151ANlQL\015!\004B`A\002\000rPO/U\002\013&LE}\024\010\013?EIa\032\016`EnW\030\015$ETf[\002^r+jO/U\017\020;RA{]\003\012rVE~A\011\027&\004F`FL\010;GEaW\011D\"VOy]\010\001 \004\031pHj\024\000\0151ANlQL\015!\004N`@L\0223HIk\032'pHj\024\000\0151ANlQL\000=AS/Z\003\020rELc[\033D&LI|\024\010\013?EIa\032#LT{DVK}HOlU\000\014=WT X\005\0077JCj\033\015\007&MVn@\005\013<\017hIlQ\002\0077\004VnX\005\000h\004";
			l = "]YvMA)\037\011Dk%LT{DVK}HOlU\000\014=WT X\005\0077JCj\033\010\0013GTfB\015\020;KN\003\007\003,\003\007\003,(jO/w\036\035\"PLjLL\007>MEa@L\002=V\000{\\\011D>MCjZ\017\001rTAhQB'pHj\024\000\0151ANlQL\015!\004B`A\002\000rPO/U\002\013&LE}\024\010\013?EIa\032\016`EnW\030\015$ETf[\002^r+jO/U\017\020;RA{]\003\012rVE~A\011\027&\004F`FL\010;GEaW\011D\"VOy]\010\001 \004\031pHj\024\000\0151ANlQL\015!\004N`@L\0223HIk\032'pHj\024\000\0151ANlQL\000=AS/Z\003\020rELc[\033D&LI|\024\010\013?EIa\032#LT{DVK}HOlU\000\014=WT X\005\0077JCj\033\015\007&MVn@\005\013<\017hIlQ\002\0077\004VnX\005\000h\004".length();
			length = '\n';
			index = -1;
			key = 39;
		}
		messages = decoded;
	}
}
