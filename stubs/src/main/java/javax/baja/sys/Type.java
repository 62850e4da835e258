// Stand-in for Niagara's Type: one per class; is() follows the Java class hierarchy, and the frozen
// slots are the static Property and Action fields of the class and its bases, base first. A slot
// redeclared under the same name in a subclass stays one slot (the base's object) with the
// subclass's default.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Type {
  private final Class<?> javaClass;
  private volatile Map<String, Slot> slots;
  private volatile Map<String, BValue> defaults;

  Type(Class<?> javaClass) { this.javaClass = javaClass; }

  public boolean is(Type other) { return other != null && other.javaClass.isAssignableFrom(javaClass); }

  public String getTypeName() { return javaClass.getSimpleName(); }

  /** The module a type belongs to: the package segment after the vendor's domain (com.gc5.iSMA_IO -> iSMA_IO). */
  public String getModuleName() {
    String[] parts = javaClass.getPackageName().split("\\.");
    return parts.length > 2 ? parts[2] : parts[parts.length - 1];
  }

  /** Frozen slots by name. Not kept while a static slot field is still unset (class still initializing). */
  Map<String, Slot> slots() {
    if (slots == null) resolve();
    return slots != null ? slots : resolvedSlots;
  }

  /** Frozen property defaults by name, the most derived declaration's. */
  Map<String, BValue> defaults() {
    if (defaults == null) resolve();
    return defaults != null ? defaults : resolvedDefaults;
  }

  private Map<String, Slot> resolvedSlots;
  private Map<String, BValue> resolvedDefaults;

  private synchronized void resolve() {
    List<Class<?>> chain = new ArrayList<>();
    for (Class<?> c = javaClass; c != null && c != Object.class; c = c.getSuperclass()) chain.add(c);
    Collections.reverse(chain);
    Map<String, Slot> s = new LinkedHashMap<>();
    Map<String, BValue> d = new LinkedHashMap<>();
    boolean complete = true;
    for (Class<?> c : chain) {
      for (Field f : c.getDeclaredFields()) {
        if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
        Slot slot;
        try {
          f.setAccessible(true);
          slot = (Slot) f.get(null);
        } catch (IllegalAccessException e) { continue; }
        if (slot == null) { complete = false; continue; }
        if (slot.getDeclaringClass() != c) continue;
        s.putIfAbsent(f.getName(), slot);
        if (slot instanceof Property) d.put(f.getName(), ((Property) slot).getDefaultValue());
      }
    }
    resolvedSlots = s;
    resolvedDefaults = d;
    if (complete) { slots = s; defaults = d; }
  }

  @Override
  public String toString() { return getModuleName() + ":" + getTypeName(); }
}
