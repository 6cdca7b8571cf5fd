// Stand-in for the phone's GPS device. On SDK 35, LocationManager.addNmeaListener(
// GpsStatus.NmeaListener) is a no-op; the phones NorviZo was written for (Android 10 and older)
// delivered every NMEA sentence to it while the GPS provider was requested. This Robolectric
// shadow does that, fed by simulateNmeaMessage.
package gps;

import android.location.GpsStatus;
import android.location.LocationManager;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {
  private final List<GpsStatus.NmeaListener> nmeaListeners = new ArrayList<>();

  @Implementation
  protected boolean addNmeaListener(GpsStatus.NmeaListener listener) {
    nmeaListeners.add(listener);
    return true;
  }

  @Implementation
  protected void removeNmeaListener(GpsStatus.NmeaListener listener) {
    nmeaListeners.remove(listener);
  }

  /** Sends the sentence on; the GPS outputs NMEA only while a request keeps it running. */
  @Override
  public void simulateNmeaMessage(String message, long timestamp) {
    super.simulateNmeaMessage(message, timestamp);
    if (!getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()) {
      for (GpsStatus.NmeaListener listener : nmeaListeners) {
        listener.onNmeaReceived(timestamp, message);
      }
    }
  }
}
