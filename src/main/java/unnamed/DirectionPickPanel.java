/*
 * Offers up to four buttons for setting a direction vector: one runs a StopPickingAction, one
 * starts a drag request in which two picked points give the direction, one starts a surface-normal
 * request, and one negates the current vector. Each request goes to the shared AppHolder along
 * with a handler that turns the returned object into a direction and then completes the request.
 * Clicks reach handleInput and hit samples reach handleHit, and both act on the single request
 * field. cancelRequest runs before any new request, so only one is live at a time. Results pass
 * through requestDirection to applyDirection, and the optional listener hears about start, end and
 * clearing.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3f;
import org.jogamp.vecmath.Vector3d;

import annotations.NotNull;
import annotations.Nullable;

import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public class DirectionPickPanel extends VectorFieldPanel
{
	/**
	 * A button stays null if its access was HIDDEN when createButtons ran, which is why
	 * updateButtonStates checks each one.
	 */
	private AbstractButton firstButton, secondButton, thirdButton, fourthButton;
	/**
	 * The request this panel is collecting; null whenever no pick is in progress, which is what
	 * hasRequest reports.
	 */
	@Nullable
	protected Request request;
	/**
	 * Passed to AppHolder.beginRequest by startRequest and reset to null by clearRequest.
	 */
	protected Point3d anchor;
	protected Slot target;
	protected DirectionPickListener listener;

	public void setListener(DirectionPickListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public boolean hasRequest()
	{
		return request != null;
	}

	public DirectionPickPanel(@NotNull Messages title, boolean debugMode, boolean hasListener,
			MeasureField position, Access state, JPanel panel)
	{
		super(title, state == Access.ENABLED, position, state, panel);
	}

	@Override
	protected void buildLayout()
	{
		// Each row gets an equal integer share of 100, so count 3 formats 33; the row is repeated
		// count times into one specification.
		String row = String.format(texts[11], 100 / count);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < count; i++)
			rows.append(row);
		opacity = new LayoutBuilder(texts[16], rows.toString(),
				texts[15]);
		setLayout(opacity.build());
	}

	@Override
	protected void refreshButtons()
	{
		super.refreshButtons();
		// Passes ENABLED for all four, so every button is built and added on each refresh.
		createButtons(panel, Access.ENABLED, Access.ENABLED, Access.ENABLED,
				Access.ENABLED);
	}

	@Override
	public void updateButtonStates()
	{
		super.updateButtonStates();
		boolean enabled = state == Access.ENABLED;
		if (firstButton != null)
			firstButton.setEnabled(enabled);
		if (secondButton != null)
			secondButton.setEnabled(enabled);
		if (thirdButton != null)
			thirdButton.setEnabled(enabled);
		if (fourthButton != null)
			fourthButton.setEnabled(enabled);
	}

	private void createButtons(JPanel panel, Access access1, Access access2,
			Access access3, Access access4)
	{
		// With no target panel given, the buttons go onto this panel itself.
		if (panel == null)
			panel = this;
		final String sharedText = texts[14];
		int squareSize = 16;
		if (access1 != Access.HIDDEN)
		{
			List icons = ButtonFactory.loadIcons(texts[8], texts[3],
					texts[4]);
			StopPickingAction callback = new StopPickingAction(this, "");

			firstButton = new ButtonFactory<>(Messages.DEFAULT,
					new Messages(texts[7]), icons, squareSize, access1,
					true, JButton.class).withText(sharedText).withAction(callback).build();

			panel.add(firstButton);
		}

		if (access2 != Access.HIDDEN)
		{
			List icons = ButtonFactory.loadIcons(texts[13]);
			Action action = ButtonFactory.createAction(this::startRequest);

			secondButton = new ButtonFactory<>(Messages.DEFAULT,
					new Messages(texts[12]), icons, squareSize, access2,
					true, JButton.class).withText(sharedText).withAction(action).build();

			panel.add(secondButton);
		}

		if (access3 != Access.HIDDEN)
		{
			List icons = ButtonFactory.loadIcons(texts[0]);
			Action action = ButtonFactory.createAction(this::startPick);

			thirdButton = new ButtonFactory<>(Messages.DEFAULT,
					new Messages(texts[2]), icons, squareSize, access3,
					true, JButton.class).withText(sharedText).withAction(action).build();

			panel.add(thirdButton);
		}

		if (access4 != Access.HIDDEN)
		{
			List icons = ButtonFactory.loadIcons(texts[18]);
			Action action = ButtonFactory.createAction(this::requestReverse);

			fourthButton = new ButtonFactory<>(Messages.DEFAULT,
					new Messages(texts[9]), icons, squareSize, access4,
					true, JButton.class).withText(sharedText).withAction(action).build();

			panel.add(fourthButton);
		}
	}

	/**
	 * Ends whatever pick is under way. This panel's own request is aborted and then ended on
	 * AppHolder; otherwise any other active AppHolder request is ended. Both paths pass true to
	 * endRequest, whatever clearSelection is.
	 */
	protected void cancelRequest(boolean clearSelection)
	{
		AppHolder holder = AppHolder.getInstance();
		if (request != null)
		{
			abortRequest(clearSelection);
			holder.endRequest(true);
			return;
		}
		if (holder.getActiveRequest() != null)
		{
			holder.endRequest(true);
		}
	}

	@Override
	protected void startRequest()
	{
		// Cancelling first means no earlier request, from this or another panel, is left
		// registered when the new drag request starts.
		cancelRequest(false);
		super.startRequest();

		request = new DragRequest();

		// Runs when AppHolder resolves the request. A Vector3d becomes the new direction; any
		// other object is logged by class name (a fixed text stands in for null) and reported as
		// FAILED. completeRequest runs in both cases.
		Function<Object, RequestOutcome> handler = loc -> {
			RequestOutcome st;
			if (loc instanceof Vector3d)
			{
				requestDirection((Vector3d) loc);
				st = RequestOutcome.SUCCESS;
			}
			else
			{
				Log.logger
						.error(texts[5]
								+ (loc == null ? texts[6]
										: loc.getClass().getSimpleName()));
				st = RequestOutcome.FAILED;
			}
			completeRequest();
			return st;
		};
		AppHolder.getInstance().beginRequest(request, anchor, handler);
	}
	
	/**
	 * Undoes what startRequest set up: it forgets the anchor, ends the AppHolder request with the
	 * caller's clearSelection flag, drops the request and notifies the listener if one is set.
	 */
	@Override
	protected synchronized void clearRequest(boolean clearSelection)
	{
		super.clearRequest(clearSelection);
		anchor = null;
		AppHolder.getInstance().endRequest(clearSelection);
		request = null;
		if (listener != null)
			listener.onCleared();
	}

	/**
	 * Applies the negated position, so (1, -2, 0) becomes (-1, 2, 0).
	 */
	protected void requestReverse()
	{
		Point3d vec = new Point3d(this.position);
		vec.negate();
		applyDirection(Direction.DIR3, vec, true);
	}

	protected void requestDirection(Vector3d vec)
	{
		// A zero-length vector has no direction, and normalizing it would divide by zero, so it is
		// ignored.
		if (vec.lengthSquared() == 0)
			return;
		// Copying here leaves the caller's vector untouched by the transform and normalize below.
		vec = new Vector3d(vec);
		Matrices.transform(vec);
		vec.normalize();
		applyDirection(Direction.DIR3, vec, true);
	}

	/**
	 * Records a mouse click into the active request; with no request, the click is logged and
	 * dropped.
	 */
	@Override
	protected synchronized void handleInput(Point3d point)
	{
		if (request == null)
		{
			Log.logger.error(texts[10]);
			return;
		}

		Picked evt = new Picked(point, InputType.MOUSE_CLICK);
		request.addInput((RequestEvent) evt);

		// Once the request has all its input, it is completed at once and the listener is not told
		// about this click.
		if (request.isComplete())
		{
			completeRequest();
			return;
		}

		// After the first click, the listener learns the current target and that this point starts
		// the drag.
		if (request.getInputCount() == 1 && listener != null)
		{
			listener.onTarget(target);
			listener.onStartPoint(point);
		}
	}

	/**
	 * Only while exactly one point is recorded does a hit sample act: its world position becomes
	 * the end point, and the vector from the first point to it is applied.
	 */
	@Override
	protected void handleHit(@Nullable Sample sample)
	{
		if (request == null)
		{
			Log.logger.error(texts[1]);
			return;
		}

		if (request.getInputCount() == 1)
		{
			// A null sample leaves the direction as it was.
			if (sample == null)
				return;
			Point3d fix = ((DragRequest) request).getPoint(0);
			Point3d endFix = sample.getWorldPosition();
			if (listener != null)
				listener.onEndPoint(endFix);
			Vector3d vec = VectorMath.vectorBetween(fix, endFix);
			requestDirection(vec);
		}
	}

	/**
	 * Works like startRequest, but asks AppHolder for a surface normal, passes no anchor and does
	 * not call the superclass startRequest.
	 */
	protected void startPick()
	{
		cancelRequest(false);

		request = new SurfaceNormalRequest();

		Function<Object, RequestOutcome> handler = loc -> {
			RequestOutcome st;
			// A Vector3f normal is widened to Vector3d before it is applied; other types are
			// logged by class name and reported as FAILED.
			if (loc instanceof Vector3f)
			{
				requestDirection(new Vector3d((Vector3f) loc));
				st = RequestOutcome.SUCCESS;
			}
			else
			{
				Log.logger
						.error(texts[17]
								+ loc.getClass().getSimpleName());
				st = RequestOutcome.FAILED;
			}
			completeRequest();
			return st;
		};

		AppHolder.getInstance().beginRequest(request, null, handler);
	}

	public Slot getTarget()
	{
		return target;
	}

	public void setTarget(Slot target)
	{
		this.target = target;
	}

	/**
	 * Table of 19 texts, filled by the static initializer and read by index throughout the class.
	 */
	private static final String[] texts;

	static
	{
		String[] decoded = new String[19];
		int decodedCount = 0;
		String packed = "q^@7\020^jwRC\006\020\024r}^[\026VR\017+\006\000k}N[y\005\036l8IG<C\031wl\034HTL2C\005v}\035A6\021\034\u007ft\035@?C\020>kH]?\002\022{\013q^@7\020^}tR\\<\014q^@7\020^}ySL<\017\021VR[y\002QzqOJ:\027\030qv\007\017\007vR[1\012\037y\014KI@)C\001w{VF7\004\014q^@7\020^}ySL<\017\025JXY<\021\002{8IG<C\025wjXL-\012\036p";
		int packedLength = packed.length();
		// This sets the first segment's length; each later length is read from the character just
		// after the previous segment.
		int segmentLength = '\u0011';
		// Starting at -1 lets the pre-increment in the substring call begin the first segment at
		// 0. With length 17, that segment covers characters 0 to 16, the next length sits at 17
		// and the next segment starts at 18.
		int index = -1;
		int seed = 23;
		boolean secondPart = false;
		// Two packed blocks of length-prefixed segments, each segment XOR-encoded
		while (true)
		{
			char[] chars = packed.substring(++index, index + segmentLength).toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				// The mask cycles with the character's position within its segment, repeating
				// every seven characters, and is combined with the block's seed.
				switch (i % 7)
				{
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 42;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 78;
						break;
					case 4:
						mask = 116;
						break;
					case 5:
						mask = 102;
						break;
					default:
						mask = 9;
						break;
				}
				chars[i] = (char) (chars[i] ^ (seed ^ mask));
			}
			// Each segment fills the next slot in order.
			decoded[decodedCount++] = new String(chars).intern();
			if ((index += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt(index);
				continue;
			}
			// Reaching the end of the first block switches to the second, which has its own
			// starting length and seed; reaching the end of the second ends the loop.
			if (secondPart)
				break;
			packed = "Y]\000$\011\017drATv\012\021c7FH3L\016~~\\T\014L\027DsIR1q[L:1\017G[C=L\012fx\022P9\005\020ed\023~QO8\037Qex]L\011\010\027bcSN5\011\0017\002Lo\020~\\S3\030\0151'\036\000!\036\037a7\001\016Y]Tv\015^\u007fx@M7\000D1\012~QO8\037QdyVO";
			packedLength = packed.length();
			segmentLength = '\u0018';
			index = -1;
			seed = 24;
			secondPart = true;
		}
		texts = decoded;
	}
}
