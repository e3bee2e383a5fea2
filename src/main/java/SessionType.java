import Activision.ANet;

/**
 * The session type the shell runs, and the application ANet has installed for it.
 */
public class SessionType
{
	int m_nSessionType;
	ANet.InstalledApp m_app;

	public SessionType(int nSessionType)
	{
		m_nSessionType = nSessionType;
		m_app = new ANet.InstalledApp(nSessionType);
	}

	public int getSessionType() { return m_nSessionType; }
	public ANet.InstalledApp getANetInstalledApp() { return m_app; }
}
