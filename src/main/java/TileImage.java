import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Stand-in for missing art: an outlined rectangle of the layout entry's size (16 when zero) with
 * the entry's label written small inside it.
 */
public class TileImage
{
	int m_nWidth;
	int m_nHeight;
	String m_strLabel;

	public TileImage(Layout layout)
	{
		Rectangle rect = layout.getBounds();
		m_nWidth = (rect.width > 0) ? rect.width : 16;
		m_nHeight = (rect.height > 0) ? rect.height : 16;
		m_strLabel = layout.getLabel();
	}

	public int getWidth()
	{
		return m_nWidth;
	}

	public int getHeight()
	{
		return m_nHeight;
	}

	public void draw(Graphics g, int x, int y)
	{
		g.drawRect(x, y, m_nWidth - 1, m_nHeight - 1);
		if (m_strLabel.length() == 0 || m_nWidth < 3 || m_nHeight < 3)
			return;
		Graphics gInside = g.create(x + 1, y + 1, m_nWidth - 2, m_nHeight - 2);
		gInside.setFont(new Font(Font.DIALOG, Font.PLAIN, 9));
		FontMetrics fm = gInside.getFontMetrics();
		gInside.drawString(m_strLabel, 1, (m_nHeight - 2 + fm.getAscent() - fm.getDescent()) / 2);
		gInside.dispose();
	}
}
