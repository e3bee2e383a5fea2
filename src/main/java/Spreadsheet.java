import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A list of rows, each an object with its cells (Strings, TileImages or null) and its sort keys,
 * kept in sort-key order. A click selects a row, a ctrl-click toggles it, a double click executes
 * it and a right click selects it and asks for its menu; SpreadsheetListeners hear of each.
 */
public class Spreadsheet extends Canvas
{
	static final int ROWHEIGHT = 18;

	Vector m_vectorRows = new Vector();
	Vector m_vectorListeners = new Vector();

	static class Row
	{
		Object m_obj;
		Object[] m_cells;
		Object[] m_keys;
		boolean m_fSelected;
		boolean m_fBold;
	}

	public Spreadsheet(Layout parent, char id)
	{
		setBounds(parent.getNSLayout(id).getBounds());
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)
					popup(e);
				else if (e.getButton() == MouseEvent.BUTTON1)
					click(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				// where the menu comes on release; BUTTON3 was handled on press
				if (e.isPopupTrigger() && e.getButton() != MouseEvent.BUTTON3)
					popup(e);
			}
		});
	}

	public void addSpreadsheetListener(SpreadsheetListener l)
	{
		m_vectorListeners.addElement(l);
	}

	public void addLine(Object obj, Object[] cells, Object[] keys)
	{
		Row row = new Row();
		row.m_obj = obj;
		row.m_cells = cells;
		row.m_keys = keys;
		synchronized (m_vectorRows)
		{
			insert(row);
		}
		repaint();
	}

	/**
	 * Gives the row of objOld the new object, cells and keys, keeping its selected and bold state;
	 * adds a row when objOld has none.
	 */
	public void updateLine(Object objOld, Object objNew, Object[] cells, Object[] keys)
	{
		int i;
		synchronized (m_vectorRows)
		{
			i = find(objOld);
			if (i >= 0)
			{
				Row row = (Row)m_vectorRows.elementAt(i);
				m_vectorRows.removeElementAt(i);
				row.m_obj = objNew;
				row.m_cells = cells;
				row.m_keys = keys;
				insert(row);
			}
		}
		if (i < 0)
			addLine(objNew, cells, keys);
		else
			repaint();
	}

	/**
	 * Removes the row; a selected one goes without a call to the listeners.
	 */
	public void removeLine(Object obj)
	{
		synchronized (m_vectorRows)
		{
			int i = find(obj);
			if (i >= 0)
				m_vectorRows.removeElementAt(i);
		}
		repaint();
	}

	/**
	 * Draws that row's text bold, and no other row's.
	 */
	public void boldLine(Object obj)
	{
		synchronized (m_vectorRows)
		{
			for (int i = 0; i < m_vectorRows.size(); i++)
			{
				Row row = (Row)m_vectorRows.elementAt(i);
				row.m_fBold = (row.m_obj == obj);
			}
		}
		repaint();
	}

	public int getRows()
	{
		return m_vectorRows.size();
	}

	public Object getObjectAt(int row)
	{
		Row[] rows = getRowArray();
		return (row >= 0 && row < rows.length) ? rows[row].m_obj : null;
	}

	public Object[] getCells(int row)
	{
		Row[] rows = getRowArray();
		return (row >= 0 && row < rows.length) ? rows[row].m_cells : null;
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		Row[] rows = getRowArray();
		Dimension d = getSize();
		g.setColor(SystemColor.window);
		g.fillRect(0, 0, d.width, d.height);
		int[] anWidth = getColumnWidths(rows, d.width);
		Font font = getFont();
		if (font == null)
			font = new Font(Font.DIALOG, Font.PLAIN, 12);
		Font fontBold = font.deriveFont(Font.BOLD);
		for (int i = 0; i < rows.length && i * ROWHEIGHT < d.height; i++)
		{
			Row row = rows[i];
			int y = i * ROWHEIGHT;
			Color colorText = SystemColor.windowText;
			if (row.m_fSelected)
			{
				g.setColor(SystemColor.textHighlight);
				g.fillRect(0, y, d.width, ROWHEIGHT);
				colorText = SystemColor.textHighlightText;
			}
			g.setFont(row.m_fBold ? fontBold : font);
			FontMetrics fm = g.getFontMetrics();
			int x = 0;
			int cCells = (row.m_cells == null) ? 0 : row.m_cells.length;
			for (int j = 0; j < cCells && j < anWidth.length; j++)
			{
				Object cell = row.m_cells[j];
				g.setColor(colorText);
				if (cell instanceof TileImage)
				{
					TileImage tile = (TileImage)cell;
					tile.draw(g, x + 1, y + (ROWHEIGHT - tile.getHeight()) / 2);
				}
				else if (cell != null && anWidth[j] > 0)
				{
					Graphics gCell = g.create(x, y, anWidth[j], ROWHEIGHT);
					gCell.drawString(cell.toString(), 2,
						(ROWHEIGHT + fm.getAscent() - fm.getDescent()) / 2);
					gCell.dispose();
				}
				x += anWidth[j];
			}
		}
	}

	/**
	 * A column whose first cell that is not null is a TileImage is as wide as that tile and 2;
	 * the other width goes to the text columns evenly. A column with no cells has no width.
	 */
	int[] getColumnWidths(Row[] rows, int nWidth)
	{
		int cColumns = 0;
		for (int i = 0; i < rows.length; i++)
			if (rows[i].m_cells != null)
				cColumns = Math.max(cColumns, rows[i].m_cells.length);
		int[] anWidth = new int[cColumns];
		boolean[] afText = new boolean[cColumns];
		int cText = 0;
		int nRest = nWidth;
		for (int j = 0; j < cColumns; j++)
		{
			for (int i = 0; i < rows.length; i++)
			{
				Object cell = (rows[i].m_cells != null && j < rows[i].m_cells.length)
					? rows[i].m_cells[j] : null;
				if (cell instanceof TileImage)
				{
					anWidth[j] = ((TileImage)cell).getWidth() + 2;
					nRest -= anWidth[j];
					break;
				}
				if (cell != null)
				{
					afText[j] = true;
					cText++;
					break;
				}
			}
		}
		nRest = Math.max(nRest, 0);
		int k = 0;
		for (int j = 0; j < cColumns; j++)
			if (afText[j])
			{
				anWidth[j] = (k + 1) * nRest / cText - k * nRest / cText;
				k++;
			}
		return anWidth;
	}

	void click(MouseEvent e)
	{
		Row row = getRowAt(e);
		if (row == null)
			return;
		if (e.getClickCount() == 2)
		{
			if (!e.isControlDown())
				selectAlone(row);
			SpreadsheetListener[] listeners = getListeners();
			for (int i = 0; i < listeners.length; i++)
				listeners[i].execute(row.m_obj);
		}
		else if (e.isControlDown())
		{
			boolean fSelected;
			synchronized (m_vectorRows)
			{
				fSelected = row.m_fSelected = !row.m_fSelected;
			}
			repaint();
			SpreadsheetListener[] listeners = getListeners();
			for (int i = 0; i < listeners.length; i++)
				listeners[i].select(row.m_obj, fSelected);
		}
		else
			selectAlone(row);
	}

	void popup(MouseEvent e)
	{
		Row row = getRowAt(e);
		if (row == null)
			return;
		selectAlone(row);
		Point point = e.getPoint();
		if (isShowing())
		{
			Point pointScreen = getLocationOnScreen();
			point.translate(pointScreen.x, pointScreen.y);
		}
		SpreadsheetListener[] listeners = getListeners();
		for (int i = 0; i < listeners.length; i++)
			listeners[i].menu(row.m_obj, point);
	}

	/**
	 * Selects the row and deselects every other, then tells the listeners of each change.
	 */
	void selectAlone(Row rowSelect)
	{
		Vector vectorDeselected = new Vector();
		boolean fWasSelected;
		synchronized (m_vectorRows)
		{
			for (int i = 0; i < m_vectorRows.size(); i++)
			{
				Row row = (Row)m_vectorRows.elementAt(i);
				if (row != rowSelect && row.m_fSelected)
				{
					row.m_fSelected = false;
					vectorDeselected.addElement(row.m_obj);
				}
			}
			fWasSelected = rowSelect.m_fSelected;
			rowSelect.m_fSelected = true;
		}
		repaint();
		SpreadsheetListener[] listeners = getListeners();
		for (int i = 0; i < vectorDeselected.size(); i++)
			for (int j = 0; j < listeners.length; j++)
				listeners[j].select(vectorDeselected.elementAt(i), false);
		if (!fWasSelected)
			for (int j = 0; j < listeners.length; j++)
				listeners[j].select(rowSelect.m_obj, true);
	}

	Row getRowAt(MouseEvent e)
	{
		if (e.getY() < 0)
			return null;
		Row[] rows = getRowArray();
		int i = e.getY() / ROWHEIGHT;
		return (i < rows.length) ? rows[i] : null;
	}

	Row[] getRowArray()
	{
		synchronized (m_vectorRows)
		{
			Row[] rows = new Row[m_vectorRows.size()];
			m_vectorRows.copyInto(rows);
			return rows;
		}
	}

	SpreadsheetListener[] getListeners()
	{
		synchronized (m_vectorListeners)
		{
			SpreadsheetListener[] listeners = new SpreadsheetListener[m_vectorListeners.size()];
			m_vectorListeners.copyInto(listeners);
			return listeners;
		}
	}

	int find(Object obj)
	{
		synchronized (m_vectorRows)
		{
			for (int i = 0; i < m_vectorRows.size(); i++)
				if (((Row)m_vectorRows.elementAt(i)).m_obj == obj)
					return i;
			return -1;
		}
	}

	/**
	 * Puts the row after every row whose keys are not greater.
	 */
	void insert(Row row)
	{
		int i = m_vectorRows.size();
		while (i > 0 && compareKeys(row.m_keys, ((Row)m_vectorRows.elementAt(i - 1)).m_keys) < 0)
			i--;
		m_vectorRows.insertElementAt(row, i);
	}

	/**
	 * Keys compared in turn: null first, Integers by value, the rest as text ignoring case.
	 */
	static int compareKeys(Object[] keys1, Object[] keys2)
	{
		int c1 = (keys1 == null) ? 0 : keys1.length;
		int c2 = (keys2 == null) ? 0 : keys2.length;
		for (int i = 0; i < Math.max(c1, c2); i++)
		{
			Object key1 = (i < c1) ? keys1[i] : null;
			Object key2 = (i < c2) ? keys2[i] : null;
			int n;
			if (key1 == null || key2 == null)
				n = (key1 == null ? 0 : 1) - (key2 == null ? 0 : 1);
			else if (key1 instanceof Integer && key2 instanceof Integer)
				n = ((Integer)key1).compareTo((Integer)key2);
			else
				n = key1.toString().compareToIgnoreCase(key2.toString());
			if (n != 0)
				return n;
		}
		return 0;
	}
}
