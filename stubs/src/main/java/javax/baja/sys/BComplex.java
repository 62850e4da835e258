// Stand-in for Niagara's BComplex: a value made of property slots. Every instance holds its own copy of
// each default; set() stores a value and reports a real change only (an equal value changes nothing).
// A struct edited in place reports the change as a change of the property that holds it.
package javax.baja.sys;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BComplex extends BValue {
  final Map<String, BValue> values = new ConcurrentHashMap<>();
  final Map<String, Property> dynamicProperties = new LinkedHashMap<>();
  BComplex parent;
  Property propertyInParent;

  protected BComplex() {
    for (Map.Entry<String, BValue> e : Sys.loadType(getClass()).defaults().entrySet())
      values.put(e.getKey(), adopt(e.getKey(), e.getValue().newCopy()));
  }

  //////////////////////////////////////////////////////////////// slot declarations

  private static Class<?> declarer() {
    return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
        .walk(frames -> frames.map(StackWalker.StackFrame::getDeclaringClass)
            .filter(c -> c != BComplex.class && c != BComponent.class).findFirst().orElse(null));
  }

  protected static Property newProperty(int flags, BValue defaultValue, BFacets facets) {
    return new Property(declarer(), null, flags, defaultValue, facets);
  }

  protected static Property newProperty(int flags, boolean defaultValue, BFacets facets) {
    return new Property(declarer(), null, flags, BBoolean.make(defaultValue), facets);
  }

  protected static Property newProperty(int flags, int defaultValue, BFacets facets) {
    return new Property(declarer(), null, flags, BInteger.make(defaultValue), facets);
  }

  protected static Property newProperty(int flags, double defaultValue, BFacets facets) {
    return new Property(declarer(), null, flags, BDouble.make(defaultValue), facets);
  }

  protected static Property newProperty(int flags, String defaultValue, BFacets facets) {
    return new Property(declarer(), null, flags, BString.make(defaultValue), facets);
  }

  //////////////////////////////////////////////////////////////// slots

  public Slot getSlot(String name) {
    if (name == null) return null;
    Slot s = Sys.loadType(getClass()).slots().get(name);
    if (s != null) return s;
    synchronized (dynamicProperties) { return dynamicProperties.get(name); }
  }

  public Property getProperty(String name) {
    Slot s = getSlot(name);
    return s instanceof Property ? (Property) s : null;
  }

  public Property[] getPropertiesArray() {
    List<Property> list = new ArrayList<>();
    for (Slot s : Sys.loadType(getClass()).slots().values()) if (s instanceof Property) list.add((Property) s);
    synchronized (dynamicProperties) { list.addAll(dynamicProperties.values()); }
    return list.toArray(new Property[0]);
  }

  public Property[] getDynamicPropertiesArray() {
    synchronized (dynamicProperties) { return dynamicProperties.values().toArray(new Property[0]); }
  }

  //////////////////////////////////////////////////////////////// get and set

  public BValue get(Property p) { return values.get(p.getName()); }

  public BValue get(String name) { return values.get(name); }

  public boolean getBoolean(Property p) { return ((BBoolean) get(p)).getBoolean(); }

  public int getInt(Property p) { return ((BInteger) get(p)).getInt(); }

  public double getDouble(Property p) { return ((BDouble) get(p)).getDouble(); }

  public String getString(Property p) { return ((BString) get(p)).getString(); }

  public void set(Property p, BValue v, Context cx) { set(p.getName(), v, cx); }

  public void set(String name, BValue v) { set(name, v, null); }

  public void set(String name, BValue v, Context cx) {
    Property slot = getProperty(name);
    // An unknown name throws IllegalArgumentException in this stub, where Niagara throws its
    // NoSuchSlotException.
    if (slot == null) throw new IllegalArgumentException("No property " + name + " in " + getClass().getName());
    BValue old = values.get(name);
    if (old != null && old.equals(v)) return;
    values.put(name, adopt(name, v));
    replaced(old, v);
    fireChanged(slot, cx);
  }

  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }

  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }

  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }

  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

  /** Makes this the parent of a complex value (a copy where the value belongs to another parent already). */
  BValue adopt(String name, BValue v) {
    if (!(v instanceof BComplex)) return v;
    BComplex c = (BComplex) v;
    if (c.parent != null && c.parent != this) c = (BComplex) c.newCopy();
    c.parent = this;
    c.propertyInParent = getProperty(name) != null ? getProperty(name) : c.propertyInParent;
    return c;
  }

  void replaced(BValue old, BValue now) {}

  /** Reports a real change of one of this value's properties to whoever holds it. */
  void fireChanged(Property p, Context cx) {
    if (parent != null) parent.fireChanged(propertyInParent, cx);
  }

  //////////////////////////////////////////////////////////////// tree

  public BComplex getParent() { return parent; }

  /** The nearest component: this one if it is a component, else the nearest one holding it. */
  public BComponent getParentComponent() {
    if (this instanceof BComponent) return (BComponent) this;
    return parent == null ? null : parent.getParentComponent();
  }

  public String getName() { return propertyInParent == null ? null : propertyInParent.getName(); }

  @Override
  public BValue newCopy() {
    try {
      Constructor<? extends BComplex> ctor = getClass().getDeclaredConstructor();
      ctor.setAccessible(true);
      BComplex copy = ctor.newInstance();
      for (Property p : getPropertiesArray()) {
        BValue v = values.get(p.getName());
        if (v == null) continue;
        if (p.isFrozen()) copy.values.put(p.getName(), copy.adopt(p.getName(), v.newCopy()));
        else if (copy instanceof BComponent) ((BComponent) copy).add(p.getName(), v.newCopy(), p.getFlags(), p.getFacets());
      }
      return copy;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot copy " + getClass().getName(), e);
    }
  }
}
