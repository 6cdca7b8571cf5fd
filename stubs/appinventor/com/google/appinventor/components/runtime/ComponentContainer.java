// Stand-in for App Inventor's runtime, which no registry serves: just what NorviZo uses.
package com.google.appinventor.components.runtime;

import android.app.Activity;

/** What holds components: gives them the Android context and their screen. */
public interface ComponentContainer {
  Activity $context();

  Form $form();
}
