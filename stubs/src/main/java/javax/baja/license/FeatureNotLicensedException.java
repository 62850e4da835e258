// Stand-in for Niagara's FeatureNotLicensedException.
package javax.baja.license;

public class FeatureNotLicensedException extends RuntimeException {
  public FeatureNotLicensedException(String feature) { super("Feature not licensed: " + feature); }
}
