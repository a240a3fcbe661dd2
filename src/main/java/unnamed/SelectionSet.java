/*
 * Keeps a list of selection entries, mostly ExclusionRule objects each tagged with an
 * IsolationMode, and turns them into one Predicate over Candidate objects. Entries are added,
 * toggled between modes or removed through setMode, applyChange and assign, which report changes
 * through fireChange and notifyItemChanged. buildPredicate hands the current items and combine
 * mode to combinePredicates, which splits locked entries from the rest. mergePredicates then joins
 * them with AND or OR, dropping entries whose target is excluded from a given bounding box. A
 * static initializer fills the text table used for the key, label, description, hint and log
 * messages, and sets the shared prefix that changes how entries are filtered.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A selection set holds selection entries whose predicates are
 * combined according to the set's combine mode.
 */
public class SelectionSet extends SelectionBase {

	/**
	 * Decides whether locked entries are joined with OR (UNION) or AND (INTERSECTION) in
	 * mergePredicates; the other entries are always joined with AND.
	 */
	private CombineMode combineMode = CombineMode.UNION;

	public SelectionSet() {
		initialize();
	}

	public CombineMode getCombineMode() {
		return combineMode;
	}

	public void setCombineMode(CombineMode combineMode) {
		this.combineMode = combineMode;

		// Every item is reported as modified, since a new combine mode changes the predicate built
		// from all entries.
		fireChange(getItems(), ListChangeType.MODIFY);
	}

	public boolean assign(@Nullable ExclusionRule item, @Nullable IsolationMode mode) {

		if(item==null)
			return false;

		if(mode==null) {
			// A null mode clears the entry back to NONE rather than being rejected.
			mode = IsolationMode.NONE;
		}

		item.setMode(mode);

		// Listeners hear about the change only when update accepts the entry, yet the method still
		// returns true for any non-null item.
		if(update(item)) {
			fireChange(getItems(), ListChangeType.MODIFY);
			notifyItemChanged(item, getItems());
		}

		return true;
	}

	/**
	 * @see unnamed.SelectionBase#onItemChanged(unnamed.SelectionEntry, unnamed.ModelChangeEvent)
	 */
	@Override
	protected void onItemChanged(SelectionEntry elem, ModelChangeEvent e) {
		// Only react to shape recalculations
		if(e.getType()!=ChangeType.RECALCULATE_SHAPE) {
			return;
		}

		// Only the changed entry is reported as modified, then the owner list is told about that
		// one item.
		fireChange(CollectionUtil.listOf(elem), ListChangeType.MODIFY);
		notifyItemChanged(elem, getItems());
	}

	/**
	 * @see unnamed.SelectionBase#accepts(java.util.List)
	 */
	@Override
	public boolean accepts(List<SelectionEntry> elems) {
	    return false;
    }

	/**
	 * @see unnamed.SelectionBase#matchesRow(unnamed.PovPanel, boolean)
	 */
	@Override
	protected boolean matchesRow(PovPanel handler, boolean elem) {
	    return false;
    }

	/**
	 * @see unnamed.SelectionBase#getLabel()
	 */
	@Override
	public String getLabel() {
		// Texts come from the table filled by the static initializer: index 0 is the key, 1 the
		// label, 2 the description, 3 the hint, and 4 and 5 are log messages.
		return strings[1];
	}

	public boolean addEntry(@NotNull Shape shape, @NotNull SiteCoordinateSystem coords) {
		ExclusionRule entry = new ExclusionRule(shape, coords);
		return add(entry);
	}

	public boolean addEntryWithMode(@NotNull Shape shape,
			@NotNull SiteCoordinateSystem coords, IsolationMode mode) {

		// Passing a width of 0 makes this the same as addEntryWithWidth with d set to 0.
		ExclusionRule entry = new ExclusionRule(shape, coords, mode, 0f);
		return add(entry);
	}

	public boolean addEntryWithWidth(@NotNull Shape shape,
			@NotNull SiteCoordinateSystem coords, IsolationMode mode, float d) {

		ExclusionRule entry = new ExclusionRule(shape, coords, mode, d);
		return add(entry);
	}

	@Override
	public List<SelectionEntry> getItems() {
		return items;
	}

	public List<SelectionEntry> itemsWithMode(IsolationMode mode) {
		List<SelectionEntry> list = getItems();

		List<SelectionEntry> result = new ArrayList<>(list.size());

		for(SelectionEntry elem : list) {
			// Group items count for NONE and EXCLUDE but never for ISOLATE, so countExcluded
			// includes every GroupItem while countIsolated includes none.
			if((elem instanceof ExclusionRule && ((ExclusionRule)elem).mode==mode)
					|| (elem instanceof GroupItem && mode!=IsolationMode.ISOLATE)) {
				result.add(elem);
			}
		}

		return result;
	}

	public int countIsolated() {
		return itemsWithMode(IsolationMode.ISOLATE).size();
	}

	public int countExcluded() {
		return itemsWithMode(IsolationMode.EXCLUDE).size();
	}

	public List<SelectionEntry> getExcluded() {
		return itemsWithMode(IsolationMode.EXCLUDE);
	}

	public List<SelectionEntry> getIsolated() {
		return itemsWithMode(IsolationMode.ISOLATE);
	}


	/**
	 * @see unnamed.SelectionBase#getHint()
	 */
	@Override
	public String getHint() {
		return strings[3];
    }

	/**
	 * @see unnamed.SelectionBase#getDescription()
	 */
	@Override
	public String getDescription() {
		return strings[2];
	}

	/**
	 * @see unnamed.SelectionBase#getKey()
	 */
	@Override
	public String getKey() {
		return strings[0];
    }

	@Override
	public boolean addItem(GeometricComponent fp) {
		// Unsupported components and shapes already in the set are rejected before a new rule with
		// the component's own coordinates is inserted.
		if(!isSupported(fp) || contains((Shape)fp))
			return false;

		return insert(new ExclusionRule(fp, fp.getCoordinates()), true);
	}

	/**
	 * @see unnamed.SelectionBase#getOwner()
	 */
	@Override
	public Parent getOwner() {
		return null;
	}

	public boolean isUnlocked(Shape s) {
		// Only ExclusionRule entries report a lock state; a missing shape or another entry type
		// yields false from both isUnlocked and isLocked.
		SelectionEntry entry = findEntry(s);
		if(entry instanceof ExclusionRule) {
			return !((ExclusionRule)entry).isLocked();
		}

		return false;
	}

	public boolean isLocked(Shape s) {
		SelectionEntry entry = findEntry(s);
		if(entry instanceof ExclusionRule) {
			return ((ExclusionRule)entry).isLocked();
		}

		return false;
	}

	public Predicate<Candidate> buildPredicate(Predicate<Candidate> base, BoundingBox a) {
		// The box is used to skip entries whose target is excluded from it; the base predicate is
		// ANDed on last.
		return combinePredicates(getItems(), getCombineMode(), base, a);
	}

	public static final float DEFAULT_THRESHOLD = 0.3f;

	public static Predicate<Candidate> thresholdPredicate(GeometricComponent fp, double d) {
		if(fp==null) {
			// A null component gives a null predicate instead of one that matches everything; the
			// three factories below follow the same rule.
			return null;
		}

		return new ThresholdPredicate(fp, d);
	}

	public static Predicate<Candidate> rangePredicate(GeometricComponent fp, double min, double max) {
		if(fp==null) {
			return null;
		}

		return new RangePredicate(fp, min, max);
	}

	public static Predicate<Candidate> exclusiveRangePredicate(GeometricComponent fp, double min, double max) {
		if(fp==null) {
			return null;
		}

		return new ExclusiveRangePredicate(fp, min, max);
	}

	public static Predicate<Candidate> patternPredicate(CellPattern p) {
		if(p==null) {
			return null;
		}

		return new PatternPredicate(p);
	}

	public static Predicate<Candidate> combinePredicates(List<SelectionEntry> entries, CombineMode combineMode, Predicate<Candidate> base, BoundingBox a) {
		String s = getPrefix();

		// An empty list yields null even when a base predicate was given, so callers must handle a
		// null result.
		if(CollectionUtil.isEmpty(entries)) {
			return null;
		}

		List<SelectionEntry> isolated = new ArrayList<>();
		List<SelectionEntry> others = new ArrayList<>();

		for(SelectionEntry entry : entries) {

			// With a non-null prefix, disabled entries are dropped and a locked entry goes only
			// into the isolated list; with no prefix, disabled entries stay and a locked entry
			// lands in both lists.
			if(!entry.isEnabled() && s!=null)
				continue;

			if(entry.isLocked()) {
				isolated.add(entry);

				if(s!=null)
					continue;
			}

			others.add(entry);
		}

		return mergePredicates(isolated, others, combineMode, base, a);
	}

	/**
	 * Example: UNION mode, isolated entries A and B, others C and D, base X, no valid box gives (C
	 * and D) and (A or B), then and X; in INTERSECTION mode, A or B becomes A and B. A null result
	 * means neither an entry nor a base contributed.
	 */
	public static Predicate<Candidate> mergePredicates(List<SelectionEntry> isolated, List<SelectionEntry> others, CombineMode combineMode, Predicate<Candidate> base, BoundingBox a) {
		String s = getPrefix();

		/*
		 *  First merge the predicates of the first list
		 *  according to the combine mode.
		 */

		Predicate<Candidate> p = null;

		if(isolated!=null) {
			for(SelectionEntry entry : isolated) {

				Predicate<Candidate> entryPredicate = entry.toPredicate();

				Containment cc = Containment.UNKNOWN;

				// Figure out if something has been explicitly excluded
				if(BoundingBox.isValid(a)) {
					try {
						// A failing containment check is logged and leaves the state UNKNOWN, so
						// the entry is used as if it were not excluded.
						cc = entry.getTarget().getContainment(a);
					} catch(Exception e) {
						Log.logger.error(strings[5]);
						Log.logger.error(Log.stackTrace(e));
					}
				}

				if(cc==Containment.EXCLUDED) {
					/*
					 * An excluded entry leaves nothing for an intersection,
					 * and a single excluded entry matches nothing either.
					 * Otherwise the entry is simply skipped.
					 */
					if(combineMode==CombineMode.INTERSECTION || isolated.size()==1)
						return MATCH_NONE;

					continue;
				}

				// Keep track of the 'main' predicate
				if(p==null) {
					// The first surviving entry seeds the result; when a prefix is set, it is not
					// joined with itself.
					p = entryPredicate;
					if(s!=null)
						continue;
				}

				// Merge this specific entry's predicate into our main predicate
				if(combineMode==CombineMode.INTERSECTION) {
					p = p.and(entryPredicate);
				} else {
					p = p.or(entryPredicate);
				}
			}

			// Every isolated entry was excluded, so nothing is left to match
			if(p==null && !isolated.isEmpty())
				return MATCH_NONE;
		}

		/*
		 *  The predicates of the second list are always
		 *  merged using AND.
		 */

		Predicate<Candidate> pOthers = null;

		if(others!=null) {
		    Containment cc;
			for(SelectionEntry entry : others) {

				cc = Containment.UNKNOWN;

				// Figure out if something has been explicitly excluded
				if(BoundingBox.isValid(a)) {
					try {
						// Same containment check as above, but here an excluded entry is only
						// skipped and never forces MATCH_NONE.
						cc = entry.getTarget().getContainment(a);
					} catch(Exception e) {
						Log.logger.error(strings[4]);
						Log.logger.error(Log.stackTrace(e));
					}
				}

				// Excluded entries are skipped
				if(cc==Containment.EXCLUDED) {
					continue;
				}

				Predicate<Candidate> entryPredicate = entry.toPredicate();

				if(pOthers==null) {
					pOthers = entryPredicate;
					if(s!=null)
						continue;
				}

				pOthers = pOthers.and(entryPredicate);
			}
		}

		// Combine both predicates using AND
		if(pOthers!=null) {
			if(p==null) {
				p = pOthers;
			} else {
				// The others go first in the AND, so they are tested before the isolated part.
				p = pOthers.and(p);
			}
		}

		if(base!=null) {
			if(p==null) {
				p = base;
			} else {
				p = p.and(base);
			}
		}

		return p;
	}

	public static Predicate<Candidate> predicateForEntry(ExclusionRule entry, Predicate<Candidate> base, BoundingBox a) {
		if(entry==null)
			return null;

		List<SelectionEntry> entries = new ArrayList<>();
		entries.add(entry);

		// Passing the rule as the sole isolated entry means an excluded target returns MATCH_NONE,
		// because the single-entry case applies.
		return mergePredicates(entries, null, CombineMode.UNION, base, a);
	}

	public boolean setMode(IsolationMode mode, @NotNull ElementRef e) {

		// A missing or non-rule entry is replaced by a new rule with mode NONE that is added to
		// the set, so applyChange receives a rule either way.
		SelectionEntry entry = findEntry(e);
		if(!(entry instanceof ExclusionRule)) {
			entry = new ExclusionRule(e, IsolationMode.NONE);
			add(entry);
		}

		// Because e is an ElementRef, applyChange skips its first two branches and toggles:
		// isolating an entry already in ISOLATE sets it back to NONE, while isolating an EXCLUDE
		// entry sets ISOLATE.
		return applyChange(e, mode, ((ExclusionRule)entry).getMode(), (ExclusionRule)entry);
	}

	public boolean isolate(ElementRef ref) {
		return setMode(IsolationMode.ISOLATE, ref);
	}

	public boolean exclude(ElementRef ref) {
		return setMode(IsolationMode.EXCLUDE, ref);
	}

	public boolean applyChange(GeometricComponent fp, IsolationMode mode, IsolationMode current, ExclusionRule entry) {
		// Components that are not references get a new entry when no mode is active, or have their
		// shape removed when the same mode is requested again.
		if(!(fp instanceof ElementRef)
				&& current==IsolationMode.NONE) {
			ElementRef ref = ElementRef.cast(fp, ElementRef.class);
			return addEntryWithMode(ref, fp.getCoordinates(), mode);
		}

		if(!(fp instanceof ElementRef)
				&& current==mode) {
			return remove((Shape)fp);
		}

		// Requesting the current mode switches it off; any other mode replaces it.
		if(current!=mode) {
			current = mode;
		} else {
			current = IsolationMode.NONE;
		}

		return assign(entry, current);

	}

	/**
	 * Declared before the static block, so this null initializer runs first and the block's
	 * setPrefix call is not overwritten.
	 */
	private static String prefix = null;

	public static void setPrefix(String value) {
		prefix = value;
	}

	public static String getPrefix() {
		return prefix;
	}

	static {
		String[] decoded = new String[6];
		int stringIndex = 0;
		// Holds length-prefixed segments: the first segment's length comes from charCode, and each
		// later segment's length is the character just before it.
		String packed = "\006\036\033{>\010x\032\025Yw.\023}\024\017\022[%\037}\000\037\022\021<\010\030r<\010tUTW[%\037}\000\037\022T%\024\036p)\0171\034\025\004w9\0311\034\010\030r<\010x\033\034Wm5\035a\020\010W\u007f/\0311\036\036\007jq\\a\032\022\031j.\\x\033\010\036z8\\t\015\030\033k9\025\u007f\022[\004v<\014t\006[\026l8\\c\020\026\030h8\030?";
		int length = packed.length();
		int charCode = '\u0018';
		int keyIndex = -1;
		int seed = 118;
		boolean lastPart = false;

		setPrefix("");

		while(true) {
			StringBuilder b = new StringBuilder();
			keyIndex++;
			// keyIndex starts at -1 and is incremented here, so it steps past the length character
			// to the segment's first character.
			String substr = packed.substring(keyIndex, keyIndex+charCode);
			char[] chars = substr.toCharArray();

			for(int j = 0; j<chars.length; j++) {
				char c1 = chars[j];
				int offset;
				switch(j%7) {
				case 0 :
					offset = 3;
					break;
				case 1 :
					offset = 13;
					break;
				case 2 :
					offset = 1;
					break;
				case 3 :
					offset = 104;
					break;
				case 4 :
					offset = 43;
					break;
				case 5 :
					offset = 10;
					break;
				default :
					offset = 103;
				}
				// Each character is XORed with the seed combined with an offset that cycles every
				// seven positions.
				char c2 = (char)(c1 ^ (seed ^ offset));
				b.append(c2);
			}

			String s = b.toString();

			decoded[stringIndex++] = s.intern();

			keyIndex += charCode;
			// Running past the end finishes the current block; otherwise the character at keyIndex
			// gives the next segment's length.
			if(keyIndex<length) {
				charCode = packed.charAt(keyIndex);
				continue;
			}

			if(lastPart) {
				break;
			}

			// The remaining strings come from a second block with another seed
			lastPart = true;
			packed = "\006-!\014\034&B7,6\014\033!\003,, \\O!Qg; A\0008Fg=-IO>L.\'1_O\'M4 !IO:K\"$D\004(+B\000:\0033,)@O&L0i1D\012nA(1e@\006+Pg(\"M\006 P3i1D\012nP/(5IO!Eg(+\014\0126@+<!E\001)\003\"\'1^\026D\004(+B\000:\0033,)@O&L0i1D\012nA(1e@\006+Pg(\"M\006 P3i1D\012nP/(5IO!Eg(+\014\006=L+(1E\001)\003\"\'1^\026";
			length = packed.length();
			charCode = '\u0033';
			keyIndex = -1;
			seed = 68;
		}

		// The final table below gets its only value here, after both blocks have been decoded.
		strings = decoded;
	}

	private static final String[] strings;

	/** Predicate that will ALWAYS return true */
	public static final Predicate<Candidate> MATCH_ALL = candidate -> true;
	/** Predicate that will ALWAYS return false */
	public static final Predicate<Candidate> MATCH_NONE = candidate -> false;
}
