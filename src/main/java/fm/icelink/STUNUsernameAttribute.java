package fm.icelink;

import fm.ArrayExtensions;
import fm.Encoding;

class STUNUsernameAttribute extends STUNAttribute {
    /**
     * Gets the username value.
     */
    private String __value;
    public String getValue() {
        return __value;
    }
    /**
     * Gets the username value as UTF-8 bytes.
     */
    @Override
    byte[] getValueBytes() {
        return Encoding.getUTF8().getBytes(getValue());
    }

    /**
     * Sets the username value.
     */
    public void setValue(String value) {
        try {
            // The limit is in UTF-8 bytes, not characters. 512 ASCII characters fit, but 200
            // three-byte characters (600 bytes) throw.
            if (Encoding.getUTF8().getByteCount(value) <= 512) {
                __value = value;
            } else {
                throw new Exception("value may not exceed 512 bytes in UTF-8 encoding.");
            }
        } catch (Throwable thrown) {
            // The checked Exception escapes through rethrow unchanged, so the setter declares no
            // throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Creates a USERNAME attribute using the supplied value.
     */
    public STUNUsernameAttribute(String value) {
        setValue(value);
    }

    /**
     * Creates a USERNAME attribute using the supplied value.
     */
    public STUNUsernameAttribute(byte[] value) {
        // The value is decoded and trimmed before the byte-count check, so whitespace or NUL
        // padding at either end is dropped first.
        setValue(Encoding.getUTF8().getString(value, 0, ArrayExtensions.getLength(value)).trim());
    }

    @Override
    public String toString() {
        return fm.StringExtensions.format("USERNAME {0}", getValue());
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
