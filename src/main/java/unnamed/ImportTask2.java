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

public class ImportTask2 extends AbstractTask
{
	private BiConsumer<Long, Long> progressCallback = Helper.NO_OP_PROGRESS;
	private long startTime;
	private long endTime;
	private static final String[] strings;

	static
	{
		// Decodes the packed message table, chunk by chunk
		String[] decoded = new String[36];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0013';
		int offset = -1;
		int key = 95;
		boolean lastPart = false;
		while (true)
		{
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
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
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(offset);
				continue;
			}

			if (lastPart)
			{
				break;
			}

			data = "";
			dataLength = "".length();
			chunkLength = ' ';
			offset = -1;
			key = 10;
			lastPart = true;
		}
		strings = decoded;
	}

	public ImportTask2(ImportOptions options)
	{
		super(options);
	}

	@Override
	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	public static ArchiveSource importProject(ImportOptions options)
	{
		ImportTask2 task = new ImportTask2(options);
		ArchiveSource archive = task.execute();
		options.setResults(task.getErrors(), task.getWarnings());
		return archive;
	}

	@Override
	public ArchiveSource execute()
	{
		Project project = resolveImports();
		if (project == null)
		{
			return null;
		}

		Element2 root = project.getRoot();
		if(root == null)
		{
			return null;
		}

		if(groupRoot)
		{
			root.setGroup(true);
		}

		if(Project.STRIP_COMMON_PREFIX)
		{
			Log.logger.debug(strings[0]);
			if(root.getChildren() != null)
			{
				boolean allChildrenSimpleAssemblies = true;
				String commonPrefix = null;
				for(Element2 child : root.getChildren())
				{
					if(!child.getName().contains(""))
					{
						allChildrenSimpleAssemblies = false;
						break;
					}

					String prefix = child.getName().substring(0, child.getName().lastIndexOf(""));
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

				if(allChildrenSimpleAssemblies && commonPrefix != null)
				{
					root.setName(commonPrefix);
					for(Element2 child : root.getChildren())
					{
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
		processArchive(archive, preserveStructure && separateAssemblies);

		Helper.finishImport(archive, getTarget(), Format.RVM, preserveStructure, separateAssemblies, true,
			options.getOutput(), options.getPrecision(), env, null, options.getVersion(), tessellate, null, true, null, null,
			options.getCallback());

		return archive;
	}

	private void processArchive(ArchiveSource archive, boolean flatten)
	{
		processAssemblies(archive, flatten);
		processMetaImports(archive, flatten);
	}

	private void processAssemblies(ArchiveSource archive, boolean flatten)
	{
		List<ArchiveSource> children = new ArrayList<>();
		archive.forEachArchive((child) -> collectAssembly(child, children));
		for(ArchiveSource child : children)
		{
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

	public boolean collectAssembly(ArchiveSource archive, List<ArchiveSource> children)
	{
		Consumer<Node2> handler = event ->
		{
			Node2 e = event;

			if(e.getKind() != Alias.ASSEMBLY)
			{
				return;
			}

			children.add(archive);
			Log.logger.debug(strings[27] + archive.getDisplayName());
		};

		TreeWalker dispatcher = TreeWalker.getInstance();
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

	public static boolean applyMetaImports(BaseItem item, boolean flatten)
	{
		if(item == null)
		{
			return false;
		}

		Consumer<Node2> handler = event ->
		{
			Node2 e = event;

			if(e.getKind() != Alias.ADD_META_IMPORT)
			{
				return;
			}

			List<Expression> list = e.getArguments();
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

	public Project resolveImports()
	{
		Project project = createProject();

		Element2 root = project.getRoot();
		if (root == null || CollectionUtil.isEmpty(root.getChildren()))
		{
			return null;
		}

		Element2 originalContraptionNode = root.getChildren().get(0);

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
			getOptions().setFile(originalProjectFile);
			Loader3 result = new Loader3(getOptions()).load();

			if (result.getTree() == null)
			{
				report(Categories.INFO, Messages.get(strings[29]));
				return project;
			}

			Tree originalTree = result.getTree();
			String originalName = originalContraptionNode.getName();
			Element2 matchingNode = findNode(originalTree, node -> node != null && originalName.equals(node.getName()));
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

		awaitCompletion(project);
		return project;
	}

	/** Implementation of the traditional breadth-first graph traversal algorithm. */
	public static @Nullable Element2 findNode(Element2 root, Predicate<Element2> predicate)
	{
		Deque<Element2> deque = new ArrayDeque<>();
		deque.add(root);

		while (!deque.isEmpty())
		{
			Element2 node = deque.pollFirst();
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

		project.origin = Host2.DEFAULT;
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
		errors = project.getErrors();
		warnings = project.getWarnings();
		updateStatus();
	}

	public static List<Element2> copyChildren(Element2 root)
	{
		if (CollectionUtil.isEmpty(root.getChildren()))
		{
			return new ArrayList<>();
		}

		return new ArrayList<>(root.getChildren());
	}

	/** @return true if the nodes have the same name, false otherwise */
	public boolean mergeNodes(@NotNull Element2 target, @NotNull Element2 source)
	{
		if (!target.getName().equals(source.getName()))
		{
			return false;
		}

		Log.logger.debug(strings[10] + target.getPath() + strings[35] + source.getPath());

		if ((target.getTransform().getType() & Transform3D.IDENTITY) == 0)
		{
			Log.logger.debug(strings[26] + target.getPath());
		}
		target.setTransform(source.getTransform());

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

		if(Features.isDebug() &&
			(sourceChildren > 0 || targetChildren > 0) &&
			(nonMatchedSource + nonMatchedTarget == 0))
		{
			report(strings[30], strings[32] + target.getPath() + strings[16] + sourceChildren + "" + targetChildren + strings[13]);
		}

		return true;
	}

	private static void logMismatches(Element2 target, Element2 source, int sourceChildren, int targetChildren)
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
		return new File(file.getParentFile(), FilenameUtils.getBaseName(file.getName()) + BuildConstants.BACKUP.getExtension());
	}
}
