/**
 * The kind of connection the session runs over.
 */
public class Transport
{
	boolean m_fInternet;

	public Transport(boolean fInternet)
	{
		m_fInternet = fInternet;
	}

	public boolean isInternet() { return m_fInternet; }
}
