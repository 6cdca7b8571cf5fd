package com.NorviZo;

import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The start: a screen whose blocks print every event, NorviZo on it, and an NMEA log (-Dnmea=FILE,
 * or the sample in stubs/gps) replayed by the GPS stand-in before and after StopLocation. Run with
 * mvn -q test -Dtest=NorviZoExample [-Dnmea=FILE].
 */
@RunWith(RobolectricTestRunner.class)
public class NorviZoExample {
  /** The app's screen: its blocks print each event with its arguments. */
  public static class Screen extends Form {
    @Override
    public boolean dispatchEvent(Component component, String eventName, Object[] args) {
      System.out.println(eventName + " " + Arrays.toString(args));
      return true;
    }
  }

  @Test
  public void run() throws Exception {
    List<String> log = Files.readAllLines(Paths.get(System.getProperty("nmea", "stubs/gps/sample.nmea")));
    Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
    ShadowLocationManager gps = shadowOf(screen.getSystemService(LocationManager.class));
    NorviZo norviZo = new NorviZo(screen);
    System.out.println("StartLocation");
    norviZo.StartLocation();
    replay(gps, log);
    System.out.println("StopLocation");
    norviZo.StopLocation();
    replay(gps, log);
    System.out.println("end");
  }

  private static void replay(ShadowLocationManager gps, List<String> log) {
    for (String sentence : log) {
      if (!sentence.isEmpty()) {
        gps.simulateNmeaMessage(sentence, System.currentTimeMillis());
      }
    }
  }
}
