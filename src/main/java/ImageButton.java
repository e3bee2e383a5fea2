import java.awt.Button;

/**
 * A button labelled and placed by its layout entry.
 */
public class ImageButton extends Button
{
	Layout m_layout;

	public ImageButton(Layout parent, char id)
	{
		m_layout = parent.getNSLayout(id);
		setLabel(m_layout.getLabel());
		setBounds(m_layout.getBounds());
	}

	public boolean isDisabled()
	{
		return !isEnabled();
	}

	public void draw()
	{
		repaint();
	}
}
