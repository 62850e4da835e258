// Stand-in for Niagara's platform service on the iSMA MAC controller this driver runs on.
package com.tridium.platform.npsdk;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSystemPlatformServiceNpsdk extends BComponent {
  public static final Type TYPE = Sys.loadType(BSystemPlatformServiceNpsdk.class);

  /** The hardware model the station runs on. */
  public String getModel() { return "ISMA-MAC-HARDWARE"; }
}
