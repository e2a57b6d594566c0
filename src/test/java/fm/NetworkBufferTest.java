/*
 * Writes one value of each integer width from 8 to 64 bits into a ByteOutputStream, then reads the
 * same bytes back three ways: as a raw slice, through the stream readers in write order, and
 * through the offset readers of a ByteCollection. Each value is laid out with the most significant
 * byte first.
 */
package fm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The integer widths of NetworkBuffer, big-endian, through its stream and collection forms. */
public class NetworkBufferTest {
    @Test
    public void writesAndReadsEachWidthBigEndian() {
        ByteOutputStream out = new ByteOutputStream();
        NetworkBuffer.write8(0xfe, out);
        NetworkBuffer.write16(0xfedc, out);
        NetworkBuffer.write24(0xfedcba, out);
        NetworkBuffer.write32(0xfedcba98L, out);
        NetworkBuffer.write48(0xfedcba987654L, out);
        NetworkBuffer.write64(0xfedcba9876543210L, out);
        byte[] bytes = out.toArray();
        assertEquals(1 + 2 + 3 + 4 + 6 + 8, bytes.length);
        // The first three bytes are the single 0xfe of write8, then 0xfe 0xdc from write16, high
        // byte first.
        assertArrayEquals(new byte[] { (byte) 0xfe, (byte) 0xfe, (byte) 0xdc }, NetworkBuffer.read(3, bytes, 0));

        ByteInputStream in = new ByteInputStream(bytes);
        assertEquals(0xfe, NetworkBuffer.read8(in));
        assertEquals(0xfedc, NetworkBuffer.read16(in));
        assertEquals(0xfedcba, NetworkBuffer.read24(in));
        assertEquals(0xfedcba98L, NetworkBuffer.read32(in));
        assertEquals(0xfedcba987654L, NetworkBuffer.read48(in));
        assertEquals(0xfedcba9876543210L, NetworkBuffer.read64(in));

        ByteCollection collection = new ByteCollection();
        collection.addRange(bytes);
        // Offsets 3 and 6 are the running sums 1+2 and 1+2+3, so these reads land on the 24-bit
        // and 32-bit values.
        assertEquals(0xfedcba, NetworkBuffer.read24(collection, 3));
        assertEquals(0xfedcba98L, NetworkBuffer.read32(collection, 6));
    }
}
