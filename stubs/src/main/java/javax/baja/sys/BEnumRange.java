// Stand-in for Niagara's BEnumRange: the canonical instances of a frozen enum, by ordinal or tag.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class BEnumRange extends BSimple {
  private final Class<?> enumClass;

  BEnumRange(Class<?> enumClass) { this.enumClass = enumClass; }

  public BEnum get(int ordinal, boolean unused) {
    for (BFrozenEnum e : all()) if (e.getOrdinal() == ordinal) return e;
    throw new IllegalArgumentException("No ordinal " + ordinal + " in " + enumClass.getSimpleName());
  }

  public BEnum get(String tag) {
    for (BFrozenEnum e : all()) if (e.getTag().equals(tag)) return e;
    // Unlike Niagara, which throws InvalidEnumException.
    throw new IllegalArgumentException("No tag " + tag + " in " + enumClass.getSimpleName());
  }

  private java.util.List<BFrozenEnum> all() {
    java.util.List<BFrozenEnum> list = new java.util.ArrayList<>();
    for (Field f : enumClass.getDeclaredFields()) {
      if (!Modifier.isStatic(f.getModifiers()) || f.getType() != enumClass) continue;
      try {
        f.setAccessible(true);
        BFrozenEnum e = (BFrozenEnum) f.get(null);
        if (e != null && !list.contains(e)) list.add(e);
      } catch (IllegalAccessException ignored) {}
    }
    return list;
  }
}
