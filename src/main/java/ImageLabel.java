import java.awt.Label;

/**
 * A label showing and placed by its layout entry.
 */
public class ImageLabel extends Label
{
	public ImageLabel(Layout parent, char id)
	{
		Layout layout = parent.getNSLayout(id);
		setText(layout.getLabel());
		setBounds(layout.getBounds());
	}
}
