/**
 * A shared string; null travels as the empty string.
 */
public class SharedString extends Shared
{
	String m_strValue;

	public SharedString(NetShell ns, String strName, String strValue)
	{
		super(ns, strName);
		m_strValue = strValue;
	}

	public String getValue()
	{
		return m_strValue;
	}

	protected String getLocalValue()
	{
		// Null reads as "", so the text sent and the comparison below never see null.
		return (m_strValue == null) ? "" : m_strValue;
	}

	protected void setLocalValue(String strValue)
	{
		// The comparison uses the sent form, so setting "" onto a null value counts as no change
		// and keeps it null.
		if (!getLocalValue().equals(strValue))
		{
			m_strValue = strValue;
			setChanged();
			notifyObservers();
		}
	}
}
