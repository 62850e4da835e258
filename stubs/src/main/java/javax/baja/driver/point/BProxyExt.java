// Stand-in for Niagara's BProxyExt: a licensed driver point extension. When it starts it asks the
// licence manager for its module's feature; refused (the stand-in always refuses), it reports status
// fault with faultCause "Exceeded point limit for <feature>".
package javax.baja.driver.point;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.status.BStatus;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyExt extends BAbstractProxyExt {
  public static final Property status = newProperty(1, BStatus.ok, null);
  public static final Property faultCause = newProperty(1, "", null);
  public static final Type TYPE = Sys.loadType(BProxyExt.class);

  public BStatus getStatus() { return (BStatus) get(status); }

  public void setStatus(BStatus v) { set(status, v, null); }

  public String getFaultCause() { return getString(faultCause); }

  public void setFaultCause(String v) { setString(faultCause, v, null); }

  @Override
  public void started() throws Exception {
    String fault = Sys.getLicenseManager().checkLimit(getType().getModuleName(), "point");
    if (fault != null) {
      setStatus(BStatus.fault);
      setFaultCause(fault);
    }
  }
}
