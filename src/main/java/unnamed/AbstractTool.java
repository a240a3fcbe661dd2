package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JToolBar;

/**
 * Base of the measuring tools: a tool asks for a fixed sequence of picked things (its requirements:
 * for each step the classes it accepts and the prompt), collects them one by one and, once all are
 * there, computes its result.
 */
public abstract class AbstractTool {

	/** What was picked so far, in the order of the requirements. */
	protected final List<RequestEvent> picked = new ArrayList<RequestEvent>();

	/** How many requirements are met: the index of the next requirement. */
	protected int pickedCount = 0;

	/** The kind of the tool (its menu/command id). */
	protected final int type;

	protected List<MenuItem> menuItems;

	protected JToolBar toolBar;

	protected List<ButtonFactory> buttons;

	protected AbstractTool() {
		// Type 0 and no buttons. 0 cannot be a JToolBar or a list, so this picks the int-first
		// constructor.
		this(0, null);
	}

	protected AbstractTool(List<MenuItem> menuItems, int type) {
		this.type = type;
		this.menuItems = menuItems;
	}

	protected AbstractTool(JToolBar toolBar, int type) {
		this.type = type;
		this.toolBar = toolBar;
	}

	protected AbstractTool(int type, List<ButtonFactory> buttons) {
		this.type = type;
		this.buttons = buttons;
	}

	// ---- what a tool works with (for RouteOptimizerTool)

	/** The bus of the program's window (its progress panel shows the tool's work). */
	protected EventBus eventBus = EventBus.getInstance();

	/** Where the tool reports how its work ended (see DetectReport.reportSuccess/reportFailure). */
	protected DetectReport progress = new DetectReport();

	/** The fit settings the tool checks its results against. */
	protected Config2 settingsStore = new Config2(EventBus.getInstance());

	/** The coordinate system of the open site (the scene's where none is open). */
	protected SiteCoordinateSystem coordinateConverter2 = converterOf(Application.getInstance().getCurrentConverter());

	/** The application: the point sources shown in its views. */
	protected Application appContext4 = Application.getInstance();

	/** Whether the tool asks the user for each step (else it works on what it is given). */
	protected boolean interactive = true;

	/** What the tool was started in, and what it tells the end of each step to. */
	protected Object environment;
	protected java.util.function.Function<Object, RequestOutcome> basicContext;

	/**
	 * Called once, when the tool is made, so a site opened later is not seen by this tool.
	 */
	private static SiteCoordinateSystem converterOf(SiteCoordinateSystem current) {
		return current != null ? current : DefaultContext.getDefaultConverter();
	}

	public boolean isInteractive() {
		return interactive;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/** Starts the tool: what was picked before is dropped. */
	public void initialize(Object environment, java.util.function.Function<Object, RequestOutcome> basicContext) {
		this.environment = environment;
		this.basicContext = basicContext;
		// The picks are reset here and in release, so a reused tool starts again at the first
		// requirement.
		picked.clear();
		pickedCount = 0;
	}

	/** Ends the tool's use: what was picked is dropped. */
	protected void release() {
		picked.clear();
		pickedCount = 0;
		environment = null;
		basicContext = null;
	}

	/** Whether the item may be taken as a pick: any item that is there. */
	protected boolean validateItem(RequestEvent item) {
		return item != null;
	}

	/** Whether the tool takes exactly as many picks as it has requirements (else it may take more). */
	protected boolean isFixedSize() {
		return false;
	}

	/** Takes the picked item (see addItem); true when it was taken. */
	protected boolean processItem(Picked item) {
		// By default only null is refused. The requirements are checked by validateEntry, not
		// here.
		if (!validateItem(item)) {
			return false;
		}
		addItem(item);
		return true;
	}

	/** Collects an item picked while the tool runs in a shared mode; false: the tool does not collect. */
	protected boolean collectItem(Picked item) {
		return false;
	}

	/** For each step, the classes of things the tool accepts and the prompt shown. */
	public abstract List<ComponentConfig> getRequirements();

	/** The key of the tool's name. */
	public abstract Messages getKey();

	public abstract String getLabel();

	/** Computes the tool's result from what was picked. */
	public abstract Object compute();

	/**
	 * Whether the element may be the next pick: a requirement is still open and the element is an
	 * instance of one of the classes it accepts.
	 */
	public boolean validateEntry(Object element) {
		if (element == null) {
			return false;
		}
		List<ComponentConfig> requirements = getRequirements();
		// Once every requirement is met nothing more is accepted here, whatever isFixedSize says.
		if (requirements == null || pickedCount >= requirements.size()) {
			return false;
		}
		// Only the classes of the next requirement count. An instance of a subclass matches, and
		// null entries are skipped.
		List<Class<? extends RequestEvent>> classes = requirements.get(pickedCount).getClasses();
		if (classes == null) {
			return false;
		}
		for (Class<? extends RequestEvent> c : classes) {
			if (c != null && c.isInstance(element)) {
				return true;
			}
		}
		return false;
	}

	/** Takes the item as the next pick. */
	public void addItem(RequestEvent item) {
		picked.add(item);
		// pickedCount follows the list size. It stays right only while picks are added through
		// here and cleared with initialize or release.
		pickedCount = picked.size();
	}
}
