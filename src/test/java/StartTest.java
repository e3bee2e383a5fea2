/*
 * Drives one shell of type 888, hosting alone as player one, through the pregame window. The tests
 * cover the title and host row, each game-type tab's options card, info text and rules dialog, and
 * the Dynasty layout field, Browse dialog and power-tile box. They also cover the Chinese and
 * Western boxes and radio groups, and adding and removing computer players. All tests share one
 * shell and its Options_888, so settings left by one test carry into the next. Every test starts
 * by choosing the tab it needs, and computerPlayersFillAndLeave removes all the computer players
 * it adds.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.FileDialog;
import java.awt.TextArea;
import java.awt.TextField;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The shell of type 888 with player one hosting alone, clicked through as a new user would.
 */
public class StartTest extends ShellTest
{
	static PregamePanel_888 pregame;
	static PlayersPanel2_888 players;
	static Options_888 options;

	@BeforeClass
	public static void startShell() throws Exception
	{
		settings();
		start("888", "one");
		pregame = find(ns, PregamePanel_888.class, null);
		players = find(ns, PlayersPanel2_888.class, null);
		options = Options_888.getOptions(ns);
	}

	static void choose(String tab) throws Exception
	{
		// Finds the showing tab button by its label and clicks it.
		click(find(pregame, Button.class, tab));
	}

	@Test
	public void windowShowsTheHostReadyToLaunch() throws Exception
	{
		choose("Dynasty");
		// The window title is data/888/txt/name.txt with surrounding whitespace trimmed.
		String title = new String(Files.readAllBytes(Paths.get("data/888/txt/name.txt"))).trim();
		assertEquals(title, ns.getTitle());
		assertEquals(1, players.m_ss.getRows());
		assertSame(ns.getPlayer(), players.m_ss.getObjectAt(0));
		// The host's own row is drawn bold.
		assertTrue(((Spreadsheet.Row)players.m_ss.m_vectorRows.get(0)).m_fBold);
		assertTrue(ns.getPlayer().isHost());
		assertTrue(pregame.m_buttonLaunch.isEnabled());
	}

	@Test
	public void tabsShowTheirCardInfoAndRules() throws Exception
	{
		// Each entry gives a tab label, the options card that tab must show and the game type
		// number it must set.
		Object[][] types = { { "Pandemonium", pregame.m_panelPandemoniumOptions, 2 },
			{ "Chinese", pregame.m_panelMahjongCOptions, 3 }, { "Western", pregame.m_panelMahjongWOptions, 4 },
			{ "Dynasty", pregame.m_panelDynastyOptions, 1 } };
		// Settings keys for each tab's info text and rules layout, in the same order as types.
		char[] info = { 0x8575, 0x167c, 0x4d21, 0xecca };
		char[] rules = { 0xcea0, 0x46fd, 0x4644, 0x5277 };
		for (int i = 0; i < types.length; i++)
		{
			choose((String)types[i][0]);
			assertEquals(types[i][2], options.getGameType());
			assertSame(types[i][1], pregame.m_card.getVisibleCard());
			assertEquals(ns.getSettings().getString(info[i], null, null), pregame.m_textInfo.getText());
			click(pregame.m_buttonRules);
			waitFor(() -> dialog() != null);
			// The rules dialog shows the label of the TEXT child of that tab's rules layout.
			String text = pregame.layout.getNSLayout(rules[i]).getNSLayout(InfoDialog.TEXT).getLabel();
			assertEquals(text, find(dialog(), TextArea.class, null).getText());
			click(find(dialog(), Button.class, "OK"));
			// Waiting for the dialog to close means the next tab's dialog is the only one showing.
			waitFor(() -> dialog() == null);
		}
	}

	@Test
	public void dynastyLayoutBrowseAndPowerTiles() throws Exception
	{
		choose("Dynasty");
		OptionsPanel_888 panel = pregame.m_panelDynastyOptions;
		// Typing in the field updates the Dynasty layout in the options, seen after the events
		// run.
		onEdt(() -> panel.m_textLayout.setText("Great Wall.pat"));
		waitFor(() -> "Great Wall.pat".equals(options.getDLayoutType()));

		click(panel.m_buttonBrowse);
		waitFor(() -> dialog() instanceof FileDialog);
		FileDialog fd = (FileDialog)dialog();
		assertEquals(ns.getSettings().getString(OptionsPanel_888.LAYOUTDIALOGTITLE, null, null), fd.getTitle());
		// Setting the folder and file and then hiding the FileDialog hands them back to the panel,
		// which joins them into "/tmp/Tower.pat".
		onEdt(() -> {
			fd.setDirectory("/tmp/");
			fd.setFile("Tower.pat");
			fd.setVisible(false);
		});
		waitFor(() -> "/tmp/Tower.pat".equals(options.getDLayoutType()));
		assertEquals("/tmp/Tower.pat", panel.m_textLayout.getText());

		// Power tiles start on, so the first toggle turns them off and the second turns them on
		// again.
		toggle(panel.m_cbUsePowerTiles);
		assertFalse(options.getPowerTiles());
		toggle(panel.m_cbUsePowerTiles);
		assertTrue(options.getPowerTiles());

		choose("Pandemonium");
		TextField pandemonium = pregame.m_panelPandemoniumOptions.m_textLayout;
		onEdt(() -> pandemonium.setText("Spiral.pat"));
		waitFor(() -> "Spiral.pat".equals(options.getPLayoutType()));
		// Setting the Pandemonium layout leaves the Dynasty layout as Browse set it.
		assertEquals("/tmp/Tower.pat", options.getDLayoutType());
	}

	@Test
	public void chineseBoxesAndRadioGroups() throws Exception
	{
		choose("Chinese");
		ChineseOptionsPanel_888 p = (ChineseOptionsPanel_888)pregame.m_panelMahjongCOptions;
		toggle(p.m_cbFlowers);
		toggle(p.m_cbThrower);
		toggle(p.m_cbSpecial);
		toggle(p.m_cbFalseDec);
		// Each of these boxes starts unchecked, so one toggle turns its option on.
		assertTrue(options.getChineseFlowers() && options.getThrower() && options.getSpecial()
			&& options.getFalseDeclaration());
		toggle(p.m_cbAll);
		assertEquals(Options_888.ALLHANDS, options.getPayment());
		assertOne(p.m_cbAll, p.m_cbWinnerHands, p.m_cbFish, p.m_cbAll);
		toggle(p.m_cbTwoFan);
		assertEquals(Options_888.TWOFAN, options.getMinScore());
		assertOne(p.m_cbTwoFan, p.m_cbChicken, p.m_cbOneFan, p.m_cbTwoFan, p.m_cbThreeFan);
		toggle(p.m_cbTwoFan);	// clicking the checked one keeps it checked
		assertOne(p.m_cbTwoFan, p.m_cbChicken, p.m_cbOneFan, p.m_cbTwoFan, p.m_cbThreeFan);
	}

	@Test
	public void westernBoxesAndRadioGroups() throws Exception
	{
		choose("Western");
		WesternOptionsPanel_888 p = (WesternOptionsPanel_888)pregame.m_panelMahjongWOptions;
		toggle(p.m_cbFlowers);
		toggle(p.m_cbGoulash);
		toggle(p.m_cbJokers);
		toggle(p.m_cbKitty);
		// Western flowers starts checked, so the toggle turns it off while the other three turn
		// on.
		assertTrue(!options.getWesternFlowers() && options.getGoulash() && options.getJokers()
			&& options.getKitty());
		toggle(p.m_cbRequired);
		assertEquals(Options_888.REQUIRED, options.getSpecialHands());
		assertOne(p.m_cbRequired, p.m_cbForbidden, p.m_cbAllowed, p.m_cbRequired);
		toggle(p.m_cbOneChow);
		assertEquals(Options_888.ONECHOW, options.getWinningHands());
		assertOne(p.m_cbOneChow, p.m_cbUnrestricted, p.m_cbOneChow);
	}

	static void assertOne(Checkbox checked, Checkbox... group)
	{
		for (Checkbox box : group)
			assertEquals(box == checked, box.getState());
	}

	@Test
	public void computerPlayersFillAndLeave() throws Exception
	{
		choose("Chinese");
		// Chinese fills the list with three computer players to make four rows, and Add turns off.
		assertEquals(4, players.m_ss.getRows());
		assertEquals(3, options.getComputerPlayerCount());
		for (int i = 0; i < 3; i++)
			assertEquals(ns.getSettings().getString(PlayersPanel2_888.AIPLAYERNAME, "" + (i + 1), null),
				options.getComputerPlayer(i).getName());
		assertFalse(players.m_buttonAdd.isEnabled());
		choose("Dynasty");
		assertEquals(1, players.m_ss.getRows());
		assertEquals(0, options.getComputerPlayerCount());
		// Under Dynasty, Add stays enabled for four clicks, giving five rows, and then turns off.
		for (int i = 0; i < 4; i++)
		{
			assertTrue(players.m_buttonAdd.isEnabled());
			click(players.m_buttonAdd);
		}
		assertEquals(5, players.m_ss.getRows());
		assertFalse(players.m_buttonAdd.isEnabled());
		// Removes the first computer player until none is left, so the shared options hold no
		// computer players afterwards.
		while (options.getComputerPlayerCount() > 0)
			onEdt(() -> players.removeAIPlayer(options.getComputerPlayer(0)));
	}
}
