/**
 * The shell's settings: the top-level entries of the resource tree, and classes by name.
 */
public class Settings
{
	Chunk m_chunk;

	public Settings(Chunk chunk)
	{
		m_chunk = chunk;
	}

	/**
	 * The entry's text with "%1" and "%2" replaced by the given strings; null when it is missing.
	 */
	public String getString(char id, String str1, String str2)
	{
		String str = m_chunk.getString(id, null);
		if (str != null && str1 != null)
			str = str.replace("%1", str1);
		if (str != null && str2 != null)
			str = str.replace("%2", str2);
		return str;
	}

	public Class getClass(String strName)
	{
		try
		{
			return Class.forName(strName);
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}
}
