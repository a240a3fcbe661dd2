package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class PageToolbarPanel extends DockableViewBase {

	public PageToolbarPanel(@NotNull AppHost app, @NotNull Path viewId,
			@NotNull PropertyMap context) {
		super(app, viewId, context);
		init(context);
	}

	protected final void init(PropertyMap context) {

		initView();
		initDocking();

		toolBar = createToolBar();
		dockable = attachContext(context);
		rebuildLayout();

		DefaultDockActionSource openDialogSource = createActionSource();
		this.setActionOffers(openDialogSource);
		this.addActionOffers(openDialogSource);
	}

	@Override
	protected java.nio.file.Path getIconPath() {
		return Paths.get(TEXTS[31]);
	}

	@Override
	public String getTitle() {
		return Messages.format(TEXTS[17]);
	}

	@Override
	public final String getTitleText() {

		Object page = Application.getInstance().getActivePage();

		String title = Messages.format(TEXTS[4]);

		if (page instanceof BaseFolder) {

			java.nio.file.Path path = ((BaseFolder) page)
					.getPath();

			if (!CollectionUtil.isEmpty(path)) {

				title += TEXTS[18] + path.toString() + "";

				if (!path.toFile().exists()) {

					JDialog owner = java.util.Optional.ofNullable(EventBus.current())
							.map(EventBus::getDialog).orElse(null);

					JOptionPane.showMessageDialog(owner,
							Messages.format(TEXTS[24], TEXTS[25],
									TEXTS[7], path.toString()),
							TEXTS[16], JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}

		return title;
	}

	@Override
	protected final JToolBar createToolBar() {
		JToolBar toolBar = super.createToolBar();

		toolBar.add(new JToolBar.Separator());

		addFileButtons(toolBar);
		addEditButtons(toolBar);
		addViewButtons(toolBar);
		addToggleButtons(toolBar);

		addSpacer(toolBar);
		addHelpButtons(toolBar);

		return toolBar;
	}

	
	public void addFileButtons(JToolBar toolBar) {
				
		FileButtonsListener openAction = new FileButtonsListener(this, null);
		Messages fileTooltip = new Messages(TEXTS[6],
				new Messages(TEXTS[3]));
		List defaults = ButtonFactory.iconList(TEXTS[26],
				TEXTS[1]);
		toolBar.add(ButtonFactory.createButton(
				Messages.EMPTY, defaults,
				TEXTS[9], null, openAction, fileTooltip,
				32));
	}

	public void addEditButtons(JToolBar toolBar) {
		EditButtonsListener undoAction = new EditButtonsListener(this, null);
		List defaults = ButtonFactory.iconList(TEXTS[8], TEXTS[11]);
		Messages undoTooltip = new Messages(TEXTS[14]);
		toolBar.add(ButtonFactory.createButton(Messages.EMPTY,
				defaults, TEXTS[33], null, undoAction, undoTooltip,
				32));
	}

	public void addViewButtons(JToolBar toolBar) {
		ViewButtonsListener view = new ViewButtonsListener(this, null);
		List defaults = ButtonFactory.iconList(TEXTS[19],
				TEXTS[5]);
		Messages tooltip = new Messages(TEXTS[32]);
		toolBar.add(ButtonFactory.createButton(Messages.EMPTY,
				defaults, TEXTS[33], null, view, tooltip,
				32));
		toolBar.add(new JToolBar.Separator());
	}

	public void addToggleButtons(JToolBar toolBar) {
		ToggleButtonsListener audio = new ToggleButtonsListener(this, null);
		List muteImages = ButtonFactory.iconList(TEXTS[15], TEXTS[12]);
		Messages tooltip = new Messages(TEXTS[28]);
		JToggleButton muteButton = ButtonFactory.createToggleButton(Messages.EMPTY, muteImages,
				TEXTS[33], null, audio, tooltip,
				32);
		toolBar.add(muteButton);
		muteButton.setSelected(AppSettings.toggleOption.isEnabled());
	}

	public void addSpacer(JToolBar toolBar) {

	}

	public void addHelpButtons(JToolBar toolBar) {
		List defaults = ButtonFactory.iconList(TEXTS[10]);
		Messages helpTooltip = new Messages(TEXTS[23]);
		HelpButtonsListener helpAction = new HelpButtonsListener(this, null);
		toolBar.add(ButtonFactory.createButton(Messages.EMPTY, defaults,
				TEXTS[2], null, helpAction, helpTooltip,
				32), TEXTS[0]);
	}

	private Messages getStatusLabel() {
		boolean status = PageController.getInstance().isActive();
		Messages statusLabel = new Messages(status ? TEXTS[21] : TEXTS[30]);

		return statusLabel;
	}

	final void openFiles() {

		List defaults = new ArrayList<>();
		defaults.add(PageController.origin.createFilter(
				new Messages(TEXTS[29])));

		Messages openOptionFilesMsg = new Messages(TEXTS[20]);

		ChooserResult result = FileChoosers.show(
				FileDialogMode.OPEN_MULTIPLE, lastDirectory, null, defaults, null,
				openOptionFilesMsg);

		if (result.isApproved()) {
			List files = result.getFiles();
			lastDirectory = result.getFile().getParentFile();

			PageController.getInstance().open((Collection) files);
		}
	}

	final void saveFile() {

		List defaults = new ArrayList<>();
		defaults.add(PageController.origin.createFilter(
				new Messages(TEXTS[22])));

		Messages saveOptionFilesMsg = new Messages(TEXTS[13]);

		ChooserResult result = FileChoosers.show(
				FileDialogMode.SAVE_ONE, lastDirectory, null, defaults, null,
				saveOptionFilesMsg);

		if (result.isApproved()) {
			File file = result.getFile();
			lastDirectory = file.getParentFile();

			PageController.getInstance().save(file);
		}
	}

	public void refreshComponents() {

		boolean isTest = RuntimeFlags.isTestMode();

		if (dockable.getCurrent() != null) {
			Log.LOGGER.error(TEXTS[27]);
		}

		if (getContentPanel().getComponentCount() > 1) {
			getContentPanel().remove(1);
		}

		PrimaryView pageUndoRedoDockable = new PrimaryView();
		PrimaryViewFactory proxyConfigFactory = new PrimaryViewFactory(
				pageUndoRedoDockable, context);
		dockable.register(pageUndoRedoDockable, context, proxyConfigFactory);

		StatusView status = PageController.getInstance().getStatusView();
		StatusViewFactory imagePageStatusFactory = new StatusViewFactory(status, context);
		dockable.register(status, context, imagePageStatusFactory);

		if (Feature.isEnabled(Feature.DebugMode)) {
			DebugView debug = new DebugView(
					PageController.getInstance());
			DebugViewFactory pageBuildVersionFactory = new DebugViewFactory(
					debug, context);
			dockable.register(debug, context, pageBuildVersionFactory);
		}

		dockable.update();

		getContentPanel().add(dockable.getComponent(), 1);

		if (Counter.value() == 0) {
			RuntimeFlags.setTestMode(!isTest);
		}
	}

	@Nullable
	public static File lastDirectory;

	private static final String[] TEXTS;

	// Each chunk is preceded by its length; the second part uses another key.
	static {
		String[] decoded = new String[34];
		int count = 0;
		String packed = "\0341O'\0146 Y=.^\031<#O6\025\00503S=\002\012\021\004q\037Q^\012>5O\005\0111[6\002\014/9Y$.^\031<#O6\025\011\026 Y=\002\016\020i-\017=?Y Q@\004-pY+\030]\037w\004,>X<\00503S=\002\00415P#\014,>X<.^\031<#O6\025\011*?I=\025q\004?6\015\0121J6QZ\003<pL2\026K\004\014>X<\010*?I=\025q\0047\016\0249O \030@\014y6S?\025K\031";
		int packedLength = packed.length();
		char chunkLength = '\u0004';
		int pos = -1;
		int key = 69;
		boolean lastPart = false;

		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();

			int i = 0;
			do {
				int mask;

				switch (i % 7) {
				case 0: mask = 0x1C;
					break;
				case 1: mask = 0x15;
					break;
				case 2: mask = 0x79;
					break;
				case 3: mask = 0x16;
					break;
				case 4: mask = 0x34;
					break;
				case 5: mask = 0x6B;
					break;
				default: mask = 0x2E;
				}

				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);

			decoded[count++] = new String(chars).intern();

			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}

			if (lastPart) {
				break;
			}

			packed = "@x\022\u007f\030\023M\u007fuUxY\025\00304U\004fp\020m\012_i\020t\030\027Cw|\006\006Qz\001sN\002\011XM8V\030\027Cw|\004X|\031j\013k)\010:CU_0bDg\012Dq\020:^\010Nt|\007\004\u007fi\020t6Dq\020:H\006Eu9\003s]\020Q0x\007\u007f\030\025Gvk\020iP\002F0n\035sT\002\002dq\020c\030\006Pu9\027\u007fQ\011E0t\024~]\017Cv\000t\\GM~9\032h\030\010Dv\012XM8V\030\027Cw|\006\010Yw\024yL\016Tu\017yz\032tKHRq~\020i\026\027Lw\021B|\023h]\024J0m\035\u007f\030\021Kun\006\005yz\032tK";
			packedLength = packed.length();
			chunkLength = '\r';
			pos = -1;
			key = 12;
			lastPart = true;
		}

		TEXTS = decoded;
	}

}
