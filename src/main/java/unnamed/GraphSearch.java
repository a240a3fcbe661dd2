/*
 * Breadth-first searches over TreeNode children that return the first node, in level order from
 * start, that the predicate accepts, or null when none does. The log prefix is built once at class
 * load by a private XOR decoder.
 */
package unnamed;

import annotations.Nullable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

public class GraphSearch {
	private static final String logPrefix = decode("hxmV5j`Jk~E5jeFyeR.j", 49);

	private GraphSearch() {
	}

	// XOR-decodes an embedded string; position-dependent mask combined with the key
	private static String decode(String encoded, int key) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 30;
			case 1:
				return 59;
			case 2:
				return 61;
			case 3:
				return 23;
			case 4:
				return 108;
			case 5:
				return 123;
			default:
				return 34;
		}
	}

	// breadth-first search that does not track visited nodes
	@Nullable
	public static TreeNode findFirst(TreeNode start, Predicate<TreeNode> filter) {
		Deque<TreeNode> frontier = new ArrayDeque<>();
		frontier.add(start);
		while (!frontier.isEmpty()) {
			TreeNode node = frontier.pollFirst();
			if (filter.test(node)) {
				return node;
			}
			// Children are queued without any check, so a node that can be reached along several
			// paths is tested once for each path.
			frontier.addAll(node.getChildren());
		}
		return null;
	}

	// breadth-first search that skips nodes already visited and logs each node it takes
	@Nullable
	public static TreeNode searchGraph(TreeNode start, Predicate<TreeNode> filter) {
		Set<TreeNode> visited = new HashSet<>();
		Deque<TreeNode> frontier = new ArrayDeque<>();
		// Nodes are marked when they are queued, not when they are taken, so each node, by
		// TreeNode equality, enters the queue at most once.
		visited.add(start);
		frontier.add(start);

		while (!frontier.isEmpty()) {
			TreeNode node = frontier.pollFirst();
			Log.logger.debug(logPrefix + node.getName());
			if (filter.test(node)) {
				return node;
			}
			for (TreeNode child : node.getChildren()) {
				if (!visited.contains(child)) {
					visited.add(child);
					frontier.addLast(child);
				}
			}
		}
		return null;
	}
}
