// Stand-in for App Inventor's runtime, which no registry serves: just what NorviZo uses.
package com.google.appinventor.components.annotations;

/** Marks a method that raises a blocks event. */
public @interface SimpleEvent {
  String description();
}
