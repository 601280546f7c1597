// Stand-in for the Spatialite library's Database: a JDBC connection (sqlite-jdbc) with mod_spatialite loaded.
package uk.co.martinpearman.b4a.spatialite;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.sqlite.SQLiteConfig;

public class Database {
    private Connection connection;

    public void Initialize() {
        connection = null;
    }

    /** Opens dir/fileName (read-only when flags has Constants.SQLITE_OPEN_READONLY) and loads mod_spatialite. */
    public void Open(String dir, String fileName, int flags) throws SQLException {
        SQLiteConfig config = new SQLiteConfig();
        config.enableLoadExtension(true);
        config.setReadOnly((flags & Constants.SQLITE_OPEN_READONLY) != 0);
        connection = config.createConnection("jdbc:sqlite:" + new java.io.File(dir, fileName).getPath());
        try (Statement st = connection.createStatement()) {
            st.execute("SELECT load_extension('mod_spatialite')");
        }
    }

    public Stmt Prepare(String sql) throws SQLException {
        return new Stmt(connection.prepareStatement(sql));
    }

    public void Close() throws SQLException {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }
}
