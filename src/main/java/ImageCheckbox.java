import java.awt.Checkbox;

/**
 * A checkbox labelled and placed by its layout entry.
 */
public class ImageCheckbox extends Checkbox
{
	public ImageCheckbox(Layout parent, char id, boolean state)
	{
		Layout layout = parent.getNSLayout(id);
		setLabel(layout.getLabel());
		setState(state);
		setBounds(layout.getBounds());
	}
}
