package com.gc5.iSMA_IO.networks;

import javax.baja.sys.Property;

/**
 * ISMA IO device interface listener property set
 *
 */
public interface INetworkListener{
  /**
   * Callback for network changes; the argument names the affected property.
   */
  void networkUpdated(Property property);
}
