package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class LinkEditorPane extends JEditorPane implements HyperlinkListener, MouseListener, MouseMotionListener
{
	private PageView controller = null;

	public HTMLEditorKit getHtmlKit() {
		return this.htmlKit;
	}

	private HTMLEditorKit htmlKit = new HTMLEditorKit();

	// decodes the string table of this class
	static {
		final String[] decoded = new String[3];
		final int[] initialFlags = new int[3];
		int count = 0;
		final String data = "h\014>3\004h\014>3\003nNa";
		final int dataLength = "h\014>3\004h\014>3\003nNa".length();
		char chunkLength = '\u0004';
		int position = -1;
		setFlags(initialFlags);
		while (true) {
			++position;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask = 108;
						break;
					case 1:
						mask = 91;
						break;
					case 2:
						mask = 118;
						break;
					case 3:
						mask = 98;
						break;
					case 4:
						mask = 118;
						break;
					case 5:
						mask = 126;
						break;
					default:
						mask = 126;
						break;
				}
				chars[index] = (char) (chars[index] ^ (39 ^ mask));
				++index;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			break;
		}
		strings = decoded;
	}

	private int selectedIndex = -1;
	private static final String[] strings;

	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	public void setSelectedIndex(final int index) {
		this.selectedIndex = index;
	}

	public LinkEditorPane(final PageView controller) {
		super();
		this.setEditorKit(this.htmlKit);
		this.controller = controller;
		this.selectedIndex = -1;
		this.addHyperlinkListener(this);
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.setEditable(false);
		this.setOpaque(true);
		if (getFlags() == null) {
			Counter.set(1 + Counter.get());
		}
	}

	@Override
	public void repaint(final int x, final int y, final int width, final int height) {
		super.repaint(0, 0, this.getWidth(), this.getHeight());
	}

	@Override
	public void hyperlinkUpdate(final HyperlinkEvent event) {
		this.handleLink(event);
	}

	@Override
	public void mouseDragged(final MouseEvent event) {
	}

	@Override
	public void mouseMoved(final MouseEvent event) {
	}

	@Override
	public void mouseClicked(final MouseEvent event) {
	}

	@Override
	public void mousePressed(final MouseEvent event) {
	}

	@Override
	public void mouseReleased(final MouseEvent event) {
	}

	@Override
	public void mouseEntered(final MouseEvent event) {
	}

	@Override
	public void mouseExited(final MouseEvent event) {
	}

	public void reset() {
	}

	public void handleLink(final HyperlinkEvent event) {
		final int[] currentFlags = getFlags();
		final HyperlinkEvent.EventType eventType = event.getEventType();
        final URL url = event.getURL();
        final JEditorPane source = (JEditorPane)event.getSource();
        final String link = url.toString();
        String path = url.getFile().replace(strings[2], " ");
        if (path.startsWith("")) {
            path = path.substring(1);
        }
        final DataFile node = this.controller.getNode();
        if (eventType == HyperlinkEvent.EventType.ENTERED && link.contains(strings[0]) && node != null) {
            this.setSelectedIndex(-1);
            int index = 0;
            for (final Item item : node.getItems()) {
                if (item.getLocation().toString().equals(path)) {
                    this.setSelectedIndex(index);
                    this.repaint();
                    if (currentFlags != null) {
                        break;
                    }
                }
                ++index;
            }
            this.reset();
        }
        if (eventType == HyperlinkEvent.EventType.ACTIVATED) {
            if (link.contains(strings[1])) {
                if (node != null && this.getSelectedIndex() != -1) {
                    this.controller.getProject().perform(ActionKind.CREATE_POV_WINDOW, node.getItems().get(this.getSelectedIndex()));
                    this.repaint();
                }
            }
            else {
                String name = "";
                final String[] parts = path.replace("\\", "/").split("\\.");
                for (int i = 0; i < parts.length - 1; ++i) {
                    if (i == 0) {
                        name = parts[i];
                    }
                    else {
                        name = String.valueOf(name) + "." + parts[i];
                    }
                }
                final DataFile file = Application.getContext().findFile(name);
                this.controller.openNode(file, null, null, true);
            }
        }
        if (eventType == HyperlinkEvent.EventType.EXITED) {
            source.setToolTipText(null);
            if (this.getSelectedIndex() != -1) {
                this.setSelectedIndex(-1);
                this.repaint();
            }
        }
        if (Counter.get() == 0) {
        	setFlags(new int[5]);
        }
	}

    public static void setFlags(final int[] newFlags) {
        flags = newFlags;
    }

    public static int[] getFlags() {
        return flags;
    }

    private static int[] flags;
}
