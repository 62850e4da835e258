// Stand-in for Niagara's Property slot: a name, flags, facets and a default value.
package javax.baja.sys;

public final class Property extends Slot {
  private final BValue defaultValue;

  Property(Class<?> declaringClass, String name, int flags, BValue defaultValue, BFacets facets) {
    super(declaringClass, name, flags, facets);
    this.defaultValue = defaultValue;
  }

  public BValue getDefaultValue() { return defaultValue; }

  /** The type of the property's value. */
  public Type getType() { return defaultValue.getType(); }
}
