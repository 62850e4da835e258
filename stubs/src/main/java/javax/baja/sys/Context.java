// Stand-in for Niagara's Context: what a call is made in (facets, user); nothing here reads it.
package javax.baja.sys;

public interface Context {
}
