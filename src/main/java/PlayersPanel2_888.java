/*
 * Shows human and computer players as rows of a spreadsheet, with icon columns for status, AI
 * level and latency, and drives mute, info and add buttons from it. The constructor fills rows
 * from the shell's players and then the options' computer players. It also registers the listeners
 * and observers that keep the rows current. When the local player is host, gameTypeObserver keeps
 * the row count between the options' minimum and maximum by adding or removing AI players.
 * Non-hosts instead mirror the options' computer player list through computerPlayerObserver, and
 * updateHighlight derives mute and info button state from the current selection.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class PlayersPanel2_888 extends Screen implements CardInfo {

	/**
	 * Character ids used as keys to look up this panel's layout parts, icon tiles, chunk settings
	 * and the AI name setting.
	 */
	static final char LIST          = '\u9152';
	static final char MUTEBUTTON    = '\u27EB';
	static final char INFOBUTTON    = '\uE338';
	static final char ADDBUTTON     = '\uD6F7';

	static final char MUTEICON      = '\u9F06';
	static final char FRIENDICON    = '\u5C6B';
	static final char HOSTICON      = '\u7C85';
	static final char GREENICON     = '\uCF10';
	static final char YELLOWICON    = '\u0C0D';
	static final char REDICON       = '\uDCFE';
	static final char BEGINNERICON  = '\uCBF3';
	static final char ADVANCEDICON  = '\u3253';
	static final char EXPERTICON    = '\u3B37';

	static final char POPUPDIALOG   = '\uA0E4';

	static final char GREEN         = '\u2B77';
	static final char YELLOW        = '\u3A84';
	static final char RED           = '\u7905';
	static final char AIPLAYERNAME  = '\u1344';

	NetShell m_netshell;
	Layout m_layout = getNSLayout();
	Options_888 m_options;
	Spreadsheet m_ss;
	ImageButton m_buttonMute, m_buttonInfo, m_buttonAdd;
	TileImage m_tileMute, m_tileHost, m_tileFriend;
	TileImage m_tileGreen, m_tileYellow, m_tileRed;
	TileImage m_tileBeginner, m_tileAdvanced, m_tileExpert;
	/**
	 * Latency thresholds read in the constructor: below m_nPingG is green, below m_nPingY is
	 * yellow, anything else is red.
	 */
	int m_nPingG, m_nPingY;
	/**
	 * Row-count limits copied from the options by gameTypeObserver; both stay zero until it first
	 * runs.
	 */
	int m_cplayerMin, m_cplayerMax;
	/**
	 * Previous snapshot of computer players, written and compared only in computerPlayerObserver
	 * so list changes can be diffed into row updates.
	 */
	Player_888[] m_rgplayerAI;		// cache of AI players from options
	/**
	 * Set by updateHighlight when every selected player other than the local one is muted; doMute
	 * reads it to choose between unmute and mute.
	 */
	boolean m_fMute;

	public PlayersPanel2_888(Layout layout, char id) {
		super(layout, id);
		m_netshell = m_layout.getNetShell();
		m_options = Options_888.getOptions(m_netshell);
		m_ss = new Spreadsheet(m_layout, LIST);
		m_buttonMute = new ImageButton(m_layout, MUTEBUTTON);
		m_buttonInfo = new ImageButton(m_layout, INFOBUTTON);
		m_buttonAdd = new ImageButton(m_layout, ADDBUTTON);

		m_tileMute = m_layout.getNSLayout(MUTEICON).getTileImage();
		m_tileHost = m_layout.getNSLayout(HOSTICON).getTileImage();
		m_tileFriend = m_layout.getNSLayout(FRIENDICON).getTileImage();
		m_tileGreen = m_layout.getNSLayout(GREENICON).getTileImage();
		m_tileYellow = m_layout.getNSLayout(YELLOWICON).getTileImage();
		m_tileRed = m_layout.getNSLayout(REDICON).getTileImage();
		m_tileBeginner = m_layout.getNSLayout(BEGINNERICON).getTileImage();
		m_tileAdvanced = m_layout.getNSLayout(ADVANCEDICON).getTileImage();
		m_tileExpert = m_layout.getNSLayout(EXPERTICON).getTileImage();

		Chunk chunk = m_layout.getChunk();
		// Defaults of 250 and 500 apply when the chunk has no value; for example, a latency of 300
		// with the defaults shows yellow.
		m_nPingG = chunk.getInt(GREEN,  250);
		m_nPingY = chunk.getInt(YELLOW, 500);

		SpreadsheetListener ssL = new SpreadsheetListener() {
			public void execute(Object obj) {
				// Computer rows are ignored; activating any other row that is not the local player
				// queues a command, and the cast assumes such rows hold a Player.
				if ((obj instanceof Player_888) && ((Player_888)obj).isComputerPlayer())
					;// do nothing
				else if (!m_netshell.getPlayer().matches((Player)obj))	// !me
					m_netshell.queue(31358, 208471673, "&SELECT", "PRIVATE", true);
			}
			public void select(Object obj, boolean f) {
				if ((obj instanceof Player_888) && ((Player_888)obj).isComputerPlayer())
					;// do nothing
				else {
					// Selection changes on human rows are forwarded with the row object and flag;
					// execute answers this same command code and tag by calling updateHighlight.
					m_netshell.queue(-1187011332, 208471673, obj, null, f);
				}
			}
			public void menu(Object obj, Point point) {
				new Players2Popup(m_layout, POPUPDIALOG, PlayersPanel2_888.this, obj, point);
			}
		};
		ActionListener muteListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				doMute();
			}
		};
		ActionListener infoListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				doInfo();
			}
		};
		ActionListener addListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				addAIPlayer(false);
			}
		};
		Observer gameTypeObs = new Observer() {
			public void update(Observable obs, Object obj) {
				gameTypeObserver();
			}
		};
		Observer computerPlayerObs = new Observer() {
			public void update(Observable obs, Object obj) {
				computerPlayerObserver();
			}
		};
		m_ss.addSpreadsheetListener(ssL);
		m_buttonMute.addActionListener(muteListener);
		m_buttonInfo.addActionListener(infoListener);
		m_buttonAdd.addActionListener(addListener);
		m_options.addGameTypeObserver(gameTypeObs);
		m_options.addComputerPlayerObserver(computerPlayerObs);

		// Buttons start disabled: updateHighlight later enables mute and info from the selection,
		// and the host paths enable add.
		m_buttonMute.setEnabled(false);
		m_buttonInfo.setEnabled(false);
		m_buttonAdd.setEnabled(false);

		// Human rows are added before computer rows; a null player array counts as empty.
		Player[] rgplayer = m_netshell.getPlayers();
		int cplayer = (rgplayer == null) ? 0 : rgplayer.length;
		for (int i = 0; i < cplayer; i++) {
			Player player = rgplayer[i];
			m_ss.addLine(player, getPlayerData(player), getPlayerSort(player));
		}
		int cComputerPlayer = m_options.getComputerPlayerCount();
		for (int k = 0; k < cComputerPlayer; k++) {
			Player_888 player = m_options.getComputerPlayer(k);
			m_ss.addLine(player, getPlayerData(player), getPlayerSort(player));
		}
		add(m_ss, LIST);
	}

	public void doMute() {
		// Sends the opposite of the shown state, so when the selection is all muted it sends
		// unmute.
		m_netshell.queue(m_fMute ? "/unmute" : "/mute", true);
	}

	public void doInfo() {
		m_netshell.queue("/info", true);
	}

	public void gameTypeObserver() {
		Debug.println("gameTypeObserver()");
		m_cplayerMin = m_options.getMinPlayers();
		m_cplayerMax = m_options.getMaxPlayers();
		Player me = m_netshell.getPlayer();
		if (me != null && me.isHost()) {
			Player[] rgplayer = m_netshell.getPlayers();
			int cplayer = (rgplayer == null) ? 0 : rgplayer.length;
			int cComputerPlayer = m_options.getComputerPlayerCount();
			if (cplayer + cComputerPlayer < m_cplayerMin)
				for (int i = 0; i < m_cplayerMin - cplayer - cComputerPlayer; i++)
					addAIPlayer(true);
			else if (cplayer > m_cplayerMax)
				Debug.println("!!! PlayersPanel2_888: There are more human players than allowed!!");
			else if (cplayer + cComputerPlayer > m_cplayerMax)
				for (int i = 0; i < cplayer + cComputerPlayer - m_cplayerMax; i++)
					removeAIPlayer(m_options.getComputerPlayer(cComputerPlayer - i - 1));
			// drop auto-generated AI players while above the minimum; stay on the same index after a removal
			int i = 0;
			// The count is re-read each pass because a removal shrinks the list, and i is not
			// advanced after a removal, so the player shifted into slot i is checked next;
			// removals stop once humans plus AI equal the minimum.
			while (i < m_options.getComputerPlayerCount()) {
				if (cplayer + m_options.getComputerPlayerCount() > m_cplayerMin) {
					Player_888 playerT = m_options.getComputerPlayer(i);
					if (playerT.isAutoGenerated()) {
						removeAIPlayer(playerT);
						continue;
					}
				}
				i++;
			}
			m_buttonAdd.setEnabled(!atAIMax() && me.isHost());
		}
	}

	/**
	 * Only non-hosts resync here; a host changes its rows directly in addAIPlayer and
	 * removeAIPlayer.
	 */
	public void computerPlayerObserver() {
		Player me = m_netshell.getPlayer();
		if (me != null && !me.isHost()) {
			Player_888[] rgplayerAIOld = m_rgplayerAI;
			int cplayerOld = (rgplayerAIOld == null) ? 0 : rgplayerAIOld.length;
			int cplayerNew = m_options.getComputerPlayerCount();
			// rgplayerAINew is consumed by nulling matched entries, while m_rgplayerAI keeps the
			// full list as the snapshot for the next call.
			Player_888[] rgplayerAINew = new Player_888[cplayerNew];
			m_rgplayerAI = new Player_888[cplayerNew];
			for (int k = 0; k < cplayerNew; k++)
				m_rgplayerAI[k] = rgplayerAINew[k] = m_options.getComputerPlayer(k);
			// Matched pairs are nulled in both arrays so each old entry pairs with at most one new
			// entry. Example: old [A, B] and new [B, C] updates B, adds C and removes A.
			for (int i = 0; i < cplayerNew; i++) {		// try to update
				Player_888 playerNew = rgplayerAINew[i];
				if (playerNew != null)
					for (int j = 0; j < cplayerOld; j++) {
						Player_888 playerOld = rgplayerAIOld[j];
						if (playerOld != null && playerOld.matches(playerNew)) {
							m_ss.updateLine(playerOld, playerNew, getPlayerData(playerNew), getPlayerSort(playerNew));
							rgplayerAINew[i] = null;
							rgplayerAIOld[j] = null;
							break;
						}
					}
			}
			for (int i = 0; i < cplayerNew; i++) {		// add the new ones
				Player_888 playerNew = rgplayerAINew[i];
				if (playerNew != null)
					m_ss.addLine(playerNew, getPlayerData(playerNew), getPlayerSort(playerNew));
			}
			for (int j = 0; j < cplayerOld; j++) {		// delete the old ones
				Player_888 playerOld = rgplayerAIOld[j];
				if (playerOld != null)
					m_ss.removeLine(playerOld);
			}
		}
	}

	/**
	 * Acts only for the host while rows are below the maximum, which counts human and computer
	 * rows alike.
	 */
	public void addAIPlayer(boolean fAutoGenerated) {
		Player me = m_netshell.getPlayer();
		if (me != null && me.isHost() && m_ss.getRows() < m_cplayerMax) {
			Settings settings = m_netshell.getSettings();
			boolean fUsed = true;
			Player_888 player;
			String aiPlayerName = "@";
			int i = 1;
			// take the first configured AI name not already in use
			while (fUsed) {
				fUsed = false;
				aiPlayerName = settings.getString(AIPLAYERNAME, String.valueOf(i), null);
				for (int j = 0; j < m_options.getComputerPlayerCount(); j++) {
					if (aiPlayerName.equals(m_options.getComputerPlayer(j).getName()))
						fUsed = true;
				}
				i++;
			}
			// The new AI is built with the local player's getANetPlayer() value and starts at
			// BEGINNER.
			player = new Player_888(aiPlayerName, m_netshell.getPlayer().getANetPlayer());
			player.setAILevel(Player_888.BEGINNER);
			player.setAutoGenerated(fAutoGenerated);
			m_options.addComputerPlayer(player);
			m_ss.addLine(player, getPlayerData(player), getPlayerSort(player));
			m_buttonAdd.setEnabled(!atAIMax() && me.isHost());
		}
	}

	public void removeAIPlayer(Player_888 player) {
		Player me = m_netshell.getPlayer();
		// Removal is ignored unless the local player is host and rows exceed the minimum, so a
		// call at the minimum changes nothing.
		if (me != null && me.isHost() && m_ss.getRows() > m_cplayerMin) {
			Debug.println("removeAIPlayer()");
			m_options.removeComputerPlayer(player);
			m_ss.removeLine(player);
			m_buttonAdd.setEnabled(!atAIMax() && me.isHost());
		}
	}

	public void updateAIPlayer(Player_888 player) {
		m_ss.updateLine(player, player, getPlayerData(player), getPlayerSort(player));
	}

	/**
	 * Counts every row, not only AI rows; for example, max 4 with 3 humans and 1 AI returns true.
	 */
	public boolean atAIMax() {
		if (m_ss.getRows() < m_cplayerMax)
			return false;
		return true;
	}

	public boolean atAIMin() {
		if (m_ss.getRows() > m_cplayerMin)
			return false;
		return true;
	}

	public void execute(Command command) {
		// The local player's row is bolded, and a host rebalances the AI rows and re-enables add
		// when below the maximum.
		if (command.getCommand() == 215055916 && command.getTag() == 208471673) {
			Debug.logln("PlayersPanel.execute: selecting " + m_netshell.getPlayer());
			Player me = m_netshell.getPlayer();
			m_ss.boldLine(me);
			if (me.isHost()) {
				gameTypeObserver();
				m_buttonAdd.setEnabled(!atAIMax());
			}
		} else if (command.getCommand() == 221385637 && command.getTag() == 208471673) {
			Player playerOld = (Player)command.getObject();
			Player playerNew = (Player)command.getValue();
			// A null new player means a row leaves and a null old player means one joins; both
			// rebalance the AI count, while a pair just replaces the row in place.
			if (playerNew == null) {
				Debug.println("PlayersPanel.execute: updating playerOld" + playerOld.getId());
				m_ss.removeLine(playerOld);
				updateHighlight();
				gameTypeObserver();
			} else if (playerOld == null) {
				Debug.println("PlayersPanel.execute: updating playerNew" + playerNew.getId());
				m_ss.addLine(playerNew, getPlayerData(playerNew), getPlayerSort(playerNew));
				gameTypeObserver();
			} else {
				Debug.println("PlayersPanel.execute: updating " + playerOld.getId() + " to " + playerNew.getId());
				m_ss.updateLine(playerOld, playerNew, getPlayerData(playerNew), getPlayerSort(playerNew));
			}
		}
		// Refreshes the given player's row, then recomputes mute and info state from the
		// selection.
		if (command.getCommand() == 31358 && command.getTag() == 208471673) {
			Player player = (Player)command.getObject();
			m_ss.updateLine(player, player, getPlayerData(player), getPlayerSort(player));
			updateHighlight();
		} else if (command.getCommand() == -1187011332 && command.getTag() == 208471673)
			updateHighlight();
	}

	/**
	 * Builds four display columns: status icon, name, AI level icon and latency icon; status takes
	 * the first match of muted, host, friend.
	 */
	Object[] getPlayerData(Player player) {
		Object[] rgoItem = new Object[4];

		int n = player.getLatency();

		if (player.isMuted())
			rgoItem[0] = m_tileMute;
		else if (player.isHost())
			rgoItem[0] = m_tileHost;
		else if (player.isFriend())
			rgoItem[0] = m_tileFriend;
		else
			rgoItem[0] = null;

		rgoItem[1] = player.getName();

		rgoItem[2] = null;
		if (player instanceof Player_888 && ((Player_888)player).isComputerPlayer()) {
			int AILevel = ((Player_888)player).getAILevel();
			if (AILevel == Player_888.BEGINNER)
				rgoItem[2] = m_tileBeginner;
			else if (AILevel == Player_888.ADVANCED)
				rgoItem[2] = m_tileAdvanced;
			else if (AILevel == Player_888.EXPERT)
				rgoItem[2] = m_tileExpert;
		}

		// A latency equal to a threshold falls to the next color, so 250 shows yellow with the
		// defaults.
		if (n < m_nPingG)
			rgoItem[3] = m_tileGreen;
		else if (n < m_nPingY)
			rgoItem[3] = m_tileYellow;
		else
			rgoItem[3] = m_tileRed;

		return rgoItem;
	}

	Object[] getPlayerSort(Player player) {
		Object[] rgoItem = new Object[4];

		int nPriority;
		if (player.isMuted())
			nPriority = 4;
		else if (player.isHost())
			nPriority = 0;
		else if (player.isFriend())
			nPriority = 1;
		else
			nPriority = 2;

		rgoItem[1] = player.getName();

		if (player instanceof Player_888 && ((Player_888)player).isComputerPlayer()) {
			Player_888 computerPlayer = (Player_888)player;
			rgoItem[2] = new Integer(computerPlayer.getAILevel());
			if (computerPlayer.isAutoGenerated())	// give priority to auto generated AI and show them first
				nPriority--;
		} else
			rgoItem[2] = new Integer(-1);

		rgoItem[3] = new Integer(player.getLatency());

		rgoItem[0] = new Integer(nPriority);
		return rgoItem;
	}

	/**
	 * With one selected player, mute is enabled unless it is the local player and info needs a
	 * local player; with several, mute is enabled whenever any are selected, and info is disabled.
	 */
	void updateHighlight() {
		Player[] rgplayer = m_netshell.getSelectedPlayers();
		int cplayer = (rgplayer == null) ? 0 : rgplayer.length;
		if (cplayer == 1) {
			Player me = m_netshell.getPlayer();
			m_buttonMute.setEnabled(me == null || !rgplayer[0].matches(me));
			m_buttonInfo.setEnabled(me != null);
		} else {
			m_buttonMute.setEnabled(cplayer > 0);
			m_buttonInfo.setEnabled(false);
		}
		// The loop stops at the first unmuted non-local player, so fMute is true only when all of
		// them are muted; selecting just the local player leaves it false.
		boolean fMute = false;
		for (int i = 0; i < cplayer; i++) {
			Player player = rgplayer[i];
			if (!player.matches(m_netshell.getPlayer())) {
				fMute = player.isMuted();
				if (!fMute)
					break;
			}
		}
		// The label is swapped and redrawn only on a change, showing the second label while the
		// selection is muted.
		if (fMute != m_fMute) {
			m_fMute = fMute;
			m_buttonMute.setLabel(m_fMute ? m_buttonMute.m_layout.getLabel2() : m_buttonMute.m_layout.getLabel());
			m_buttonMute.draw();
		}
	}

	/**
	 * Parallel to getSubDimensions: each button, in the same order, gets a 60 by 22 size.
	 */
	public Vector getSubComponents() {
		Vector vector = new Vector();
		vector.addElement(m_buttonMute);
		vector.addElement(m_buttonInfo);
		vector.addElement(m_buttonAdd);
		return vector;
	}

	public Vector getSubDimensions() {
		Vector vector = new Vector();
		vector.addElement(new Dimension(60, 22));
		vector.addElement(new Dimension(60, 22));
		vector.addElement(new Dimension(60, 22));
		return vector;
	}

}
