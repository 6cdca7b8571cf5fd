/*
 * Holds a single permission-name constant, nested in a permission class like Android's generated
 * Manifest.
 */
package io.zaldatec.juananton1991.p185D_nmea_Map_Google;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "io.zaldatec.sampleuser.p185D_nmea_Map_Google.permission.MAPS_RECEIVE";
    }
}
