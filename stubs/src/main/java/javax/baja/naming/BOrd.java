// Stand-in for Niagara's BOrd: only "station:|slot:/a/b", resolved in the running station.
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;

public final class BOrd extends BSimple {
  public static final BOrd NULL = new BOrd("null");
  private final String ord;

  private BOrd(String ord) { this.ord = ord; }

  public static BOrd make(String ord) { return new BOrd(ord); }

  public OrdTarget resolve() {
    int i = ord.indexOf("slot:");
    BComponent c = Sys.getStation();
    if (i < 0 || c == null) throw new IllegalStateException("Cannot resolve " + ord);
    for (String name : ord.substring(i + 5).split("/")) {
      if (name.isEmpty()) continue;
      Object child = c.get(name);
      if (!(child instanceof BComponent)) throw new IllegalStateException("Unresolved " + ord);
      c = (BComponent) child;
    }
    return new OrdTarget(c);
  }

  @Override
  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd) o).ord.equals(ord); }

  @Override
  public int hashCode() { return ord.hashCode(); }

  @Override
  public String toString() { return ord; }

  public static final class OrdTarget {
    private final BObject target;

    OrdTarget(BObject target) { this.target = target; }

    public BObject get() { return target; }
  }
}
