/**
 * One command handed to the screens: a command number, a tag, an object and a value.
 */
public class Command
{
	int m_nCommand;
	int m_nTag;
	Object m_object;
	Object m_value;

	public Command(int nCommand, int nTag, Object object)
	{
		this(nCommand, nTag, object, null);
	}

	public Command(int nCommand, int nTag, Object object, Object value)
	{
		m_nCommand = nCommand;
		m_nTag = nTag;
		m_object = object;
		m_value = value;
	}

	public int getCommand() { return m_nCommand; }
	public int getTag() { return m_nTag; }
	public Object getObject() { return m_object; }
	public Object getValue() { return m_value; }
}
