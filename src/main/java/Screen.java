import java.awt.Component;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * A panel of the shell placed at its layout entry's bounds, with no layout manager: its children
 * are placed at the bounds of their own entries below it. Commands reach it through execute.
 */
public class Screen extends Panel
{
	Layout m_layout;

	public Screen(Layout parent, char id)
	{
		super(null);
		m_layout = parent.getNSLayout(id);
		setBounds(m_layout.getBounds());
	}

	public Layout getNSLayout()
	{
		return m_layout;
	}

	/**
	 * Adds the component at the bounds of this screen's entry of that id.
	 */
	public void add(Component c, char id)
	{
		c.setBounds(getNSLayout().getNSLayout(id).getBounds());
		add(c);
	}

	public void execute(Command cmd)
	{
	}

	public void draw(Graphics g)
	{
	}

	public void paint(Graphics g)
	{
		draw(g);
		super.paint(g);
	}
}
