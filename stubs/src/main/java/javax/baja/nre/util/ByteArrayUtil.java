// Stand-in for Niagara's ByteArrayUtil (the two helpers this code calls).
package javax.baja.nre.util;

public final class ByteArrayUtil {
  private ByteArrayUtil() {}

  /** Copies all of from into the start of to. */
  public static void copy(byte[] from, byte[] to) { System.arraycopy(from, 0, to, 0, from.length); }

  /** Two hex digits a byte, no separators. */
  public static String toHexString(byte[] bytes) {
    StringBuilder s = new StringBuilder();
    for (byte b : bytes) s.append(String.format("%02x", b & 0xFF));
    return s.toString();
  }
}
