// Stand-in for the iSMA IO modules on the wire (a MAC36 controller's own IO, MIX18/MIX38 remote modules).
// It is a Modbus slave built on j2mod with one register memory per unit id: function codes 3 and 4
// read the same registers, 1 and 2 the same bits; writes (5, 6, 15, 16) are stored and printed.
// Register 0 holds (firmware * 10) << 8 | type (0x36 MAC36, 0x32 MIX18, 0x33 MIX38). It listens on
// 127.0.0.1 as Modbus TCP, or as Modbus RTU over TCP for the serial stand-in: RTU frames whose CRC is
// wrong are dropped unanswered, the others are answered by the same slave, with a CRC, a byte at a time.
// Inputs are set from Java (set/setBit) or, when run by itself, with lines on standard input:
//   set <register> <value>    bit <address> 0|1    unit <id>    (unit picks the memory that follows)
// Run: java standin.IsmaIoModule [--port 14583] [--type 0x36] [--firmware 1.2] [--unit 1] [--rtu]
package standin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;

import com.ghgande.j2mod.modbus.ModbusException;
import com.ghgande.j2mod.modbus.procimg.DigitalIn;
import com.ghgande.j2mod.modbus.procimg.DigitalOut;
import com.ghgande.j2mod.modbus.procimg.FIFO;
import com.ghgande.j2mod.modbus.procimg.File;
import com.ghgande.j2mod.modbus.procimg.IllegalAddressException;
import com.ghgande.j2mod.modbus.procimg.InputRegister;
import com.ghgande.j2mod.modbus.procimg.ProcessImage;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;
import com.ghgande.j2mod.modbus.util.ModbusUtil;

public final class IsmaIoModule implements AutoCloseable {
  public static final int MAC36 = 0x36, MIX18 = 0x32, MIX38 = 0x33;
  private static final int SIZE = 0x10000;
  private final Map<Integer, Memory> units = new ConcurrentHashMap<>();
  private final int port;
  private final boolean rtu;
  private ModbusSlave slave;
  private int currentUnit = 1;

  /** A module answering on 127.0.0.1:port (Modbus TCP, or RTU over TCP). Call unit() and start(). */
  public IsmaIoModule(int port, boolean rtu) {
    this.port = port;
    this.rtu = rtu;
  }

  /** A free port on this machine. */
  public static int freePort() throws IOException {
    try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
  }

  /** Adds a unit id with its own memory; register 0 tells its type and firmware. */
  public synchronized IsmaIoModule unit(int unitId, int type, double firmware) {
    Memory m = units.computeIfAbsent(unitId, Memory::new);
    m.registers[0] = ((int) Math.round(firmware * 10) << 8) | type;
    currentUnit = unitId;
    if (slave != null) slave.addProcessImage(unitId, m);
    return this;
  }

  public synchronized IsmaIoModule start() throws ModbusException, IOException {
    slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), rtu ? freePort() : port, 5, false);
    for (Memory m : units.values()) slave.addProcessImage(m.unit, m);
    slave.open();
    if (rtu) {
      rtuServer = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
      ServerSocket server = rtuServer;
      int inner = slave.getPort();
      Thread t = new Thread(() -> acceptRtu(server, inner), "iSMA IO stand-in RTU " + port);
      t.setDaemon(true);
      t.start();
    }
    return this;
  }

  /** Stops answering (the port closes); start() answers again with the same memory. */
  @Override
  public synchronized void close() {
    if (slave != null) ModbusSlaveFactory.close(slave);
    slave = null;
    closeQuietly(rtuServer);
    rtuServer = null;
  }

  //////////////////////////////////////////////////////////////// Modbus RTU over TCP

  private ServerSocket rtuServer;

  private void acceptRtu(ServerSocket server, int inner) {
    while (!server.isClosed()) {
      try {
        Socket client = server.accept();
        Thread t = new Thread(() -> serveRtu(server, client, inner), "iSMA IO stand-in RTU client");
        t.setDaemon(true);
        t.start();
      } catch (IOException closed) {
        return;
      }
    }
  }

  /** Reads RTU frames, checks their CRC, has the Modbus TCP slave answer them and sends the answer back with its CRC. */
  private void serveRtu(ServerSocket server, Socket client, int inner) {
    try (Socket c = client; Socket tcp = new Socket(InetAddress.getLoopbackAddress(), inner)) {
      tcp.setSoTimeout(500);
      c.setTcpNoDelay(true);
      DataInputStream in = new DataInputStream(c.getInputStream());
      DataInputStream tcpIn = new DataInputStream(tcp.getInputStream());
      for (int transaction = 0; !server.isClosed(); transaction++) {
        byte[] head = new byte[2];
        in.readFully(head);
        int fc = head[1] & 0xFF;
        byte[] frame;
        // Only function codes 15 and 16 have their length read from the frame, from the byte count
        // in its seventh byte. Any other request is read as 8 bytes, the length Modbus gives codes
        // 1 to 6, so a request of another length under another code is not framed here as Modbus
        // frames it.
        if (fc == 15 || fc == 16) {
          byte[] fixed = new byte[5];
          in.readFully(fixed);
          frame = new byte[7 + (fixed[4] & 0xFF) + 2];
          System.arraycopy(fixed, 0, frame, 2, 5);
          in.readFully(frame, 7, frame.length - 7);
        } else {
          frame = new byte[8];
          in.readFully(frame, 2, 6);
        }
        System.arraycopy(head, 0, frame, 0, 2);
        int[] crc = ModbusUtil.calculateCRC(frame, 0, frame.length - 2);
        if ((frame[frame.length - 2] & 0xFF) != crc[0] || (frame[frame.length - 1] & 0xFF) != crc[1]) {
          System.out.println("iSMA IO stand-in: CRC error, frame dropped");
          in.skip(in.available());
          continue;
        }
        int n = frame.length - 2;
        byte[] mbap = {(byte) (transaction >> 8), (byte) transaction, 0, 0, (byte) (n >> 8), (byte) n};
        tcp.getOutputStream().write(mbap);
        tcp.getOutputStream().write(frame, 0, n);
        byte[] answerHead = new byte[6];
        try {
          tcpIn.readFully(answerHead);
        } catch (SocketTimeoutException silent) {
          continue;
        }
        byte[] answer = new byte[((answerHead[4] & 0xFF) << 8 | (answerHead[5] & 0xFF)) + 2];
        tcpIn.readFully(answer, 0, answer.length - 2);
        crc = ModbusUtil.calculateCRC(answer, 0, answer.length - 2);
        answer[answer.length - 2] = (byte) crc[0];
        answer[answer.length - 1] = (byte) crc[1];
        // as a serial line hands it on: a byte at a time, about 1 ms each (9600 baud)
        for (byte b : answer) {
          c.getOutputStream().write(b);
          LockSupport.parkNanos(1_000_000);
        }
      }
    } catch (IOException closed) {
      // the master or this stand-in closed the connection
    }
  }

  private static void closeQuietly(ServerSocket s) {
    try {
      if (s != null) s.close();
    } catch (IOException ignored) {}
  }

  public int getPort() { return port; }

  public void set(int unit, int register, int value) { units.get(unit).registers[register] = value & 0xFFFF; }

  public int get(int unit, int register) { return units.get(unit).registers[register]; }

  public void setBit(int unit, int address, boolean value) { units.get(unit).bits[address] = value; }

  public boolean getBit(int unit, int address) { return units.get(unit).bits[address]; }

  /** One command line: set <register> <value>, bit <address> 0|1, unit <id>. */
  public String command(String line) {
    String[] w = line.trim().split("\\s+");
    try {
      switch (w[0]) {
        case "set": set(currentUnit, Integer.decode(w[1]), Integer.decode(w[2])); break;
        case "bit": setBit(currentUnit, Integer.decode(w[1]), !w[2].equals("0")); break;
        case "unit":
          if (!units.containsKey(Integer.decode(w[1]))) return "no unit " + w[1];
          currentUnit = Integer.decode(w[1]);
          break;
        default: return "commands: set <register> <value> | bit <address> 0|1 | unit <id>";
      }
      return "ok";
    } catch (RuntimeException e) {
      return "bad command: " + line;
    }
  }

  public static void main(String[] args) throws Exception {
    int port = 14583, type = MAC36, unit = 1;
    double firmware = 1.2;
    boolean rtu = false;
    for (int i = 0; i < args.length; i++) {
      switch (args[i]) {
        case "--port": port = Integer.parseInt(args[++i]); break;
        case "--type": type = Integer.decode(args[++i]); break;
        case "--unit": unit = Integer.parseInt(args[++i]); break;
        case "--firmware": firmware = Double.parseDouble(args[++i]); break;
        case "--rtu": rtu = true; break;
        default: throw new IllegalArgumentException("unknown option " + args[i]);
      }
    }
    IsmaIoModule module = new IsmaIoModule(port, rtu).unit(unit, type, firmware).start();
    System.out.println("iSMA IO stand-in: unit " + unit + " type 0x" + Integer.toHexString(type) + " on 127.0.0.1:" + port + (rtu ? " (RTU over TCP)" : " (Modbus TCP)"));
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) if (!line.isBlank()) System.out.println(module.command(line));
    module.close();
  }

  /** The register and bit memory of one unit id. */
  private final class Memory implements ProcessImage {
    final int unit;
    final int[] registers = new int[SIZE];
    final boolean[] bits = new boolean[SIZE];

    Memory(int unit) { this.unit = unit; }

    private void check(int offset, int count) {
      if (offset < 0 || count < 0 || offset + count > SIZE) throw new IllegalAddressException();
    }

    private Reg reg(int address) { return new Reg(this, address); }

    private Bit bit(int address) { return new Bit(this, address); }

    @Override
    public DigitalOut[] getDigitalOutRange(int offset, int count) {
      check(offset, count);
      DigitalOut[] r = new DigitalOut[count];
      for (int i = 0; i < count; i++) r[i] = bit(offset + i);
      return r;
    }

    @Override
    public DigitalOut getDigitalOut(int ref) { check(ref, 1); return bit(ref); }

    @Override
    public int getDigitalOutCount() { return SIZE; }

    @Override
    public DigitalIn[] getDigitalInRange(int offset, int count) { return getDigitalOutRange(offset, count); }

    @Override
    public DigitalIn getDigitalIn(int ref) { return getDigitalOut(ref); }

    @Override
    public int getDigitalInCount() { return SIZE; }

    @Override
    public InputRegister[] getInputRegisterRange(int offset, int count) { return getRegisterRange(offset, count); }

    @Override
    public InputRegister getInputRegister(int ref) { return getRegister(ref); }

    @Override
    public int getInputRegisterCount() { return SIZE; }

    @Override
    public Register[] getRegisterRange(int offset, int count) {
      check(offset, count);
      Register[] r = new Register[count];
      for (int i = 0; i < count; i++) r[i] = reg(offset + i);
      return r;
    }

    @Override
    public Register getRegister(int ref) { check(ref, 1); return reg(ref); }

    @Override
    public int getRegisterCount() { return SIZE; }

    @Override
    public File getFile(int ref) { throw new IllegalAddressException(); }

    @Override
    public File getFileByNumber(int ref) { throw new IllegalAddressException(); }

    @Override
    public int getFileCount() { return 0; }

    @Override
    public FIFO getFIFO(int ref) { throw new IllegalAddressException(); }

    @Override
    public FIFO getFIFOByAddress(int ref) { throw new IllegalAddressException(); }

    @Override
    public int getFIFOCount() { return 0; }
  }

  /** One holding/input register; a write is stored and printed. */
  private final class Reg implements Register {
    private final Memory m;
    private final int address;

    Reg(Memory m, int address) { this.m = m; this.address = address; }

    @Override
    public int getValue() { return m.registers[address]; }

    @Override
    public int toUnsignedShort() { return m.registers[address]; }

    @Override
    public short toShort() { return (short) m.registers[address]; }

    @Override
    public byte[] toBytes() { return new byte[] {(byte) (m.registers[address] >> 8), (byte) m.registers[address]}; }

    @Override
    public void setValue(int v) {
      m.registers[address] = v & 0xFFFF;
      System.out.println("iSMA IO stand-in: unit " + m.unit + " register " + address + " <- " + (v & 0xFFFF));
    }

    @Override
    public void setValue(short v) { setValue(v & 0xFFFF); }

    @Override
    public void setValue(byte[] b) { setValue(((b[0] & 0xFF) << 8) | (b[1] & 0xFF)); }
  }

  /** One coil/discrete input; a write is stored and printed. */
  private final class Bit implements DigitalOut {
    private final Memory m;
    private final int address;

    Bit(Memory m, int address) { this.m = m; this.address = address; }

    @Override
    public boolean isSet() { return m.bits[address]; }

    @Override
    public void set(boolean b) {
      m.bits[address] = b;
      System.out.println("iSMA IO stand-in: unit " + m.unit + " coil " + address + " <- " + (b ? 1 : 0));
    }
  }
}
