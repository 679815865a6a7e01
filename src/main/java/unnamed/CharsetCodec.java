package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Converts between tag bytes and Strings in a named charset.
 */
public final class CharsetCodec
{

    public static String decode(byte[] buffer, int off, int len, String charset) throws UnsupportedEncodingException
    {
        return new String(buffer, off, len, charset);
    }

    public static byte[] encode(String text, String charset) throws UnsupportedEncodingException
    {
        return text.getBytes(charset);
    }
}
