// Stand-in for App Inventor's runtime, which no registry serves: just what NorviZo uses.
package com.google.appinventor.components.annotations;

/** The Android permissions, comma separated, that a component needs in the app's manifest. */
public @interface UsesPermissions {
  String permissionNames();
}
