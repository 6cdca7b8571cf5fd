// Stand-in for App Inventor's runtime, which no registry serves: just what NorviZo uses.
package com.google.appinventor.components.runtime;

/** A component on a screen. */
public interface Component {
  /** The screen whose blocks receive this component's events. */
  Form $form();
}
