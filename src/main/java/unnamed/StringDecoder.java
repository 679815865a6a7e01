/*
 * Converts a slice of a byte array into a String, with the int encoding choosing the path: a
 * non-negative value selects a single-byte path, and the negative constants select UTF-8, UTF-16
 * big-endian or UTF-16 little-endian. decode never reads the public decodeMode field and takes its
 * mode only from the encoding argument.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

// - - - - - - - - - - - - - - - - - - - - - class StringDecoder - - - - - - - - - - - - - - - - - - - - - - - - - - -
public final class StringDecoder
{
    static final int DECODE_WIN852  =  0;
    static final int DECODE_UTF8    = -1;
    static final int DECODE_UTF16BE = -2;
    static final int DECODE_UTF16LE = -3;

    public static int decodeMode = DECODE_WIN852;


// - - - - - - - - - - - - - - - - - - - - - - - - - ... decode ... - - - - - - - - - - - - - - - - - - - - - - - - - -
    public static String decode(byte[] buffer, int off, int len, int encoding)
    {

        if (encoding >= 0)
        {
        // single-byte code page; no table is present, so bytes above 127 fail here
            StringBuffer finalString = new StringBuffer(buffer.length);
            for (int i = 0; i < len; i++)
            {
                int k = buffer[off + i];
                // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255; byte -23
                // becomes 233.
                if (k < 0) k += 256;
                finalString.append((k < 128) ? (char)k : (((char[]) null)[k - 128]));
            }

            return finalString.toString();
        }

        if (encoding == DECODE_UTF8)
        {
        // UTF-8
            try {return new String(buffer, off, len, "UTF-8");}
            catch (UnsupportedEncodingException e) {return null;}
        }

        if (encoding == DECODE_UTF16BE)
        {
        // UTF-16BE
            StringBuffer finalString = new StringBuffer(buffer.length / 2);

            // An odd trailing byte is dropped so that bytes stay paired; len 5 decodes two chars
            // from bytes off to off+3.
            if (len % 2 != 0) {len--;}

            for (int i = off; i < off + len;)
            {
                char tmp = (char) buffer[i++];
                // Casting a negative high byte to char sign-extends it, but the final char cast
                // keeps only the low 16 bits; bytes 0x00,0x41 give 'A'.
                finalString.append((char)((tmp << 8) | (buffer[i++] & 0xFF)));
            }

            return finalString.toString();
        }

        if (encoding == DECODE_UTF16LE)
        {
        // UTF-16LE
            StringBuffer finalString = new StringBuffer(buffer.length / 2);

            if (len % 2 != 0) {len--;}

            for (int i = off; i < off + len; i += 2)
            {
                char tmp = (char) buffer[i + 1];
                // Same pairing as the big-endian loop with the byte order swapped; bytes 0x41,0x00
                // give 'A'.
                finalString.append((char)((tmp << 8) | (buffer[i] & 0xFF)));
            }

            return finalString.toString();
        }

        // Any other negative mode yields null.
        return null;
    }
}
