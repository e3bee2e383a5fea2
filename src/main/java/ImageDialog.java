import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal dialog owned by the shell, titled and sized by its layout entry. Its children sit at
 * the bounds of their entries in an inner panel, so the window decorations don't cover them.
 */
public class ImageDialog extends Dialog
{
	Layout m_layout;
	Panel m_panel;
	boolean m_fLocated;

	public ImageDialog(Layout parent, char id)
	{
		this(parent.getNetShell(), parent.getNSLayout(id));
	}

	private ImageDialog(NetShell netshell, Layout layout)
	{
		super(netshell, layout.getLabel(), true);
		m_layout = layout;
		Rectangle rect = layout.getBounds();
		m_panel = new Panel(null);
		m_panel.setPreferredSize(new Dimension(rect.width, rect.height));
		add(m_panel, BorderLayout.CENTER);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
	}

	public Layout getNSLayout()
	{
		return m_layout;
	}

	/**
	 * Adds the component at the bounds of this dialog's entry of that id.
	 */
	public void add(Component c, char id)
	{
		c.setBounds(getNSLayout().getNSLayout(id).getBounds());
		m_panel.add(c);
	}

	/**
	 * A location set before doModal is kept.
	 */
	public void setLocation(int x, int y)
	{
		m_fLocated = true;
		super.setLocation(x, y);
	}

	/**
	 * Packs and shows the dialog, by default at its entry's x and y from the owner's location;
	 * returns when it is closed.
	 */
	public void doModal()
	{
		pack();
		if (!m_fLocated)
		{
			Window owner = getOwner();
			Point point = (owner != null) ? owner.getLocation() : new Point();
			Rectangle rect = m_layout.getBounds();
			super.setLocation(point.x + rect.x, point.y + rect.y);
		}
		setVisible(true);
	}
}
