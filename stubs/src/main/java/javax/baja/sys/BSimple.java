// Stand-in for Niagara's BSimple: an immutable value.
package javax.baja.sys;

public abstract class BSimple extends BValue {
}
