package fm.icelink;

import fm.ArrayExtensions;
import fm.Encoding;

class STUNRealmAttribute extends STUNAttribute {
    /**
     * Gets the realm value.
     */
    private String __value;
    public String getValue() {
        return __value;
    }
    /**
     * Gets the realm value as UTF-8 bytes.
     */
    @Override
    byte[] getValueBytes() {
        return Encoding.getUTF8().getBytes(getValue());
    }
    /**
     * Sets the realm value.
     */
    public void setValue(String value) {
        try {
            // The limit is measured with StringExtensions.getLength, not in UTF-8 bytes as for
            // USERNAME: 127 passes and 128 throws.
            if (fm.StringExtensions.getLength(value) <= 127) {
                __value = value;
            } else {
                throw new Exception("value must have fewer than 128 characters.");
            }
        } catch (Throwable thrown) {
            // The checked Exception leaves through rethrow unchanged, so setValue needs no throws
            // clause.
            throw rethrow(thrown);
        }
    }
    /**
     * Creates a REALM attribute using the supplied value.
     */
    public STUNRealmAttribute(byte[] value) {
        // All bytes are decoded and then trimmed, so leading or trailing whitespace and NUL
        // padding do not count toward the limit.
        setValue(Encoding.getUTF8().getString(value, 0, ArrayExtensions.getLength(value)).trim());
    }

    /**
     * Creates a REALM attribute using the supplied value.
     */
    public STUNRealmAttribute(String value) {
        setValue(value);
    }

    @Override
    public String toString() {
        return fm.StringExtensions.format("REALM {0}", getValue());
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
