// Stand-in for Niagara's Sys: types, services, the station's state and the licence manager.
package javax.baja.sys;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.license.LicenseManager;

public final class Sys {
  private static final Map<Class<?>, Type> types = new ConcurrentHashMap<>();
  private static final LicenseManager licenseManager = new LicenseManager();
  static volatile BStation station;
  static volatile boolean stationStarted;

  private Sys() {}

  public static Type loadType(Class<?> c) { return types.computeIfAbsent(c, Type::new); }

  public static boolean isStationStarted() { return stationStarted; }

  public static BStation getStation() { return station; }

  public static LicenseManager getLicenseManager() { return licenseManager; }

  /** The first running component of the given type in the station. */
  public static BComponent getService(Type type) {
    BComponent found = station == null ? null : find(station, type);
    if (found == null) throw new IllegalStateException("Service not found: " + type);
    return found;
  }

  private static BComponent find(BComponent c, Type type) {
    if (c.getType().is(type) || Sys.loadType(c.getClass()).is(type)) return c;
    for (BComponent child : c.getChildComponents()) {
      BComponent f = find(child, type);
      if (f != null) return f;
    }
    return null;
  }
}
