// Part of the Niagara stand-in: starts and stops component trees in the order a station does.
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

final class Station {
  private static final Logger log = Logger.getLogger("baja.station");
  static volatile boolean steady;

  private Station() {}

  /** started() parent first, with isRunning() true, children after their parent. */
  static void startTree(BComponent c, List<BComponent> started) {
    if (c.isRunning()) return;
    c.setRunning(true);
    started.add(c);
    call(c, "started");
    for (BComponent child : c.getChildComponents()) startTree(child, started);
  }

  /** Then descendantsStarted(), children before parents. */
  static void descendantsStarted(List<BComponent> started) {
    for (int i = started.size() - 1; i >= 0; i--) call(started.get(i), "descendantsStarted");
  }

  static void subscribe(List<BComponent> started) {
    for (BComponent c : started) if (c.isRunning() && c.isSubscribed()) c.subscribed();
  }

  /** A component added to a running parent starts at once. */
  static void startAdded(BComponent c) {
    List<BComponent> started = new ArrayList<>();
    startTree(c, started);
    descendantsStarted(started);
    if (steady) for (BComponent s : started) call(s, "atSteadyState");
    subscribe(started);
  }

  /** stopped(), children before their parent, with isRunning() false. */
  static void stopTree(BComponent c) {
    if (!c.isRunning()) return;
    for (BComponent child : c.getChildComponents()) stopTree(child);
    c.setRunning(false);
    call(c, "stopped");
  }

  static void call(BComponent c, String what) {
    try {
      switch (what) {
        case "started": c.started(); break;
        case "descendantsStarted": c.descendantsStarted(); break;
        case "atSteadyState": c.atSteadyState(); break;
        default: c.stopped();
      }
    } catch (Exception e) {
      log.log(Level.SEVERE, what + " failed in " + c.toPathString(), e);
    }
  }
}
