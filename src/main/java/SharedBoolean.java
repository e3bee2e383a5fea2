/**
 * A shared boolean.
 */
public class SharedBoolean extends Shared
{
	/**
	 * Current flag; the constructor sets it without notifying observers or sending it to anyone.
	 */
	boolean m_fValue;

	public SharedBoolean(NetShell ns, String strName, boolean fValue)
	{
		super(ns, strName);
		m_fValue = fValue;
	}

	public boolean getValue()
	{
		return m_fValue;
	}

	public void setValue(boolean fValue)
	{
		setValue(String.valueOf(fValue));
	}

	protected String getLocalValue()
	{
		return String.valueOf(m_fValue);
	}

	protected void setLocalValue(String strValue)
	{
		// Any text other than "true", in any letter case, reads as false.
		boolean fValue = Boolean.valueOf(strValue).booleanValue();
		// Observers are notified only when the flag actually flips.
		if (fValue != m_fValue)
		{
			m_fValue = fValue;
			setChanged();
			notifyObservers();
		}
	}
}
