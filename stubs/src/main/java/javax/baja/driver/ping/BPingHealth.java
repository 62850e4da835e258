// Stand-in for Niagara's BPingHealth: when a device last answered and last failed.
package javax.baja.driver.ping;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;

public final class BPingHealth extends BStruct {
  public static final Property lastOkTime = newProperty(0, BAbsTime.make(0), null);
  public static final Property lastFailTime = newProperty(0, BAbsTime.make(0), null);

  public void setLastOkTime(BAbsTime t) { set(lastOkTime, t, null); }

  public void setLastFailTime(BAbsTime t) { set(lastFailTime, t, null); }
}
