package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

public class ConnectionManager {
	public static boolean ready;
	public static boolean commitOnRelease;

	protected String url;
	protected String username;
	public static final String DISCONNECT_KEY;
	public static final String URL_PREFIX;
	public String getUrl() {
		return url;
	}
	public String getUsername() {
		return username;
	}
	protected PropertyMap urls = new PropertyMap();
	protected PropertyMap statements = new PropertyMap();
	protected PropertyMap connections = new PropertyMap();
	protected PropertyMap properties = new PropertyMap();
	protected BaseFolder driver;

	private static String[] strings;
	private static final String[] constants;

	// Decodes the string table; chunk lengths are stored inline and each character is XOR-masked.
	static {
		String[] decoded = new String[31];
		int index = 0;
		setStrings(new String[4]);
		String source = "5M\005\0228\006\036bYFn\010%.h@Oi\\h\002s\025@a\023u\010'AKh\\r\010tA\003n\023h\003bVWd\023hW'\013>Vy\003~\010g\031b\017\003\006\036bYFn\010 9oP\003n\023h\003bVWd\023hMnF\003l\020t\010fQZ-\037j\002tPG\016>ByfN(&G'sqB1&\".h@Oi\\h\002s\025@b\021k\004s\025We\031&\031uTM~\035e\031nZM7\\\014(uGL\u007f\\e\002cP\031-\010\010jWFi\030c\011 .h@Oi\\h\002s\025@e\031e\006'AKh\\e\002i[Fn\010o\002i\017\003\0349oP\003i\035r\014eTPh\\q\014t\025Pe\011rMcZTcF&!.h@Oi\\h\002s\025Qh\035bMs]F-\037i\001rXM-\022g\000bF\031- .h@Oi\\h\002s\025@\u007f\031g\031b\025We\031&\036sTWh\021c\003s\017\003\011 bFPl\033cW'\007<rPQtF&\001-\007.f@PhF&\032.h@Oi\\h\002s\025@b\011h\031'AKh\\t\002pF\031-\025>ByfN(&.H`mYT,D'sqB1&\010\010jWFi\030c\011";
		int scrambled = "5M\005\0228\006\036bYFn\010%.h@Oi\\h\002s\025@a\023u\010'AKh\\r\010tA\003n\023h\003bVWd\023hW'\013>Vy\003~\010g\031b\017\003\006\036bYFn\010 9oP\003n\023h\003bVWd\023hMnF\003l\020t\010fQZ-\037j\002tPG\016>ByfN(&G'sqB1&\".h@Oi\\h\002s\025@b\021k\004s\025We\031&\031uTM~\035e\031nZM7\\\014(uGL\u007f\\e\002cP\031-\010\010jWFi\030c\011 .h@Oi\\h\002s\025@e\031e\006'AKh\\e\002i[Fn\010o\002i\017\003\0349oP\003i\035r\014eTPh\\q\014t\025Pe\011rMcZTcF&!.h@Oi\\h\002s\025Qh\035bMs]F-\037i\001rXM-\022g\000bF\031- .h@Oi\\h\002s\025@\u007f\031g\031b\025We\031&\036sTWh\021c\003s\017\003\011 bFPl\033cW'\007<rPQtF&\001-\007.f@PhF&\032.h@Oi\\h\002s\025@b\011h\031'AKh\\t\002pF\031-\025>ByfN(&.H`mYT,D'sqB1&\010\010jWFi\030c\011".length();
		char key = '\u0005';
		int counter = -1;
		int offset = 9;
		boolean secondPass = false;
		while (true) {
			counter += 1;
			String scratch = source.substring(counter, counter + key);
			char[] strip = scratch.toCharArray();
			int idx = 0;
			do {
				int pad;
				switch (idx % 7) {
				case 0:
					pad = 100;
					break;
				case 1:
					pad = 14;
					break;
				case 2:
					pad = 60;
					break;
				case 3:
					pad = 42;
					break;
				case 4:
					pad = 4;
					break;
				case 5:
					pad = 117;
					break;
				default:
					pad = 15;
					break;
				}
				strip[idx] = (char) (strip[idx] ^ (offset ^ pad));
				idx += 1;
			} while (idx < strip.length);
			decoded[index++] = new String(strip).intern();
			if ((counter += key) < scrambled) {
				key = source.charAt(counter);
				continue;
			}
			if (secondPass) {
				break;
			}
			source = "-kCLj_k\001p\026Cb\020v\013$BHk_f\001jXEm\013l\001j\014\000\014UgDEo\013`SpDUk#:lS\000j\036q\017fWSk_r\017w\026Cb\020v\013`\026A}_`\026tSCz\032a\013\004`TC4\033`\034fO\032\013\004`TC4\033`\034fO\032!-kCLj_k\001p\026P|\032u\017vS\000z\027`NwBAz\032h\013jB\032.\015UgDEo\013`SbWL}\032\016=Uz\000k\007f\013tBIa\021?\023-kCLj_k\001p\026Ca\021k\013gB\032.\026-kCLj_k\001p\026Dg\014f\001jXEm\013?N";
			scrambled = "-kCLj_k\001p\026Cb\020v\013$BHk_f\001jXEm\013l\001j\014\000\014UgDEo\013`SpDUk#:lS\000j\036q\017fWSk_r\017w\026Cb\020v\013`\026A}_`\026tSCz\032a\013\004`TC4\033`\034fO\032\013\004`TC4\033`\034fO\032!-kCLj_k\001p\026P|\032u\017vS\000z\027`NwBAz\032h\013jB\032.\015UgDEo\013`SbWL}\032\016=Uz\000k\007f\013tBIa\021?\023-kCLj_k\001p\026Ca\021k\013gB\032.\026-kCLj_k\001p\026Dg\014f\001jXEm\013?N".length();
			key = ' ';
			counter = -1;
			offset = 10;
			secondPass = true;
		}
		constants = decoded;
		URL_PREFIX = constants[24];
		DISCONNECT_KEY = constants[9];
		ready = true;
		commitOnRelease = true;
	}

	public BaseFolder getDriver() {
		return driver;
	}

	public ConnectionManager(BaseFolder driver, String url, String username) {
		this.url = url;
		this.username = username;
		this.driver = driver;
	}
	public boolean isTableEmpty(String schema, String table) {
		boolean isEmpty = false;
		try {
			Statement stmt = getStatement(getUrl(), constants[4]);
			stmt.execute(constants[19]
					+ table);
			ResultSet r = stmt.getResultSet();
			if (r.next()) {
				if (r.getInt(1) == 0) {
					isEmpty = true;
				} else {
					isEmpty = false;
				}
			} else {
				isEmpty = true;
			}
		} catch (Exception e) {
			Log.opacity.fatal(constants[18]+e.getMessage());
		}

		return isEmpty;
	}
	public ArrayList<String> getColumnNames(String tableName) {
		Connection conn = (Connection)connections.get(getUrl());
		ArrayList<String> colNames = new ArrayList<String>();
		getStatement(getUrl(), constants[1]);
		String query = constants[6]
				+ tableName;
		try {
			PreparedStatement s = conn.prepareStatement(query);
			ResultSetMetaData rsmd = s.getMetaData();
			int numColumns = rsmd.getColumnCount();
			for(int i = 1; i <= numColumns; i++) {
				colNames.add(rsmd.getColumnName(i));
			}
		} catch (Exception e) {
			Log.opacity.fatal(constants[12]+e.getMessage());
			Log.opacity.fatal(constants[15]+query);
		}
		return colNames;
	}

	public boolean addStatement(String jdbcUrl, String statementName) {
		Connection connection = getConnection(jdbcUrl);
		if (connection == null) {
			return false;
		}
		try {
			Statement statement = connection.createStatement();
			PropertyMap innerMap = (PropertyMap)statements.get(jdbcUrl);
			if (innerMap == null) {
				innerMap = new PropertyMap();
				statements.put(jdbcUrl, innerMap);
			}
			innerMap.put(statementName, statement);
			return true;
		} catch (Exception e) {
			Log.opacity.fatal(constants[13]+e.getMessage());
		}
		return false;
	}

	public Connection getConnection(String jdbcUrl) {
		return (Connection)connections.get(jdbcUrl);
	}
	public Statement getStatement(String jdbcUrl, String statementName) {
		PropertyMap innerMap = (PropertyMap)statements.get(jdbcUrl);
		if (innerMap == null) {
			return null;
		} else {
			return (Statement)innerMap.get(statementName);
		}
	}
	public boolean addPreparedStatement(String jdbcUrl, String statementName, String sql) {
		Connection connection = getConnection(jdbcUrl);
		if (connection == null) {
			return false;
		}
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(sql);
			PropertyMap innerMap = (PropertyMap)statements.get(jdbcUrl);
			if (innerMap == null) {
				innerMap = new PropertyMap();
				statements.put(jdbcUrl, innerMap);
			}
			innerMap.put(statementName, statement);
			return true;
		} catch (Exception e) {
			Log.opacity.fatal(constants[26]+e.getMessage());
		}
		return false;
	}

	public void closeAll() {
		for (int conIdx = 0; conIdx < connections.size(); conIdx++) {
			Connection connection = (Connection)connections.get(connections.keyAt(conIdx));
			if (connection != null) {
				endTransaction(connection);
			}
		}
	}

	public static boolean endTransaction(Connection connection) {
		return finishTransaction(connection, false);
	}
	
	public static boolean finishTransaction(Connection connection, boolean commit) {
		if (connection == null) {
			return false;
		}
		boolean isClosed = false;
		
		try {
			isClosed = connection.isClosed();
		} catch (Exception e) {
			Log.opacity.error(constants[10]
					+ Log.describe(e));
			return false;
		}
		if (isClosed) {
			Log.opacity.error(constants[5]);
			return false;
		}

		if (commit || commitOnRelease) {
			try {
				connection.commit();
				return true;
			} catch(Exception e) {
				Log.opacity.error(constants[7]
						+ Log.describe(e));
				return false;
			}
		}
		EventBus.release(connection);
		return true;
	}
	public boolean disconnect(String jdbcUrl) {
		boolean result = true;
		if (constants[20].equals(DISCONNECT_KEY)) {
			try {
				String urlString = URL_PREFIX;
				if (jdbcUrl != null) {
					String con = (String)urls.get(jdbcUrl);
					if (con != null && !con.equals("")) {
						urlString += con;
					}
				}
				if (urlString.equals(URL_PREFIX)) {
					for(int conIdx = 0; conIdx < statements.size(); conIdx++) {
						PropertyMap urlStatements = (PropertyMap)statements.get(statements.keyAt(conIdx));
						for(int stmtIdx = 0; stmtIdx < urlStatements.size(); stmtIdx++) {
							Statement statement = (Statement)urlStatements.get(urlStatements.keyAt(stmtIdx));
							if (statement != null) {
								statement.close();
							}
						}
					}

					for (int conIdx = 0; conIdx < connections.size(); conIdx++) {
						Connection connection = (Connection)connections.get(connections.keyAt(conIdx));
						if (connection != null) {
							closeConnection(connection);
						}
					}
					connections.clear();
					return true;
				}

				PropertyMap urlStatements = (PropertyMap)statements.get(jdbcUrl);
				for(int stmtIdx = 0; stmtIdx < urlStatements.size(); stmtIdx++) {
					Statement statement = (Statement)urlStatements.get(urlStatements.keyAt(stmtIdx));
					if (statement != null) {
						statement.close();
					}
				}
				Connection connection = getConnection(jdbcUrl);
				if (connection != null) {
					closeConnection(connection);
					connections.remove(jdbcUrl);
				}
			} catch (SQLException e) {
				String locussUrl = username != null ? username : "";
				locussUrl += constants[16] + (url != null ? url : "");
				if (e.getErrorCode() == 50000
					&& constants[0].equals(e.getSQLState())) {
					Log.opacity.debug(constants[11]
							+ locussUrl);
					Log.opacity.debug(constants[23]);
					return true;
				} else {
					Log.opacity.fatal(constants[30]
							+ locussUrl);
					Log.opacity.fatal(constants[17]
							+ Log.describe(e));
				}
				result = false;
			} catch (Exception e) {
				Log.opacity.error(Log.describe(e));
			}
		}
		return result;
	}
	public static boolean closeConnection(Connection connection) {
		boolean result = false;
		try {
			connection.close();
		} catch (Exception e) {
			Log.opacity.fatal(constants[21]+e.getMessage());
		}
		try {
			if (connection.isClosed()) {
				result = true;
			}
		} catch (Exception e) {
			Log.opacity.debug(Log.describe(e));
		}
		return result;
	}

	public Connection openConnection(String jdbcUrl, boolean autoCommit) {
		String url = (String)urls.get(jdbcUrl);
		Properties properties = (Properties)this.properties.get(jdbcUrl);
		return connect(constants[25], url, properties, autoCommit);
	}

	public static Connection connect(String prefix, String url, Properties properties, boolean autoCommit) {
		boolean isRunning = testConnection(prefix, url, properties);
		String urlString = prefix + url;
		if (!isRunning) {
			urlString += constants[22];
		}
		Connection connection = null;
		try {
			connection = connectDriver(urlString, properties);
			connection.setAutoCommit(autoCommit);
		} catch (SQLException e) {
			while(e != null) {
				Log.opacity.fatal(constants[29]+e.getMessage());
				e = e.getNextException();
			}
			logSqlException(e);
		} catch (Exception e) {
			Log.opacity.error(Log.describe(e));
		}
		return connection;
	}

	private static Connection connectDriver(String url, Properties properties) throws SQLException {
		Connection returnObject;

		returnObject = null;

		returnObject = DriverManager.getConnection(url, properties);

		return returnObject;
	}

	private static boolean testConnection(String prefix, String url, Properties properties) {
		boolean isRunning = true;
		Connection c = null;
		try {
			c = connectDriver(prefix + url + constants[27], properties);
		} catch (Exception e) {
			isRunning = false;
		}
		try {
			if (c != null) {
				c.close();
				c = null;
			}
		} catch (Exception e) {
			Log.opacity.fatal(constants[2]+e.getMessage());
		}
		return isRunning;
	}
	public static void logSqlException(SQLException e) {
		while(e != null) {
			Log.opacity.error(constants[28]);
			Log.opacity.error(constants[3]+e.getSQLState());
			Log.opacity.error(constants[8]+e.getErrorCode());
			Log.opacity.error(constants[14]+e.getMessage());
			e = e.getNextException();
		}
	}

	public static void setStrings(String[] strings) { ConnectionManager.strings = strings; }
	public static String[] getStrings() { return strings; }
}
