/*
 * Static helpers that read and write rows of one table through ConnectionManager and SqlExecutor,
 * turning each result row into a PropertyMap of an int, a string and an int. Every SQL fragment,
 * map key and column name comes from the string table built in the static initializer, which runs
 * before any method can be called. findAll and findById both convert rows through mapRow, while
 * insertRecord binds values by position on a prepared statement taken from the connection manager.
 * Failures are logged rather than thrown and reported as null or false.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class QueryHelper {
	/**
	 * Each method's parameter of the same name shadows this field, so methods reach it as
	 * QueryHelper.tableName.
	 */
	private static final String tableName;
	/**
	 * Holds six entries, but findById reads only indices 0, 2 and 4.
	 */
	private static String[] columnNames;
	private static final String[] strings;

	
	public static void deleteAll(ConnectionManager con, String tableName) {
		SqlExecutor.execute(con, tableName, strings[4], QueryHelper.tableName, columnNames, strings[13]);
	}
	
	public static boolean deleteRecord(ConnectionManager con, String tableName) {
		
		// The result of this first call is discarded, so only the outcome of executeAndCheck is
		// returned.
		SqlExecutor.executeWithKeys(con, tableName, strings[4], QueryHelper.tableName, columnNames, new String[] {strings[13]});
		return SqlExecutor.executeAndCheck(con, tableName, strings[4], QueryHelper.tableName, columnNames, strings[18]);
		
	}
	public static boolean updateRecord(ConnectionManager con, String tableName, PropertyMap pm) {
		return SqlExecutor.update(con, tableName, QueryHelper.tableName, columnNames, pm);
	}
	
	public static List<PropertyMap> findAll(ConnectionManager con, String tableName, boolean ascending) {
		
		ResultSet rs = null;
		
		// A null result set makes the method return null instead of an empty list.
		rs = SqlExecutor.query(con, tableName, strings[9], QueryHelper.tableName, columnNames, ascending, strings[13]);
		
		if (rs == null) return null;
		
		List<PropertyMap> propertyMaps = new ArrayList<PropertyMap>();
		
		try {
			while (rs.next()) {
				propertyMaps.add(mapRow(rs));
			}
		} catch (Exception ex) {
			// An exception here ends the loop, and the rows mapped before it are still returned.
			Log.logger.fatal(strings[19] + ex.getMessage());
		} 
		
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception ex) {
			Log.logger.fatal(strings[2] + ex.getMessage());
		}
		
		return propertyMaps;
	}
	
	public static boolean insertRecord(ConnectionManager con, String tableName, Row rec) {
		boolean success = true;
		PreparedStatement ps = null;
		int index = 1;

		// Four parameters are bound in order: the id, the name, the session count and the id
		// again.
		ps = (PreparedStatement) con.getStatement(tableName, strings[7]);
		
		try {
			
			ps.setInt(index++, rec.getId());
			ps.setString(index++, rec.getName());
			int count = 0;
			// The count stays 0 when getSession(false) gives no session.
			Session s = rec.getSession(false);
			if (s != null) {
				count = (int) s.getCount();
			}
			ps.setInt(index++, count);
			ps.setInt(index++, rec.getId());
		
			ps.executeUpdate();
			
		} catch (Exception ex) {
			Log.logger.fatal(strings[3] + ex.getMessage());
			success = false;
		} 		
		return success;
	}
	
	/**
	 * Reads columns 1 to 3 of the row the cursor is on, so the caller must have called next first.
	 * If a getter throws, the map keeps the entries put before the failure.
	 */
	public static PropertyMap mapRow(ResultSet rs) {
		PropertyMap pm = null;
		try {
			if (rs == null) return null;
			pm = new PropertyMap();
			pm.put(strings[6], Integer.valueOf(rs.getInt(1)));
			pm.put((Object) strings[16], (Object) rs.getString(2));
			pm.put(strings[12], Integer.valueOf(rs.getInt(3)));
		} catch (Exception ex) {
			Log.logger.debug(Log.getStackTrace(ex));
		}
		return pm;
	}
	
	public static PropertyMap findById(ConnectionManager lay, String tableName, int id) {
	
		ResultSet rs = null;
		Statement stmt = lay.getStatement(tableName, strings[0]);
		String selectStatement = strings[10];
		// The loop runs columnNames.length/2 times and takes every second name, so six names give
		// indices 0, 2 and 4, joined by strings[5].
		for (int x = 0; x < columnNames.length/2; x++) {
			if (x == 0) {
				selectStatement += columnNames[x * 2];
			} else {
				selectStatement += strings[5] + columnNames[x * 2];
			}
		}
		
		// The id is added to the SQL text directly, not bound as a parameter.
		selectStatement += strings[1] + id;
		try {
			rs = stmt.executeQuery(selectStatement);
		} catch (Exception ex) {
			Log.logger.fatal(strings[15] + ex.getMessage());
		} 
		
		if (rs == null) return null;
		
		PropertyMap pm = null;
		
		try {
			// No matching row leaves this empty map as the result, and with several rows the last
			// one wins.
			pm = new PropertyMap();
			while (rs.next()) {
				pm = mapRow(rs); 
			}
		} catch (Exception ex) {
			Log.logger.debug(Log.getStackTrace(ex));
		} 
		
		return pm;
	}


	public static boolean writeWorkbook(ConnectionManager con,
			String tableName, XSSFWorkbook wb) {
		return SqlExecutor.exportWorkbook(con, tableName, strings[4], QueryHelper.tableName, columnNames, wb);
		
	}

	// Decodes the packed string table: length-prefixed chunks, each XOR-ed with a base value and a 7-entry key
	static {
		String[] array = new String[22];
		int n = 0;
		String packed = "=,n\000x&\031n\017P*Vrh\033\014P,^\001\031\031\001G7^rp\012i?E \015&w\011\u007frW!=\"\006w=J+iv\015~rK+:w\011orJ+=8E\034\015&w\011\u007frW!=\"\026o=K+iv\015~rK+*m\027\u007fh\031\006;9f\004o7\002bi\002\007\015\006''q\000i&\014\030\010P&S\023kf{7P2\005?<g\027b\007\035\014N X\006\031";
		int packedLength = "=,n\000x&\031n\017P*Vrh\033\014P,^\001\031\031\001G7^rp\012i?E \015&w\011\u007frW!=\"\006w=J+iv\015~rK+:w\011orJ+=8E\034\015&w\011\u007frW!=\"\026o=K+iv\015~rK+*m\027\u007fh\031\006;9f\004o7\002bi\002\007\015\006''q\000i&\014\030\010P&S\023kf{7P2\005?<g\027b\007\035\014N X\006\031".length();
		// The first chunk is 6 characters long, and the character just after each chunk gives the
		// length of the next chunk.
		int chunkLength = 6;
		int index = -1;
		int xorBase = 100;
		boolean secondPart = false;
		while (true) {
			// Because index starts at -1, the first pass reads substring(0, 6) and then moves
			// index to 6, where the next length is read.
			String chunk = packed.substring(++index, index + chunkLength);
			char[] chars = chunk.toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 42;
						break;
					case 1:
						key = 45;
						break;
					case 2:
						key = 102;
						break;
					case 3:
						key = 1;
						break;
					case 4:
						key = 127;
						break;
					case 5:
						key = 54;
						break;
					default:
						key = 93;
						break;
				}
				// The key cycles over seven values by position and restarts for each chunk. With
				// xorBase 100 and key 42, the mask is 100 ^ 42 = 78.
				chars[pos] = (char) (chars[pos] ^ (xorBase ^ key));
				pos++;
			} while (pos < chars.length);
			array[n++] = new String(chars).intern();
			if ((index += chunkLength) < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}
			// When the first packed string runs out, a second one is read with a first chunk of 3
			// and base 123, and running out again ends the loop.
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "\030\030I\005\030\002X7W\002\030\022\004\037\027P?\033\0229h\026`mH>\"=\034m#Bq\"u\037$?C29o\036>m\004\037\027P?\036\0229h\026`mH>\"=\036a!C%3=\016l(\006#3~\025v)Ukv\005\030\002X7W\034\0229h\026`mH>\"=\010a,Bq\"u\037$?C29o\036ww\006\003\030\030I\007\000\003X(M\010u";
			packedLength = "\030\030I\005\030\002X7W\002\030\022\004\037\027P?\033\0229h\026`mH>\"=\034m#Bq\"u\037$?C29o\036>m\004\037\027P?\036\0229h\026`mH>\"=\036a!C%3=\016l(\006#3~\025v)Ukv\005\030\002X7W\034\0229h\026`mH>\"=\010a,Bq\"u\037$?C29o\036ww\006\003\030\030I\007\000\003X(M\010u".length();
			chunkLength = 3;
			index = -1;
			xorBase = 123;
		}
		strings = array;
		tableName = strings[21];
		// These assignments rely on strings being filled first, and the two packed strings
		// together must yield no more than the 22 slots of the array.
		columnNames = new String[] { strings[13], strings[11], strings[14], strings[8], strings[18], strings[20] };
	}
}
