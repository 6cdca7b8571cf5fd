/*
 * Streams NMEA sentences from the device's GPS receiver into App Inventor events once
 * StartLocation is called. StartLocation registers two listeners with the platform
 * LocationManager: a location listener whose callbacks are empty, and an NMEA listener that does
 * all the work. Each sentence is first passed on raw. RMC and GGA sentences with a $GP or $GN
 * prefix are then split on commas, their ddmm.mmmm coordinates are turned into signed decimal
 * degrees, and one of four typed events is raised through EventDispatcher. StopLocation removes
 * both listeners and relies on the manager and listener fields that StartLocation assigns, so it
 * must come after at least one start.
 */
package com.NorviZo;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;

/**
 * The designer reads the component version from VERSION, and the listed permissions are declared
 * for any app that uses the extension.
 */
@DesignerComponent(version = NorviZo.VERSION,
    description = "Sensor location. "
            + "Permission: ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION "
            + "Sam Example - sample.example ",
    category = ComponentCategory.EXTENSION,
    nonVisible = true,
    iconName = "http://icons.example/locationSensor.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames =
    "android.permission.ACCESS_FINE_LOCATION," +
    "android.permission.ACCESS_COARSE_LOCATION," +
    "android.permission.ACCESS_MOCK_LOCATION," +
    "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS")
public class NorviZo extends AndroidNonvisibleComponent
    implements Component{

    /**
     * Null until StartLocation runs; StopLocation reads it without a null check.
     */
    private LocationManager locManager;
    private String proveedor;
    private Context context;
    public static final int VERSION = 1;
    public static final String DEFAULT_LONGITUD = "-5.986896";
    public static final String DEFAULT_LATITUD = "37.377103";
    private String longitud = "";
    private String latitud = "";
    private Location distancia;
    private ComponentContainer container;
    /**
     * Its being non-null tells StartLocation that an earlier start is still registered.
     */
    private LocationListener locListener;
    /**
     * The exact instance passed to addNmeaListener must be kept, because removeNmeaListener can
     * only unregister that same object.
     */
    private GpsStatus.NmeaListener nmeaListener;
    public Location result = new Location(LocationManager.GPS_PROVIDER);

    public String nmea_gprmc;

    /**
     * The context is what StartLocation later uses to obtain the LocationManager system service.
     */
    public NorviZo(ComponentContainer cc) {
        super(cc.$form());
        container = cc;
        context = cc.$context();
    }

    @SimpleFunction(description="Get Nmea.")
    public void StartLocation() {
        // The service is fetched again on every start, not once in the constructor.
        locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // A second start first ends the first one, so its listeners do not stay registered.
        if (locListener != null) {
            StopLocation();
        }
        // All four callbacks are empty, so positions reach the app only through the NMEA parsing
        // below. This registration asks the GPS provider to run, and the provider produces the
        // sentences while it does.
        locListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onStatusChanged(String provider,
                                        int status, Bundle extras) {

            }

        };

        // A minimum time of 0 ms and a minimum distance of 0 m request every fix the provider
        // makes, with no throttling.
        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, locListener);
        // The NMEA listener is kept so that StopLocation can remove it.
        locManager.addNmeaListener(nmeaListener = new GpsStatus.NmeaListener() {
            @Override
            public void onNmeaReceived(long timestamp, String nmea) {
                // Every sentence is dispatched raw before any parsing, including types this code
                // does not decode.
                OnNmeaReceived(timestamp, nmea);
                // A sentence shorter than six characters would make substring throw. The four
                // prefix checks are separate ifs, but at most one can match a given sentence.
                if (nmea.substring(0, 6).equals("$GPRMC")) {
                    // String.split drops trailing empty strings, so a sentence that ends in empty
                    // fields yields a shorter array. That is why this loop also checks the array
                    // length.
                    String[] nmea_gpr = nmea.split(",");
                    // Empty fields would make parseFloat fail. The position fields are not padded,
                    // so a sentence without a fix has no "." in its latitude and gives no event.
                    for(int i=7; i<12 && i<nmea_gpr.length; i++) {
                        if (nmea_gpr[i].isEmpty()) {
                            nmea_gpr[i] = "0.0";
                        }
                    }
                    // Example: "4807.038" gives 07.038 / 60 = 0.1173, plus 48 degrees, so 48.1173;
                    // hemisphere "S" would make it -48.1173.
                    if (nmea_gpr[3].contains(".")) {
                        //LATITUDE
                        //Minutos y segundos
                        float latitude = Float.parseFloat(nmea_gpr[3].substring(2)) / 60.0f;
                        //Grados
                        latitude += Float.parseFloat(nmea_gpr[3].substring(0, 2));
                        //Hemisferio
                        if (nmea_gpr[4].contains("S")) {
                            latitude *= -1;
                        }
                        //LONGITUDE
                        //Minutos y segundos
                        float longitude = Float.parseFloat(nmea_gpr[5].substring(3)) / 60.0f;
                        //Grados
                        longitude += Float.parseFloat(nmea_gpr[5].substring(0, 3));
                        //Hemisferio
                        if (nmea_gpr[6].contains("W")) {
                            longitude *= -1;
                        }
                        // Fields 7, 8 and 10 are speed over ground in knots, course and magnetic
                        // variation. Field 9, the date, is not read. An empty field arrives here
                        // as the padded value 0.0.
                        float speed_knot = Float.parseFloat(nmea_gpr[7]);
                        float course = Float.parseFloat(nmea_gpr[8]);
                        float magnetic = Float.parseFloat(nmea_gpr[10]);
                        // Passed on as text, unparsed. If the field was empty, the padding loop
                        // has already turned it into "0.0", so it may not be a direction letter.
                        String heading = nmea_gpr[11];
                        OnGprmcReceived(timestamp, latitude, longitude, speed_knot, course, magnetic, heading);
                    }
                }
                // Same field layout and conversion as the GPRMC branch.
                if (nmea.substring(0, 6).equals("$GNRMC")) {
                    String[] nmea_gnr = nmea.split(",");
                    // Fields 7 to 11 are read, so a GNRMC sentence must split into at least 12
                    // parts.
                    for(int i=7; i<12; i++) {
                        if (nmea_gnr[i].isEmpty()) {
                            nmea_gnr[i] = "0.0";
                        }
                    }
                    // As in the GPRMC branch, an empty latitude has no "." and no event is raised.
                    if (nmea_gnr[3].contains(".")) {
                        //LATITUDE
                        //Minutos y segundos
                        float latitude = Float.parseFloat(nmea_gnr[3].substring(2)) / 60.0f;
                        //Grados
                        latitude += Float.parseFloat(nmea_gnr[3].substring(0, 2));
                        //Hemisferio
                        if (nmea_gnr[4].contains("S")) {
                            latitude *= -1;
                        }
                        //LONGITUDE
                        //Minutos y segundos
                        float longitude = Float.parseFloat(nmea_gnr[5].substring(3)) / 60.0f;
                        //Grados
                        longitude += Float.parseFloat(nmea_gnr[5].substring(0, 3));
                        //Hemisferio
                        if (nmea_gnr[6].contains("W")) {
                            longitude *= -1;
                        }
                        float speed_knot = Float.parseFloat(nmea_gnr[7]);
                        float course = Float.parseFloat(nmea_gnr[8]);
                        float magnetic = Float.parseFloat(nmea_gnr[10]);
                        String heading = nmea_gnr[11];
                        OnGnrmcReceived(timestamp, latitude, longitude, speed_knot, course, magnetic, heading);
                    }
                }
                // GGA has no status field, so every position field sits one index earlier than in
                // RMC: latitude at 2, hemisphere at 3, longitude at 4 and 5.
                if (nmea.substring(0, 6).equals("$GPGGA")) {
                    String[] nmea_gpg = nmea.split(",");
                    // As in RMC, fields 7 to 11 are padded and the position fields are not, so a
                    // sentence whose latitude field is empty has no "." and is skipped without an
                    // event.
                    for(int i=7; i<12; i++) {
                        if (nmea_gpg[i].isEmpty()) {
                            nmea_gpg[i] = "0.0";
                        }
                    }
                    if (nmea_gpg[2].contains(".")) {
                        //LATITUDE
                        //Minutos y segundos
                        float latitude = Float.parseFloat(nmea_gpg[2].substring(2)) / 60.0f;
                        //Grados
                        latitude += Float.parseFloat(nmea_gpg[2].substring(0, 2));
                        //Hemisferio
                        if (nmea_gpg[3].contains("S")) {
                            latitude *= -1;
                        }
                        //LONGITUDE
                        //Minutos y segundos
                        float longitude = Float.parseFloat(nmea_gpg[4].substring(3)) / 60.0f;
                        //Grados
                        longitude += Float.parseFloat(nmea_gpg[4].substring(0, 3));
                        //Hemisferio
                        if (nmea_gpg[5].contains("W")) {
                            longitude *= -1;
                        }
                        // Field 7 is the satellite count, parsed as a float. Fields 8, 9 and 11
                        // are HDOP, altitude and geoidal separation. Field 10, the altitude unit,
                        // and field 6, the fix quality, are not read.
                        float satellites = Float.parseFloat(nmea_gpg[7]);
                        float hdop = Float.parseFloat(nmea_gpg[8]);
                        float altitude = Float.parseFloat(nmea_gpg[9]);
                        float geoidal = Float.parseFloat(nmea_gpg[11]);
                        OnGpggaReceived(timestamp, latitude, longitude, satellites, hdop, altitude,geoidal);
                    }
                }
                // Same layout and padding as the GPGGA branch; fields 7 to 11 must exist or the
                // loop throws.
                if (nmea.substring(0, 6).equals("$GNGGA")) {
                    String[] nmea_gng = nmea.split(",");
                    for(int i=7; i<12; i++) {
                        if (nmea_gng[i].isEmpty()) {
                            nmea_gng[i] = "0.0";
                        }
                    }
                    // A GGA sentence without a fix has an empty latitude, which fails this test,
                    // so no event is raised.
                    if (nmea_gng[2].contains(".")) {
                        //LATITUDE
                        //Minutos y segundos
                        float latitude = Float.parseFloat(nmea_gng[2].substring(2)) / 60.0f;
                        //Grados
                        latitude += Float.parseFloat(nmea_gng[2].substring(0, 2));
                        //Hemisferio
                        if (nmea_gng[3].contains("S")) {
                            latitude *= -1;
                        }
                        //LONGITUDE
                        //Minutos y segundos
                        float longitude = Float.parseFloat(nmea_gng[4].substring(3)) / 60.0f;
                        //Grados
                        longitude += Float.parseFloat(nmea_gng[4].substring(0, 3));
                        //Hemisferio
                        if (nmea_gng[5].contains("W")) {
                            longitude *= -1;
                        }
                        float satellites = Float.parseFloat(nmea_gng[7]);
                        float hdop = Float.parseFloat(nmea_gng[8]);
                        float altitude = Float.parseFloat(nmea_gng[9]);
                        float geoidal = Float.parseFloat(nmea_gng[11]);
                        OnGnggaReceived(timestamp, latitude, longitude, satellites, hdop, altitude,geoidal);
                    }
                }
            }
        });
    }

    /**
     * Neither field is cleared here, so the next StartLocation sees a non-null locListener and
     * calls this again on the old listeners before replacing them.
     */
    @SimpleFunction(description="Stop location.")
    public void StopLocation() {
        // Valid only after StartLocation, which assigns locManager, locListener and
        // nmeaListener.
        locManager.removeUpdates(locListener);
        locManager.removeNmeaListener(nmeaListener);
    }

    @SimpleEvent(description="Got Nmea.")
    public void OnNmeaReceived(long timestamp, String nmea) {
        // The long and float arguments are autoboxed, and their order must match the event's
        // parameter order for the blocks to get the right values.
        Object[] args = new Object[2];
        args[0] = timestamp;
        args[1] = nmea;
        // The event name string must equal the method name for the dispatcher to find the matching
        // event.
        EventDispatcher.dispatchEvent(this, "OnNmeaReceived", args);
    }

    @SimpleEvent(description="Got $GPRMC. " +
            "Speed in knots. " +
            "Course MG: direction a vehicle is traveling. " +
            "Magnetic in grades. " +
            "Direction is a String: E or W.")
    public void OnGprmcReceived(long timestamp, float latitude, float longitude, float speed, float courseMG, float magneticVar, String direction) {
        // Slots follow the parameter order; speed is in knots, straight from the RMC field.
        Object[] args = new Object[7];
        args[0] = timestamp;
        args[1] = latitude;
        args[2] = longitude;
        args[3] = speed;
        args[4] = courseMG;
        args[5] = magneticVar;
        args[6] = direction;
        EventDispatcher.dispatchEvent(this, "OnGprmcReceived", args);
    }

    @SimpleEvent(description="Got $GNRMC. " +
            "Speed in knots. " +
            "Course MG: direction a vehicle is traveling. " +
            "Magnetic in grades. " +
            "Direction is a String: E or W.")
    public void OnGnrmcReceived(long timestamp, float latitude, float longitude, float speed, float courseMG, float magneticVar, String direction) {
        // Same slot order as OnGprmcReceived, so blocks for either event read the arguments the
        // same way.
        Object[] args = new Object[7];
        args[0] = timestamp;
        args[1] = latitude;
        args[2] = longitude;
        args[3] = speed;
        args[4] = courseMG;
        args[5] = magneticVar;
        args[6] = direction;
        EventDispatcher.dispatchEvent(this, "OnGnrmcReceived", args);
    }

    @SimpleEvent(description="Got $GPGGA.")
    public void OnGpggaReceived(long timestamp, float latitude, float longitude, float satellites, float hdop, float altitude, float geoidal) {
        // Slot 3 carries the satellite count as a float, and slots 5 and 6 carry altitude and
        // geoidal separation in the sentence's own units.
        Object[] args = new Object[7];
        args[0] = timestamp;
        args[1] = latitude;
        args[2] = longitude;
        args[3] = satellites;
        args[4] = hdop;
        args[5] = altitude;
        args[6] = geoidal;
        EventDispatcher.dispatchEvent(this, "OnGpggaReceived", args);
    }

    @SimpleEvent(description="Got $GNGGA.")
    public void OnGnggaReceived(long timestamp, float latitude, float longitude, float satellites, float hdop, float altitude, float geoidal) {
        // Same slot order as OnGpggaReceived.
        Object[] args = new Object[7];
        args[0] = timestamp;
        args[1] = latitude;
        args[2] = longitude;
        args[3] = satellites;
        args[4] = hdop;
        args[5] = altitude;
        args[6] = geoidal;
        EventDispatcher.dispatchEvent(this, "OnGnggaReceived", args);
    }
}
