package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class RecordValidator implements GroupResolver {
	// =========================================================================
	// 1) ChampsStatiques
	// =========================================================================

	/**
	 * Services de l'application, fixés par le constructeur.
	 */
	private static Application applicationService = null;

	/** Textes chiffrés, déchiffrés au chargement de la classe. */
	private static final String[] TEXTS;

	static {
		String[] decoded = new String[38];
		int count = 0;
		String[] parts = { "e\u007f\\6v.-If\011ht\010%z47\0261\030~t\0321`= \014s\005dg0!\014g\035(z<%X~\016\007~t\0321`= \031zp\020-w90IuPd~9=\014s\031dw=(Ie\031 \011zp\020-w90Iu\035xy\031da=\"Yb\035(3;+Y}\030d}70\014s\031d`=*X\017_y\0356v\0072M}\025 r,!H\014_y\0356v\007*Ce\025\"j\027u~\01163>-@t\\3r+dZp\020-w90Iu\010zp\020-w90I\015_y\0356v\0076Iw\0117v<\015_y\0356v\0076Iw\0117v<\034op\022*|,dHt\037-w=dC\u007f\\0{=d^t\037+a<d\007\u007fD?\007V\013\027\014_y\0356v\007*Ce\025\"j\007~t\0321`= \023\u007ft\02203>+^1\012%\u007f1 Me\025+}\012~t\0174|67I+\\.xy\031da=\"Yb\031 3*!O~\016 30%_1\022+396Oy\0252vx0C1\035*`/!^1\025*\021Zp\020-w90E~\022\002|4 Ic\017\036u~\01163>-@t\\3r10_1\032+ax2M}\025 r,-C\u007f\006ht\020!g=\025u~\01163>-@t\\3r+d^t\0321`= \006Ht\020!g=\001&\032op\022*|,d[c\0250vx0Dt\\6v>1_p\020~3", "|v\026+q?6Os\015Y\u007f\0330p\0012Oy\036+{9\016xr\0347f;&\012u\003bl17\007xr\0347f;&\"dxZ4t2+Nv\016+z0bLx\026&p,bCdZ!z0$Cp\0170p:\016iv\024,z*bNr\026'a;b\007xr\0347f?.\017\0207\016*p,'\012~\011b{1,O\007}v\0236|0%\013~xZ4t2+Nv\016'\011|v\026+q?6Os" };
		int[] keys = { 46, 40 };
		for (int part = 0; part < parts.length; part++) {
			String data = parts[part];
			int length = data.length();
			// chaque bloc est précédé de sa longueur, le premier fait 9 caractères
			int chunkLength = '\t';
			int position = -1;
			while (true) {
				position++;
				String chunk = data.substring(position, position + chunkLength);
				decoded[count++] = decode(chunk, keys[part]);
				position += chunkLength;
				if (position >= length) {
					break;
				}
				chunkLength = data.charAt(position);
			}
		}
		TEXTS = decoded;
	}

	/** Déchiffre un bloc par XOR avec la clé et un masque cyclique. */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		// un bloc d'au plus un caractère est traité sans contrôle de longueur
		boolean checkLength = chars.length > 1;
		while (!checkLength || index < chars.length) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 2;
				break;
			case 1:
				mask = 63;
				break;
			case 2:
				mask = 82;
				break;
			case 3:
				mask = 106;
				break;
			case 4:
				mask = 61;
				break;
			case 5:
				mask = 118;
				break;
			default:
				mask = 106;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
			checkLength = true;
		}
		return new String(chars).intern();
	}

	// =========================================================================
	// 2) Champs d'instance
	// =========================================================================

	/**
	 * Liste immuable des chemins configurés.
	 */
	private final List<Path> paths;

	/** Répertoire principal découvert depuis le premier chemin, si présent. */
	private File directory;

	/** Identifiant courant du propriétaire (issu des paramètres applicatifs). */
	private String ownerId;

	/** Mode fonctionnel courant (USER ou VALIDATION). */
	private Mode mode = Mode.USER;

	/** Composant propriétaire, arrêté en mode VALIDATION. */
	private ProfileStore view;

	public RecordValidator(ProfileStore owner, Application app, UserModeMap parameterService, Application services) {
		applicationService = services;
		this.view = owner;

		List<Path> tempPaths = new ArrayList<>();
		List<String> pathList = app.getSettingList(TEXTS[20]);

		for (int i = 0; i < pathList.size(); i++) {
			tempPaths.add(Paths.get(pathList.get(i)));
		}
		this.paths = Collections.unmodifiableList(tempPaths);

		if (paths.isEmpty()) {
			if (Log.r != null) {
				Log.r.error(TEXTS[31]);
			}
			return;
		}

		this.directory = getPrimaryPath().toFile();

		this.ownerId = Application.getInstance().getUser().getName();

		this.mode = Mode.valueOf(parameterService.getMode(ownerId).toUpperCase());
		
		switch (mode) {
		case USER:
			break;

		case VALIDATION:
			owner.shutdown();
			break;
		}
	}
	// =========================================================================
	// 4) PublicAPI
	// =========================================================================

	/**
	 * Demande la validation d'un enregistrement en émettant l'événement
	 * correspondant.
	 */
	public void askForValidation(ValidationRecord record) {
		ModelChangeEvent evt = ChangeType.ASK_FOR_VALIDATION.a(record);
		EventBus.getInstance().post(evt);
		ValidationEnvironment.getInstance().addListener(record, evt);
		EventBus.getInstance().onChanged(record);
	}

	/**
	 * Copie le fichier vers le répertoire du niveau puis applique l'état de
	 * l'enregistrement.
	 */
	public void copyToDirectory(ValidationRecord record) {
		try {
			String levelS = getPrimaryPath().toString();

			String rootDir = levelS;

			File sourceFile = new File(record.getPathString());
			FileUtils.copyFileToDirectory(sourceFile, new File(rootDir), true);
		} catch (IOException e) {
			Log.r.debug(Log.a(e));
		}
		ValidationEnvironment.getInstance().applyStatus(record, record.getState());
	}

	/**
	 * Rejette l'enregistrement : - Sauvegarde une notice de rejet via l'import de
	 * fichier contextuel. - Met à jour l'état et masque le dialogue.
	 */
	public void refuseWithNotice(ValidationRecord record) {
		boolean isTestMode = ValidationEnvironment.isNotTestMode();
		String detailsMessage = TEXTS[18] + ResultStatus.REFUSED
				+ TEXTS[25] + TEXTS[1] + record.getDetails();
		boolean dialogDecoupled = isTestMode;
		try {
			Files.createTempDirectory(FilenameUtils.getBaseName(record.getPath().toString()));
			Environment holder = record.getEnvironment();
			ArchiveSource innerSource = holder != null ? holder.getArchiveSource() : null;

			if (innerSource == null) {
				Log.r.error(TEXTS[19]);
				return;
			}

			String recordKey = record.getName();
			Path workPath = Application.getInstance().getTempFolder();
			String resultMessage = FileImporter.importFileWithOptions(
					ValidationEnvironment.getInstance().getDialog(), innerSource, Application.getInstance(), EventBus.getInstance(),
					recordKey, workPath, record.getOwner(), "", record.getOrigin(), record,
					true, detailsMessage);

			boolean succeeded = resultMessage.startsWith(TEXTS[14]);
			if (succeeded) {
				EventBus.getInstance().onChanged(innerSource);
			}
			if (!succeeded || !dialogDecoupled) {
				String message = Messages2.f(TEXTS[6]);
				String title = Messages2.f(TEXTS[33]);
				JOptionPane.showMessageDialog(ValidationEnvironment.getInstance().getDialog(), message, title,
						JOptionPane.ERROR_MESSAGE);
			}
		} catch (IOException e1) {
			Log.r.error(TEXTS[26] + e1.toString());
		}
		ValidationEnvironment.getInstance().applyStatus(record, record.getState());
		ValidationEnvironment.getInstance().getDialog().setVisible(false);
	}

	/**
	 * Valide l'enregistrement si le service d'application est disponible.
	 */
	public void validate(ValidationRecord record) {
		if (applicationService == null) {
			return;
		}
		ModelChangeEvent evt = ChangeType.VALIDATION.a(record);
		EventBus.getInstance().post(evt);
		ValidationEnvironment.getInstance().addListener(record, evt);
		EventBus.getInstance().onChanged(record);
	}

	/**
	 * Refuse l'enregistrement via le flux standard (émission d'un événement REFUSAL
	 * vers l'écouteur).
	 */
	public void refuse(ValidationRecord record) {
		if (applicationService == null) {
			return;
		}
		ModelChangeEvent evt = ChangeType.REFUSAL.a(record);
		EventBus.getInstance().post(evt);
		ValidationEnvironment.getInstance().addListener(record, evt);
		EventBus.getInstance().onChanged(record);
	}

	/** Les validateurs déjà créés, par magasin de profils. */
	private static final java.util.Map<ProfileStore, RecordValidator> validators = new java.util.WeakHashMap<>();

	/**
	 * Le validateur du magasin de profils (créé au premier appel), ou null si aucun répertoire de
	 * validation n'est configuré.
	 */
	public static synchronized RecordValidator forProfile(ProfileStore store) {
		RecordValidator v = validators.get(store);
		if (v == null) {
			Application app = Application.getInstance();
			v = new RecordValidator(store, app, store == null ? new UserModeMap() : store.getUserModes(), app);
			validators.put(store, v);
		}
		return v.getPaths().isEmpty() ? null : v;
	}

	/**
	 * Renvoie le premier chemin configuré.
	 */
	public Path getPrimaryPath() {
		return paths.get(0);
	}

	/** Vue immuable de tous les chemins configurés. */
	public List<Path> getPaths() {
		return paths;
	}

	/**
	 * Un élément est considéré "décidé" s'il est en attente, rejeté ou validé.
	 */
	public boolean isDecided(ValidationRecord record) {
		if (record == null) {
			// Log minimal en cas d'enregistrement null
			Log.r.error(TEXTS[13] + record
					+ TEXTS[34]);
			return false;
		}
		switch (record.getResult()) {
		case PENDING:
		case REFUSED:
		case VALIDATED:
			return true;
		default:
			return false;
		}
	}

	/**
	 * L'action est autorisée si l'utilisateur est en mode VALIDATION ou s'il
	 * possède l'enregistrement.
	 */
	public boolean isAllowed(ValidationRecord record) {
		if (mode == Mode.VALIDATION || isOwnedByCurrent(record)) {
			return true;
		}
		return false;
	}

	/** Indique si l'enregistrement appartient à l'utilisateur courant. */
	@Override
	public boolean isOwnedByCurrent(ValidationRecord record) {
		return ownerId.equals(record.getOwner());
	}

	/** Vrai si l'utilisateur courant est en mode VALIDATION. */
	public boolean isValidationMode() {
		if (mode.equals(Mode.VALIDATION)) {
			return true;
		}
		return false;
	}

	/** La règle s'applique à l'enregistrement que l'utilisateur peut traiter. */
	public boolean accepts(ValidationRecord record) {
		return isAllowed(record);
	}

	/** En mode VALIDATION, les enregistrements en attente doivent être traités. */
	public boolean isStrict() {
		return isValidationMode();
	}

	/**
	 * Retourne le mode d'exécution courant défini par la configuration.
	 */
	public Mode getMode() {
		return this.mode;
	}

	/**
	 * État de l'enregistrement associé au conteneur, ou UNDEFINED s'il n'y en a
	 * pas.
	 */
	public RecordState getFileState(ArchiveSource container) {
		String path = ItemMapper.lookup(container.getEnvironment());

		if (path != null && !path.equals("")) {
			ValidationRecord record = ValidationEnvironment.getInstance().findItem(Paths.get(path));
			if (record == null) {
				return RecordState.UNDEFINED;
			}
			return record.getState();
		} else {
			return RecordState.UNDEFINED;
		}
	}

	/**
	 * Met à jour le bouton de partage du conteneur selon l'état de
	 * l'enregistrement associé.
	 */
	public boolean configureShareButton(ArchiveSource container) {
		ButtonFactory shareButton = container.getShareButton();

		String rawPath = ItemMapper.lookup(container.getEnvironment());
		if (rawPath == null || rawPath.equals("")) {
			return false;
		}

		String text = null;
		String icon = null;

		ValidationRecord record = ValidationEnvironment.getInstance().findItem(Paths.get(rawPath));
		container.setShared(true);
		if (record == null || record.getState() == RecordState.DELETED || record.getResult() == null) {
			if (record != null && record.getState() == RecordState.DELETED) {
				return true;
			}
			shareButton.c((String) null);
			return false;
		}

		ResultStatus s = record.getResult();

		final String validatedOwned = TEXTS[7];
		final String validatedOwnedName = TEXTS[27];

		final String refusedOwned = TEXTS[12];
		final String refusedOwnedName = TEXTS[2];

		final String inProgressOwned = TEXTS[28];
		final String inProgressOwnedName = TEXTS[35];
		final String notifyValidator = TEXTS[15];
		final String notifyValidatorName = TEXTS[10];

		final String refused = TEXTS[11];
		final String refusedName = TEXTS[3];

		final String validatedDelete = TEXTS[24];
		final String validatedDeleteName = TEXTS[22];
		Messages iconClass = Messages.g;

		ActionListener action = null;

		Access state = shareButton.g;
		Date status = container.getStatusDate();

		switch (s) {
		case PENDING:
			if (isOwnedByCurrent(record)) {
				state = Access.DISABLED;
				icon = inProgressOwned;
				text = inProgressOwnedName;

				container.setStatus(TEXTS[17], status);
			} else if (isValidationMode() && !isOwnedByCurrent(record)) {

				state = Access.ENABLED;
				icon = notifyValidator;
				text = notifyValidatorName;

				container.setStatus(TEXTS[36], status);
				iconClass = new Messages(TEXTS[8]);
				action = (ActionEvent e) -> {
					SaveDialog m = new SaveDialog(applicationService.getFrame(), applicationService,
							applicationService, record, true);
					m.showAndGetResult();
				};
			}
			break;

		case REFUSED:
			state = Access.DISABLED;

			if (isOwnedByCurrent(record)) {
				icon = refusedOwned;
				text = refusedOwnedName;
				container.setStatus(TEXTS[30], status);
			} else if (isValidationMode() && !isOwnedByCurrent(record)) {
				icon = refused;
				text = refusedName;
				container.setStatus(TEXTS[29], status);
				action = e -> ValidationEnvironment.getInstance().applyAction(record, ValidationEnvironment.ACTION_IGNORE);
			}
			break;

		case VALIDATED:
			state = Access.DISABLED;
			if (isOwnedByCurrent(record)) {
				icon = validatedOwned;
				text = validatedOwnedName;

				container.setStatus(TEXTS[37], status);
			} else if (isValidationMode() && !isOwnedByCurrent(record)) {
				icon = validatedDelete;
				text = validatedDeleteName;

				container.setStatus(TEXTS[4], status);
				action = (ActionEvent e) -> {
					try {
						Files.delete(record.getPath());
					} catch (IOException e1) {
						if (Log.r != null) {
							Log.r.error(
									TEXTS[32] + record.getPathString() + "\n" + e1.toString());
						}
					}
					ValidationEnvironment.getInstance().processAll();
				};
			}
		}
		shareButton.g = state;

		if (text == null || icon == null) {
			return false;
		}

		shareButton.c(Integer.valueOf(16)).c("").a(new Messages(text))
				.b(iconClass);
		if (action != null) {
			ActionListener listener = action;
			shareButton.a(ButtonFactory.createAction(() -> listener.actionPerformed(null)));
		}

		return true;
	}

	@Override
	public String getStatusText(ValidationRecord more) {
		ResultStatus state = more.getResult();
		if (state == null) {
			return null;
		}
		switch (state) {
		case PENDING:
			return isOwnedByCurrent(more) ? TEXTS[21]
					: TEXTS[0];
		case REFUSED:
			return isOwnedByCurrent(more) ? TEXTS[23]
					: TEXTS[16];
		case VALIDATED:
			return isOwnedByCurrent(more) ? TEXTS[9]
					: TEXTS[5];
		default:
			return null;
		}
	}


}
