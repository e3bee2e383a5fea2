import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * One entry of the resource tree: a char id, a text value and the entries below it. The text
 * form has one entry a line, "<4 hex digits id> <value>", each level indented two more spaces
 * than its parent; lines starting with "#" are comments.
 */
public class Chunk
{
	char m_id;
	String m_strValue;
	Vector m_children = new Vector();

	public Chunk()
	{
		m_strValue = "";
	}

	Chunk(char id, String strValue)
	{
		m_id = id;
		m_strValue = strValue;
	}

	public char getId() { return m_id; }
	public String getValue() { return m_strValue; }

	public Chunk getChunk(char id)
	{
		for (int i = 0; i < m_children.size(); i++)
			if (((Chunk)m_children.elementAt(i)).m_id == id)
				return (Chunk)m_children.elementAt(i);
		return null;
	}

	public String getString(char id, String strDefault)
	{
		Chunk chunk = getChunk(id);
		return (chunk == null) ? strDefault : chunk.m_strValue;
	}

	public int getInt(char id, int nDefault)
	{
		try
		{
			return Integer.parseInt(getString(id, "").trim());
		}
		catch (NumberFormatException e)
		{
			return nDefault;
		}
	}

	/**
	 * Adds the entries of the text form below this one.
	 */
	public void read(InputStream in) throws IOException
	{
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		Vector stack = new Vector();
		String strLine;
		int nLine = 0;

		stack.addElement(this);
		while ((strLine = r.readLine()) != null)
		{
			nLine++;
			String strTrim = strLine.trim();
			if (strTrim.length() == 0 || strTrim.startsWith("#"))
				continue;
			int nIndent = 0;
			while (strLine.charAt(nIndent) == ' ')
				nIndent++;
			int nDepth = nIndent / 2 + 1;
			if (strTrim.length() < 4 || nDepth > stack.size())
			{
				Debug.println("*** line " + nLine + " skipped: " + strLine);
				continue;
			}
			char id;
			try
			{
				id = (char)Integer.parseInt(strTrim.substring(0, 4), 16);
			}
			catch (NumberFormatException e)
			{
				Debug.println("*** line " + nLine + " skipped: " + strLine);
				continue;
			}
			Chunk chunk = new Chunk(id, strTrim.length() > 5 ? strTrim.substring(5) : "");
			stack.setSize(nDepth);
			((Chunk)stack.lastElement()).m_children.addElement(chunk);
			stack.addElement(chunk);
		}
	}

	/**
	 * Writes the entries below this one in the form that read takes.
	 */
	public void write(OutputStream out) throws IOException
	{
		PrintWriter w = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
		write(w, "");
		w.flush();
	}

	void write(PrintWriter w, String strIndent)
	{
		for (int i = 0; i < m_children.size(); i++)
		{
			Chunk chunk = (Chunk)m_children.elementAt(i);
			w.println(strIndent + String.format("%04x", (int)chunk.m_id) + " " + chunk.m_strValue);
			chunk.write(w, strIndent + "  ");
		}
	}
}
