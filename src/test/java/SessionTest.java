import java.awt.Button;
import java.io.IOException;
import java.util.Vector;

import org.junit.*;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * Shell one hosts the session that Peers join and leave. Back comes last (name order): it ends the shell.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest extends ShellTest
{
	static PregamePanel_888 pg;
	static Spreadsheet ss;
	static Vector<Peer> peers = new Vector<Peer>();

	@BeforeClass
	public static void startShell() throws Exception
	{
		settings();
		trapExit();
		start("888", "one");
		pg = find(ns, PregamePanel_888.class, null);
		ss = find(ns, PlayersPanel2_888.class, null).m_ss;
	}

	@AfterClass
	public static void end() throws Exception
	{
		onEdt(ns::dispose);	// lets the JVM end when Back failed
	}

	static Peer join(String name) throws Exception
	{
		peers.add(Peer.join(name));
		waitFor(() -> ns.getPlayers().length == peers.size() + 1);
		flush();	// the screens hear of it in the same event
		return peers.lastElement();
	}

	@After
	public void leave() throws Exception
	{
		for (Peer p : peers)
			p.anet.close();
		peers.clear();
		waitFor(() -> exitCode != null || ns.getPlayers().length == 1);
	}

	static boolean listed(Peer p)
	{
		for (int i = 0; i < ss.getRows(); i++)
			if (((Player)ss.getObjectAt(i)).getId() == p.anet.getLocalPlayer().getId())
				return true;
		return false;
	}

	static void choose(String tab) throws Exception
	{
		click(find(pg, Button.class, tab));
	}

	/** What Peer.got compares for a VALUE packet. */
	static String value(String var, String value) throws IOException
	{
		byte[] ab = valuePacket(var.hashCode(), value);
		return new String(ab, 1, ab.length - 1);
	}

	@Test
	public void peerJoinsAndLeavesTheList() throws Exception
	{
		Peer two = join("two");
		assertTrue(listed(two));
		assertTrue(ns.getPlayer().isHost());
		assertFalse(ns.getPlayers()[1].isHost());
		two.anet.close();
		waitFor(() -> !listed(two));
	}

	@Test
	public void hostsValuesReachPeersAlsoLateOnes() throws Exception
	{
		String type = value("AA", "2"), text = value("BC", "Late.pat");
		choose("Dynasty");
		Peer two = join("two");
		choose("Pandemonium");
		onEdt(() -> pg.m_panelPandemoniumOptions.m_textLayout.setText("Late.pat"));
		waitFor(() -> two.got(type) && two.got(text));
		Peer three = join("three");
		waitFor(() -> three.got(type) && three.got(text));
	}

	@Test
	public void launchTellsPeersReady() throws Exception
	{
		Peer two = join("two");
		click(pg.m_buttonLaunch);
		waitFor(() -> two.got("\u0001"));
		ns.queue(31358, 208471673, "&SELECT", "READY", false);
	}

	@Test
	public void chineseLetsPeopleInUntilFour() throws Exception
	{
		choose("Chinese");
		Options_888 o = Options_888.getOptions(ns);
		assertEquals(3, o.getComputerPlayerCount());
		for (int n = 2; n <= 4; n++)
		{
			join("p" + n);
			int ai = 4 - n;
			waitFor(() -> o.getComputerPlayerCount() == ai);
		}
		assertThrows(IOException.class, () -> join("p5"));
	}

	@Test
	public void zBackEndsTheSessionForPeers() throws Exception
	{
		Peer two = join("two"), three = join("three");
		click(pg.m_buttonBack);
		waitFor(() -> two.closed && three.closed);
		assertEquals((Integer)0, exitCode);
	}
}
