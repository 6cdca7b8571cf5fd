// Stand-in for App Inventor's runtime, which no registry serves: just what NorviZo uses.
package com.google.appinventor.components.runtime;

import android.app.Activity;

/**
 * A screen: an Activity that is its own container. An app's screen is a subclass whose
 * dispatchEvent plays the app's blocks; this one has no blocks and handles nothing.
 */
public class Form extends Activity implements ComponentContainer {
  @Override
  public Activity $context() {
    return this;
  }

  @Override
  public Form $form() {
    return this;
  }

  /** Runs the blocks for the event; true when some block handled it. */
  public boolean dispatchEvent(Component component, String eventName, Object[] args) {
    return false;
  }
}
