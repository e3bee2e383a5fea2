import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A modal dialog showing a text, its layout's or a given one, with a button that closes it. The
 * constructor shows it and returns when it is closed.
 */
public class InfoDialog extends ImageDialog
{
	static final char TEXT = '\u7e2a';
	static final char OKBUTTON = '\u2c61';

	public InfoDialog(Layout parent, char id)
	{
		this(parent, id, null);
	}

	/**
	 * A null text shows the label of the TEXT entry.
	 */
	public InfoDialog(Layout parent, char id, String strText)
	{
		super(parent, id);
		Layout layout = getNSLayout();
		if (strText == null)
			strText = layout.getNSLayout(TEXT).getLabel();
		TextArea text = new TextArea(strText, 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
		text.setEditable(false);
		ImageButton buttonOK = new ImageButton(layout, OKBUTTON);
		buttonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
				dispose();
			}
		});
		add(text, TEXT);
		add(buttonOK, OKBUTTON);
		doModal();
	}
}
