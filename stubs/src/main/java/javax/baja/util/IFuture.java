// Stand-in for Niagara's IFuture (only named by this code's signatures).
package javax.baja.util;

public interface IFuture {
}
