// Stand-in for App Inventor's runtime, which no registry serves: just what NorviZo uses.
package com.google.appinventor.components.annotations;

/** Marks a class that blocks can use; external for an extension. */
public @interface SimpleObject {
  boolean external();
}
