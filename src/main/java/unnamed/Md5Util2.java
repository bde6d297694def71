/*
 * Computes the MD5 digest of a byte array, either as raw bytes or as a string of two table
 * characters per byte. Both methods return null if the digest cannot be created.
 */
package unnamed;

import java.security.MessageDigest;

public final class Md5Util2
{
  /**
   * Indexed by a 4-bit value from 0 to 15.
   */
  public static final char[] HEX_DIGITS = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };

  public static final byte[] md5Digest(byte[] data)
  {
    try
    {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(data);
      return md.digest();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public static final String md5Hex(byte[] data)
  {
    try
    {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(data);
      byte[] digest = md.digest();
      int length = digest.length;
      char[] hexChars = new char[length * 2];
      int j = 0;
      for (int k = 0; k < length; k++)
      {
        // The byte is sign-extended; shifting first and then masking still yields the high nibble.
        // Example: byte 0xAB gives value -85, high index 10 and low index 11. A 16-byte digest
        // gives 32 characters.
        int value = digest[k];
        int next = j + 1;
        hexChars[j] = HEX_DIGITS[(0xF & value >>> 4)];
        j = next + 1;
        hexChars[next] = HEX_DIGITS[(value & 0xF)];
      }
      return new String(hexChars);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }
}
