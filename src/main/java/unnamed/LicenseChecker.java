package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseChecker
{
	private final long warningDays = 10; //Number of days till expiration date for a warning to be displayed
	private static final ProjectType projectType;
	public static final boolean debugMode = false;
	private boolean activated = false;
    private LicenseManager2 licenseInfo;

	public static final FileRef fileFilter;

	private static final String[] messages;

	static
	{
		// Decode the packed message strings.
		String[] decoded = new String[47];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '9';
		int pos = -1;
		int key = 23;
		boolean lastPart = false;
		while (true)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch (j % 7)
				{
					case 0:
						mask = 102;
						break;
					case 1:
						mask = 55;
						break;
					case 2:
						mask = 94;
						break;
					case 3:
						mask = 20;
						break;
					case 4:
						mask = 45;
						break;
					case 5:
						mask = 72;
						break;
					default:
						mask = 117;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			}
			while (j < chars.length);
			decoded[count++] = new String(chars).intern();

			if ((pos += partLength) < packedLength)
			{
				partLength = packed.charAt(pos);
				continue;
			}

			if (lastPart)
				break;

			packed = "";
			packedLength = packed.length();
			partLength = 'b';
			pos = -1;
			key = 48;
			lastPart = true;
		}
		messages = decoded;
		projectType = ProjectType.MYSURVEYPROJECT;
		fileFilter = new FileExtension(messages[44]);
	}

	public boolean isActivated()
	{
		return this.activated;
	}

	private void setActivated(boolean v)
	{
		this.activated = v;
	}

    public LicenseManager2 getLicenseInfo()
    {
        return this.licenseInfo;
    }

    public void setLicenseInfo(LicenseManager2 v)
    {
        this.licenseInfo = v;
    }

	// Checks the license and sets the activated flag
	public LicenseChecker(Window owner, AppContext startup, SyncFolder table)
	{
		// Not activated until tests below prove otherwise.
		this.setActivated(false);

		if (owner == null)
			owner = new JFrame();

		// Without a license check the checker counts as activated.
		if (!table.isUsable())
		{
			setActivated(true);
			return;
		}

		Path root = table.getRootPath();
		File file = findLicenseFile(root.toFile());
		if (file == null)
		{	
			String txt = messages[13];
			txt += messages[45];
			txt += root + LicenseChecker.messages[1];
			txt += messages[2];
			JOptionPane.showMessageDialog(owner, txt, messages[11], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getSplashIcon());
			return;
		}

		this.licenseInfo = loadLicense(owner, file);

		if (this.licenseInfo == null) // Error. Message has already been displayed.
		    return;

		// Check the license type against the project ID
		if (this.licenseInfo.getLicenseType() == null || !this.licenseInfo.getLicenseType().equals(table.getProjectId()))
		{
			String txt = messages[15];
			txt += messages[7];
			if (this.licenseInfo.getLicenseType() == null)
			{
				txt += messages[9];
				JOptionPane.showMessageDialog(owner, txt, messages[39], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getSplashIcon());
				return;
			}

			txt += this.licenseInfo.getLicenseType();
			txt += messages[40];
			JOptionPane.showMessageDialog(owner, txt, messages[39], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getSplashIcon());
			return;
		}

		License license = this.licenseInfo.getLicense();

		// A license without text or expiration date is refused.
		if (license.getLicenseText() == null || license.getLicenseText().getLicenseExpireDate() == null)
		{
			JOptionPane.showMessageDialog(owner, messages[14] + messages[26], messages[24], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getSplashIcon());
			return;
		}

		long id = license.getLicenseText().getLicenseID();

		// If activation succeeds but SDK returns an invalidity code, deny access.
		if (!license.getValidationStatus().equals(ValidationStatus.LICENSE_VALID))
		{
			String txt = messages[27] + id + messages[42];
			txt += messages[37];
			txt += messages[37];
			JOptionPane.showMessageDialog(owner, (txt + messages[0]), messages[46], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getSplashIcon());
			return;
		}

		// Check expiration date.
		Date expire = license.getLicenseText().getLicenseExpireDate();
		int daysLeft = daysBetween(new Date(), expire);
		if (daysLeft <= this.warningDays && daysLeft >= 0)
		{
			String msg = messages[33] +
							id + messages[43] + messages[37] +
							messages[37];
			if (daysLeft == 1)
			{
				msg += messages[18];
			}
			else
			{
				msg += messages[4];
				msg += daysLeft;
				msg += messages[10];
				msg += messages[37];
			}

			JOptionPane.showMessageDialog(owner, msg, messages[35], JOptionPane.WARNING_MESSAGE, ResourceLocator2.getSplashIcon());
		}
		else if (daysLeft < 0)
		{
			String msg = messages[12] +
				id + messages[6] +
				messages[37] +
				messages[37];
			msg += messages[34];

			JOptionPane.showMessageDialog(owner, msg, messages[20], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getSplashIcon());
			return;
		}

		// Check computer serial number against license
		if (this.licenseInfo.getFieldC() != null && !this.licenseInfo.getFieldC().equals("")
				&& !this.licenseInfo.getFieldC().equals(messages[36]))
		{
		    table.getLanguage().substring(0, 2);
		    String compSerial = getVolumeSerial(table.getDataPath());
		    if (compSerial == null ||
					!this.licenseInfo.getFieldC().equals(compSerial))
			{
				String msg = messages[21];
				msg += messages[41];
				JOptionPane.showMessageDialog(owner, msg, messages[38], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getSplashIcon());

				return;
			}
		}

		// Check CloudURL against license
		if (this.licenseInfo.getFieldD() != null && !this.licenseInfo.getFieldD().equals("")
				&& !this.licenseInfo.getFieldD().equals(messages[17]))
		{
			String cloudURL = startup.getCloudUrl();
			if (cloudURL == null)
				cloudURL = "";

			if (!this.licenseInfo.getFieldD().equalsIgnoreCase(cloudURL))
			{
				String msg = messages[22];
				JOptionPane.showMessageDialog(owner, (msg + messages[28]), messages[31], JOptionPane.ERROR_MESSAGE, ResourceLocator2.getSplashIcon());
				return;
			}
		}

		if (this.licenseInfo.isLocked())
		{
			String checkPass = "";
			checkPass = new PasswordDialog(owner).promptPassword();
			if (checkPass == null || checkPass.equals(""))
			{
				return;
			}

			// The user-entered password is saved in field A.
			this.licenseInfo.setFieldA(checkPass);
		}

		setActivated(true);
	}

	public LicenseChecker(File licFile)
	{
		this.activated = false;
		this.licenseInfo = loadLicense(null, licFile);
	}

	public int daysBetween(Date d1, Date d2)
	{
		return (int) Math.ceil((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24.0));
	}

	private static File findLicenseFile(File root)
	{
		// get files matching the license file filter
		List<File> matches = FileSearch.findFiles(root, fileFilter, false);
		
		if (!matches.isEmpty())
			return matches.get(0);

		return null;
	}

	// Return the license
	public static LicenseManager2 loadLicense(Component owner, File licenseFile)
	{
		String activationStatus = messages[29];
		String licenseContent = "";
		License license = null;
		LicenseManager2 lm = null;

		if (licenseFile != null)
		{
			try
			{
				try
				{
					licenseContent = FileUtils.readFileToString(licenseFile);
					
					LicenseParser lp = new LicenseParser(licenseContent, projectType);
					license = lp.getLicense();

					if (license != null)
						activationStatus = license.getActivationStatus().toString(); 
				}
				catch (IOException ex)
				{
					JOptionPane.showMessageDialog(owner, messages[16], messages[32], JOptionPane.ERROR_MESSAGE);
					return null;
				}

				if (!activationStatus.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) &&
						!activationStatus.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString()))
				{
					JOptionPane.showMessageDialog(owner, messages[5] + activationStatus + messages[37], messages[30], JOptionPane.ERROR_MESSAGE);
					return null;
				}
			}
			catch (Exception ex)
			{
				JOptionPane.showMessageDialog(owner, messages[8] + Log.describe(ex), messages[23], JOptionPane.ERROR_MESSAGE);
				return null;
			}

			String projectIDCheck = LicenseParser.getField(license, LicenseField.PROJECTID.name());
			String pCode = LicenseParser.getField(license, LicenseField.LICCODE.name());
			String IpAddress = LicenseParser.getField(license, LicenseField.LICDNS.name());
			String SerialNo = LicenseParser.getField(license, LicenseField.LICHWID.name());
			String RunitFloating = LicenseParser.getField(license, LicenseField.KEYSTRING.name());
			license.getValidationStatus().toString();
			
			if (license.getLicenseText() != null)
			{
			    lm = new LicenseManager2(projectType, license, licenseFile);

                lm.setLicenseType(projectIDCheck);

				lm.setLocked(pCode.equalsIgnoreCase(messages[3]) || pCode.equalsIgnoreCase(messages[25]));
				
				if (SerialNo != null)
					lm.setFieldC(SerialNo);

				if (IpAddress != null)
					lm.setFieldD(IpAddress);

				lm.setFieldE(normalizeKey(RunitFloating));
			}

            LicenseParser.release(license, false);
		}

		return lm;
	}

	// Pads keys to a length of 44 characters.
	public static String normalizeKey(String key)
	{
		if (key == null)
			return null;

		while (key.length() < 44)
		{
			key = key + "";
		}

		return key;
	}

	// Returns the serial number of the volume holding the given path as an upper-case
	// hexadecimal string of at least 8 characters, or null if it can't be read.
	@Nullable
	public static String getVolumeSerial(Path file)
	{
		String serial = null;
		String attribName = messages[19];
		
		if (CollectionUtil.isEmpty(file))
			return null;

		FileStore store;
		try
		{
			store = Files.getFileStore(file.getRoot()); // file store of the path's root
		
			if (store == null)
				return null;

			serial = store.getAttribute(attribName).toString();
		
			if (serial == null)
				return null;

			serial = serial.trim(); // Remove whitespace just in case
			int i = Integer.parseInt(serial);
			serial = Integer.toHexString(i).toUpperCase();

			while (serial.length() < 8)
			{
				serial = "" + serial;
			}

			return serial;
		} catch (IOException e)
		{
			Log.logger.error(e);
			
			return null;
		}
	}
	
}
