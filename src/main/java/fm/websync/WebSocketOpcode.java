/*
 * Maps each opcode constant to an int code and back; the static block fills a HashMap from code to
 * constant once, after all seven constants exist.
 */
package fm.websync;

/* package private */ enum WebSocketOpcode {
    Unknown(0x01),
    Continuation(0x02),
    Text(0x03),
    Binary(0x04),
    Close(0x05),
    Ping(0x06),
    Pong(0x07);

    WebSocketOpcode(int code) {
        this.code = code;
    }

    private final int code;

    private static final java.util.Map codesByValue = new java.util.HashMap();

    static {
        for (WebSocketOpcode opcode : java.util.EnumSet.allOf(WebSocketOpcode.class))
            codesByValue.put(opcode.getCode(), opcode);
    }

    public int getCode() {
        return code;
    }

    public static WebSocketOpcode fromCode(int code) {
        // Unlisted codes return null, e.g. fromCode(8); fromCode(5) returns Close.
        return (WebSocketOpcode) codesByValue.get(code);
    }

}
