// Stand-in for Niagara's BDevice: a licensed driver device. When it starts it asks the licence
// manager for its module's feature; refused (the stand-in always refuses), it reports status fault
// with faultCause "Exceeded device limit for <feature>".
package javax.baja.driver;

import javax.baja.driver.ping.BPingHealth;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDevice extends BComponent {
  public static final Property status = newProperty(1, BStatus.ok, null);
  public static final Property faultCause = newProperty(1, "", null);
  public static final Property health = newProperty(1, new BPingHealth(), null);
  public static final Type TYPE = Sys.loadType(BDevice.class);

  public BStatus getStatus() { return (BStatus) get(status); }

  public void setStatus(BStatus v) { set(status, v, null); }

  public String getFaultCause() { return getString(faultCause); }

  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public BPingHealth getHealth() { return (BPingHealth) get(health); }

  public void pingOk() { getHealth().setLastOkTime(javax.baja.sys.BAbsTime.now()); }

  @Override
  public void started() throws Exception {
    String fault = Sys.getLicenseManager().checkLimit(getType().getModuleName(), "device");
    if (fault != null) {
      setStatus(BStatus.fault);
      setFaultCause(fault);
    }
  }
}
