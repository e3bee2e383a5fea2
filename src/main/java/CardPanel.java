import java.awt.AWTEventMulticaster;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * A panel of cards, one visible at a time, with a strip of tabs at the top, one a card, named by
 * the card's layout entry. Clicking a tab shows its card and tells the item listeners the name.
 * A card that is a CardInfo has its own controls shown along the panel's bottom edge while it is
 * visible.
 */
public class CardPanel extends Panel implements ItemSelectable
{
	static final int TABHEIGHT = 24;

	Layout m_layout;
	String m_strFirstCard;
	Vector m_vectorCards = new Vector();
	Card m_cardVisible;
	ItemListener m_itemListener;

	public static class Card
	{
		String m_strName;
		Component m_component;
		Button m_buttonTab;
		Vector m_vectorSub = new Vector();

		public Component getComponent() { return m_component; }
	}

	/**
	 * strFirstCard names the card shown first; null: the first card added.
	 */
	public CardPanel(Layout parent, char id, String strFirstCard)
	{
		super(null);
		m_layout = parent.getNSLayout(id);
		m_strFirstCard = strFirstCard;
		setBounds(m_layout.getBounds());
	}

	public Layout getNSLayout()
	{
		return m_layout;
	}

	/**
	 * Adds the component as the card named by the label of layout's entry of that id, placed at
	 * that entry's bounds.
	 */
	public void addCard(Layout layout, char id, Component component)
	{
		Layout layoutCard = layout.getNSLayout(id);
		final Card card = new Card();
		card.m_strName = layoutCard.getLabel();
		card.m_component = component;
		card.m_buttonTab = new Button(card.m_strName);
		card.m_buttonTab.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				clickTab(card);
			}
		});
		component.setBounds(layoutCard.getBounds());
		component.setVisible(false);
		add(component);
		add(card.m_buttonTab, 0);
		if (component instanceof CardInfo)
		{
			Vector vectorComponents = ((CardInfo)component).getSubComponents();
			Vector vectorDimensions = ((CardInfo)component).getSubDimensions();
			for (int i = 0; i < vectorComponents.size(); i++)
			{
				Component c = (Component)vectorComponents.elementAt(i);
				Dimension d = (i < vectorDimensions.size())
					? (Dimension)vectorDimensions.elementAt(i) : c.getPreferredSize();
				c.setSize(d);
				c.setVisible(false);
				add(c, 0);
				card.m_vectorSub.addElement(c);
			}
		}
		m_vectorCards.addElement(card);
		arrange();
		if (m_cardVisible == null || card.m_strName.equals(m_strFirstCard))
			show(card);
	}

	public Card getCard(String name)
	{
		for (int i = 0; i < m_vectorCards.size(); i++)
		{
			Card card = (Card)m_vectorCards.elementAt(i);
			if (card.m_strName.equals(name))
				return card;
		}
		return null;
	}

	public Component getVisibleCard()
	{
		return (m_cardVisible == null) ? null : m_cardVisible.m_component;
	}

	/**
	 * Shows the card of that component; tells no listener.
	 */
	public void setVisibleCard(Component c)
	{
		for (int i = 0; i < m_vectorCards.size(); i++)
		{
			Card card = (Card)m_vectorCards.elementAt(i);
			if (card.m_component == c)
			{
				show(card);
				return;
			}
		}
	}

	public void addItemListener(ItemListener l)
	{
		m_itemListener = AWTEventMulticaster.add(m_itemListener, l);
	}

	public void removeItemListener(ItemListener l)
	{
		m_itemListener = AWTEventMulticaster.remove(m_itemListener, l);
	}

	public Object[] getSelectedObjects()
	{
		return (m_cardVisible == null) ? null : new Object[] { m_cardVisible.m_strName };
	}

	void clickTab(Card card)
	{
		show(card);
		ItemListener l = m_itemListener;
		if (l != null)
			l.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, card.m_strName,
				ItemEvent.SELECTED));
	}

	void show(Card cardShow)
	{
		m_cardVisible = cardShow;
		for (int i = 0; i < m_vectorCards.size(); i++)
		{
			Card card = (Card)m_vectorCards.elementAt(i);
			boolean fVisible = (card == cardShow);
			card.m_component.setVisible(fVisible);
			for (int j = 0; j < card.m_vectorSub.size(); j++)
				((Component)card.m_vectorSub.elementAt(j)).setVisible(fVisible);
		}
	}

	public void doLayout()
	{
		arrange();
	}

	/**
	 * Tabs share the width of the top strip; each card's own controls go left to right along the
	 * bottom edge, 2 pixels apart.
	 */
	void arrange()
	{
		int cCards = m_vectorCards.size();
		int nWidth = getWidth();
		int nHeight = getHeight();
		for (int i = 0; i < cCards; i++)
		{
			Card card = (Card)m_vectorCards.elementAt(i);
			int x = i * nWidth / cCards;
			card.m_buttonTab.setBounds(x, 0, (i + 1) * nWidth / cCards - x, TABHEIGHT);
			x = 0;
			for (int j = 0; j < card.m_vectorSub.size(); j++)
			{
				Component c = (Component)card.m_vectorSub.elementAt(j);
				Dimension d = c.getSize();
				c.setBounds(x, nHeight - d.height, d.width, d.height);
				x += d.width + 2;
			}
		}
	}
}
