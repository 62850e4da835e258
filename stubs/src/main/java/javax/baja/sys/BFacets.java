// Stand-in for Niagara's BFacets: an immutable map of names to values, also used as a Context.
package javax.baja.sys;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.units.BUnit;

public final class BFacets extends BSimple implements Context {
  public static final String MIN = "min";
  public static final String MAX = "max";
  public static final String UNITS = "units";
  public static final String PRECISION = "precision";
  public static final BFacets NULL = new BFacets(Collections.emptyMap());
  private final Map<String, BObject> map;

  private BFacets(Map<String, BObject> map) { this.map = map; }

  public static BFacets make(String name, BObject value) {
    Map<String, BObject> m = new LinkedHashMap<>();
    m.put(name, value);
    return new BFacets(m);
  }

  public static BFacets make(String name, int value) { return make(name, BInteger.make(value)); }

  public static BFacets make(String name, String value) { return make(name, BString.make(value)); }

  public static BFacets make(BFacets a, BFacets b) {
    Map<String, BObject> m = new LinkedHashMap<>(a.map);
    m.putAll(b.map);
    return new BFacets(m);
  }

  public static BFacets makeNumeric(BUnit units, int precision) {
    return make(make(UNITS, units), make(PRECISION, precision));
  }

  public BObject get(String name) { return map.get(name); }

  public BObject getFacet(String name) { return map.get(name); }

  public int geti(String name, int def) {
    BObject v = map.get(name);
    return v instanceof BInteger ? ((BInteger) v).getInt() : def;
  }

  @Override
  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets) o).map.equals(map); }

  @Override
  public int hashCode() { return map.hashCode(); }

  @Override
  public String toString() { return map.toString(); }
}
