/*
 * Checks that NorviZo, once started, turns NMEA sentences fed through the shadow location manager
 * into events on the screen, using GPRMC, GNRMC, GPGGA and GNGGA samples. Before each test a fresh
 * screen, its shadow location manager and a started NorviZo are built; each test then feeds
 * sentences and compares the event strings the screen noted. Every sentence first gives
 * OnNmeaReceived, and parsed() strips those so only the parsed events are compared.
 */
package com.NorviZo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PermissionInfo;
import android.location.LocationManager;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import io.zaldatec.juananton1991.p185D_nmea_Map_Google.Manifest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class NorviZoTest {
  /** A screen whose blocks note each event with its arguments. */
  public static class Screen extends Form {
    final List<String> events = new ArrayList<>();

    @Override
    public boolean dispatchEvent(Component component, String eventName, Object[] args) {
      // Arguments are flattened with Arrays.toString, so the expected strings spell floats as Java
      // prints them, such as 48.1173.
      events.add(eventName + " " + Arrays.toString(args));
      return true;
    }
  }

  private Screen screen;
  private ShadowLocationManager gps;
  private NorviZo norviZo;

  @Before
  public void startLocation() {
    // setup() takes the activity through create, start and resume, so the screen has a package and
    // system services before NorviZo is built on it.
    screen = Robolectric.buildActivity(Screen.class).setup().get();
    gps = shadowOf(screen.getSystemService(LocationManager.class));
    norviZo = new NorviZo(screen);
    // Each test starts with location already on, so stopLocationEndsAllEvents must stop it first.
    norviZo.StartLocation();
  }

  /** Sends the sentences through the GPS and returns the events, raw ones left out. */
  private List<String> parsed(String... sentences) {
    for (String sentence : sentences) {
      // The timestamp 7 comes back as the first argument of every event, as the expected strings
      // show.
      gps.simulateNmeaMessage(sentence, 7);
    }
    // This edits the screen's own list and returns that list, not a copy, so later events keep
    // adding to the returned list.
    screen.events.removeIf(event -> event.startsWith("OnNmeaReceived"));
    return screen.events;
  }

  @Test
  public void appDeclaresMapsReceivePermission() throws Exception {
    // getPermissionInfo throws NameNotFoundException when no package declares the permission,
    // which fails the test.
    PermissionInfo info = screen.getPackageManager().getPermissionInfo(Manifest.permission.MAPS_RECEIVE, 0);
    assertEquals(screen.getPackageName(), info.packageName);
  }

  @Test
  public void everySentenceReachesOnNmeaReceivedBeforeParsedEvents() {
    String gsv = "$GPGSV,2,1,08,01,40,083,46,02,17,308,41,12,07,344,39,14,22,228,45*75";
    String rmc = "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A";
    gps.simulateNmeaMessage(gsv, 5);
    gps.simulateNmeaMessage(rmc, 6);
    // GSV gives only its raw event, and RMC's raw event comes before its parsed one; 4807.038,N
    // reads as 48 + 7.038/60 = 48.1173 and 01131.000,E as 11 + 31/60 = 11.516666.
    assertEquals(Arrays.asList("OnNmeaReceived [5, " + gsv + "]", "OnNmeaReceived [6, " + rmc + "]",
        "OnGprmcReceived [6, 48.1173, 11.516666, 22.4, 84.4, 3.1, W*6A]"), screen.events);
  }

  @Test
  public void gprmcGivesSignedDegreesSpeedCourseAndVariation() {
    assertEquals(Arrays.asList("OnGprmcReceived [7, -48.1173, -11.516666, 22.4, 84.4, 3.1, E*77]"),
        parsed("$GPRMC,123519,A,4807.038,S,01131.000,W,022.4,084.4,230394,003.1,E*77"));
  }

  @Test
  public void gnrmcGivesSignedDegreesSpeedCourseAndVariation() {
    assertEquals(Arrays.asList("OnGnrmcReceived [7, 48.1173, 11.516666, 22.4, 84.4, 3.1, W*74]"),
        parsed("$GNRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*74"));
  }

  @Test
  public void gpggaGivesPositionSatellitesHdopAndAltitudes() {
    assertEquals(Arrays.asList("OnGpggaReceived [7, 48.1173, 11.516666, 8.0, 0.9, 545.4, 46.9]"),
        parsed("$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47"));
  }

  @Test
  public void gnggaGivesPositionSatellitesHdopAndAltitudes() {
    // S and W make the degrees negative: 2254.400,S is -(22 + 54.4/60) = -22.906666; the satellite
    // count 12 comes back as 12.0.
    assertEquals(Arrays.asList("OnGnggaReceived [7, -22.906666, -43.173332, 12.0, 0.8, 11.2, -5.6]"),
        parsed("$GNGGA,081836,2254.400,S,04310.400,W,1,12,0.8,11.2,M,-5.6,M,,*77"));
  }

  @Test
  public void stopLocationEndsAllEvents() {
    String gga = "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47";
    norviZo.StopLocation();
    gps.simulateNmeaMessage(gga, 7);
    // After the stop, not even the raw event arrives.
    assertEquals(Arrays.asList(), screen.events);
    // A second StartLocation before StopLocation gives each sentence once, and one stop ends it.
    norviZo.StartLocation();
    norviZo.StartLocation();
    gps.simulateNmeaMessage(gga, 7);
    // One raw and one GPGGA event, so the repeated start did not double the events.
    assertEquals(2, screen.events.size());
    norviZo.StopLocation();
    gps.simulateNmeaMessage(gga, 7);
    assertEquals(2, screen.events.size());
  }

  @Test
  public void blankFieldsReadAsZero() {
    assertEquals(Arrays.asList("OnGprmcReceived [7, 48.1173, 11.516666, 0.0, 0.0, 0.0, 0.0]",
        "OnGpggaReceived [7, 48.1173, 11.516666, 8.0, 0.0, 0.0, 0.0]",
        "OnGnggaReceived [7, -22.906666, -43.173332, 12.0, 0.0, 0.0, 0.0]"),
        parsed("$GPRMC,123519,A,4807.038,N,01131.000,E,,,230394,,,A*70",
            "$GPGGA,123519,4807.038,N,01131.000,E,1,08,,,M,,M,,*5B",
            "$GNGGA,081836,2254.400,S,04310.400,W,1,12,,,M,,M,,*4D"));
  }

  @Test
  public void ggaWithoutLatitudeGivesOnlyTheRawEvent() {
    gps.simulateNmeaMessage("$GPGGA,123519,,,,,0,00,,,M,,M,,*6B", 7);
    gps.simulateNmeaMessage("$GNGGA,123519,,,,,0,00,,,M,,M,,*75", 7);
    assertEquals(2, screen.events.size());
    // Calling parsed() with no sentences only filters what earlier sentences already gave: no fix
    // or latitude means no parsed event.
    assertEquals(Arrays.asList(), parsed());
  }

  @Test
  public void rmcWithoutFixGivesOnlyTheRawEvent() {
    gps.simulateNmeaMessage("$GPRMC,,V,,,,,,,,,,N*53", 7);
    gps.simulateNmeaMessage("$GNRMC,,V,,,,,,,,,,N*4D", 7);
    assertEquals(2, screen.events.size());
    assertEquals(Arrays.asList(), parsed());
  }
}
