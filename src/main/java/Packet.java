/**
 * The bytes that another player of the session sent to the screens.
 */
public class Packet
{
	byte[] m_abBody;

	public Packet(byte[] abBody)
	{
		m_abBody = abBody;
	}

	public byte[] getBody() { return m_abBody; }
}
