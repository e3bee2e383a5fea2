import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.TextField;

/**
 * A text field placed by its layout entry. The text's size against the visible size tells a
 * caller whether to scroll, and setScroll shows the end of a long text.
 */
public class ImageText extends TextField
{
	public ImageText(Layout parent, char id)
	{
		this(parent, id, "");
	}

	public ImageText(Layout parent, char id, String text)
	{
		super(text);
		setBounds(parent.getNSLayout(id).getBounds());
	}

	/**
	 * The visible size.
	 */
	public Dimension getTextSize()
	{
		return getSize();
	}

	/**
	 * The size of the whole text in the field's font.
	 */
	public Dimension getScrollSize()
	{
		Font font = getFont();
		if (font == null)
			font = new Font(Font.DIALOG, Font.PLAIN, 12);
		FontMetrics fm = getFontMetrics(font);
		return new Dimension(fm.stringWidth(getText()), fm.getHeight());
	}

	/**
	 * x > 0 puts the caret at the end of the text, so that the end shows; else at the start.
	 */
	public void setScroll(int x, int y)
	{
		setCaretPosition((x > 0) ? getText().length() : 0);
	}
}
