package example;

import com.galtetia.funcion.BDimming;
import com.galtetia.inputs.BMix38DigitalInputs;
import com.gc5.iSMA_IO.devices.BIsmaIoDevice;
import com.gc5.iSMA_IO.devices.BIsmaRemoteDevice;
import com.gc5.iSMA_IO.networks.BIsmaIoNetwork;
import com.gc5.iSMA_IO.networks.BIsmaRemoteIpNetwork;
import com.gc5.iSMA_IO.networks.BIsmaRemoteSerialNetwork;
import com.gc5.iSMA_IO.points.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.baja.control.*;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.serial.BSerialService;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;

import standin.IsmaIoModule;

/**
 * Does the host's part: starts the device stand-ins, builds a station with both modules' components,
 * starts it and prints every network, device, point and block every 3 seconds. Lines typed on standard
 * input go to the MAC36 stand-in (e.g. "set 15 1" closes DI1, which dims the analog output up).
 */
public class Main {
  public static void main(String[] args) throws Exception {
    IsmaIoModule mac36 = new IsmaIoModule(14583, false).unit(1, IsmaIoModule.MAC36, 1.2).start();
    IsmaIoModule mix38 = new IsmaIoModule(IsmaIoModule.freePort(), false).unit(1, IsmaIoModule.MIX38, 1.2).start();
    IsmaIoModule mix18 = new IsmaIoModule(IsmaIoModule.freePort(), true).unit(1, IsmaIoModule.MIX18, 1.2).start();
    System.setProperty(BSerialService.PORTS_SETTING, "COM1=127.0.0.1:" + mix18.getPort());

    BStation station = new BStation();
    BIsmaIoNetwork ioNetwork = add(station, "IoNetwork", new BIsmaIoNetwork());
    BIsmaIoDevice local = add(ioNetwork, "MAC36", new BIsmaIoDevice());
    BDigitalInputProxyExt di1 = new BDigitalInputProxyExt();
    di1.setInputNumber(1);
    BBooleanPoint up = point(local, "DI1", new BBooleanPoint(), di1);
    BDigitalInputProxyExt di2 = new BDigitalInputProxyExt();
    di2.setInputNumber(2);
    BBooleanPoint down = point(local, "DI2", new BBooleanPoint(), di2);
    BDigitalInputCounterProxyExt counter = new BDigitalInputCounterProxyExt();
    counter.setEnabled(true);
    counter.setInputNumber(3);
    point(local, "Counter3", new BIsmaIoDigitalInputCounterPoint(), counter);
    point(local, "UI1", new BNumericPoint(), new BUniversalInputProxyExt());
    point(local, "DipS3", new BIsmaDipSwitchS3(), new BIsmaDipSwitchS3ProxyExt());
    point(local, "DipS4", new BIsmaDipSwitchS4(), new BIsmaDipSwitchS4ProxyExt());
    point(local, "RotaryS1", new BIsmaRotarySwitch(), new BIsmaRotarySwitchS1ProxyExt());
    point(local, "RotaryS2", new BIsmaRotarySwitch(), new BIsmaRotarySwitchS2ProxyExt());
    BDigitalOutputProxyExt do1 = new BDigitalOutputProxyExt();
    do1.setOutputNumber(1);
    BBooleanWritable relay = point(local, "DO1", new BBooleanWritable(), do1);
    BAnalogOutputProxyExt ao1 = new BAnalogOutputProxyExt();
    ao1.setOutputNumber(1);
    ao1.getLinearConversion().setScale(10);
    BNumericWritable valve = point(local, "AO1", new BNumericWritable(), ao1);
    BNumericPointProxyExt bits = new BNumericPointProxyExt();
    bits.setDataAddress(15);
    BNumericPoint bitfield = point(local, "DIBitfield", new BNumericPoint(), bits);

    BIsmaRemoteIpNetwork ipNetwork = new BIsmaRemoteIpNetwork();
    ipNetwork.setIpAddress("127.0.0.1");
    ipNetwork.setPort(mix38.getPort());
    BIsmaRemoteDevice remoteIp = add(add(station, "RemoteIp", ipNetwork), "MIX38", new BIsmaRemoteDevice());
    BDigitalInputProxyExt remoteDi = new BDigitalInputProxyExt();
    remoteDi.setInputNumber(1);
    point(remoteIp, "DI1", new BBooleanPoint(), remoteDi);
    BNumericPointProxyExt remoteRegister = new BNumericPointProxyExt();
    remoteRegister.setDataAddress(100);
    point(remoteIp, "Register100", new BNumericPoint(), remoteRegister);

    BIsmaRemoteDevice remoteSerial = add(add(station, "RemoteSerial", new BIsmaRemoteSerialNetwork()), "MIX18", new BIsmaRemoteDevice());
    BDigitalInputProxyExt serialDi = new BDigitalInputProxyExt();
    serialDi.setInputNumber(1);
    point(remoteSerial, "DI1", new BBooleanPoint(), serialDi);
    BDigitalOutputProxyExt serialDo = new BDigitalOutputProxyExt();
    serialDo.setOutputNumber(1);
    point(remoteSerial, "DO1", new BBooleanWritable(), serialDo);

    BDimming dimmer = add(station, "Dimmer", new BDimming());
    dimmer.setDimmingTime(BRelTime.makeSeconds(2));
    BMix38DigitalInputs decoder = add(station, "Decoder", new BMix38DigitalInputs());

    station.start();
    BStation.link(up, "out", dimmer, "up");
    BStation.link(down, "out", dimmer, "down");
    BStation.link(dimmer, "out", valve, "in10");
    BStation.link(up, "out", relay, "in10");
    BStation.link(bitfield, "out", decoder, "in");

    Thread printer = new Thread(() -> {
      while (true) {
        StringBuilder s = new StringBuilder("---- station\n");
        for (BComponent c : station.getChildComponents()) if (!c.getName().equals("Services")) print(c, s);
        System.out.print(s);
        try { Thread.sleep(3000); } catch (InterruptedException e) { return; }
      }
    }, "printer");
    printer.setDaemon(true);
    printer.start();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) if (!line.isBlank()) System.out.println("MAC36 stand-in: " + mac36.command(line));
    printer.join();
  }

  static <C extends BComponent> C add(BComponent parent, String name, C child) {
    parent.add(name, child);
    return child;
  }

  /** A point with its proxy extension, watched as an open Workbench view would. */
  static <P extends BControlPoint> P point(BComponent device, String name, P point, BAbstractProxyExt ext) {
    point.setProxyExt(ext);
    device.add(name, point);
    BStation.watch(point);
    return point;
  }

  /** One line a network, device, point or block: its status and fault cause, or its out value. */
  static void print(BComponent c, StringBuilder s) {
    BValue status = c instanceof BControlPoint ? ((BControlPoint) c).getProxyExt().get("status") : c.get("status");
    BValue out = c.get("out");
    if (status != null || out != null || c instanceof BMix38DigitalInputs) {
      s.append(String.format("%-34s", c.toPathString()));
      if (out != null) s.append(" out=").append(out);
      if (status != null) s.append(" status=").append(status);
      BValue cause = c instanceof BControlPoint ? ((BControlPoint) c).getProxyExt().get("faultCause") : c.get("faultCause");
      if (status instanceof BStatus && !((BStatus) status).isOk() && cause != null) s.append(" (").append(cause).append(")");
      if (c instanceof BMix38DigitalInputs) s.append(" di1..di4=").append(bitsOf((BMix38DigitalInputs) c));
      s.append('\n');
    }
    if (!(c instanceof BControlPoint)) for (BComponent child : c.getChildComponents()) print(child, s);
  }

  static String bitsOf(BMix38DigitalInputs d) {
    return "" + d.getDi1().getValue() + "," + d.getDi2().getValue() + "," + d.getDi3().getValue() + "," + d.getDi4().getValue();
  }
}
