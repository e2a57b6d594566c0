/*
 * Lists DTLS handshake states with fixed integer codes 1 to 4, and maps a code back to its state
 * through a lookup table filled once when the enum loads.
 */
package fm.icelink;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum ICEDtlsState
{
    Inactive(1),
    Running(2),
    Failed(3),
    Finished(4);

    private final int value;
    private ICEDtlsState(int value)
    {
        this.value = value;
    }
    public int getAssignedValue()
    {
        return value;
    }

    private final static Map lookup = new HashMap();
    static
    {
      for (ICEDtlsState t : EnumSet.allOf(ICEDtlsState.class))
        lookup.put(t.getAssignedValue(), t);
    }

    /**
     * Returns null for a code that has no state, such as 0 or 5.
     */
    public static ICEDtlsState getByAssignedValue(int assignedValue)
    {
        return (ICEDtlsState)lookup.get(assignedValue);
    }

}
