package com.gc5.iSMA_IO.networks;

import static com.gc5.iSMA_IO.IsmaStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gc5.iSMA_IO.IsmaStation;

import javax.baja.sys.BRelTime;

import org.junit.jupiter.api.Test;

import standin.IsmaIoModule;

class BIsmaRemoteIpNetworkTest {
  @Test
  void okAfterItsInitialMessageAndASecondNetworkOnTheAddressIsDuplicated() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      assertTrue(s.network.getStatus().isOk());
      BIsmaRemoteIpNetwork second = new BIsmaRemoteIpNetwork();
      second.setIpAddress("127.0.0.1");
      s.station.add("RemoteIp2", second);
      // Only the IP address is set on the second network, and it clashes with the first.
      assertEquals("Duplicated Address", second.getFaultCause());
      second.setIpAddress("no-such-host.invalid");
      assertEquals("Invalid IP Address", second.getFaultCause());
    }
  }

  @Test
  void couldNotOpenSocketUntilTheModuleListensAndPortChangesRestart() throws Exception {
    // Taken free and never listened on, so every connect there fails.
    int silentPort = IsmaIoModule.freePort();
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      BIsmaRemoteIpNetwork n = (BIsmaRemoteIpNetwork) s.network;
      n.setPort(silentPort);
      assertEquals("Could not open socket", n.getFaultCause());
      // Changing the retry count keeps the fault while the port is still silent.
      n.setRetryCount(3);
      assertEquals("Could not open socket", n.getFaultCause());
      n.setPort(s.module.getPort());
      assertTrue(n.getStatus().isOk());
      s.module.close();
      n.setConnectTimeout(BRelTime.make(2000));
      assertEquals("Could not open socket", n.getFaultCause());
      s.module.start();
      // The longer wait leaves recovery to the network's own retries.
      waitFor(() -> n.getStatus().isOk(), 15000);
    }
  }

  @Test
  void pingDevicesByHandAndEveryPingFrequency() throws Exception {
    try (IsmaStation s = IsmaStation.remoteIp(IsmaIoModule.MIX38)) {
      BIsmaRemoteIpNetwork n = (BIsmaRemoteIpNetwork) s.network;
      s.unlock();
      assertTrue(s.remote().getDeviceType().contains("MIX38"));
      s.module.unit(1, IsmaIoModule.MIX18, 1.2);
      n.pingDevices();
      waitFor(() -> s.remote().getDeviceType().contains("MIX18"));
      // From here the device is re-identified every second without a manual ping.
      n.setPingFrequency(BRelTime.make(1000));
      s.module.unit(1, IsmaIoModule.MIX38, 1.2);
      waitFor(() -> s.remote().getDeviceType().contains("MIX38"));
      s.module.unit(1, IsmaIoModule.MIX18, 1.2);
      // Three seconds leaves room for a few one-second ping periods.
      waitFor(() -> s.remote().getDeviceType().contains("MIX18"), 3000);
    }
  }
}
