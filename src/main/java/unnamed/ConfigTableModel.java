/*
 * A fixed table model of five columns and five rows, whose header texts and string cells come from
 * a message table decoded once when the class loads. A JTable reads cells through getValueAt and
 * chooses renderers and editors from getColumnClass, which reports each column's type from row 0.
 * Edits to columns 2 to 4 are written into the row array and announced with fireTableCellUpdated.
 * When the settings' debug flag is set, each edit and the table that results are printed to
 * standard output.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class ConfigTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private String[] columnNames;
	private Object[][] rowData;
	final AppSettings settings;
	/**
	 * The static block fills this with 27 entries, so every index used below must be under 27.
	 */
	private static final String[] MESSAGES;

	// decodes the packed message table in two blocks
	static {
		String[] decoded = new String[27];
		int count = 0;
		String packed = "P/\010X\020YK\007K#\010_\026D\\\004U#\036\\\002#j\010#j[\013\013YR#\022M/\014\013\017WIv/[D\037\026Ab>\032\021\005D8\024^\011\004H/\013_\004P#\001N\004D8\022O\021P/\017_\020XB#<\032G\014S\005b>[\005P)\036E\034\005@8\024X\012";
		int packedLength = packed.length();
		int partLength = 7;
		int key = 91;
		boolean lastBlock = false;
		int pos = -1;
		// Each block starts with a part of fixed length, and the char right after each part gives
		// the next part's length as its numeric value. With length 7, pos goes from -1 to 0, part
		// 0 is chars 0 to 6, pos becomes 7, and the char at 7 is the next length.
		while (true) {
			pos++;
			decoded[count++] = decode(packed.substring(pos, pos + partLength), key);
			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			// When the first block runs out, the second block is loaded with its own start length
			// and key. The loop ends once that block also runs out, so decoded must hold every
			// part of both blocks.
			if (lastBlock) {
				break;
			}
			packed = ">Fj6\007'B`)u-?\004(L~&\032G\016?o=raG\016?o=raG\016?o=raG\016?o=\004<Jw5\005&J|'c\006&Bp'|,\005<B~7u\004JW}b\004$B\u007f'\002%M\006:L{,d,\021J\013s,06\"\031Ws,s:l\005E2\004.Lf1";
			packedLength = packed.length();
			partLength = 4;
			key = 50;
			pos = -1;
			lastBlock = true;
		}
		MESSAGES = decoded;
	}

	/**
	 * Each char is XORed with key ^ mask, where the mask cycles through seven values by position.
	 * encoded must not be empty, because the do-while touches index 0 before it checks the length.
	 */
	private static String decode(String encoded, int key) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 88;
				break;
			case 1:
				mask = 17;
				break;
			case 2:
				mask = 32;
				break;
			case 3:
				mask = 112;
				break;
			case 4:
				mask = 34;
				break;
			case 5:
				mask = 109;
				break;
			default:
				mask = 126;
				break;
			}
			chars[index] ^= key ^ mask;
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	ConfigTableModel(AppSettings settings){
		super();
		this.settings = settings;
		
		String[] columns = new String[5];
		columns[0] = MESSAGES[22];
		columns[1] = MESSAGES[6];
		columns[2] = MESSAGES[20];
		columns[3] = MESSAGES[8];
		columns[4] = MESSAGES[23];
		columnNames = columns;
		
		rowData = new Object[][] {
			{MESSAGES[9], MESSAGES[2], MESSAGES[18], new Integer(5), new Boolean(false)},
			{MESSAGES[24], MESSAGES[17], MESSAGES[26], new Integer(3), new Boolean(true)},
			{MESSAGES[19], MESSAGES[13], MESSAGES[15], new Integer(2), new Boolean(false)},
			{MESSAGES[14], MESSAGES[11], MESSAGES[12], new Integer(20), new Boolean(true)},
			{MESSAGES[1], MESSAGES[0], MESSAGES[7], new Integer(10), new Boolean(false)},
		};
	}
	
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}
	
	@Override
	public int getRowCount() {
		return rowData.length;
	}
	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}
	@Override
	public Object getValueAt(int row, int col) {
		return rowData[row][col];
	}
	@Override
	public Class<? extends Object> getColumnClass(int c) {
		// The type is the class of row 0's value, so columns 3 and 4 report Integer and Boolean,
		// which a JTable renders as a number and a checkbox.
		return getValueAt(0, c).getClass();
	}
	@Override
	public boolean isCellEditable(int row, int col) {
		// Columns 0 and 1 are read-only, and columns 2 to 4 accept edits.
		if(col>1) {
			return true;
		}
		return false;
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		if (settings.debug) {
			System.out.println(MESSAGES[10] +
					row + "" + col+ MESSAGES[21] + value+ MESSAGES[25]
					+ value.getClass() + "");
		}
		// The value is stored as given, and the event lets listeners such as the table repaint
		// that one cell.
		rowData[row][col] = value;
		fireTableCellUpdated(row, col);
		if (settings.debug) {
			System.out.println(MESSAGES[5]);
			printRows();
		}
	}
	
	/**
	 * Prints one line per row, with each cell prefixed by a message entry, and then a closing
	 * message.
	 */
	private void printRows() {
		int rowCount = getRowCount();
		int colCount = getColumnCount();
		
		for (int y=0; y<rowCount; y++) {
			System.out.print(MESSAGES[4] + y + "");
			for (int x=0; x<colCount; x++) {
				System.out.print(MESSAGES[3] + rowData[y][x]);
			}
			System.out.println();
		}
		System.out.println(MESSAGES[16]);
	}
}
