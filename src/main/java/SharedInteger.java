/**
 * A shared int.
 */
public class SharedInteger extends Shared
{
	/**
	 * Current value; the constructor sets it directly, so no observer hears it and nothing is
	 * sent.
	 */
	int m_nValue;

	public SharedInteger(NetShell ns, String strName, int nValue)
	{
		super(ns, strName);
		m_nValue = nValue;
	}

	public int getValue()
	{
		return m_nValue;
	}

	public void setValue(int nValue)
	{
		setValue(String.valueOf(nValue));
	}

	protected String getLocalValue()
	{
		return String.valueOf(m_nValue);
	}

	protected void setLocalValue(String strValue)
	{
		// Text that isn't an int, such as "12a", is dropped silently, leaving the value and
		// observers untouched.
		try
		{
			int nValue = Integer.parseInt(strValue);
			// Observers are notified only on a real change.
			if (nValue != m_nValue)
			{
				m_nValue = nValue;
				setChanged();
				notifyObservers();
			}
		}
		catch (NumberFormatException e)
		{
		}
	}
}
