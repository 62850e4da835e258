// Stand-in for Niagara's licence Feature (never handed out: the licence manager refuses all).
package javax.baja.license;

public interface Feature {
  String get(String attribute);
}
