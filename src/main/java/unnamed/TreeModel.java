package unnamed;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

public class TreeModel implements ObjectListener {

	private final EventListenerList listeners = new EventListenerList();
	protected GroupNode tree = null;
	protected MainWindowSession model = null;
	protected EventBus owner;
	
	private Settings store = new Settings();
	
	public Settings getStore() { return store; }
	
	public EventBus getOwner() { return owner; }
	
	public MainWindowSession getModel() { return model; }
	
	
	public TreeModel(MainWindowSession session, EventBus owner, ArrayList<ProjectRoute> groups) {
		model = session;
		this.owner = owner;
		
		load(groups);
	}
	
	public void addListener(final TreeListener listener) {
		boolean present = false;
		for (final TreeListener l : listeners.getListeners(TreeListener.class))
			if (l == listener) {
				present = true;
				break;
			}
		
		if (!present)
			listeners.add(TreeListener.class, listener);
	}

	public void removeListener(final TreeListener listener) {
		listeners.remove(TreeListener.class, listener);
	}
	
	public TreeListener[] getListeners() {
		return listeners.getListeners(TreeListener.class);
	}
	
	public XmlNode getTreeNode() {
		return tree.toXml(true);
	}
	
	public void load(final ArrayList<ProjectRoute> groups) {
		tree = new GroupNode(this);
		
		// root node has no group
		tree.setGroup((ProjectRoute) null);
		
		if (groups != null) {
			for (final ProjectRoute lib : groups) {
				
				GroupNode child = new GroupNode(this);
				
				child.setGroup(lib);
				
				tree.addChild(child);
			}
		}
	}
	
	// --- event dispatcher ---
	
	@Override
	public void onEventA(DefaultPropertyHolder source) {
		final MainWindowSession model = (MainWindowSession) source.getProperty(strings[5]);
		ArrayList<ProjectRoute> groups = (ArrayList<ProjectRoute>) source.getProperty(strings[4]);
		if (groups == null)
			return;
		
		load(groups);
		
		if (getListeners() != null && getListeners().length > 0) {
			final PropertyEvent evt = new PropertyEvent();
			evt.setProperty(strings[6], this);
			evt.setProperty(strings[5], model);
			for (final TreeListener listener : getListeners())
				listener.onItemMoved(evt);
		}
	}
	
	@Override
	public void onEventB(DefaultPropertyHolder source) {
		final MainWindowSession model = (MainWindowSession) source.getProperty(strings[3]);
	}
	
	@Override
	public void onEventC(DefaultPropertyHolder source) {
		final MainWindowSession model = (MainWindowSession) source.getProperty(strings[5]);
	}
	
	@Override
	public void onEventD(DefaultPropertyHolder source) {
		final MainWindowSession model = (MainWindowSession) source.getProperty(strings[5]);
		ProjectRoute target = (ProjectRoute) source.getProperty(strings[0]);
		if (target == null)
			return;
		
		tree.addGroup(target);
		
		if (getListeners() != null && getListeners().length > 0) {
			final PropertyEvent evt = new PropertyEvent();
			evt.setProperty(strings[6], this);
			evt.setProperty(strings[5], model);
			evt.setProperty(strings[0], source.getProperty(strings[0]));
			for (final TreeListener listener : getListeners())
				listener.onItemAdded(evt);
		}
	}
	
	@Override
	public void onEventE(DefaultPropertyHolder source) {
		final MainWindowSession model = (MainWindowSession) source.getProperty(strings[5]);
		
		if (getListeners() != null && getListeners().length > 0) {
			final PropertyEvent evt = new PropertyEvent();
			evt.setProperty(strings[6], this);
			evt.setProperty(strings[5], model);
			for (final TreeListener listener : getListeners())
				listener.onItemMoved(evt);
		}
	}
	
	@Override
	public void onEventF(DefaultPropertyHolder source) {
		final MainWindowSession model = (MainWindowSession) source.getProperty(strings[5]);
		
		if (getListeners() != null && getListeners().length > 0) {
			final PropertyEvent evt = new PropertyEvent();
			evt.setProperty(strings[6], this);
			evt.setProperty(strings[5], model);
			for (final TreeListener listener : getListeners())
				listener.onItemDeleted(evt);
		}
	}
	
	@Override
	public void onEventG(DefaultPropertyHolder source) {
		final MainWindowSession model = (MainWindowSession) source.getProperty(strings[5]);
		
		if (getListeners() != null && getListeners().length > 0) {
			final PropertyEvent evt = new PropertyEvent();
			evt.setProperty(strings[2], this);
			evt.setProperty(strings[5], model);
			evt.setProperty(strings[1], source.getProperty(strings[0]));
			for (final TreeListener listener : getListeners())
				listener.onItemRemoved(evt);
		}
	}

	@Override
	public void onEventH(DefaultPropertyHolder source) {
		final MainWindowSession model = (MainWindowSession) source.getProperty(strings[5]);
		ArrayList<ProjectRoute> groups = (ArrayList<ProjectRoute>) source.getProperty(strings[7]);
		if (groups == null)
			return;
		
		load(groups);
		
		if (getListeners() != null && getListeners().length > 0) {
			final PropertyEvent evt = new PropertyEvent();
			evt.setProperty(strings[6], this);
			evt.setProperty(strings[5], model);
			for (final TreeListener listener : getListeners())
				listener.onItemMoved(evt);
		}
	}
	
	@Override
	public void onEventI(DefaultPropertyHolder source) {
		
		
	}

	@Override
	public void onEventJ(DefaultPropertyHolder source) {
		
		
	}

	@Override
	public void onEventK(DefaultPropertyHolder source) {
		
		
	}

	@Override
	public void onEventL(DefaultPropertyHolder source) {
		
		
	}

	@Override
	public void onEventM(DefaultPropertyHolder source) {
		
		
	}

	@Override
	public void onEventN(DefaultPropertyHolder source) {
		
		
	}

	@Override
	public void onEventO(DefaultPropertyHolder source) {
		final MainWindowSession model = (MainWindowSession) source.getProperty(strings[5]);
		ProjectRoute target = (ProjectRoute) source.getProperty(strings[0]);
		if (target == null)
			return;
		
		tree.refreshGroup(target);
		
		if (getListeners() != null && getListeners().length > 0) {
			final PropertyEvent evt = new PropertyEvent();
			evt.setProperty(strings[6], this);
			evt.setProperty(strings[5], model);
			evt.setProperty(strings[0], source.getProperty(strings[0]));
			for (final TreeListener listener : getListeners())
				listener.onItemChanged(evt);
		}
	}

	@Override
	public void onEventP(DefaultPropertyHolder source) {
		
		
	}

	@Override
	public void onEventQ(DefaultPropertyHolder source) {
		
		
	}

	@Override
	public void onEventR(DefaultPropertyHolder source) {
		
		
	}

	@Override
	public void onEventS(DefaultPropertyHolder source) {
		
		
	}

	@Override
	public void onEventT(DefaultPropertyHolder source) {
		
		
	}

	@Override
	public void onEventU(DefaultPropertyHolder source) {
		
		
	}

	@Override
	public void onEventV(DefaultPropertyHolder source) {
		
		
	}

	@Override
	public void onEventW(DefaultPropertyHolder source) {
		
		
	}
	
	
	private static final String[] strings;

	static {
		// decodes the obfuscated key table
		final String[] decoded = new String[8];
		int count = 0;
		String data = "&Ci\017U/\005.Sl\037F\005$Ng\017Z\007:Dp\031_4g";
		int dataLength = "&Ci\017U/\005.Sl\037F\005$Ng\017Z\007:Dp\031_4g"
				.length();
		char partLength = '\u0006';
		int position = -1;
		int key = 119;
		boolean lastPart = false;
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 62; break;
				case 1:
					mask = 86; break;
				case 2:
					mask = 116; break;
				case 3:
					mask = 29; break;
				case 4:
					mask = 65; break;
				case 5:
					mask = 44; break;
				default:
					mask = 126; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			data = "%Xg\024M#\0071O{\022T?l\005/El\004Q\006%Xg\024M#";
			dataLength = "%Xg\024M#\0071O{\022T?l\005/El\004Q\006%Xg\024M#".length();
			partLength = '\u0006';
			position = -1;
			key = 124;
			lastPart = true;
		}
		strings = decoded;
	}
	
}
