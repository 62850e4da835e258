// Stand-in for Niagara's BValue: a value that can sit in a property slot.
package javax.baja.sys;

public abstract class BValue extends BObject {
  /** A copy for a new owner; immutable values are their own copy. */
  public BValue newCopy() { return this; }
}
