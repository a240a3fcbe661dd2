package unnamed;

import java.util.List;

public class MenuFactory {
	public static final String header;
	private static final String[] strings;

	/**
	 * adds the items that switch drawing of the map on and off
	 *
	 */
	public static void addDrawItems(List<MenuItem> menuItems, Blueprint map) {
		EventBus eventBus = EventBus.getInstance();
		if (eventBus == null) return;
		menuItems.add(new IndentedMenuItem(new Messages(strings[16]), false, strings[3], () -> map.setLayer(LayerOption.DRAWN, true, true)));
		menuItems.add(new IndentedMenuItem(new Messages(strings[7]), false, strings[15], () -> map.setLayer(LayerOption.DRAWN, false, true)));
		menuItems.add(new IndentedMenuItem(new Messages(strings[17]), true, strings[19], () -> eventBus.apply(map, null, false, SettingsManager.useLegacyCamera)));
		menuItems.add(new SeparatorEntry());
	}

	/**
	 * adds the items that switch drawing in the map on and off, followed by the scene items
	 *
	 */
	public static void addMapItems(List<MenuItem> menuItems, Blueprint map) {
        String context = PopupMenuBuilder.getContext();
		menuItems.add(
        	new IndentedMenuItem(new Messages(strings[13]), false, strings[14], () -> map.setLayer(LayerOption.DRAWN_IN_MAP, true, true))
        );
		Runnable action = () -> map.setLayer(LayerOption.DRAWN_IN_MAP, false, true);
		menuItems.add(
			new IndentedMenuItem(new Messages(strings[10]), false, strings[0], action)
		);
		SceneItems.add(map, menuItems);
		menuItems.add(new SeparatorEntry());
		if (context == null) {
            Counter.set(Counter.get() + 1);
        }
	}

	/**
	 * adds the items for the 3D view of the session
	 *
	 * @param session the current session
	 */
	public static void add3DItems(List<MenuItem> menuItems, Session session) {
		EventBus eventBus = EventBus.getInstance();
		if (eventBus == null || !eventBus.isAvailable()) {
			return;
		}

		WalkViewPanel walkView = eventBus.getWalkView();
		if (walkView != null) {
			Runnable action2 = () -> eventBus.apply(session, walkView);
			menuItems.add(new IndentedMenuItem(new Messages(strings[21]), false, strings[22], action2));
		}

		Runnable action3 = () -> session.setLayer(LayerOption.DRAWN_IN_3D, true, true);
		menuItems.add(new IndentedMenuItem(new Messages(strings[4]), false, strings[1], action3));
		Runnable action4 = () -> session.setLayer(LayerOption.DRAWN_IN_3D, false, true);
		menuItems.add(new IndentedMenuItem(new Messages(strings[9]), false, strings[20], action4));
		menuItems.add(new SeparatorEntry());
	}

	/**
	 * adds the items that apply a preset to the levels of the session
	 */
	public static void addVisibilityItems(List<MenuItem> menuItems, Session session) {
		if (EventBus.getInstance() == null||session==null) {
			return;
		}

		Boolean origA = session.getFlagA();
		Boolean origB = session.getFlagB();
		Boolean origC = session.getFlagC();
		Boolean origD = session.getFlagD();
		Boolean origE = session.getFlagE();
		Runnable action1 = () -> {
			session.setFlags(false, false, false, origD, origE, true);
			session.update(level -> level.setPreset(strings[11]));
			session.setFlags(origA, origB, origC, origD, origE, true);
		};
		menuItems.add(new IndentedMenuItem(new Messages(strings[18]), strings[2], action1));
		Runnable action2 = () -> {
			session.setFlags(false, false, false, origD, origE, true);
			session.update(level -> level.setPreset(strings[5]));
			session.setFlags(origA, origB, origC, origD, origE, true);
		};
		menuItems.add(new IndentedMenuItem(new Messages(strings[6]), strings[8], action2));
		Runnable action3 = () -> {
			session.setFlags(false, false, false, origD, origE, true);
			session.update(level -> level.setPreset(""));
			session.setFlags(origA, origB, origC, origD, origE, true);
		};
		menuItems.add(new IndentedMenuItem(new Messages(strings[12]), strings[8], action3));
		menuItems.add(new SeparatorEntry());
	}

	static {
		String[] result = new String[23];
		int index = 0;
		String text = "'q%\023\007G\036'v/\014'q%\023\007G\000'w=N\020\015'q%\023\007G\031>f#\022\032\033\011'q%\023\007G\0237w\023\035z%\012T\001\030nf\"\030T[2nd#\030\003\010!d/\017\002\001\0239\010\001d/\017\002\001\0239\004\006{.\030\012'q%\023\007G\000'w=\023\006{.\030T\001\030nf\"\030T[2nd#\030\003\017\006{.\030T\001\030nf\"\030T\005\027>\010*w>\034\035\004\023*";
		int length = "'q%\023\007G\036'v/\014'q%\023\007G\000'w=N\020\015'q%\023\007G\031>f#\022\032\033\011'q%\023\007G\0237w\023\035z%\012T\001\030nf\"\030T[2nd#\030\003\010!d/\017\002\001\0239\010\001d/\017\002\001\0239\004\006{.\030\012'q%\023\007G\000'w=\023\006{.\030T\001\030nf\"\030T[2nd#\030\003\017\006{.\030T\001\030nf\"\030T\005\027>\010*w>\034\035\004\023*".length();
		char step = '\n'; // length of the first chunk; each later chunk is preceded by its length
		int pos = -1;
		// the strings come in two parts, each decrypted with its own key
		int key = 113;
		boolean secondPart = false;
		while (true) {
			pos++;
			String word = text.substring(pos, pos + step);
			// Decrypt chunk: XOR with the key and the cyclic key {63, 99, 59, 12, 5, 25, 7}
			char[] chars = word.toCharArray();
			final int len = chars.length;
			int i = 0;
			do {
				chars[i] ^= (key ^ ((i % 7) == 0 ? 63 : ((i % 7) == 1 ? 99 : ((i % 7) == 2 ? 59 : ((i % 7) == 3 ? 12 : ((i % 7) == 4 ? 5 : ((i % 7) == 5 ? 25 : 7)))))));
				i++;
			} while (i < len);
			result[index++] = new String(chars).intern();
			if ((pos += step) < length) {
                step = text.charAt(pos);
            } else if (!secondPart) {
				text = "{\006\021v}v~P\035\017f\001^q/zc\025\035Yc/~lE\016\\\012^h|<bC\014Cpfvz\020\\\012^h|<hL\014nec|~P\015\004f\001^q\017v\014_rja-A\001T&yzhB\015q\014Egf\u007fhQIGojd\015\\\012^h|<h[\005Pthv\012\\\012^h|<e\\\015T\014b\010]m/geG\006Dag\017\\\012^h|<yZ\006]Yxra^";
				length = "{\006\021v}v~P\035\017f\001^q/zc\025\035Yc/~lE\016\\\012^h|<bC\014Cpfvz\020\\\012^h|<hL\014nec|~P\015\004f\001^q\017v\014_rja-A\001T&yzhB\015q\014Egf\u007fhQIGojd\015\\\012^h|<h[\005Pthv\012\\\012^h|<e\\\015T\014b\010]m/geG\006Dag\017\\\012^h|<yZ\006]Yxra^".length();
				step = '\u0009'; // length of the first chunk of the second part
				pos = -1;
				key = 10;
				secondPart = true;
			} else {
				break;
			}
		}
		strings = result;
		header = strings[8];
	}
}
