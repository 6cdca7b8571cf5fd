// Stand-in for App Inventor's runtime, which no registry serves: just what NorviZo uses.
package com.google.appinventor.components.annotations;

/** Marks a method that blocks can call. */
public @interface SimpleFunction {
  String description();
}
