/*
 * Drives a shell that joins as "two", checking that values the host sends show in the pregame and
 * players panels, that this player's own clicks on host-only controls are undone, and that the
 * host's player menu offers ping but not kick. All tests share one static shell and Peer, so each
 * later test builds on what earlier ones left, such as the computer player row.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.event.MouseEvent;

import org.junit.*;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * Shell two joins the session that Peer one hosts. The host's leaving comes last (name order): it ends the shell.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JoinTest extends ShellTest
{
	static Peer one;
	static PregamePanel_888 pg;
	static PlayersPanel2_888 pp;
	static Options_888 o;

	@BeforeClass
	public static void startShell() throws Exception
	{
		settings();
		trapExit();
		// The Peer hosts first, so the shell started next finds its session and joins as "two".
		one = Peer.host("one", 888);
		start("888", "two");
		pg = find(ns, PregamePanel_888.class, null);
		pp = find(ns, PlayersPanel2_888.class, null);
		o = Options_888.getOptions(ns);
	}

	@Test
	public void hostsValuesShowHere() throws Exception
	{
		assertTrue(ns.getPlayers()[0].isHost() && !ns.getPlayer().isHost());
		one.anet.send(valuePacket("AA".hashCode(), "3"));
		one.anet.send(valuePacket("BA".hashCode(), "Far.pat"));
		one.anet.send(valuePacket("AC".hashCode(), "1,9,8,1,2,Robo"));
		one.anet.send(valuePacket("CF".hashCode(), "true"));	// last: once it shows, all have arrived
		ChineseOptionsPanel_888 c = (ChineseOptionsPanel_888)pg.m_panelMahjongCOptions;
		waitFor(() -> pp.m_ss.getRows() == 3 && c.m_cbFlowers.getState());
		assertSame(c, pg.m_card.getVisibleCard());
		assertEquals("Far.pat", pg.m_panelDynastyOptions.m_textLayout.getText());
		assertArrayEquals(new Object[] { pp.m_tileHost, "one", null, pp.m_tileGreen }, pp.m_ss.getCells(0));
		assertArrayEquals(new Object[] { null, "Robo", pp.m_tileExpert, pp.m_tileGreen }, pp.m_ss.getCells(1));
	}

	@Test
	public void hostsLevelChangeShowsHere() throws Exception
	{
		// Only the fifth field differs from the earlier value, 0 instead of 2, and the computer
		// player's third cell changes from the expert tile to the beginner tile; sending 2 again
		// restores the state other tests expect.
		one.anet.send(valuePacket("AC".hashCode(), "1,9,8,1,0,Robo"));
		waitFor(() -> pp.m_ss.getRows() == 3 && pp.m_ss.getCells(1)[2] == pp.m_tileBeginner);
		one.anet.send(valuePacket("AC".hashCode(), "1,9,8,1,2,Robo"));
		waitFor(() -> pp.m_ss.getCells(1)[2] == pp.m_tileExpert);
	}

	@Test
	public void ownClicksSnapBack() throws Exception
	{
		// This shell is not the host, so the click must leave both the game type and the visible
		// card unchanged.
		click(find(pg, Button.class, "Western"));
		assertNotEquals(Options_888.MAHJONGW, o.getGameType());
		assertNotSame(pg.m_panelMahjongWOptions, pg.m_card.getVisibleCard());
		Checkbox box = pg.m_panelDynastyOptions.m_cbUsePowerTiles;
		toggle(box);
		// The toggle is undone, so the box ends equal to the stored option.
		assertEquals(o.getPowerTiles(), box.getState());
	}

	@Test
	public void hostsMenuHasNoKick() throws Exception
	{
		// Row 0 is the host's row, as the cells checked in hostsValuesShowHere show.
		mouse(pp.m_ss, 0, MouseEvent.BUTTON3, 0, 1);
		waitFor(() -> dialog() instanceof Players2Popup);
		Players2Popup m = (Players2Popup)dialog();
		assertTrue(m.m_buttonPing.isEnabled() && !m.m_buttonKick.isEnabled());
		onEdt(m::dispose);
	}

	@Test
	public void hostsReadyShowsHere() throws Exception
	{
		one.anet.send(new byte[] { NetShell.READY, 1 });
		waitFor(() -> ns.getPlayers()[0].isReady());
	}

	@Test
	public void zHostLeavingEndsTheSession() throws Exception
	{
		// Closing the host's connection must end the shell with exit code 0, which the test reads
		// from exitCode once it is set.
		one.anet.close();
		waitFor(() -> exitCode != null);
		assertEquals((Integer)0, exitCode);
	}

	@AfterClass
	public static void end() throws Exception
	{
		onEdt(ns::dispose);	// lets the JVM end
	}
}
