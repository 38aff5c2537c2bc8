/*
 * Stand-in for the SQL Server JDBC driver, which can't be had here, under the class name that
 * Conexao loads. It takes jdbc:sqlserver://HOST:PORT;databaseName=NAME and hands the connection,
 * with user and password, on to the H2 TCP server at HOST:PORT (see ServidoresStub), database NAME,
 * in H2's SQL Server mode.
 */
package com.microsoft.sqlserver.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLServerDriver implements Driver {

    private static final String PREFIXO = "jdbc:sqlserver://";
    private static final String COMPLEMENTO = ";databaseName=";

    static {
        try {
            DriverManager.registerDriver(new SQLServerDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String[] partes = url.substring(PREFIXO.length()).split(COMPLEMENTO);
        return DriverManager.getConnection("jdbc:h2:tcp://" + partes[0] + "/mem:" + partes[1]
                + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", info);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIXO) && url.contains(COMPLEMENTO);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
