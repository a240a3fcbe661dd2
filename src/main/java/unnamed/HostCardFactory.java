package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * The program's element factory: the progress and notification cards (ItemPanels) of the host's main
 * window, stacked in its lower right corner over the window's content. A card is made from a label
 * (a text), a progress (a number) and the action of its button (an ActionListener); wrapped into the
 * window it shows there until it is attached (its work done: it is hidden) or detached (taken away).
 * The window's parts change on the event thread.
 */
public class HostCardFactory extends ElementFactory {

    /** The least width of the cards and their gap to the window's edges. */
    private static final int WIDTH = 280;
    private static final int GAP = 10;

    private final EventBus host;
    /** The cards in the window and their components; used on the event thread only. */
    private final Map<ProgressReporter, Component> cards = new LinkedHashMap<>();
    /**
     * hidemode 3 gives hidden cards no space, so hidden cards leave no gap. The column is at least
     * WIDTH wide.
     */
    private final JPanel panel = new JPanel(new MigLayout("insets 0, wrap 1, hidemode 3", "[" + WIDTH + "::, fill]", ""));
    private JLayeredPane placedIn;

    public HostCardFactory(EventBus host) {
        this.host = host;
        panel.setOpaque(false);
    }

    /** The action of a card's corner button: the card is taken away. */
    @Override
    public ActionListener createListener(ProgressReporter card) {
        // The card is taken out of the window, not only hidden.
        return event -> detachElement(card);
    }

    /** Places the cards again, as large as they need, in the lower right corner of the host's window. */
    @Override
    public void initialize() {
        onEventThread(() -> {
            JFrame frame = host.getFrame();
            // With no frame yet nothing is placed; a later call places the cards.
            if (frame == null) {
                return;
            }
            JLayeredPane pane = frame.getLayeredPane();
            // The panel and the resize listener are added once for each layered pane. Each resize
            // calls initialize again, so the cards follow the corner.
            if (placedIn != pane) {
                pane.add(panel, JLayeredPane.PALETTE_LAYER);
                pane.addComponentListener(new ComponentAdapter() {
                    @Override
                    public void componentResized(ComponentEvent e) {
                        initialize();
                    }
                });
                placedIn = pane;
            }
            // The size is given first so that validate lays the cards out before their preferred
            // size is read.
            panel.setSize(WIDTH, pane.getHeight());
            panel.validate();
            Dimension size = getPreferredSize();
            // For example, a 1000×700 pane with cards of 280×150 puts them at (710, 540).
            panel.setBounds(pane.getWidth() - size.width - GAP, pane.getHeight() - size.height - GAP, size.width, size.height);
            panel.validate();
            panel.repaint();
        });
    }

    /** The dispatcher's card where it takes the objects, else a card made of them (see createElement). */
    @Override
    public ProgressReporter createElement(Dispatcher dispatcher, Object... objects) {
        if (dispatcher != null && dispatcher.canHandle(objects)) {
            return dispatcher.dispatch(this, objects);
        }
        return createElement(objects);
    }

    /** Places the card in the window and shows it; a card already there stays where it is. */
    @Override
    public ProgressReporter wrapElement(ProgressReporter card) {
        onEventThread(() -> {
            // A card wrapped again keeps its first component. A card with no component is kept
            // too, so createComponent is not called again.
            if (!cards.containsKey(card)) {
                Component component = card.createComponent(CardDisplayMode.LIST);
                cards.put(card, component);
                if (component != null) {
                    panel.add(component);
                }
            }
        });
        // Queued after the adding, and invokeLater keeps the order, so the card is in the map when
        // it is shown.
        setElementVisible(card, true);
        return card;
    }

    /** A card, not yet in the window, with the label, progress and action among the objects (see bindElement). */
    @Override
    public ProgressReporter createElement(Object... objects) {
        return bindElement(new ItemPanel(this), objects);
    }

    /** A card made of the objects (see createElement), placed in the window and shown. */
    @Override
    public ProgressReporter buildElement(Object... objects) {
        return wrapElement(createElement(objects));
    }

    /** Gives the card the label (a text), the progress (a number) and the action of its button (an ActionListener) among the objects. */
    @Override
    public ProgressReporter bindElement(ProgressReporter card, Object... objects) {
        for (Object o : objects) {
            // A later text or number replaces an earlier one. An action is taken only by an
            // ItemPanel; other objects are ignored.
            if (o instanceof String) {
                card.setLabel((String) o);
            } else if (o instanceof Number) {
                card.onProgress(((Number) o).floatValue());
            } else if (o instanceof ActionListener && card instanceof ItemPanel) {
                ((ItemPanel) card).addActionListener((ActionListener) o);
            }
        }
        return card;
    }

    /** One reporter for both cards: what is reported goes to each; the rest is the first's. */
    @Override
    public ProgressReporter combineElements(ProgressReporter first, ProgressReporter second) {
        return first.wrap((progress, message) -> {
            first.accept(progress, message);
            second.accept(progress, message);
        });
    }

    /** Takes the card out of the window. */
    @Override
    public void detachElement(ProgressReporter card) {
        onEventThread(() -> {
            // A card not in the window changes nothing, but the cards are still placed again.
            Component component = cards.remove(card);
            if (component != null) {
                panel.remove(component);
            }
            initialize();
        });
    }

    /** The card's work is done: its timer stops and it is hidden (it stays the factory's until detached). */
    @Override
    public void attachElement(ProgressReporter card) {
        // The timer stops on the caller's thread; the hiding happens on the event thread.
        card.stopTimer();
        setElementVisible(card, false);
    }

    @Override
    public void setElementVisible(ProgressReporter card, boolean visible) {
        onEventThread(() -> {
            Component component = cards.get(card);
            if (component != null) {
                component.setVisible(visible);
            }
            // Showing or hiding a card changes the panel's size, so the cards are placed again.
            initialize();
        });
    }

    /** The size the cards take: the visible ones, one under the other. */
    @Override
    public Dimension getPreferredSize() {
        return panel.getPreferredSize();
    }

    private static void onEventThread(Runnable work) {
        // Off the event thread the work runs later, so callers cannot count on it being done when
        // the method returns.
        if (SwingUtilities.isEventDispatchThread()) {
            work.run();
        } else {
            SwingUtilities.invokeLater(work);
        }
    }
}
