/*
 * Converts between byte arrays and strings in UTF-8, using the platform's charset support and
 * switching, once that throws UnsupportedEncodingException, to hand-written code for the rest of
 * the process. The hand-written paths cover the one-, two- and three-byte forms, so each Java char
 * maps to one sequence of its own.
 */
import java.io.UnsupportedEncodingException;

public class Utf8Codec {

    /**
     * Static and shared by both directions: a failure in either one turns the manual path on for
     * all later calls.
     */
    private static boolean useNativeUtf8 = true;


    public static String decodeUtf8(byte[] data, int offset, int len) {
        String result = "";
        if (useNativeUtf8) {
            try {
                result = new String(data, offset, len, "UTF8");
            } catch (UnsupportedEncodingException e) {
                useNativeUtf8 = false;
                result = decodeUtf8Manual(data, offset, len);
            }
        } else {
            result = decodeUtf8Manual(data, offset, len);
        }

        return result;
    }

    private static String decodeUtf8Manual(byte[] data, int offset, int len) {
        String retStr = "";
        // A zero length, or any malformed sequence below, makes the whole result an empty string.
        if (len > 0) {
            StringBuffer sb = new StringBuffer(len / 2);
            int pos = offset;
            int i = 0;
            int error = 0;

            while (i < len && error == 0) {
                byte b;

                i++;
                // A sequence cut at the end of the range reads as a bad continuation byte.
                b = data[pos++];

                // Bytes matching none of the three lead patterns, such as a lone continuation byte
                // or a four-byte lead, are passed over without setting error.
                if ((b & 0x80) == 0) {
                    sb.append((char) b);

                } else if ((b & 0xE0) == 0xC0) {
                    byte b1;

                    i++;
                    b1 = (i <= len) ? data[pos++] : 0;

                    if ((b1 & 0xC0) == 0x80) {
                        // Example: C3 A9 gives (0x03 << 6) + 0x29 = 0xE9, the char é.
                        sb.append((char) (((b & 0x1F) << 6) + (b1 & 0x3F)));

                    } else {
                        error = 1;
                    }

                } else if ((b & 0xF0) == 0xE0) {
                    byte b1, b2;

                    i++;
                    b1 = (i <= len) ? data[pos++] : 0;

                    if ((b1 & 0xC0) == 0x80) {
                        i++;
                        b2 = (i <= len) ? data[pos++] : 0;

                        if ((b2 & 0xC0) == 0x80) {
                            int val = ((b & 0x0F) << 12) + ((b1 & 0x3F) << 6) + (b2 & 0x3F);
                            sb.append((char) val);

                        } else {
                            error = 1;
                        }

                    } else {
                        error = 1;
                    }
                }

            }

            if (error == 0) {
                retStr = sb.toString();
            }

        }

        return retStr;
    }

    public static byte[] encodeUtf8(String s) {
        byte[] result = null;
        if (useNativeUtf8) {
            try {
                result = s.getBytes("UTF8");
            } catch (UnsupportedEncodingException e) {
                useNativeUtf8 = false;
                result = encodeUtf8Manual(s);
            }
        } else {
            result = encodeUtf8Manual(s);
        }
        return result;
    }

    private static byte[] encodeUtf8Manual(String s) {
        byte[] bs = null;
        int l = s.length();

        // An empty string yields null rather than an empty array.
        if (l > 0) {
            // Three bytes is the most any char takes here, so the buffer cannot overflow; only the
            // used part is copied out afterwards.
            byte[] result = new byte[l * 3];
            int offset = 0;

            for (int i = 0; i < l; i++) {
                char c = s.charAt(i);

                if (c <= 0x007f) {
                    result[offset++] = (byte) c;
                } else if (c >= 0x0080 && c <= 0x07ff) {
                    byte b = (byte) (c >> 6);

                    b = (byte) (b & 0x1f);
                    result[offset++] = (byte) (b | 0xc0);

                    b = (byte) c;
                    b = (byte) (b & 0x3f);
                    result[offset++] = (byte) (b | 0x80);

                } else if (c != 0x0000) {
                    // Example: U+20AC gives E2 from the top four bits, then 0x82 from bits 6 to
                    // 11, then 0xAC from the low six bits.
                    byte b = (byte) (c >> 12);

                    b = (byte) (b & 0xf);
                    result[offset++] = (byte) (b | 0xe0);

                    b = (byte) (c >> 6);
                    b = (byte) (b & 0x3f);
                    result[offset++] = (byte) (b | 0x80);

                    b = (byte) c;
                    b = (byte) (b & 0x3f);
                    result[offset++] = (byte) (b | 0x80);
                }
            }

            bs = new byte[offset];
            System.arraycopy(result, 0, bs, 0, offset);
        }

        return bs;
    }
}
