/*
 * Reorders RTP packets by their 16-bit sequence number. addPacket puts packets into a priority
 * queue, and removePacket is called repeatedly to take the next one out. Both methods share
 * _lastSequenceNumber, the last number handed out, which is -1 when none has been. addPacket uses
 * it to drop late packets, and removePacket uses it to spot gaps.
 */
package fm.icelink;

import fm.DateExtensions;
import fm.Log;

class JitterBuffer {

  private PriorityQueue _queue = null;
  private int _lastSequenceNumber = -1;
  /**
   * Set after one out-of-order packet has been held back, so the next call sends it.
   */
  private boolean _oneLeft = false;
  /**
   * Counts removePacket calls in a row that found the queue empty.
   */
  private int _empty = 0;

  public boolean addPacket(JitterBufferPacket jitterBufferPacket) {

    // Rejects a packet at or behind the last one sent. With last 100, sequence 99 gives delta -1
    // and sequence 100 gives 0. While last is -1, every packet passes.
    if (_lastSequenceNumber >= 0 && JitterBuffer.getSequenceNumberDelta(jitterBufferPacket.getPacket().getSequenceNumber(),_lastSequenceNumber) <= 0) {

      // too late, discard
      Log.debugFormat("Jitter buffer ({0}) added too late.",new String[] { this.getName() });

      return false;

    }

    if (_queue.exists(jitterBufferPacket)) {

      // packet already in the queue, discard
      Log.debugFormat("Jitter buffer ({0}) added duplicate.",new String[] { this.getName() });

      // A duplicate reports true, unlike a late packet, so the caller treats it as accepted.
      return true;

    }

    if (_queue.getCount() >= this.getMaxDepth()) {

      // make some space
      removePacket();

    }

    _queue.enqueue(jitterBufferPacket);

    return true;

  }

  /**
   * Null sorts before any packet. Otherwise the order follows the wrap-aware delta, so 65535 sorts
   * before 0.
   */
  static CompareResult comparePackets(JitterBufferPacket x, JitterBufferPacket y) {

    if (x == null) {
      return CompareResult.Negative;
    }
    else if (y == null) {
      return CompareResult.Positive;
    }
    else {

      int xSequenceNumber = x.getPacket().getSequenceNumber();
      int ySequenceNumber = y.getPacket().getSequenceNumber();
      if (JitterBuffer.getSequenceNumberDelta(xSequenceNumber, ySequenceNumber) < 0) {

        return CompareResult.Negative;

      }
      else if (JitterBuffer.getSequenceNumberDelta(xSequenceNumber, ySequenceNumber) > 0) {

        return CompareResult.Positive;

      }

    }

    return CompareResult.Equal;

  }

  private int _maxDepth;
  public int getMaxDepth() {
    return _maxDepth;
  }
  private void setMaxDepth(int value) {
    _maxDepth = value;
  }

  private String _name;
  public String getName() {
    return _name;
  }
  public void setName(String value) {
    _name = value;
  }

  /**
   * Folds x - y into the 16-bit wrap window. For x=0 and y=65535, the difference -65535 plus 65536
   * gives 1, so 0 counts as one ahead.
   */
  static int getSequenceNumberDelta(int x, int y) {

    int delta = x - y;

    // sequence numbers wrap around at 16 bits
    if (delta < (-32768))
    {
      delta += 65536;
    }
    else if (delta > 32768)
    {
      delta -= 65536;
    }

    return delta;

  }

  public JitterBuffer(int maxDepth) {

    _queue = new PriorityQueue(new JitterBuffer$1(this));

    this.setMaxDepth(maxDepth);
    this.setName("unknown");

  }

  public JitterBufferPacket removePacket() {

    JitterBufferPacket ret = (JitterBufferPacket)_queue.peek();
    if (ret == null) {

      _empty++;

      // After more than maxDepth empty calls in a row, the last number is forgotten, so addPacket
      // accepts the next packet whatever its number.
      if (_empty > this.getMaxDepth()) {

        _lastSequenceNumber = -1;

      }

    }
    else {

      boolean send = true;
      // The mask wraps 65535 to 0.
      int expectedSequenceNumber = (_lastSequenceNumber + 1) & 0xFFFF;
      int currentSequenceNumber = ret.getPacket().getSequenceNumber();
      // A gap is waited on only when this is the last queued packet. The first call returns null,
      // and the next call sends the packet anyway.
      if (_lastSequenceNumber >= 0 && currentSequenceNumber != expectedSequenceNumber && _queue.getCount() <= 1) {

        // hold back a single out-of-order packet once before sending it
        if (_oneLeft) {

          _oneLeft = false;

        }
        else {

          send = false;

        }

      }

      if (send) {

        _lastSequenceNumber = currentSequenceNumber;
        _empty = 0;
        ret = (JitterBufferPacket)_queue.dequeue();

      }
      else {

        _oneLeft = true;

        ret = null;

      }

    }

    return ret;

  }

  private long getTimestamp() {
    // Returns current timestamp in milliseconds.
    return DateExtensions.getTicks(DateExtensions.getUtcNow()) / 10000L;
  }

}
