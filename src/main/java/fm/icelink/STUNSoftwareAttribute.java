package fm.icelink;

import fm.ArrayExtensions;
import fm.Encoding;

class STUNSoftwareAttribute extends STUNAttribute {
    /**
     * Gets the software value.
     */
    private String __value;
    public String getValue() {
        return __value;
    }
    /**
     * Gets the software value as UTF-8 bytes.
     */
    @Override
    byte[] getValueBytes() {
        return Encoding.getUTF8().getBytes(getValue());
    }

    /**
     * Sets the software value.
     */
    public void setValue(String value) {
        try {
            // Like REALM, this limit is measured with StringExtensions.getLength, not in encoded
            // bytes: 127 is accepted and 128 throws.
            if (fm.StringExtensions.getLength(value) <= 127) {
                __value = value;
            } else {
                throw new Exception("value must have fewer than 128 characters.");
            }
        } catch (Throwable thrown) {
            // The checked Exception escapes through rethrow unchanged, so the public setter
            // declares no throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Creates a SOFTWARE attribute using the supplied value.
     */
    public STUNSoftwareAttribute(byte[] value) {
        // The value is decoded as UTF-8 and trimmed before the length check. Whitespace or NUL
        // padding at either end is dropped and not counted.
        setValue(Encoding.getUTF8().getString(value, 0, ArrayExtensions.getLength(value)).trim());
    }

    /**
     * Creates a SOFTWARE attribute using the supplied value.
     */
    public STUNSoftwareAttribute(String value) {
        setValue(value);
    }

    @Override
    public String toString() {
        return fm.StringExtensions.format("SOFTWARE {0}", getValue());
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
