/*
 * Holds a list of two-byte attribute type codes and writes them back-to-back as the attribute
 * value. The byte-array constructor splits its input into two-byte pairs, while addType and
 * removeType edit the same list that getValueBytes joins together.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.BitAssistant;
import fm.ByteCollection;

class STUNUnknownAttributesAttribute extends STUNAttribute {
    private java.util.ArrayList _typeList;
    public void addType(byte[] value) {
        _typeList.add(value);
    }
    public java.util.ArrayList getTypes() {
        return _typeList;
    }
    @Override
    byte[] getValueBytes() {
        ByteCollection allBytes = new ByteCollection();
        if (getTypes() != null) {
            for (byte[] value : ((java.util.ArrayList<byte[]>)getTypes())) {
                allBytes.addRange(value);
            }
        }
        return allBytes.toArray();
    }

    public void removeType(byte[] value) {
        _typeList.remove(value);
    }

    /**
     * Creates an UNKNOWN-ATTRIBUTES attribute.
     */
    public STUNUnknownAttributesAttribute() {
        _typeList = new java.util.ArrayList();
    }

    /**
     * Creates an UNKNOWN-ATTRIBUTES attribute using the supplied value.
     */
    public STUNUnknownAttributesAttribute(byte[] value) {
        this();
        // The loop stops once fewer than two bytes remain, so a 5-byte value yields pairs at
        // offsets 0 and 2 and drops the last byte; all-zero pairs are skipped.
        for (int offset = 0; offset + 2 <= ArrayExtensions.getLength(value); offset += 2) {
            byte[] typeBytes = BitAssistant.subArray(value, offset, 2);

            if (typeBytes[0] != 0x00 || typeBytes[1] != 0x00) {
                _typeList.add(typeBytes);
            }
        }
    }

}
