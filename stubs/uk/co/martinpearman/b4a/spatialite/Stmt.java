// Stand-in for the Spatialite library's Stmt: a JDBC prepared statement stepped row by row.
package uk.co.martinpearman.b4a.spatialite;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Stmt {
    private PreparedStatement statement;
    private ResultSet rows;

    Stmt(PreparedStatement statement) {
        this.statement = statement;
    }

    public void BindDouble(int index, double value) throws SQLException {
        statement.setDouble(index, value);
    }

    public void BindInt(int index, int value) throws SQLException {
        statement.setInt(index, value);
    }

    /** Moves to the next result row; false when there is none. */
    public boolean Step() throws SQLException {
        if (rows == null) {
            rows = statement.executeQuery();
        }
        return rows.next();
    }

    /** The value of the column at index (0 based) in the current row, as text. */
    public String ColumnString(int index) throws SQLException {
        return rows.getString(index + 1);
    }

    public void Close() throws SQLException {
        if (rows != null) {
            rows.close();
        }
        statement.close();
    }
}
