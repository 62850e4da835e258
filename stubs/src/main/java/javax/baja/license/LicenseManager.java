// Stand-in for Niagara's licence manager. It holds no licence: every feature is refused.
package javax.baja.license;

public final class LicenseManager {
  public Feature checkFeature(String vendor, String feature) {
    throw new FeatureNotLicensedException(vendor + ":" + feature);
  }
}
