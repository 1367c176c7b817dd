/*
 * Holds the names of the app's custom permissions for reading and writing its database as string
 * constants.
 */
package com.brivetor.timeloglite;

public final class Manifest {
    public static final class permission {
        public static final String WRITE_DATABASE = 
                "com.brivetor.timeloglite.WRITE_DATABASE";
        
        public static final String READ_DATABASE = 
                "com.brivetor.timeloglite.READ_DATABASE";
    }
}
