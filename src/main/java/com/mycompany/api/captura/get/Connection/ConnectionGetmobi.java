/*
 * Supplies the JDBC URL for database connections. The system property is read when each instance
 * is created, so a property set later affects only objects built after it.
 */
package com.mycompany.api.captura.get.Connection;

/**
 * JDBC URL of the database, from the system property getmobi.url; without it, a SQL Server on this machine.
 */
public class ConnectionGetmobi {
    private String urlConexao = System.getProperty("getmobi.url",
            "jdbc:sqlserver://localhost:1433;databaseName=getmobi;encrypt=false");

    public String getUrlConexao() {
        return urlConexao;
    }
}
