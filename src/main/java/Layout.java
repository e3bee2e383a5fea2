import java.awt.Rectangle;
import java.util.StringTokenizer;

/**
 * One entry of the resource tree seen as a part of the window: its value is
 * "x y w h label[|label2]", the bounds within its parent and the text it shows.
 */
public class Layout
{
	NetShell m_netshell;
	Chunk m_chunk;
	Rectangle m_rect = new Rectangle();
	String m_strLabel = "";
	String m_strLabel2 = "";

	public Layout(NetShell netshell, Chunk chunk)
	{
		m_netshell = netshell;
		m_chunk = chunk;
		String strValue = chunk.getValue();
		StringTokenizer st = new StringTokenizer(strValue, " ");
		int[] an = new int[4];
		int i;
		for (i = 0; i < 4 && st.hasMoreTokens(); i++)
		{
			try
			{
				an[i] = Integer.parseInt(st.nextToken());
			}
			catch (NumberFormatException e)
			{
				break;
			}
		}
		if (i == 4)
		{
			m_rect = new Rectangle(an[0], an[1], an[2], an[3]);
			strValue = st.hasMoreTokens() ? st.nextToken("").trim() : "";
		}
		int n = strValue.indexOf('|');
		m_strLabel = (n < 0) ? strValue : strValue.substring(0, n);
		m_strLabel2 = (n < 0) ? "" : strValue.substring(n + 1);
	}

	/**
	 * The entry below this one; a missing one gives an empty layout.
	 */
	public Layout getNSLayout(char id)
	{
		Chunk chunk = m_chunk.getChunk(id);
		if (chunk == null)
		{
			Debug.println("*** missing layout " + Integer.toHexString(id) + " under "
				+ Integer.toHexString(m_chunk.getId()));
			chunk = new Chunk(id, "");
		}
		return new Layout(m_netshell, chunk);
	}

	public Chunk getChunk() { return m_chunk; }
	public String getLabel() { return m_strLabel; }
	public String getLabel2() { return m_strLabel2; }
	public Rectangle getBounds() { return new Rectangle(m_rect); }
	public NetShell getNetShell() { return m_netshell; }

	public TileImage getTileImage()
	{
		return new TileImage(this);
	}
}
