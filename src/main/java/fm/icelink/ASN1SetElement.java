/*
 * Holds an ASN1Any value together with an optional flag and a byte-array default, and lets each be
 * changed through setters. Every constructor ends in the three-argument one, where an omitted
 * optional becomes false and an omitted default becomes null.
 */
package fm.icelink;

class ASN1SetElement {

    private ASN1Any _value;
    private boolean _optional;
    private byte[] _default;

    public ASN1SetElement(ASN1Any value) {
        this(value, false);
    }

    public ASN1SetElement(ASN1Any value, boolean optional) {
        this(value, optional, null);
    }

    public ASN1SetElement(ASN1Any value, boolean optional, byte[] default_) {
        setValue(value);
        setOptional(optional);
        setDefault(default_);
    }

    public ASN1SetElement(ASN1Any value, byte[] default_) {
        this(value, false, default_);
    }

    public byte[] getDefault() {
        return _default;
    }

    public boolean getOptional() {
        return _optional;
    }

    public ASN1Any getValue() {
        return _value;
    }

    public void setDefault(byte[] value) {
        _default = value;
    }

    public void setOptional(boolean value) {
        _optional = value;
    }

    public void setValue(ASN1Any value) {
        _value = value;
    }

}
