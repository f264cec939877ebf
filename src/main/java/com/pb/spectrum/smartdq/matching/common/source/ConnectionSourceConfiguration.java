package com.pb.spectrum.smartdq.matching.common.source;

/**
 * A source read from a table through a connection.
 */
public class ConnectionSourceConfiguration extends SourceConfiguration {

    private String tableName;

    public ConnectionSourceConfiguration() {
        super(SourceType.connection);
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
