// Stand-in for an outside logging API that cannot be had here, written from its callers:
// a Location names a java.util.logging logger.
package com.sap.tc.logging;

import java.util.logging.Logger;

public class Location {

    final Logger logger;

    private Location(String name) {
        logger = Logger.getLogger(name);
    }

    public static Location getLocation(String name) {
        return new Location(name);
    }
}
