/*
 * Receives events about project nodes and their text, each carried by a NodeEvent, and an
 * implementation overrides only the methods it needs. Because it extends EventListener,
 * implementations can be kept in a javax.swing.event.EventListenerList.
 */
package unnamed;

import java.util.EventListener;

/**
 * Told of what happens to the project's nodes (data pages and files) and to their text. Every
 * callback does nothing unless the listener takes it up.
 */
public interface EditorListener extends EventListener {
    /**
     * These node callbacks are separate methods from the onNode ones below, so overriding
     * nodeDeleted does not catch a call to onNodeDeleted.
     */
    default void nodeAdded(NodeEvent e) { }
    default void nodeChanged(NodeEvent e) { }
    default void nodeSelected(NodeEvent e) { }
    default void nodeDeleted(NodeEvent e) { }
    default void nodeExecuted(NodeEvent e) { }
    default void nodeOpened(NodeEvent e) { }
    default void nodeClosed(NodeEvent e) { }
    default void nodeModified(NodeEvent e) { }
    default void nodeRestored(NodeEvent e) { }
    default void nodeMoved(NodeEvent e) { }
    default void nodeCopied(NodeEvent e) { }
    default void nodeRenamed(NodeEvent e) { }
    default void nodeExpanded(NodeEvent e) { }
    default void nodeCollapsed(NodeEvent e) { }
    default void nodeDisposed(NodeEvent e) { }
    default void nodeSaved(NodeEvent e) { }
    /**
     * The four text callbacks take a NodeEvent like the node ones, and none calls another, so a
     * listener that wants every text change overrides all four.
     */
    default void textChanged(NodeEvent e) { }
    default void textInserted(NodeEvent e) { }
    default void textRemoved(NodeEvent e) { }
    default void textReplaced(NodeEvent e) { }

    /**
     * Where a name here matches one above (added, selected, deleted, closed, moved, renamed,
     * expanded), a listener that wants both calls must override both.
     */
    default void onNodeRemoved(NodeEvent event) { }
    default void onNodeMoved(NodeEvent event) { }
    default void onNodeReplaced(NodeEvent event) { }
    default void onNodeDeleted(NodeEvent event) { }
    default void onNodeClosed(NodeEvent event) { }
    default void onNodeSelected(NodeEvent event) { }
    default void onNodeHidden(NodeEvent event) { }
    default void onNodeAdded(NodeEvent event) { }
    default void onNodeUpdated(NodeEvent event) { }
    default void onNodeRenamed(NodeEvent event) { }
    default void onNodeLoaded(NodeEvent event) { }
    default void onNodeExpanded(NodeEvent event) { }
    default void onNodeBlurred(NodeEvent event) { }
    default void onNodeUnlocked(NodeEvent event) { }
    default void onNodeLocked(NodeEvent event) { }
    default void onNodeVisible(NodeEvent event) { }
    default void onNodeInvisible(NodeEvent event) { }
    default void onNodeActivated(NodeEvent event) { }
    default void onNodeCreated(NodeEvent event) { }
    default void onNodeFocused(NodeEvent event) { }
}
