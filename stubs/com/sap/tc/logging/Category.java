// Stand-in for an outside logging API that cannot be had here, written from its callers:
// it hands on to java.util.logging, info at INFO and error at SEVERE.
package com.sap.tc.logging;

public class Category {

    public static final Category SYS_SERVER = new Category();

    public void infoT(Location location, String text) {
        location.logger.info(text);
    }

    public void errorT(Location location, String text) {
        location.logger.severe(text);
    }

    public void errorT(Location location, String subject, String text) {
        location.logger.severe(subject + ": " + text);
    }
}
