// Stand-in for the host's data source SDK: one field of a source.
package com.pb.spectrum.iosdk.datasource;

public class Field {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
