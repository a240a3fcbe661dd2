package unnamed;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.Properties;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Runs the statements of a record table on a ConnectionManager's database.
 * <p>
 * A table is given by its name and its columns as name/type pairs ({name0, type0, name1, type1...});
 * the first column is the key. The database lives in the manager's folder (its driver), under the
 * manager's url as folder name; the first use of a connection key opens it, makes the table when
 * it is missing and registers the statements SELECT_STATEMENT and INSERT_STATEMENT.
 */
public class SqlExecutor {
    /** The plain statement every opened connection has. */
    public static final String SELECT_STATEMENT = "select";
    /** The prepared insert of a record (key, values..., key again): written only when the key is new. */
    public static final String INSERT_STATEMENT = "insert";

    private SqlExecutor() {
    }

    /** Deletes every record of the table (every record that has its key). */
    public static void execute(ConnectionManager con, String key, String statementName, String table, String[] columns, String keyColumn) {
        run(con, key, statementName, table, columns, "DELETE FROM " + table + " WHERE " + keyColumn + " IS NOT NULL");
    }

    /** Deletes the records that lack a value in one of the key columns; the count deleted, -1 on failure. */
    public static int executeWithKeys(ConnectionManager con, String key, String statementName, String table, String[] columns, String[] keys) {
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(table).append(" WHERE ");
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                sql.append(" OR ");
            }
            sql.append(keys[i]).append(" IS NULL");
        }
        return run(con, key, statementName, table, columns, sql.toString());
    }

    /** Deletes the records whose value in the column is zero or missing; true when that ran. */
    public static boolean executeAndCheck(ConnectionManager con, String key, String statementName, String table, String[] columns, String column) {
        return run(con, key, statementName, table, columns, "DELETE FROM " + table + " WHERE " + column + " = 0 OR " + column + " IS NULL") >= 0;
    }

    /** Writes the values of the map (keyed by column name) into the record with the map's key value. */
    public static boolean update(ConnectionManager con, String key, String table, String[] columns, PropertyMap values) {
        Connection connection = open(con, key, table, columns);
        if (connection == null || values == null || values.get(columns[0]) == null) {
            return false;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
        for (int i = 2; i < columns.length; i += 2) {
            sql.append(i > 2 ? ", " : "").append(columns[i]).append(" = ?");
        }
        sql.append(" WHERE ").append(columns[0]).append(" = ?");
        try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
            int index = 1;
            for (int i = 2; i < columns.length; i += 2) {
                ps.setObject(index++, values.get(columns[i]));
            }
            ps.setObject(index, values.get(columns[0]));
            return ps.executeUpdate() > 0;
        } catch (SQLException e) {
            ConnectionManager.logSqlException(e);
            return false;
        }
    }

    /** All records of the table, ordered by the column; null when the query fails. */
    public static ResultSet query(ConnectionManager con, String key, String statementName, String table, String[] columns, boolean ascending, String orderColumn) {
        Statement statement = statement(con, key, statementName, table, columns);
        if (statement == null) {
            return null;
        }
        try {
            return statement.executeQuery("SELECT " + columnList(columns) + " FROM " + table
                    + " ORDER BY " + orderColumn + (ascending ? " ASC" : " DESC"));
        } catch (SQLException e) {
            ConnectionManager.logSqlException(e);
            return null;
        }
    }

    /**
     * Writes the table into a new sheet of the workbook, named after the table: a header row with
     * the column names, then one row a record (numbers as numbers, everything else as text).
     */
    public static boolean exportWorkbook(ConnectionManager con, String key, String statementName, String table, String[] columns, XSSFWorkbook wb) {
        ResultSet rs = query(con, key, statementName, table, columns, true, columns[0]);
        if (rs == null) {
            return false;
        }
        try {
            Sheet sheet = wb.createSheet(table);
            ResultSetMetaData meta = rs.getMetaData();
            int count = meta.getColumnCount();
            Row header = sheet.createRow(0);
            for (int c = 0; c < count; c++) {
                header.createCell(c).setCellValue(meta.getColumnName(c + 1));
            }
            int r = 1;
            while (rs.next()) {
                Row row = sheet.createRow(r++);
                for (int c = 0; c < count; c++) {
                    Object value = rs.getObject(c + 1);
                    Cell cell = row.createCell(c);
                    if (value instanceof Number) {
                        cell.setCellValue(((Number) value).doubleValue());
                    } else if (value != null) {
                        cell.setCellValue(value.toString());
                    }
                }
            }
            return true;
        } catch (SQLException e) {
            ConnectionManager.logSqlException(e);
            return false;
        } finally {
            try {
                rs.close();
            } catch (SQLException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }
    }

    private static int run(ConnectionManager con, String key, String statementName, String table, String[] columns, String sql) {
        Statement statement = statement(con, key, statementName, table, columns);
        if (statement == null) {
            return -1;
        }
        try {
            return statement.executeUpdate(sql);
        } catch (SQLException e) {
            Log.logger.error("Statement failed: " + sql);
            ConnectionManager.logSqlException(e);
            return -1;
        }
    }

    private static Statement statement(ConnectionManager con, String key, String statementName, String table, String[] columns) {
        if (open(con, key, table, columns) == null) {
            return null;
        }
        if (con.getStatement(key, statementName) == null && !con.addStatement(key, statementName)) {
            return null;
        }
        return con.getStatement(key, statementName);
    }

    /** The connection of the key, opened (and the table made) on first use. */
    private static synchronized Connection open(ConnectionManager con, String key, String table, String[] columns) {
        Connection connection = con.getConnection(key);
        if (connection == null) {
            Path folder = con.getDriver().getDirectory().resolve(con.getUrl()).toAbsolutePath();
            if (System.getProperty("derby.stream.error.file") == null) {
                // the database engine keeps its log beside the databases, not in the working folder
                System.setProperty("derby.stream.error.file", folder.resolveSibling("derby.log").toString());
            }
            con.urls.put(key, folder.toString());
            Properties properties = new Properties();
            if (con.getUsername() != null) {
                properties.setProperty("user", con.getUsername());
            }
            con.properties.put(key, properties);
            connection = con.openConnection(key, true);
            if (connection == null) {
                return null;
            }
            con.connections.put(key, connection);
        }
        try {
            if (!tableExists(connection, table)) {
                try (Statement create = connection.createStatement()) {
                    create.executeUpdate(createSql(table, columns));
                }
            }
        } catch (SQLException e) {
            ConnectionManager.logSqlException(e);
            return null;
        }
        if (con.getStatement(key, SELECT_STATEMENT) == null) {
            con.addStatement(key, SELECT_STATEMENT);
        }
        if (con.getStatement(key, INSERT_STATEMENT) == null) {
            con.addPreparedStatement(key, INSERT_STATEMENT, insertSql(table, columns));
        }
        return connection;
    }

    private static boolean tableExists(Connection connection, String table) throws SQLException {
        DatabaseMetaData meta = connection.getMetaData();
        try (ResultSet rs = meta.getTables(null, null, table.toUpperCase(Locale.ROOT), new String[] { "TABLE" })) {
            return rs.next();
        }
    }

    private static String createSql(String table, String[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        for (int i = 0; i + 1 < columns.length; i += 2) {
            sql.append(i > 0 ? ", " : "").append(columns[i]).append(' ').append(columns[i + 1]);
            if (i == 0) {
                sql.append(" NOT NULL PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }

    private static String insertSql(String table, String[] columns) {
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (").append(columnList(columns))
                .append(") SELECT ");
        for (int i = 0; i + 1 < columns.length; i += 2) {
            sql.append(i > 0 ? ", " : "").append("CAST(? AS ").append(columns[i + 1]).append(')');
        }
        return sql.append(" FROM SYSIBM.SYSDUMMY1 WHERE NOT EXISTS (SELECT ").append(columns[0]).append(" FROM ")
                .append(table).append(" WHERE ").append(columns[0]).append(" = ?)").toString();
    }

    private static String columnList(String[] columns) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < columns.length; i += 2) {
            list.append(i > 0 ? ", " : "").append(columns[i]);
        }
        return list.toString();
    }
}
