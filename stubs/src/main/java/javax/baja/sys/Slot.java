// Stand-in for Niagara's Slot. A frozen slot's name is the name of the static field that holds it,
// found the first time it is asked for.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class Slot {
  private final Class<?> declaringClass;
  private final int flags;
  private final BFacets facets;
  private volatile String name;

  Slot(Class<?> declaringClass, String name, int flags, BFacets facets) {
    this.declaringClass = declaringClass;
    this.name = name;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public String getName() {
    if (name == null && declaringClass != null) {
      for (Field f : declaringClass.getDeclaredFields()) {
        if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
        try {
          f.setAccessible(true);
          if (f.get(null) == this) { name = f.getName(); break; }
        } catch (IllegalAccessException ignored) {}
      }
    }
    return name;
  }

  public int getFlags() { return flags; }

  public BFacets getFacets() { return facets; }

  public Property asProperty() { return (Property) this; }

  public boolean isFrozen() { return declaringClass != null; }

  Class<?> getDeclaringClass() { return declaringClass; }

  @Override
  public String toString() { return getName(); }
}
