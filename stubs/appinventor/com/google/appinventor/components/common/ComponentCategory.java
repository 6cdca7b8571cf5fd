// Stand-in for App Inventor's runtime, which no registry serves: just what NorviZo uses.
package com.google.appinventor.components.common;

/** The designer palette that a component appears in. */
public enum ComponentCategory {
  EXTENSION
}
