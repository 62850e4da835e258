// Stand-in for Niagara's BUnit: canonical units by name (no unit database, no conversions).
package javax.baja.units;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BSimple;

public final class BUnit extends BSimple {
  private static final Map<String, BUnit> units = new ConcurrentHashMap<>();
  public static final BUnit NULL = getUnit("null");
  public static final BUnit DEFAULT = NULL;
  private final String name;

  private BUnit(String name) { this.name = name; }

  public static BUnit getUnit(String name) { return units.computeIfAbsent(name, BUnit::new); }

  @Override
  public String toString() { return name; }
}
