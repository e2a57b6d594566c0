package fm.icelink;

import fm.Dynamic;

/**
 * Arguments for ICEAgent downs.
 */
class ICEAgentDownArgs extends Dynamic {

    private String _reason;

    /**
     * Get this down's reason.
     */
    public String getReason() {
        return _reason;
    }

    /**
     * Initializes a new instance of the ICEAgentDownArgs class.
     */
    public ICEAgentDownArgs() {
    }

    void setReason(String value) {
        _reason = value;
    }
}
