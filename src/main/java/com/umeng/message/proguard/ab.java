/*
 * Converts between bytes and Base64 text with two static methods. The 64-entry table, indexed by
 * 6-bit values, is used only for encoding; decoding maps characters by range arithmetic. Decoding
 * skips whitespace, packs each group of four symbols into three bytes, and returns null for an
 * illegal character or a single leftover symbol. Encoding writes four symbols for each three bytes
 * and pads the last partial group.
 */
package com.umeng.message.proguard;

import java.io.UnsupportedEncodingException;

final class ab
{
  private static final byte[] a = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };

  private ab()
  {
  }

  // Base64 decode; returns null on invalid input
  public static byte[] a(String input)
  {
    // limit ends up just past the last character that is neither padding nor whitespace.
    int limit;
    // ignore trailing padding and whitespace
    for (limit = input.length(); limit > 0; limit--)
    {
      char last = input.charAt(limit - 1);
      if ((last != '=') && (last != '\n') && (last != '\r') && (last != ' ') && (last != '\t'))
        break;
    }
    // At 6 bits per symbol, 8 symbols give 6 bytes. Whitespace inside the text makes this too
    // large, which the trim at 504 handles.
    byte[] out = new byte[(int)(limit * 6L / 8L)];
    int word = 0;
    int inCount = 0;
    int outCount = 0;
    for (int pos = 0; pos < limit; pos++)
    {
      int bits = input.charAt(pos);
      if ((bits >= 'A') && (bits <= 'Z'))
        bits -= 65;
      else if ((bits >= 'a') && (bits <= 'z'))
        bits -= 71;
      else if ((bits >= '0') && (bits <= '9'))
        bits += 4;
      else if (bits == '+')
        bits = 62;
      else if (bits == '/')
        bits = 63;
      else if ((bits == '\n') || (bits == '\r') || (bits == ' ') || (bits == '\t'))
        continue;
      else
        return null;
      // Each symbol adds 6 bits to word. After four symbols, the low 24 bits hold three whole
      // bytes; older bits move above them and are ignored.
      word = (byte) bits | word << 6;
      inCount++;
      if (inCount % 4 == 0)
      {
        out[outCount++] = (byte)(word >> 16);
        out[outCount++] = (byte)(word >> 8);
        out[outCount++] = (byte) word;
      }
    }
    int remainder = inCount % 4;
    byte[] result;
    // One leftover symbol carries only 6 bits, which is not a whole byte, so the input is
    // rejected.
    if (remainder == 1)
    {
      result = null;
    }
    else
    {
      if (remainder == 2)
      {
        // Two symbols hold 12 bits; shifting left 12 and right 16 keeps the top 8 of them as one
        // byte.
        out[outCount++] = (byte)(word << 12 >> 16);
      }
      else if (remainder == 3)
      {
        // Three symbols hold 18 bits; shifting by 6 aligns them to 24 bits, and the top two bytes
        // are kept.
        int shifted = word << 6;
        out[outCount++] = (byte)(shifted >> 16);
        out[outCount++] = (byte)(shifted >> 8);
      }
      if (outCount == out.length)
      {
        result = out;
      }
      else
      {
        result = new byte[outCount];
        System.arraycopy(out, 0, result, 0, outCount);
      }
    }
    return result;
  }

  // Base64 encode
  public static String a(byte[] input)
  {
    int length = 0;
    // Example: 4 input bytes give (4+2)*4/3 = 8 slots, i.e. one full group plus one padded group.
    byte[] out = new byte[(input.length + 2) * 4 / 3];
    // end is the largest multiple of 3 not above the length; any remaining 1 or 2 bytes are
    // handled by the switch.
    int end = input.length - input.length % 3;
    for (int pos = 0; pos < end; pos += 3)
    {
      out[length++] = a[((input[pos] & 0xFF) >> 2)];
      out[length++] = a[((input[pos] & 0x3) << 4 | (input[pos + 1] & 0xFF) >> 4)];
      out[length++] = a[((input[pos + 1] & 0xF) << 2 | (input[pos + 2] & 0xFF) >> 6)];
      out[length++] = a[(input[pos + 2] & 0x3F)];
    }
    switch (input.length % 3)
    {
    case 1:
      out[length++] = a[((input[end] & 0xFF) >> 2)];
      out[length++] = a[((input[end] & 0x3) << 4)];
      out[length++] = 61;
      out[length++] = 61;
      break;
    case 2:
      out[length++] = a[((input[end] & 0xFF) >> 2)];
      out[length++] = a[((input[end] & 0x3) << 4 | (input[end + 1] & 0xFF) >> 4)];
      out[length++] = a[((input[end + 1] & 0xF) << 2)];
      out[length++] = 61;
      break;
    default:
      break;
    }
    try
    {
      return new String(out, 0, length, "US-ASCII");
    }
    catch (UnsupportedEncodingException e)
    {
      // Every Java platform must support US-ASCII, so this catch exists only to satisfy the
      // checked exception.
      throw new AssertionError(e);
    }
  }
}
