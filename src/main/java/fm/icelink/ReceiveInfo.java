/*
 * Pairs a received STUN indication with the TURN allocation it belongs to. The payload is read and
 * replaced through the indication's data attribute, and both addresses are derived from the
 * allocation.
 */
package fm.icelink;

	public class ReceiveInfo
	{
		private TURNAllocation getAllocation()
		{
			return _allocation;
		}
		private TURNAllocation _allocation;
		
		public TransportAddress getAllocationAddress()
		{
			// Built from the local endpoint of the allocation's socket; a null allocation gives
			// null.
			return (getAllocation() == null) ? null : new TransportAddress(getAllocation().getSocket().getLocalIPAddress(), getAllocation().getSocket().getLocalPort());
		}

		public byte[] getData()
		{
			STUNDataAttribute dataAttr = getIndication().getData();
			return (dataAttr == null) ? null : dataAttr.getData();
		}

		private STUNMessage getIndication()
		{
			return _indication;
		}
		private STUNMessage _indication;
		
		public TransportAddress getPeerAddress()
		{
			// Copied from the allocation's client address; null when there is no allocation.
			return (getAllocation() == null) ? null : new TransportAddress(getAllocation().getClientAddress().getIPAddress(), getAllocation().getClientAddress().getPort());
		}

		ReceiveInfo(STUNMessage indication, TURNAllocation allocation)
		{
			setIndication(indication);
			setAllocation(allocation);
		}

		private void setAllocation(TURNAllocation value)
		{
			_allocation = value;
		}

		public void setData(byte[] value)
		{
			// Wraps the bytes in a new data attribute on the indication itself, so getData then
			// returns them.
			getIndication().setData(new STUNDataAttribute(value));
		}

		private void setIndication(STUNMessage value)
		{
			_indication = value;
		}
	}
