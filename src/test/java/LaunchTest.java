/*
 * Runs a shell alone as "one" on type 888 and launches each game type from its tab, checking the
 * exact option lines written and that the script got only that file's name as argument. One script
 * output and one options file serve every test, so each launch first deletes both and clears ready
 * flags. The two-player test shows nothing is written until the joined Peer reports ready.
 */
import java.awt.Button;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Launch on type 888: the options file in anet.cwd and the program started there with it. The
 * program is a script that writes its working folder and arguments to "ran".
 */
public class LaunchTest extends ShellTest
{
	static PregamePanel_888 pregame;
	static Options_888 options;
	static File ran, opt;

	@BeforeClass
	public static void startShell() throws Exception
	{
		settings();
		ran = app(cwd);
		start("888", "one");
		pregame = find(ns, PregamePanel_888.class, null);
		options = Options_888.getOptions(ns);
		// The file is named from the local player's id; an id of 3 gives "player3.opt".
		opt = new File(cwd, "player" + ns.getPlayer().getId() + ".opt");
	}

	/** Points anet.app at a script in dir; gives the file it writes when it runs. */
	static File app(File dir) throws Exception
	{
		File app = new File(dir, "app");
		// The script writes to ran.t and then renames it to ran, so ran exists only once fully
		// written and waitFor(ran::exists) never reads a partial line; pwd -P gives the physical
		// path, matching getCanonicalPath in ran().
		Files.writeString(app.toPath(), "#!/bin/sh\necho \"$(pwd -P) $*\" >ran.t; mv ran.t ran\n");
		app.setExecutable(true);
		System.setProperty("anet.app", app.getPath());
		return new File(dir, "ran");
	}

	/** Clears every ready flag and what a launch leaves, then shows the type's tab. */
	static void reset(String tab) throws Exception
	{
		ran.delete();
		opt.delete();
		ns.queue(31358, 208471673, "&ALL", "READY", false);
		click(find(pregame, Button.class, tab));
	}

	/** Waits for the program; it ran in cwd with the options file. Gives that file. */
	static String ran() throws Exception
	{
		waitFor(ran::exists);
		// The expected line is the canonical cwd, one space, the options file name, then the
		// newline echo adds.
		assertEquals(cwd.getCanonicalPath() + " " + opt.getName() + "\n", Files.readString(ran.toPath()));
		return Files.readString(opt.toPath());
	}

	static String launch(String tab) throws Exception
	{
		reset(tab);
		click(pregame.m_buttonLaunch);
		return ran();
	}

	@Test
	public void aloneOnDynastyWithTwoComputerPlayers() throws Exception
	{
		reset("Dynasty");
		PlayersPanel2_888 players = find(ns, PlayersPanel2_888.class, null);
		// Adds computer players until there are two, whatever count earlier tests left.
		while (options.getComputerPlayerCount() < 2)
			click(players.m_buttonAdd);
		// Only the second computer player is raised, so the file shows AI1Level=0 and AI2Level=2.
		onEdt(() -> options.getComputerPlayer(1).setAILevel(Player_888.EXPERT));
		assertEquals("GameType=Dynasty\nLayoutFile=Dynasty.pat\nPowerTiles=true\nNumPlayers=1\nNumAI=2\n"
			+ "LocalPlayerNumber=0\nPlayer0Name=one\nAI1Name=Computer 1\nAI1Level=0\nAI2Name=Computer 2\n"
			+ "AI2Level=2\n", launch("Dynasty"));
	}

	@Test
	public void withTwoNothingStartsUntilBothAreReady() throws Exception
	{
		Peer two = Peer.join("two");
		try
		{
			waitFor(() -> ns.getPlayers().length == 2);
			reset("Dynasty");
			click(pregame.m_buttonLaunch);
			// The launch click reaches the Peer, yet with the Peer not ready no options file may
			// exist.
			waitFor(() -> two.got("\1"));
			assertFalse(opt.exists());
			two.anet.send(new byte[] { NetShell.READY, 1 });
			String file = ran();
			assertTrue(file, file.contains("\nNumPlayers=2\n")
				&& file.contains("\nLocalPlayerNumber=0\nPlayer0Name=one\nPlayer1Name=two\n"));
		}
		finally
		{
			two.anet.close();
			// Waits for the shell to drop the Peer, so later launches see one player and
			// NumPlayers=1.
			waitFor(() -> ns.getPlayers().length == 1);
		}
	}

	@Test
	public void aBlankLayoutWithNoSettingIsWrittenBlank() throws Exception
	{
		Chunk settings = ns.getSettings().m_chunk;
		Vector kept = (Vector)settings.m_children.clone();
		try
		{
			settings.m_children.remove(settings.getChunk('\u6dfa'));
			settings.m_children.remove(settings.getChunk('\ub71d'));
			// With those two chunks gone and the layout types set to a blank and an empty string,
			// both launches must write an empty LayoutFile line.
			onEdt(() -> { options.setDLayoutType(" "); options.setPLayoutType(""); });
			assertTrue(launch("Dynasty").startsWith("GameType=Dynasty\nLayoutFile=\nPowerTiles=true\n"));
			assertTrue(launch("Pandemonium").startsWith("GameType=Pandamonium\nLayoutFile=\nNumPlayers="));
		}
		finally
		{
			// Restores the settings children and the layout names that
			// otherTypesWriteTheirOwnLines and the Dynasty test expect in their files.
			settings.m_children = kept;
			onEdt(() -> { options.setDLayoutType("Dynasty.pat"); options.setPLayoutType("Shanghai.pat"); });
		}
	}

	@Test
	public void otherTypesWriteTheirOwnLines() throws Exception
	{
		assertTrue(launch("Pandemonium").startsWith("GameType=Pandamonium\nLayoutFile=Shanghai.pat\nNumPlayers=1\n"));
		assertTrue(launch("Chinese").startsWith("GameType=Chinese Mah-jongg\nFlowers=false\n"
			+ "ThrowerPaysAll=false\nSpecialHands=false\nFalseDeclarationPenalty=false\nPayment=WinningHands\n"
			+ "MinimumScore=Chicken\nNumPlayers=1\n"));
		assertTrue(launch("Western").startsWith("GameType=Western Mah-jongg\nFlowers=true\nGoulash=false\n"
			+ "Jokers=false\nKitty=false\nSpecialHands=Allowed\nWinningHands=Unrestricted\nNumPlayers=1\n"));
	}
}
