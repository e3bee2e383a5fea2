import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;

/**
 * A value that every player of the session sees alike. The host's value is the one that counts:
 * it is sent to the other players on each change and again when a player joins.
 */
public abstract class Shared extends Observable
{
	static Hashtable s_table = new Hashtable();

	protected NetShell ns;
	int m_nVar;

	public Shared(NetShell ns, String strName)
	{
		this(ns, strName.hashCode());
	}

	public Shared(NetShell ns, int nVar)
	{
		this.ns = ns;
		m_nVar = nVar;
		s_table.put(new Integer(nVar), this);
	}

	public static Shared find(int nVar)
	{
		return (Shared)s_table.get(new Integer(nVar));
	}

	/**
	 * Sends every shared value to the other players.
	 */
	static void sendAllValues()
	{
		for (Enumeration e = s_table.elements(); e.hasMoreElements();)
			((Shared)e.nextElement()).sendValueToAll();
	}

	public int varName()
	{
		return m_nVar;
	}

	public boolean isMaster()
	{
		return ns.getPlayer() != null && ns.getPlayer().isHost();
	}

	/**
	 * Stores a value given in its text form, and sends it when this is the host's.
	 */
	public void setValue(String strValue)
	{
		setLocalValue(strValue);
		if (isMaster())
			sendValueToAll();
	}

	public void sendValueToAll()
	{
		ns.sendValue(m_nVar, getLocalValue());
	}

	protected abstract String getLocalValue();

	protected abstract void setLocalValue(String strValue);
}
