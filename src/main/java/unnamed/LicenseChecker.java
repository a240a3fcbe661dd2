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
		String packed = "{p%f[,\007QC&mN>\001\005\0000lO-B\025I:wH6\000\004T&q\024 QH&o^,B\037OioS<\007\037C,#\\6\016\024\000a)\024/\016\030C`->{p%f[,\007QC&sC\u007f\026\031EioS<\007\037C,#\\6\016\024\000&e\032+\012\024\0009qU5\007\022TijT+\015QT!bN\u007f\004\036L-fHq\006=o\012H\u007f\033\0168TifB/\013\003E:#S1B\036%H,#V6\001\024N*f\0326\021QN&w\032>\001\005I?bN:\006K\000\015QH(p\032:\032\001I;f^q\022{l `_1\001\024\0009qU5\007\022Ts#\034%H,#V6\001\024N*f\032<\003\037N&w\032=\007QR,b^eB\004\037O'f\006QD(zIq\027!R&i_<\026QL `_1\001\024\000$jI,\013\037G\014%H,#V6\001\024N*f\032\031?OisH0\010\024C=#V6\001\024N*f\0329\015\004N--\037%H,#V6\001\024N*f\0327\003\002\000'l\032:\032\001I;z\032;\003\005Eg,%H,#V6\001\024N*f\032;\015\024SimU+B\023E%lT8B\005OiwR6\021QP;lP:\001\005\016 %H,#V6\001\024N*f\0329\013\035Ei`[1\014\036Tia_\u007f\020\024A--\001[\0248TifB/\013\003E:#N0\017\036R;lMq\012\007O%vW:X\007S'\017=I*fT<\007QE1sS-\007\025.%H p\032<\015\034P<w_-B\030SimU+B\035I*fT,\007\025\000/lH\u007f\026\031EisH0\010\024C=-2%H,#Y3\015\004Dib^;\020\024S:#S,B\037O=#V6\001\024N:f^\u007f\004\036RiwR:B\001R&i_<\026_\015=I*fT<\007QE;qU-";
		int packedLength = packed.length();
		char partLength = '\u0021';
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

			packed = "\032n\015As\033 vc\017I|\037 2\010\006F=wJ7\027\022\035\\S\006A=\024,5b\000GxX#?k\013\004t\013e2f\003Ez\035!x\014\002o\013\004q\021&3i\015A=/\\S\006A=\024,5b\000GxX,%'\014Kh\026!vs\001\004|\026*\"o\013V=\033)9r\012\004|\034!$b\035W3\012\030H1hT;\000\030T+\025\032n\015As\033 vi\001P=\031&\"n\030Ei\035!\023\001u\001JzX&:h\033@=\031!2u\013Wn\014\032n\015As\033 va\007Hx\014\002o\013\004q\021&3i\015A=\031\006k\013En\035e$b\000AjX1>bNHt\033 8d\013\012\017\032n\015As\033 vb\026Tt\012 %\001|\001\\\016\001u\001JzX&9j\036Qi\0357\025\001u\001JzX5$h\004A~\014e:n\015As\033 (\\W\002A|\013 vr\035A=\014-3'\002M~\035+5bNK{X1>n\035\004m\012*<b\015P3*\\S\006A=\024,5b\000GxX,%'\014Kh\026!vs\001\004|\026*\"o\013V=\033*;w\033Px\012k\016vn\035\004s\0271vq\017Ht\034k\016vb\026Tt\012 %'\035Kr\026k\004&k\007G\024\\S\006A=\01079m\013GiX#9k\012AoX\021\032n\015As\033 vi\001P=\016$:n\012";
			packedLength = packed.length();
			partLength = '\u000f';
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
	public LicenseChecker(Window owner, Application startup, SyncFolder table)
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
			JOptionPane.showMessageDialog(owner, txt, messages[11], JOptionPane.ERROR_MESSAGE, AppResourceLocator.getSplashIcon());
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
				JOptionPane.showMessageDialog(owner, txt, messages[39], JOptionPane.ERROR_MESSAGE, AppResourceLocator.getSplashIcon());
				return;
			}

			txt += this.licenseInfo.getLicenseType();
			txt += messages[40];
			JOptionPane.showMessageDialog(owner, txt, messages[39], JOptionPane.ERROR_MESSAGE, AppResourceLocator.getSplashIcon());
			return;
		}

		License license = this.licenseInfo.getLicense();

		// A license without text or expiration date is refused.
		if (license.getLicenseText() == null || license.getLicenseText().getLicenseExpireDate() == null)
		{
			JOptionPane.showMessageDialog(owner, messages[14] + messages[26], messages[24], JOptionPane.ERROR_MESSAGE, AppResourceLocator.getSplashIcon());
			return;
		}

		long id = license.getLicenseText().getLicenseID();

		// If activation succeeds but SDK returns an invalidity code, deny access.
		if (!license.getValidationStatus().equals(ValidationStatus.LICENSE_VALID))
		{
			String txt = messages[27] + id + messages[42];
			txt += messages[37];
			txt += messages[37];
			JOptionPane.showMessageDialog(owner, (txt + messages[0]), messages[46], JOptionPane.ERROR_MESSAGE, AppResourceLocator.getSplashIcon());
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

			JOptionPane.showMessageDialog(owner, msg, messages[35], JOptionPane.WARNING_MESSAGE, AppResourceLocator.getSplashIcon());
		}
		else if (daysLeft < 0)
		{
			String msg = messages[12] +
				id + messages[6] +
				messages[37] +
				messages[37];
			msg += messages[34];

			JOptionPane.showMessageDialog(owner, msg, messages[20], JOptionPane.ERROR_MESSAGE, AppResourceLocator.getSplashIcon());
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
				JOptionPane.showMessageDialog(owner, msg, messages[38], JOptionPane.ERROR_MESSAGE, AppResourceLocator.getSplashIcon());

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
				JOptionPane.showMessageDialog(owner, (msg + messages[28]), messages[31], JOptionPane.ERROR_MESSAGE, AppResourceLocator.getSplashIcon());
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
		List<File> matches = FileChecker.listFiles(root, fileFilter, false);
		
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
			key = key + "=";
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
				serial = "0" + serial;
			}

			return serial;
		} catch (IOException e)
		{
			Log.logger.error(e);
			
			return null;
		}
	}
	
}
