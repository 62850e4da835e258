// Stand-in for Niagara's BFrozenEnum: canonical instances, each held by a static field of its class;
// the tag is the name of the first such field.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class BFrozenEnum extends BEnum {
  private final int ordinal;
  private volatile String tag;

  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  @Override
  public int getOrdinal() { return ordinal; }

  @Override
  public String getTag() {
    if (tag == null) {
      for (Field f : getClass().getDeclaredFields()) {
        if (!Modifier.isStatic(f.getModifiers()) || f.getType() != getClass()) continue;
        try {
          f.setAccessible(true);
          if (f.get(null) == this) { tag = f.getName(); break; }
        } catch (IllegalAccessException ignored) {}
      }
    }
    return tag;
  }

  public BEnumRange getRange() { return new BEnumRange(getClass()); }
}
