/*
 * Checks the players list of a shell that hosts as "one" while a second player, two, has joined
 * over the network. It covers row selection, the mute and info buttons, the right-click row menu,
 * kicking, double-click and the computer-player menu. Before each test, join adds two and waits
 * until the shell lists every joined peer plus its own player. After each test, leave closes every
 * peer, disposes any open dialog and waits until only the host is left. The static pp, ss and o
 * are looked up once after the shell starts and are shared by every test.
 */
import Activision.ANet;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.TextArea;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.*;

import static org.junit.Assert.*;

/**
 * Host one's players list with Peer two: selection, buttons and the row menu.
 */
public class PlayersListTest extends ShellTest
{
	static PlayersPanel2_888 pp;
	static Spreadsheet ss;
	static Options_888 o;
	/**
	 * Holds every Peer joined in the current test; leave closes and clears it, so the count in
	 * join starts from zero each time.
	 */
	static Vector<Peer> peers = new Vector<Peer>();
	static Peer two;

	@BeforeClass
	public static void startShell() throws Exception
	{
		settings();
		start("888", "one");
		pp = find(ns, PlayersPanel2_888.class, null);
		ss = pp.m_ss;
		o = Options_888.getOptions(ns);
	}

	/** A Peer that takes half a second over each screen packet, so a ping behind one is slow. */
	static Peer join(String name) throws Exception
	{
		Peer p = new Peer() {
			public void received(ANet.Player from, byte[] ab)
			{
				// This override replaces Peer's own received, so these peers keep no packets. The
				// sleep holds up the reader thread for this connection, so messages after a screen
				// packet, a ping among them, wait half a second.
				try { Thread.sleep(ab[0] == NetShell.SCREEN ? 500 : 0); } catch (InterruptedException e) {}
			}
		};
		p.anet.join(name);
		peers.add(p);
		// The extra one is the host's own player, which the shell always lists.
		waitFor(() -> ns.getPlayers().length == peers.size() + 1);
		flush();	// the screens hear of it in the same event
		return p;
	}

	@Before
	public void joinTwo() throws Exception
	{
		two = join("two");
	}

	@After
	public void leave() throws Exception
	{
		for (Peer p : peers)
			p.anet.close();
		peers.clear();
		Dialog d = dialog();	// left open by a failed test
		if (d != null)
			onEdt(d::dispose);
		// Waiting for one player and no dialog means the next test starts from the host alone.
		waitFor(() -> ns.getPlayers().length == 1 && dialog() == null);
	}

	/** The shell's player for Peer two. */
	static Player two()
	{
		// Relies on the shell listing the host first and two, the first peer to join in every
		// test, second.
		return ns.getPlayers()[1];
	}

	/**
	 * Compares by identity. It gives -1 when the object has no row, which kickRemovesTwo and the
	 * computer-player test use to see a row go.
	 */
	static int row(Object p)
	{
		for (int i = 0; i < ss.getRows(); i++)
			if (ss.getObjectAt(i) == p)
				return i;
		return -1;
	}

	static Players2Popup menu(Object p) throws Exception
	{
		// A right-button press on the row opens the row menu as a dialog, so the wait is for that
		// dialog to show.
		mouse(ss, row(p), MouseEvent.BUTTON3, 0, 1);
		waitFor(() -> dialog() instanceof Players2Popup);
		return (Players2Popup)dialog();
	}

	@Test
	public void selectionMutesAndUnmutes() throws Exception
	{
		join("zoe");	// sorts after two until two is muted
		Player p = two();
		ImageButton mute = pp.m_buttonMute;
		// r is two's sorted place before muting, checked again once two is unmuted.
		int r = row(p);
		mouse(ss, r, MouseEvent.BUTTON1, 0, 1);
		assertTrue(mute.isEnabled() && pp.m_buttonInfo.isEnabled());
		assertArrayEquals(new Player[] { p }, ns.getSelectedPlayers());
		click(mute);
		// Muting moves two to the last row, below zoe, and puts the mute tile in its first cell.
		assertEquals(ss.getRows() - 1, row(p));
		assertSame(pp.m_tileMute, ss.getCells(row(p))[0]);
		// While two is muted, the button shows its layout's second label.
		assertEquals(mute.m_layout.getLabel2(), mute.getLabel());
		click(mute);
		assertEquals(r, row(p));
		assertEquals(mute.m_layout.getLabel(), mute.getLabel());
		// A ctrl-press on the selected row deselects it, and with nothing selected the mute button
		// turns off.
		mouse(ss, row(p), MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, 1);
		assertEquals(0, ns.getSelectedPlayers().length);
		assertFalse(mute.isEnabled());
	}

	@Test
	public void menuPingsAndShowsInfo() throws Exception
	{
		Player p = two();
		Players2Popup m = menu(ns.getPlayer());
		// On the host's own row, ping, mute and kick are all disabled.
		assertFalse(m.m_buttonPing.isEnabled() || m.m_buttonMute.isEnabled() || m.m_buttonKick.isEnabled());
		onEdt(m::dispose);
		m = menu(p);
		Component[] items = { m.m_buttonPing, m.m_buttonInfo, m.m_buttonMute, m.m_buttonKick };
		assertArrayEquals(items, m.m_panel.getComponents());
		for (Component c : items)
			assertTrue(c.isEnabled());
		assertSame(pp.m_tileGreen, ss.getCells(row(p))[3]);
		ns.queue(595756, -207894470, "&SELECT", "x", true);	// two is busy on it when the ping comes
		click(m.m_buttonPing);
		// The queued screen packet reaches two before the ping, and two's half-second sleep over
		// it holds back the reply, so the fourth cell's tile changes from green.
		waitFor(() -> ss.getCells(row(p))[3] != pp.m_tileGreen);
		click(menu(p).m_buttonInfo);
		waitFor(() -> dialog() instanceof InfoDialog);
		// The info dialog shows the player's string form followed by a newline.
		assertEquals(p + "\n", find(dialog(), TextArea.class, null).getText());
		click(find(dialog(), Button.class, "OK"));
	}

	@Test
	public void kickRemovesTwo() throws Exception
	{
		Player p = two();
		click(menu(p).m_buttonKick);
		// Kicking ends two's session and removes its row.
		waitFor(() -> two.closed && row(p) < 0);
	}

	@Test
	public void doubleClickMakesMePrivate() throws Exception
	{
		// A double press on another player's row makes the host's own player private.
		mouse(ss, row(two()), MouseEvent.BUTTON1, 0, 2);
		assertTrue(ns.getPlayer().isPrivate());
	}

	@Test
	public void computerPlayerMenuSetsLevelOrKicks() throws Exception
	{
		onEdt(() -> o.setGameType(Options_888.MAHJONGC));
		Player_888 ai = o.getComputerPlayer(0);
		Players2Popup m = menu(ai);
		Component[] items = { m.m_buttonBeginner, m.m_buttonAdvanced, m.m_buttonExpert, m.m_buttonKick };
		assertArrayEquals(items, m.m_panel.getComponents());
		assertTrue(items[0].isEnabled() && items[1].isEnabled() && items[2].isEnabled());
		// Kick is off while the Chinese game type is chosen.
		assertFalse(m.m_buttonKick.isEnabled());	// four is Chinese's minimum
		click(m.m_buttonExpert);
		assertSame(pp.m_tileExpert, ss.getCells(row(ai))[2]);
		StringWriter w = new StringWriter();
		o.writeOptions(new PrintWriter(w));
		// Choosing Expert is saved as AI1Level=2 for the first computer player.
		assertTrue(w.toString().contains("AI1Level=2"));
		onEdt(() -> o.setGameType(Options_888.DYNASTY));
		m = menu(ai);
		// Under Dynasty the same computer player can be kicked, and kicking removes its row.
		assertTrue(m.m_buttonKick.isEnabled());
		click(m.m_buttonKick);
		assertEquals(-1, row(ai));
	}
}
