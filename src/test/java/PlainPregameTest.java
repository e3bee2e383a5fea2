/*
 * Starts a shell as "one" on type 7 using LaunchTest's script, and per test may join a Peer "two"
 * with everyone ready. Tests check that Launch needs a second player, that arguments set on either
 * side reach the other and clear every ready flag, and that the script receives them once both are
 * ready. After each test the Peer leaves and the shell is waited back to one player.
 */
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Type 7: the plain PregamePanel from data/default, its Launch button and the launch arguments
 * shared with a second player.
 */
public class PlainPregameTest extends ShellTest
{
	static PregamePanel pregame;
	static File ran;
	Peer two;

	@BeforeClass
	public static void startShell() throws Exception
	{
		settings();
		ran = LaunchTest.app(cwd);
		start("7", "one");
		pregame = find(ns, PregamePanel.class, null);
	}

	/** Joins the Peer, with every ready flag set. */
	void join() throws Exception
	{
		two = Peer.join("two");
		waitFor(() -> ns.getPlayers().length == 2);
		// Ready is set here so that shows() can prove a change of arguments clears it.
		onEdt(() -> { for (Player p : ns.getPlayers()) p.setReady(true); });
	}

	@After
	public void leave() throws Exception
	{
		if (two != null)
			two.anet.close();
		// Also runs when no Peer joined; the wait then holds at once.
		waitFor(() -> ns.getPlayers().length == 1);
	}

	/** The field and the session's arguments are args, and no one is ready. */
	static void shows(String args) throws Exception
	{
		waitFor(() -> args.equals(ns.m_session.getArguments()));
		assertEquals(args, pregame.m_textArgs.getText());
		for (Player p : ns.getPlayers())
			assertFalse(p.isReady());
	}

	static void type(String text) throws Exception
	{
		onEdt(() -> pregame.m_textArgs.setText(text));
	}

	@Test
	public void launchEnabledOnlyWithAnotherPlayer() throws Exception
	{
		assertFalse(pregame.m_buttonLaunch.isEnabled());
		join();
		waitFor(() -> pregame.m_buttonLaunch.isEnabled());
		two.anet.close();
		waitFor(() -> !pregame.m_buttonLaunch.isEnabled());
	}

	@Test
	public void typedArgumentsGoToThePeer() throws Exception
	{
		join();
		type("-typed x");
		waitFor(() -> two.got("PA-typed x"));
		shows("-typed x");
	}

	@Test
	public void argumentsFromThePeerAndTheirClearing() throws Exception
	{
		join();
		two.anet.send("\0PA-from peer".getBytes());
		shows("-from peer");
		onEdt(() -> { for (Player p : ns.getPlayers()) p.setReady(true); });
		// Nothing after the prefix clears the arguments to an empty string.
		two.anet.send("\0PA".getBytes());
		shows("");
	}

	@Test
	public void gameGetsTheArgumentsWhenBothAreReady() throws Exception
	{
		join();
		ran.delete();
		type("-a  b");
		click(pregame.m_buttonLaunch);
		two.anet.send(new byte[] { NetShell.READY, 1 });
		waitFor(ran::exists);
		// The text "-a  b" arrives as two arguments; the script's quoted $* joins them with one
		// space.
		assertEquals(cwd.getCanonicalPath() + " -a b\n", Files.readString(ran.toPath()));
	}
}
