/*
 * Imports a plant project. It opens the target project and, if a backup file sits next to the
 * input, copies transforms from the backup onto matching nodes. It then waits for the project's
 * asynchronous processing and builds an archive from the result. That archive has its assemblies
 * flattened, its meta-import entries applied, and is finally passed to Helper.finishImport.
 * execute drives the whole path: resolveImports calls createProject, loads the backup through
 * ElementTreeFile, runs the recursive mergeNodes, and then awaitCompletion copies the project's
 * errors and warnings into the task. Log and report messages come by index from a table filled
 * once in a static initializer.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;

import org.jogamp.java3d.Transform3D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import lombok.SneakyThrows;

import org.apache.commons.io.FilenameUtils;

public class PlantProjectImportTask extends AbstractTask
{
	/**
	 * Handed to every Project built in createProject; starts as the helper's no-op callback.
	 */
	private BiConsumer<Long, Long> progressCallback = Helper.NO_OP_PROGRESS;
	private long startTime;
	private long endTime;
	/**
	 * Message table filled once by the static initializer and read only by index in this class.
	 */
	private static final String[] strings;

	/**
	 * Unpacks two packed strings into the table. Within each part, the first chunk's length is
	 * fixed in code, and every later chunk's length is the character just before it.
	 */
	static
	{
		// Decodes the packed message table, chunk by chunk
		String[] decoded = new String[36];
		// The array has 36 slots, so both parts together must hold at most 36 chunks; indices 0 to
		// 35 are read elsewhere in this class.
		int count = 0;
		String data = "[\0106l8\006\003f\033dq \023Jk\023)h'\030Jx\016!c!\016Jg\032dq \023Ji\0177`%\024\006a\0317\035K\023(i-\025\036a\022#%<\036\017(\0357v-\033\010d\025!vh\031\014(\035I\0144i1\037\004o\\0m-V\007m\010%%!\033\032g\0160vh\031\014(2(\031(`%\023\004|\017dj.V\036`\031dg)\025\001}\014dd:\023Jf\0230%!\030J|\024!%&\023\035(\0146j\"\023\011|\005(\024%vh@\\\024!w-V\003{\\*jh\024\013k\0271uh\031\014(\010,`h\006\030g\026!f<LJa\0107%8\032\013k\031)`&\002\031(\0356`h\002\002m\\\"l$\023M{\026E\0350f \023\016(\010,`h\027\036|\016-g=\002\017(\033\\\024!%!\033\032g\0160%,\037\016(\022+qh\020\003f\0257mrV\030M\020!h-\030\036{\\+ch\002\002m\\&d+\035\037xFd\005(\024%vh\010E\0316b!\030\015(\002$\\!(\0350q:\037\010}\010!vh\002\002i\010dh)\002\011`\\*jh\023\006m\021!k<\011(\031(`%\023\004|\017\023E\0310dh\037\007x\0236qhS\031(Ad ;\030K\035*k'\002Jg\014!kh\002\002m\\4w'\034\017k\010d\0022\\\014\\\024!%-\032\017e\031*qh";
		int dataLength = data.length();
		// Length of the first chunk of the first part only; later lengths are read from the data
		// itself.
		char chunkLength = '\u002d';
		int offset = -1;
		int key = 95;
		boolean lastPart = false;
		while (true)
		{
			// offset starts at -1 so the first increment lands on 0; for later chunks the
			// increment steps over the length character.
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask cycles through seven constants by position inside the chunk, restarting
				// at 0 for each chunk.
				switch (index % 7)
				{
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 35;
						break;
					case 2:
						mask = 27;
						break;
					case 3:
						mask = 90;
						break;
					case 4:
						mask = 23;
						break;
					case 5:
						mask = 41;
						break;
					default:
						mask = 53;
						break;
				}
				// Each character is XORed with key ^ mask; for example at index 9, 9 % 7 = 2 picks
				// mask 27, and with key 95 the character is XORed with 95 ^ 27 = 68.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			// Moves past the chunk; if data remains, the character there is the next chunk's
			// length.
			if ((offset += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(offset);
				continue;
			}

			// lastPart is set only after switching to the second part, so the end of that part
			// stops the loop.
			if (lastPart)
			{
				break;
			}

			// Second part with its own first-chunk length of 29 and key 10; lastPart marks it as
			// final.
			data = "\030Et=xMK.\011~6=WW8\011\u007f5j\003O/F{5~W\005}\027\011Atp\u007fB\\6\\apjBL}Dp4x\003]$\011\002q\011(\034\011|5iB\0374Da?oW\0373Lt4n\003^}Gp=x\003^3M11=U^1\\tj=<\011Atp\u007fB\\6\\apuBL}G~pxOZ0L\u007f$=X\017 \02319iP\037-Ep3xNZ3]bp|QZ}]y5=EV1L6#\022}^x$u\003K5L15qFR8Gep \011AtptNO2[eprE\037)AtpmQP7Lr$=E^4Et4\014\011AtpxOZ0L\u007f$=-\011AtpmO^>L|5sW\0372O1$uF\037?Hr;hS\037/La<|@Z.\011e8|W\0372O1\015\034G11nPZ0K})'\003%\026Lt tMX}]y5=SS<Jt=xMK.\011~6=WW8\011s1~HJ-\0118\011Atp\u007fB\\6\\ap~BQ3Fep\u007fF\037/Lp4'\003V)Z1 qB\\8Dt>iP\037<[tpiKZ}Ox<x\004L\0044Gw?$}L}5pFQ)Z1$uBK}Hc5=MP)\011x>=WW8\011s1~HJ-\007\020Lc7xG\037\032\011AtptNO2[epjBL}@\u007f$xQM(Ye5y \011Atp\u007fB\\6\\awn\003^(]y?o\003V.\011\u007f?i\003T3Ff>\006}^x$u\003";
			dataLength = data.length();
			chunkLength = '\u001d';
			offset = -1;
			key = 10;
			lastPart = true;
		}
		strings = decoded;
	}

	public PlantProjectImportTask(ImportOptions options)
	{
		super(options);
	}

	@Override
	public void setHandler(Handler handler)
	{
		// Stored so createProject can install it on the Project it builds.
		this.handler = handler;
	}

	/**
	 * Runs the task and copies its errors and warnings into options even when execute returns
	 * null.
	 */
	public static ArchiveSource importProject(ImportOptions options)
	{
		PlantProjectImportTask task = new PlantProjectImportTask(options);
		ArchiveSource archive = task.execute();
		options.setResults(task.getErrors(), task.getWarnings());
		return archive;
	}

	@Override
	public ArchiveSource execute()
	{
		// Null when the project could not be opened or its root has no children.
		Project project = resolveImports();
		if (project == null)
		{
			return null;
		}

		PlantElement root = project.getRoot();
		if(root == null)
		{
			return null;
		}

		if(groupRoot)
		{
			root.setGroup(true);
		}

		// Example: children "P1-A" and "p1-B" both give prefix "P1"/"p1", equal ignoring case, so
		// the root becomes "P1" and the children "A" and "B". A child without a hyphen, or with a
		// different prefix, leaves all names unchanged.
		if(Project.STRIP_COMMON_PREFIX)
		{
			Log.logger.debug(strings[0]);
			if(root.getChildren() != null)
			{
				boolean allChildrenSimpleAssemblies = true;
				String commonPrefix = null;
				for(PlantElement child : root.getChildren())
				{
					if(!child.getName().contains("-"))
					{
						allChildrenSimpleAssemblies = false;
						break;
					}

					// Uses the last hyphen, so "A-B-C" gives prefix "A-B".
					String prefix = child.getName().substring(0, child.getName().lastIndexOf("-"));
					if(commonPrefix == null)
					{
						commonPrefix = prefix;
					}
					else if(!commonPrefix.equalsIgnoreCase(prefix))
					{
						allChildrenSimpleAssemblies = false;
						break;
					}
				}

				// commonPrefix stays null only when the children list is empty.
				if(allChildrenSimpleAssemblies && commonPrefix != null)
				{
					root.setName(commonPrefix);
					for(PlantElement child : root.getChildren())
					{
						// Removes the prefix plus the hyphen that follows it.
						child.setName(child.getName().substring(commonPrefix.length() + 1));
					}
				}
			}
		}

		ImportOptions options = getOptions();
		boolean preserveStructure = options.isPreserveStructure();
		boolean separateAssemblies = options.isSeparateAssemblies();
		boolean tessellate = options.isTessellate();
		Environment env = options.getEnvironment();

		ArchiveSource archive = createArchive(getOptions().getContext(), root, env, options.getScale(), preserveStructure,
			separateAssemblies, configuration, project.metadata, tessellate, options.getFilter());
		// Flattening is requested only when both structure preservation and separate assemblies
		// are enabled.
		processArchive(archive, preserveStructure && separateAssemblies);

		Helper.finishImport(archive, getTarget(), Format.RVM, preserveStructure, separateAssemblies, true,
			options.getOutput(), options.getPrecision(), env, null, options.getVersion(), tessellate, null, true, null, null,
			options.getCallback());

		return archive;
	}

	/**
	 * Assemblies are flattened before meta imports are applied.
	 */
	private void processArchive(ArchiveSource archive, boolean flatten)
	{
		processAssemblies(archive, flatten);
		processMetaImports(archive, flatten);
	}

	private void processAssemblies(ArchiveSource archive, boolean flatten)
	{
		// Children are gathered first and changed afterwards, keeping setFlattened out of the
		// forEachArchive pass.
		List<ArchiveSource> children = new ArrayList<>();
		archive.forEachArchive((child) -> collectAssembly(child, children));
		for(ArchiveSource child : children)
		{
			// External and reference archives keep their existing flattened state.
			if(child.isExternal())
			{
				continue;
			}

			if(child.isReference())
			{
				continue;
			}

			child.setFlattened(flatten);
		}
	}

	/**
	 * Walks archive with the shared TreeWalker and, for each ASSEMBLY entry met, adds the walked
	 * archive itself (not the entry) to children; returns the walker's result.
	 */
	public boolean collectAssembly(ArchiveSource archive, List<ArchiveSource> children)
	{
		Consumer<WalkableNode> handler = event ->
		{
			WalkableNode e = event;

			if(e.getKind() != DefinitionEntryKind.ASSEMBLY)
			{
				return;
			}

			children.add(archive);
			Log.logger.debug(strings[27] + archive.getDisplayName());
		};

		TreeWalker dispatcher = TreeWalker.getInstance();
		// An extra debug line is logged only when the walker's count exceeds 2.
		if(dispatcher.count() > 2)
		{
			Log.logger.debug(strings[1] + archive.getDisplayName());
		}

		return dispatcher.walk(handler, archive);
	}

	private void processMetaImports(ArchiveSource archive, boolean flatten)
	{
		archive.forEachItem((item) -> applyMetaImports(item, flatten));
	}

	/**
	 * Returns false for a null item without walking. Each ADD_META_IMPORT entry supplies a name
	 * and a value from its first two arguments; String.valueOf turns a null value into "null", and
	 * any further arguments are ignored.
	 */
	public static boolean applyMetaImports(BaseItem item, boolean flatten)
	{
		if(item == null)
		{
			return false;
		}

		Consumer<WalkableNode> handler = event ->
		{
			WalkableNode e = event;

			if(e.getKind() != DefinitionEntryKind.ADD_META_IMPORT)
			{
				return;
			}

			List<Expression> list = e.getArguments();
			// An entry with fewer than two arguments is logged as an error and skipped; the walk
			// continues.
			if(list.size() < 2)
			{
				Log.logger.error(strings[21] + item.getDisplayName());
				return;
			}

			String name = String.valueOf(list.get(0).getValue());
			String value = String.valueOf(list.get(1).getValue());
			item.addMetaImport(name, value, flatten);
			Log.logger.debug(String.format(strings[14], name, value));
		};

		TreeWalker dispatcher = TreeWalker.getInstance();
		if(dispatcher.count() > 2)
		{
			Log.logger.debug(strings[2] + item.getDisplayName());
		}

		return dispatcher.walk(handler, item);
	}

	/**
	 * Returns null when no project opened or its root has no children. Otherwise only the root's
	 * first child is merged with the same-named node of the backup tree.
	 */
	public Project resolveImports()
	{
		Project project = createProject();

		PlantElement root = project == null ? null : project.getRoot();
		if (root == null || CollectionUtil.isEmpty(root.getChildren()))
		{
			return null;
		}

		PlantElement originalContraptionNode = root.getChildren().get(0);

		// Same directory and base name as the input with the backup extension, e.g. "plant.rvm"
		// becomes "plant" plus that extension.
		File originalProjectFile = getBackupFile();
		if (originalProjectFile.exists())
		{
			report(Categories.INFO, Messages.get(strings[28]) + originalProjectFile.toString());

			if (Application.getInstance().getUser() != null)
			{
				report(Categories.INFO, Messages.get(strings[19]) + Application.getInstance().getUser().getName());
			}
			else
			{
				report(Categories.INFO, Messages.get(strings[34]));
			}

			File previousFile = getOptions().getFile();
			// ElementTreeFile reads from the options, so the backup path is put there for this
			// load.
			getOptions().setFile(originalProjectFile);
			ElementTreeFile result = new ElementTreeFile(getOptions()).load();

			// Without a backup tree the project is returned at once, skipping awaitCompletion.
			if (result.getTree() == null)
			{
				report(Categories.INFO, Messages.get(strings[29]));
				return project;
			}

			Tree originalTree = result.getTree();
			String originalName = originalContraptionNode.getName();
			// findNode is breadth-first, so the shallowest node with that name wins.
			PlantElement matchingNode = findNode(originalTree, node -> node != null && originalName.equals(node.getName()));
			if (matchingNode != null)
			{
				mergeNodes(originalContraptionNode, matchingNode);
			}
			else
			{
				report(Categories.INFO, Messages.get(strings[22], originalName));
			}

			getOptions().setFile(previousFile);
		}
		else
		{
			report(Categories.INFO, Messages.get(strings[5]));
		}

		// The wait's boolean result is ignored; the project is returned either way.
		awaitCompletion(project);
		return project;
	}

	/** Implementation of the traditional breadth-first graph traversal algorithm. */
	public static @Nullable PlantElement findNode(PlantElement root, Predicate<PlantElement> predicate)
	{
		// FIFO order (addLast, pollFirst) gives level-by-level search. Every visited node that
		// fails the predicate must have a non-null children list.
		Deque<PlantElement> deque = new ArrayDeque<>();
		deque.add(root);

		while (!deque.isEmpty())
		{
			PlantElement node = deque.pollFirst();
			if (predicate.test(node))
			{
				return node;
			}

			var iterator = node.getChildren().iterator();
			while (iterator.hasNext())
			{
				deque.addLast(iterator.next());
			}
		}

		return null;
	}

	/**
	 * Validates the options first, converts the environment into a Host, and returns null, after
	 * logging the stack trace, if opening the target fails.
	 */
	@SneakyThrows
	public Project createProject()
	{
		ImportOptions options = getOptions();

		validate(options);

		Host host = CollectionUtil.convert(options.getEnvironment(), Host.class, false);
		Project project = new Project(getOptions().getContext(), host, options.getPrecision(), true, true, configuration);
		try
		{
			if (handler != null)
			{
				project.setHandler(handler);
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		project.origin = PlantProjectOrigin.DEFAULT;
		project.setUnits(options.getUnits());
		project.setProgressCallback(progressCallback);

		try
		{
			project.open(getTarget());
		}
		catch (Exception e)
		{
			Log.logger.error(strings[15] + getTarget());
			Log.logger.error(Log.getStackTrace(e));
			return null;
		}

		return project;
	}

	/**
	 * Starts processing on a new single-thread executor; copyState runs right after processing
	 * starts, not after it finishes. The ten-day limit makes the wait effectively unbounded. Any
	 * failure reports an error and yields false.
	 */
	private boolean awaitCompletion(Project project)
	{
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<Boolean> future = project.processAsync(project.getRoot(), executor);
		copyState(project);
		try
		{
			return future.get(10, TimeUnit.DAYS);
		}
		catch (InterruptedException e)
		{
			Log.logger.error(Log.getStackTrace(e));
			report(Categories.ERROR, strings[33]);
			// Restores the interrupt flag that InterruptedException cleared, so callers can still
			// see it.
			Thread.currentThread().interrupt();
		}
		catch (ExecutionException | TimeoutException e)
		{
			Log.logger.error(strings[7] + options.getFile().getPath());
			Log.logger.error(Log.getStackTrace(e));
			report(Categories.ERROR, strings[24]);
		}
		return false;
	}

	private void copyState(Project project)
	{
		// Replaces the task's error and warning lists with the project's, then refreshes the
		// status.
		errors = project.getErrors();
		warnings = project.getWarnings();
		updateStatus();
	}

	/**
	 * Always returns a new mutable list, empty when the root's children are null or empty.
	 */
	public static List<PlantElement> copyChildren(PlantElement root)
	{
		if (CollectionUtil.isEmpty(root.getChildren()))
		{
			return new ArrayList<>();
		}

		return new ArrayList<>(root.getChildren());
	}

	/** @return true if the nodes have the same name, false otherwise */
	public boolean mergeNodes(@NotNull PlantElement target, @NotNull PlantElement source)
	{
		// Names must match exactly and case-sensitively; on a mismatch nothing is changed.
		if (!target.getName().equals(source.getName()))
		{
			return false;
		}

		Log.logger.debug(strings[10] + target.getPath() + strings[35] + source.getPath());

		// getType returns bit flags; a clear IDENTITY bit means a non-identity target transform is
		// about to be overwritten by the source's.
		if ((target.getTransform().getType() & Transform3D.IDENTITY) == 0)
		{
			Log.logger.debug(strings[26] + target.getPath());
		}
		target.setTransform(source.getTransform());

		// If either side has no children list, only the transform is copied.
		if(target.getChildren() == null || source.getChildren() == null)
		{
			return true;
		}

		// Original children
		int sourceChildren = (source.getChildren() == null ? 0 : source.getChildren().size());

		// Target children
		int targetChildren = (target.getChildren() == null ? 0 : target.getChildren().size());

		int nonMatchedSource = sourceChildren;
		int nonMatchedTarget = targetChildren;

		// Each target child is merged with the first same-named source child, recursively.
		// Example: target [A, B, C] and source [A, C] match A and C, leaving nonMatchedTarget 1
		// and nonMatchedSource 0.
		for (int a = 0; a < targetChildren; ++a)
		{
			boolean matchFound = false;

			for (int b = 0; b < sourceChildren; ++b)
			{
				if (mergeNodes(target.getChildren().get(a), source.getChildren().get(b)))
				{
					matchFound = true;
					break;
				}
			}

			if (matchFound)
			{
				--nonMatchedSource;
				--nonMatchedTarget;
			}
		}

		// Leftover source children may be matched by the target's attribute names instead; each
		// attribute matching a source child lowers both counters by one.
		if(nonMatchedSource > 0 && !CollectionUtil.isEmpty(target.getAttributes()))
		{
			List<Attribute> attrs = new ArrayList<>(target.getAttributes());
			int nonMatchedAttrs = (target.getAttributes() == null ? 0 : target.getAttributes().size());
			for (int a = 0; a < attrs.size(); ++a)
			{
				for (int b = 0; b < source.getChildren().size(); ++b)
				{
					if (attrs.get(a).getName().equals(source.getChildren().get(b).getName()))
					{
						Log.logger.debug(strings[6] + target.getPath() + "" + attrs.get(a).getName() + strings[23]
							+ source.getChildren().get(b).getPath());
						--nonMatchedAttrs;
						--nonMatchedSource;
						break;
					}
				}
			}

			// Any attribute without a same-named source child causes one error for the node.
			if(nonMatchedAttrs > 0)
			{
				report(Categories.ERROR, strings[17] + target.getPath() + strings[4] + attrs.size() + strings[12]);
			}
		}

		if (nonMatchedTarget > 0)
		{
			report(Categories.ERROR, strings[25] + target.getPath() + strings[9] + nonMatchedTarget + strings[31]);
		}

		if (nonMatchedSource > 0)
		{
			report(Categories.ERROR, strings[25] + source.getPath() + strings[9] + nonMatchedSource + strings[3]);
		}

		// Only in debug mode, and only when at least one side had children and everything matched.
		if(Features.isDebug() &&
			(sourceChildren > 0 || targetChildren > 0) &&
			(nonMatchedSource + nonMatchedTarget == 0))
		{
			report(strings[30], strings[32] + target.getPath() + strings[16] + sourceChildren + "" + targetChildren + strings[13]);
		}

		return true;
	}

	/**
	 * Logs both child name lists; the counts must not exceed the actual list sizes.
	 */
	private static void logMismatches(PlantElement target, PlantElement source, int sourceChildren, int targetChildren)
	{
		String[] copyNames = new String[sourceChildren];
		for (int a = 0; a < sourceChildren; ++a)
		{
			copyNames[a] = source.getChildren().get(a).getName();
		}

		String[] nodeNames = new String[targetChildren];
		for (int a = 0; a < targetChildren; ++a)
		{
			nodeNames[a] = target.getChildren().get(a).getName();
		}

		Log.logger.debug(strings[8] + String.join(strings[11], copyNames));
		Log.logger.debug(strings[18] + String.join(strings[20], nodeNames));
	}

	private File getBackupFile()
	{
		File file = getOptions().getFile();
		// getBaseName drops the directory and the last extension from the input name before the
		// backup extension is added.
		return new File(file.getParentFile(), FilenameUtils.getBaseName(file.getName()) + BuildConstants.BACKUP.getExtension());
	}
}
