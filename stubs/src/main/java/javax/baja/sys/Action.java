// Stand-in for Niagara's Action slot; invoking it calls the component's public doXxx method.
package javax.baja.sys;

public final class Action extends Slot {
  private final BValue parameterDefault;

  Action(Class<?> declaringClass, int flags, BValue parameterDefault, BFacets facets) {
    super(declaringClass, null, flags, facets);
    this.parameterDefault = parameterDefault;
  }

  public BValue getParameterDefault() { return parameterDefault; }
}
