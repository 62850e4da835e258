// Stand-in for the Niagara station: the root of the running component tree, with the small host API
// that the example and the tests use in place of Workbench: start(), stop(), link() and watch().
// It holds Services/PlatformServices/SystemService (the iSMA MAC controller) and Services/SerialService.
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.serial.BSerialService;
import javax.baja.util.BFolder;

import com.tridium.platform.npsdk.BSystemPlatformServiceNpsdk;

public class BStation extends BComponent {
  public static final Type TYPE = Sys.loadType(BStation.class);

  public BStation() {
    BFolder services = new BFolder();
    add("Services", services);
    BFolder platform = new BFolder();
    services.add("PlatformServices", platform);
    platform.add("SystemService", new BSystemPlatformServiceNpsdk());
    services.add("SerialService", new BSerialService());
  }

  /** Starts the tree: started(), descendantsStarted(), then the station counts as started, then atSteadyState(). */
  public synchronized void start() {
    Sys.station = this;
    List<BComponent> started = new ArrayList<>();
    Station.startTree(this, started);
    Station.descendantsStarted(started);
    Sys.stationStarted = true;
    for (BComponent c : started) if (c.isRunning()) Station.call(c, "atSteadyState");
    Station.steady = true;
    Station.subscribe(started);
  }

  /** Stops the tree, children first. */
  public synchronized void stop() {
    Station.stopTree(this);
    Sys.stationStarted = false;
    Station.steady = false;
    if (Sys.station == this) Sys.station = null;
  }

  /** Links a source slot to a target slot: the target takes the source's value now and on each change; a target action is invoked on each change. A linked-from control point is subscribed. */
  public static BLink link(BComponent source, String sourceSlot, BComponent target, String targetSlot) {
    BLink link = new BLink(sourceSlot, target, targetSlot);
    source.linksOut.add(link);
    target.linksIn.add(link);
    BValue v = source.get(sourceSlot);
    if (v != null && !(target.getSlot(targetSlot) instanceof Action)) target.set(targetSlot, v.newCopy());
    if (source instanceof BControlPoint) source.subscribe();
    return link;
  }

  /** Watches a component as an open view would: it stays subscribed until unwatched. */
  public static void watch(BComponent c) { c.subscribe(); }

  public static void unwatch(BComponent c) { c.unsubscribe(); }
}
