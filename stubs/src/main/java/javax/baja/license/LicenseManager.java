// Stand-in for Niagara's licence manager. It holds no licence: every feature is refused.
package javax.baja.license;

public final class LicenseManager {
  public Feature checkFeature(String vendor, String feature) {
    throw new FeatureNotLicensedException(vendor + ":" + feature);
  }

  /** What a licensed driver device or point reports when its module's feature is refused, or null. */
  public String checkLimit(String feature, String limitOf) {
    try {
      checkFeature("Tridium", feature);
      return null;
    } catch (FeatureNotLicensedException refused) {
      return "Exceeded " + limitOf + " limit for " + feature;
    }
  }
}
