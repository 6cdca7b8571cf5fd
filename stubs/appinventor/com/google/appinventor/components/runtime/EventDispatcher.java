// Stand-in for App Inventor's runtime, which no registry serves: just what NorviZo uses.
package com.google.appinventor.components.runtime;

/** Hands a component's events to the blocks of its screen. */
public final class EventDispatcher {
  private EventDispatcher() {
  }

  public static boolean dispatchEvent(Component component, String eventName, Object... args) {
    return component.$form().dispatchEvent(component, eventName, args);
  }
}
