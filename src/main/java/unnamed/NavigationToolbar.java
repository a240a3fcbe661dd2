/*
 * Builds a floating toolbar of icon buttons that act on an AudioDevice owner: view presets, camera
 * moves, station stepping, projection and display toggles, screenshots and localization. create
 * makes the toolbar, then addButtons walks a list of NavigationBarAction values and sends each one
 * to a helper that builds a Button, ToggleButton or separator and adds it. Icons resolve under
 * iconDir. Every literal string comes from the TO table, which the static initializer fills before
 * iconDir is computed, so that field order matters. MOVE_LEGACY and MOVE_AROUND each add a hidden
 * nested toolbar, copied from this one, plus a toggle button that shows or hides it.
 */
package unnamed;

import annotations.NotNull;

import widgets.Button;
import widgets.Control;
import widgets.OverlaySeparator;
import widgets.IconPaint;
import widgets.Overlay;
import widgets.Shapes;
import widgets.ToggleButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class NavigationToolbar extends Overlay{
	
	/**
	 * Icon size passed to every Shapes.icon call and to the sized Button constructor.
	 */
	private static final int BUTTON_SIZE = 30;
	/**
	 * Table of decoded strings read by fixed index throughout the class; iconDir's initializer
	 * reads it, so the static block must stay above that field.
	 */
	private static final String[] TO;

	static {
		// The capacity of 63 must equal the total chunk count of both blocks: an extra chunk would
		// throw ArrayIndexOutOfBoundsException, and a missing one would leave a null entry.
		String[] strings = new String[63];
		int count = 0;
		// two encoded blocks, each a run of length-prefixed chunks with its own key
		String data = "cqyD>z|f*}E5\013uea@\015zs,tcL\012evb^<q3rjj\021pa~N&Jmpa~X7q3rjj\013Uea@rzo\"baR\020Rvh];zhq$~_3atmj\011pmjC&;mlc\016Pa~N&5ija-];pj\007dht\005\"{z\010uea@|ese\010nak_|ese\014nknJ>|gg*}E5\020lau_\015eogw~N6;mlc\010lau_|ese\005Ok{Nr\005kgbE!\014dhtt?zyg*}E5\016Vq\u007fErar\"e-X;qx\027JmiNraug$l^&zqmei\0134|qgw\026Qlb\\raug$~N>p~vai\013;axo\020qpl_;zsq[bM4;mlc\016qg\u007fN7{njky\005\"{z\016ok{N\015gtely\005\"{z\021ok{N\015w|aozJ q3rjj\021Qlb\\raug$~_3atmj~\010`en@|ese\013ok{N\015`m,tcL\014rvh];zhq*}E5(Qjl[\"|se$yDraug$jY=`sf$cN7qn\"e-\\3yv\"rdN%\017cqyD>z|f[bE|ese\015ok{N\015qruj#[<r";
		int dataLength = data.length();
		int chunkLength = 12;
		int key = 121;
		boolean lastBlock = false;
		// Starting at -1 lets the pre-increment land on index 0 for the first chunk; later
		// increments step over the one-char length prefix.
		int pos = -1;
		while (true) {
			pos++;
			strings[count++] = decode(data.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			// The char right after a chunk gives the next chunk's length as its numeric value,
			// e.g. '\013' means 11; running past the end ends the block.
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// The flag makes the loop stop after the second block instead of restarting again.
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			// Switches to the second block with its own first-chunk length and key, and resets pos
			// so the same loop reads it from the start.
			data = "\024\011\016'BELH\020\007(\0336\005\033<F\024\032\022\011\037*\026\036\013F\017\033;^\036\036\024\001\031'_\022\016\026\017\000!B\002&\011\006\017aF\037\036\0325\010\0068\026\036\015\016\005\033oC\002\034\024\023NoE\005\030\022\011\006!E\013\000\017\033*_\026\027H\020\007(\015\013\017\037*i\035\034\000\024G?X\026\010\013\017\037*\030\001\027\001\0275\010\0068\026\005\021\003@\010:B\036\025\011\001\015oP\030\025\003\023\017\026\005\033<F\024\032\022\011\037*\030\001\027\001\0175\010\0068\026\005\021\003@\031 _\037\015\025\007\022\017\031aF\037\036\020\013\017\037*i\027\026\024\027\010=R_\011\010\007\011\024\005\032*B_\011\010\007\0050\011\0148\026\014\025\024\010;_\036\027\025N\031!Q\020\011\022\035'Y\026\013\007\020\001&U_\011\010\007\017+\017\037*\026\005\021\003@\012.[\024\013\007\024\026\022\0149_\036\014\025?\031=S\002\012\003\004G?X\026\016\000\017\033*_\026\0279\017\007aF\037\036\012\012\005\017;\002DW\026\016\016\0225\016\010?\026\005\026F\024\001*\026\026\013\011\025\007+\026\025\003\033*S\037\012\016\017\035\020F\003\034\025\023\014+\030\001\027\001\0212\001\002*\026\020Y\025\003\033*S\037\012\016\017\035\0311\001\005$_\037\036F\016\014*R\002Y\007@\036.Z\032Y\020\011\0148\012\000\014\020\020Y\037W\026\016\016\012\004\017\035;Y\034W\026\016\016\012\026\017\000!B\002W\026\016\016$(\017I*@\024\027\022@\013:EQ\015\011@\032'Y\006Y\022\010\014oF\036\020\010\024\032oA\030\015\016\012\010\001\037&Q\020\015\017\017\007\011\000\022\006!B_\011\010\007\024\012\017\012.Z\030\003\003?\031=S\002\012\003\004G?X\026\014(\005\021;\026\002\015\007\024\000 X";
			dataLength = data.length();
			chunkLength = 11;
			key = 29;
			pos = -1;
		}
		TO = strings;
	}

	/**
	 * Relative directory built from two table entries; every icon name below resolves against it.
	 */
	private static final Path iconDir = Paths.get(TO[15], TO[59]);
	/**
	 * The three paints share one gray; disabled drops alpha to 150 and hover is slightly lighter.
	 */
	private static final Paint defaultPaint = new Color(160, 160, 160, 250);
	private static final Paint disabledPaint = new Color(160, 160, 160, 150);
	private static final Paint hoverPaint = new Color(180, 180, 180, 250);
	/**
	 * Vertical placement factor for getBounds. 0 pins the toolbar to the top and 1 centres it.
	 * create sets 1, while copies made by withActions keep 0.
	 */
	private float fraction = 0;

	/**
	 * XORs each char with key ^ mask, where mask cycles through seven fixed values by index mod 7,
	 * then interns the result. The do-while touches index 0 before its test, so the chunk must be
	 * non-empty.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0: mask = 123; break;
			case 1: mask = 125; break;
			case 2: mask = 116; break;
			case 3: mask = 82; break;
			case 4: mask = 43; break;
			case 5: mask = 108; break;
			default: mask = 100; break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	/**
	 * Gives a fresh toolbar the shared normal, hover and disabled paints.
	 */
	NavigationToolbar(AudioDevice jo) {
		super(jo);
		fill = defaultPaint;
		hoverFill = hoverPaint;
		dimFill = disabledPaint;
	}
	/**
	 * Copies owner, paints and style but neither children nor fraction, so the copy starts empty
	 * with fraction 0.
	 */
	NavigationToolbar(NavigationToolbar x) {
		super(x.owner);
		fill = x.fill;
		hoverFill = x.hoverFill;
		dimFill = x.dimFill;
		style = x.style;
	}

	@Override
	protected boolean isSelectable() {
		return false;
	}
	
	/**
	 * Subscribes to both press and release, built by EventType.mask from the pressed type plus an
	 * array holding the released type.
	 */
	@Override
	protected int getEventMask() {
		return EventType.EVT_TYPE_MOUSE_PRESSED
				.mask(new EventType[]{EventType.EVT_TYPE_MOUSE_RELEASED});
	}
	
	@Override
	public int getHeight() {
		return super.getHeight();
	}
	
	/**
	 * Aggregates the widths of the cached controls, starting from 0; getBounds uses the total as
	 * the x offset.
	 */
	private Integer getSpacing() {
		return CollectionUtil.aggregate(cache, Control::getWidth, Integer.valueOf(0));
	}
	
	@Override
	public RoundRectangle2D getBounds(Dimension size) {
		int h = getHeight();
		int w = getWidth();
		int x = this.getSpacing()+ 1;
		// Example: size.height 600, h 40, fraction 1 gives (1 * 560) / 2 = 280, which is centred;
		// fraction 0 gives 0. The int cast truncates.
		int y = (int) ((this.fraction * (size.height-h))/2);
		return new RoundRectangle2D.Double(x, y, w, h, 10, 10);
	}
	
	/**
	 * Used for the nested move toolbars. The copy starts hidden and holds only the buttons for
	 * action, bound to x's owner.
	 */
	private static NavigationToolbar withActions(NavigationToolbar x, NavigationBarAction action) {
		NavigationToolbar copy = new NavigationToolbar(x);
		copy.setVisible(false);
		createButtons(x.getOwner(), action).forEach(c -> copy.add(c));
		return copy;
	}
	
	/**
	 * Only MOVE_AROUND (eight view buttons), MOVE_LEGACY (six move buttons) and ZOOM (two) produce
	 * buttons; any other action returns an empty list.
	 */
	private static List<Button> createButtons(AudioDevice jo, NavigationBarAction action) {
		List<Button> b = new ArrayList<Button>();
		switch(action) {
		case MOVE_AROUND:
			b.add(createViewButton(jo, ViewSide.FRONT, TO[60]));
			b.add(createViewButton(jo, ViewSide.RIGHT, TO[6]));
			b.add(createViewButton(jo, ViewSide.BACK, TO[25]));
			b.add(createViewButton(jo, ViewSide.LEFT, TO[10]));
			b.add(createViewButton(jo, ViewSide.UP, TO[41]));
			b.add(createViewButton(jo, ViewSide.DOWN, TO[56]));
			b.add(createViewButton(jo, ViewSide.LEFT_45, TO[50]));
			b.add(createViewButton(jo, ViewSide.RIGHT_45, TO[31]));
			break;
		case MOVE_LEGACY:
			b.add(createMoveButton(jo, CameraMoveDirection.MOVE_RIGHT, TO[22]));
			b.add(createMoveButton(jo, CameraMoveDirection.MOVE_LEFT, TO[36]));
			b.add(createMoveButton(jo, CameraMoveDirection.MOVE_UP, TO[26]));
			b.add(createMoveButton(jo, CameraMoveDirection.MOVE_DOWN, TO[30]));
			// falls through: the legacy set also gets forward and backward
		case ZOOM:
			b.add(createMoveButton(jo, CameraMoveDirection.MOVE_FORWARD, TO[42]));
			b.add(createMoveButton(jo, CameraMoveDirection.MOVE_BACKWARD, TO[23]));
			break;
		default:
			break;
		}
		return b;
	}
	
	/**
	 * One icon serves both states. The message is a table prefix plus the enum name, and a click
	 * calls setView on the captured device.
	 */
	private static Button createViewButton(AudioDevice jo, ViewSide view, String icon) {
		IconPaint i1 = Shapes.icon(iconDir.resolve(icon), BUTTON_SIZE, jo);
		Button b = new Button(i1, i1, Color.DARK_GRAY.brighter(),
				new Messages(TO[44] + view.name()), 
				EventType.EVT_TYPE_MOUSE_PRESSED,
				EventType.EVT_TYPE_MOUSE_RELEASED);
		b.setAction(e -> jo.setView(view));
		return b;
	}
	
	/**
	 * Same pattern as createViewButton, but a click delegates to the direction's own apply on the
	 * device.
	 */
	private static Button createMoveButton(AudioDevice jo, CameraMoveDirection move, String icon) {
		IconPaint i1 = Shapes.icon(iconDir.resolve(icon), BUTTON_SIZE, jo);
		Button b = new Button(i1, i1, Color.DARK_GRAY.brighter(), 
				new Messages(TO[14] + move.name()), 
				EventType.EVT_TYPE_MOUSE_PRESSED, 
				EventType.EVT_TYPE_MOUSE_RELEASED);
		b.setAction(e -> move.apply(jo));
		return b;
	}
	
	/**
	 * A null buttons list is allowed, because addButtons returns at once and leaves an empty
	 * toolbar.
	 */
	public static NavigationToolbar create(@NotNull AudioDevice jo, List<NavigationBarAction> buttons) {
		final NavigationToolbar x = new NavigationToolbar(jo);
		x.fraction = 1f;
		addButtons(x, buttons);
		return x;
	}
	
	/**
	 * Buttons appear in list order. A repeated action adds its buttons again.
	 */
	private static void addButtons(NavigationToolbar x, List<NavigationBarAction> buttons) {
		if(x == null || buttons == null){
			return;
		}
		// SEPARATOR adds a black separator instead of a button; an action with no case adds
		// nothing.
		for(NavigationBarAction action : buttons){
			switch(action) {
			case MOVE_LEGACY: addWalkButton(x);
				break;
			case MOVE_AROUND: addFlyButton(x);
				break;
			case FLY_WALK: addSceneButtons(x);
				break;
			case DISPLAY_STATIONS: addTrackButton(x);
				break;
			case DISPLAY_POINT_CLOUD: addCompassButton(x);
				break;
			case DISPLAY_AUTOLOAD: addLayerButton(x);
				break;
			case LOCALIZE_ON_2D: addSelectionButtons(x);
				break;
			case HUMAN_HEIGHT: addOptionButton(x);
				break;
			case PROJECTION_CAMERA: addPerspectiveButton(x);
				break;
			case RESET_VIEW: addSaveButton(x); 
				break;
			case ZOOM: addZoomButtons(x);
				break;
			case FOREIGN_STATIONS: addLoginButton(x);
				break;
			case SCREENSHOT: addProjectionButtons(x);
				break;
			case SWITCH_STATIONS: addCameraButtons(x);
				break;
			case SEPARATOR: addBackground(x);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Unlike the nested move sets, these two buttons go straight into x and are visible at once.
	 */
	private static void addZoomButtons(NavigationToolbar x) {
		createButtons(x.getOwner(), NavigationBarAction.ZOOM).forEach(b -> x.add(b));
	}

	/**
	 * Both clicks re-read the owner and skip it when null, so a detached toolbar ignores presses.
	 */
	private static void addCameraButtons(@NotNull NavigationToolbar x) {
		addButton(x, TO[5], TO[27], TO[48], 
				e -> { AudioDevice jo = x.getOwner();
					if(jo != null) { jo.previousStation(); }});
		addButton(x,  TO[62], TO[13], TO[12], 
				e -> { AudioDevice jo = x.getOwner();
					if(jo != null) { jo.nextStation(); }});
	}

	/**
	 * The screenshot goes through the EventBus singleton with the current owner.
	 */
	private static void addProjectionButtons(NavigationToolbar x) {
		addButton(x, TO[53], TO[21], TO[52],
				e -> EventBus.getInstance().screenshot(x.getOwner()));
	}

	/**
	 * A click does nothing unless both the owner and its selected item are non-null; the item is
	 * handed to the EventBus with both flags true.
	 */
	private static void addSelectionButtons(NavigationToolbar x) {
		addButton(x,  TO[19], TO[11], TO[61], 
				e -> { AudioDevice jo = x.getOwner();
				Item i = jo != null ? jo.getSelectedItem() : null;
						if(i != null){ EventBus.getInstance().localize(i, true, true); }});
	}
	
	/**
	 * Add a main button in this toolbar that resets the view of the AudioDevice
	 * @param x, the toolbar to host the button
	 */
	private static void addSaveButton(NavigationToolbar x) {
		// Unlike the other helpers, it uses different normal and second icons. The click calls
		// resetView on the owner without a null check.
		Path i1 = iconDir.resolve(TO[43]);
		Path i0 = iconDir.resolve(TO[3]);
		IconPaint s1 = Shapes.icon(i1, BUTTON_SIZE, x);
		IconPaint s0 = Shapes.icon(i0, BUTTON_SIZE, x);
		Button b = new Button(s1, s0, Color.DARK_GRAY, 
				new Messages(TO[7]), 
				EventType.EVT_TYPE_MOUSE_PRESSED, 
				EventType.EVT_TYPE_MOUSE_RELEASED);
		b.setAction(e -> x.getOwner().resetView());
		x.add(b);
	}

	/**
	 * When x is null, a new toolbar is built with create and no action list, so the button lands
	 * on an empty, centred toolbar.
	 */
	public static NavigationToolbar withButton(NavigationToolbar x, AudioDevice jo,
			String msg, String i0, String i1, Consumer<ViewMouseEvent> f) {
		if(x == null) {
			x = create(jo, null);
		}
		addButton(x, msg, i0, i1, f);
		return x;
	}
	
	/**
	 * Icon names are resolved relative to iconDir. i0 becomes the first icon argument of the
	 * Button and i1 the second.
	 */
	public static void addButton(NavigationToolbar x, String msg, String i0, String i1,
			Consumer<ViewMouseEvent> f) {
		IconPaint s1 = Shapes.icon(iconDir.resolve(i0), BUTTON_SIZE, x);
		IconPaint s0 = Shapes.icon(iconDir.resolve(i1), BUTTON_SIZE, x);
		Button b = new Button(s1, s0, Color.DARK_GRAY, 
				new Messages(msg), 
				EventType.EVT_TYPE_MOUSE_PRESSED, 
				EventType.EVT_TYPE_MOUSE_RELEASED);
		b.setAction(f);
		x.add(b);
	}
	
	/**
	 * Accepts any Overlay; the black separator is added like a button and takes a slot in the
	 * layout.
	 */
	private static void addBackground(Overlay x) {
		OverlaySeparator f = new OverlaySeparator();
		Shapes.setColor(f, Color.BLACK);
		x.add(f);
	}
	
	/**
	 * The click flips PERSPECTIVE to ORTHOGRAPHIC; any other projection becomes PERSPECTIVE. The
	 * icon tracks the same test.
	 */
	private static void addPerspectiveButton(NavigationToolbar x) {
		Button b = new Button(BUTTON_SIZE, new Messages(TO[32]));
		bindToggle(b, 
				Shapes.icon(iconDir.resolve(TO[39]), BUTTON_SIZE, x),
				Shapes.icon(iconDir.resolve(TO[46]), BUTTON_SIZE, x),
				() -> {return x.getOwner().getProjection() == Projection.PERSPECTIVE;});
		b.setAction(e ->
			{AudioDevice c = x.getOwner();
			if(c.getProjection() == Projection.PERSPECTIVE){
				c.setProjection(Projection.ORTHOGRAPHIC);
			}else{
				c.setProjection(Projection.PERSPECTIVE);
			}});

		x.add(b);
	}
	
	/**
	 * Add to the toolbar a button toggling whether the autoload files are drawn in the owner's view
	 * @param x, the toolbar to host the button
	 */
	private static void addLayerButton(NavigationToolbar x) {
		// When the feature is disabled, nothing is added.
		if(!Feature.ImportAutoload.isEnabled()) { return; }
		Path i0 = iconDir.resolve(TO[0]);
		IconPaint s0 = Shapes.icon(i0, BUTTON_SIZE, x);
		Button b = new Button(s0, s0, Color.DARK_GRAY, new Messages(TO[38]), 
				EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
		// If there is no converter, or no active autoload session, the button is still added but
		// has no action and keeps the default message.
		SiteCoordinateSystem c = Application.getInstance().getCoordinateConverter();
		if(c != null) {
			Session session = c.getTree().find(NodeKind.AutoloadFiles);
			AudioDevice jo = x.getOwner();
			if(session != null && session.isActive()) {
				b.setMessage(new Messages(TO[18]));
				IconPaint i1 = Shapes.icon(iconDir.resolve(TO[29]), BUTTON_SIZE, x);
				// The owner's type decides which layer option the click flips. Any other owner
				// type gets the changed message and no action.
				if(jo instanceof WalkViewPanel){
					bindToggle(b, i1, s0, session::isDrawnIn3D);
					b.setAction(e -> session.setOption(LayerOption.DRAWN_IN_3D, !session.isDrawnIn(jo), true));
				}else if(jo instanceof EditorDialog) {
					bindToggle(b, i1, s0, session::isDrawnInMap);
					b.setAction(e -> session.setOption(LayerOption.DRAWN_IN_MAP, !session.isDrawnIn(jo), true));
				}
			}
		}
		x.add(b);
	}
	
	private static void addLoginButton(NavigationToolbar x) {
		Path i0 = iconDir.resolve(TO[35]);
		Path i1 = iconDir.resolve(TO[49]);
		IconPaint s1 = Shapes.icon(i0, BUTTON_SIZE, x);
		IconPaint s2 = Shapes.icon(i1, BUTTON_SIZE, x);
		Button b = new Button(s1, s2, Color.DARK_GRAY, new Messages(TO[34]), 
				EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
		// Flips the global foreign-stations flag through the EventBus, and the toggle icon reads
		// the same flag back.
		b.setAction(e -> EventBus.getInstance().setForeignStationsShown(!EventBus.getInstance().isForeignStationsShown(), true));
		bindToggle(b, s1, s2, () -> EventBus.getInstance().isForeignStationsShown());
		x.add(b);
	}

	private static void addTrackButton(NavigationToolbar x) {
		Path i0 = iconDir.resolve(TO[45]);
		IconPaint s1 = Shapes.icon(i0, BUTTON_SIZE, x);
		Button b = new Button(s1, s1, Color.DARK_GRAY.brighter(), new Messages(TO[24]), 
				EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
		// The owner is fetched at click time without a null check.
		b.setAction(e -> { AudioDevice jo = x.getOwner(); jo.setStationsShown(!jo.isStationsShown(), true);});
		// The method reference evaluates x.getOwner() now, so the toggle stays bound to this owner
		// and a null owner throws NullPointerException here.
		bindToggle(b, s1, Shapes.icon(iconDir.resolve(TO[20]), BUTTON_SIZE, x), x.getOwner()::isStationsShown);
		x.add(b);
	}
	
	private static void addCompassButton(NavigationToolbar x) {
		EventBus eb = EventBus.getInstance();
		// Without an EventBus the helper logs and adds no button.
		if(eb == null) {
			Log.logger.error(TO[58]);
			return;
		}
		Button b = new Button(BUTTON_SIZE, new Messages(TO[40]));
		// Reads the current state from the owner but writes the new state through the EventBus for
		// the 3D view kind.
		b.setAction(e -> eb.setPointCloudShown(!x.getOwner().isPointCloudShown(), ViewKind.VIEW3D));
		IconPaint i1 = Shapes.icon(iconDir.resolve(TO[33]), BUTTON_SIZE, x);
		bindToggle(b, Shapes.icon(iconDir.resolve(TO[57]), BUTTON_SIZE, x), i1, x.getOwner()::isPointCloudShown);
		x.add(b);
	}
	
	/**
	 * Add a button toggling the movement mode of the owner, which must be a walkable view panel.
	 * @param x, the toolbar to host the button
	 */
	private static void addSceneButtons(NavigationToolbar x) {
		// Any owner other than a WalkViewPanel logs an error and gets no button.
		if(!(x.getOwner() instanceof WalkViewPanel)){
			Log.logger.error(TO[54]);
			return;
		}
		WalkViewPanel js = (WalkViewPanel) x.getOwner();
		Button b = new Button(BUTTON_SIZE, new Messages(TO[4]));
		IconPaint drivingOn = Shapes.icon(iconDir.resolve(TO[9]), BUTTON_SIZE, x);
		// js::isWalking drives which of the two icons shows; the click toggles the owner's
		// movement mode.
		bindToggle(b, Shapes.icon(iconDir.resolve(TO[16]), BUTTON_SIZE, x), drivingOn, js::isWalking);
		b.setAction(e -> js.toggleMovementMode());
		x.add(b);
	}
	
	/**
	 * Add to the toolbar a button to snap on ground with a stated human height
	 * @param x, the toolbar to host the button
	 */
	private static void addOptionButton(NavigationToolbar x) {
		// Needs a WalkViewPanel owner for snapToGround; otherwise it logs and adds nothing.
		if(!(x.getOwner() instanceof WalkViewPanel)){
			Log.logger.error(TO[28]);
			return;
		}
		WalkViewPanel js = (WalkViewPanel) x.getOwner();
		Path i0 = iconDir.resolve(TO[2]);
		IconPaint s0 = Shapes.icon(i0, BUTTON_SIZE, x);
		Button b = new Button(s0, s0, Color.DARK_GRAY.brighter(), new Messages(TO[51]), 
				EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
		b.setAction(e -> js.snapToGround());
		x.add(b);
	}
	
	/**
	 * The pressed icon is chosen from the same pair in reverse order against the same test, so the
	 * two slots never show the same choice.
	 */
	private static void bindToggle(@NotNull Button b, @NotNull Paint i0, @NotNull Paint i1, @NotNull BooleanSupplier test) {
		Shapes.setIcon(b, Shapes.choose(i0, i1, test));
		Shapes.setPressedIcon(b, Shapes.choose(i1, i0, test));
	}
	
	/**
	 * The nested MOVE_AROUND toolbar is added before its toggle button and starts hidden; each
	 * click flips its visibility.
	 */
	private static void addFlyButton(NavigationToolbar x) {
		NavigationToolbar subset = withActions(x, NavigationBarAction.MOVE_AROUND);
		x.add((Control) subset);
		Path i0 = iconDir.resolve(TO[8]);
		IconPaint s1 = Shapes.icon(i0, BUTTON_SIZE, x);
		IconPaint s2 = Shapes.icon(iconDir.resolve(TO[55]), BUTTON_SIZE, x);
		ToggleButton b = new ToggleButton(s1, s1, s2, Color.DARK_GRAY.brighter(), new Messages(TO[17]), 
				EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
		b.setAction(e -> subset.setVisible(!subset.isVisible()));
		x.add((Control) b);
	}
	
	/**
	 * add a human like walking button in provided toolbar
	 * @param x, the toolbar to update
	 */
	private static void addWalkButton(NavigationToolbar x) {
		// Same structure as addFlyButton, but the nested toolbar holds the MOVE_LEGACY set: four
		// moves plus forward and backward.
		NavigationToolbar subset = withActions(x, NavigationBarAction.MOVE_LEGACY);
		x.add((Control) subset);
		Path i0 = iconDir.resolve(TO[37]);
		IconPaint s0 = Shapes.icon(i0, BUTTON_SIZE, x);
		IconPaint s1 = Shapes.icon(iconDir.resolve(TO[1]), BUTTON_SIZE, x);
		ToggleButton b = new ToggleButton(s0, s0, s1, Color.DARK_GRAY.brighter(), new Messages(TO[47]),
				EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
		b.setAction(e -> subset.setVisible(!subset.isVisible()));
		x.add((Control) b);
	}
}
