/*
 * Holds an ASN.1 OCTET STRING value as a hex string. Byte input is converted to hex text with
 * BitAssistant.getHexString, and getContents and getValueBytes convert the text back to bytes with
 * BitAssistant.getHexBytes. getValue never returns null: an unset or null value reads as the
 * empty-string default.
 */
package fm.icelink;

import fm.BitAssistant;
import fm.BooleanHolder;
import fm.IntegerHolder;

class ASN1OctetString extends ASN1Any {

    private static String _defaultValue;
    private String _value;

    public ASN1OctetString() {
    }

    public ASN1OctetString(String value) {
        setValue(value);
    }

    public ASN1OctetString(byte[] value) {
        setValueBytes(value);
    }

    @Override
    public byte[] getContents() {
        return BitAssistant.getHexBytes(getValue());
    }

    @Override
    public void getProperties(IntegerHolder type, IntegerHolder class_, BooleanHolder classContext, BooleanHolder constructed) {
        // Tag 4 in the universal class (0), primitive rather than constructed, is the ASN.1
        // identity of OCTET STRING.
        type.setValue(4);
        class_.setValue(0);
        classContext.setValue(false);
        constructed.setValue(false);
    }

    public String getValue() {
        return _value != null ? _value : _defaultValue;
    }

    public byte[] getValueBytes() {
        return BitAssistant.getHexBytes(getValue());
    }

    public static ASN1OctetString parseContents(byte[] value) {
        ASN1OctetString result = new ASN1OctetString();
        result.setValue(BitAssistant.getHexString(value));
        return result;
    }

    public void setValue(String value) {
        // Null is replaced by the empty default here, so an explicit null and a never-set value
        // both read back as "".
        _value = value != null ? value : _defaultValue;
    }

    public void setValueBytes(byte[] value) {
        setValue(BitAssistant.getHexString(value));
    }

    static {
        _defaultValue = "";
    }

}
