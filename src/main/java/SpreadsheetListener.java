/**
 * What a Spreadsheet tells about its rows: a row selected or deselected, a row double clicked,
 * and a row right clicked at a point on the screen.
 */
public interface SpreadsheetListener
{
	void select(Object obj, boolean fSelected);
	void execute(Object obj);
	void menu(Object obj, java.awt.Point pointOnScreen);
}
