/*
 * Runs the pregame shell of one ANet session. main picks a session type and builds the frame on
 * the AWT event thread. The constructor then reads the resource tree, creates or joins the session
 * and builds the screens. Screens receive commands through execute, and they ask for work through
 * the queue methods, which run it later on the event thread; the ANet callbacks here are reposted
 * there too. Packets start with a type byte: SCREEN carries bytes for the screens, VALUE a shared
 * value and READY a ready flag. checkLaunch starts the game once every player in m_players is
 * ready.
 */
import Activision.ANet;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.BindException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The pregame shell: the players of one ANet session meet here, the screens of the session type
 * set the game up, and when every player is ready the game starts with its options file.
 */
public class NetShell extends Frame implements ANet.Listener
{
	/**
	 * Ids of entries in the resource tree, looked up below the top-level layout.
	 */
	static final char PREGAME      = '\u3c5e';
	static final char PLAYERSCARD  = '\u8d12';
	static final char PLAYERSPANEL = '\u5a4b';
	static final char INFODIALOG   = '\u6e07';

	// The first byte of the shell's own packets
	static final byte SCREEN = 0;
	/**
	 * Followed by an int variable id and a writeUTF string, as sendValue writes them and received
	 * reads them.
	 */
	static final byte VALUE  = 1;
	/**
	 * Followed by one byte; received treats any nonzero byte as ready.
	 */
	static final byte READY  = 2;

	/**
	 * The last shell constructed, returned by getShell.
	 */
	static NetShell s_netshell;

	FileManager m_fm;
	Settings m_settings;
	Layout m_layout;
	SessionType m_type;
	Transport m_transport;
	ANet m_anet;
	Session m_session;
	Player m_player;
	/**
	 * Every player of the session, the local one included, in the order they were added.
	 */
	Vector m_players = new Vector();
	/**
	 * The players chosen through doCommand; slash commands act on these.
	 */
	Vector m_selected = new Vector();
	/**
	 * Every screen that createScreen made, in creation order; execute hands each command to each
	 * of them.
	 */
	Vector m_screens = new Vector();

	/**
	 * NetShell [type [name [language]]]
	 */
	public static void main(final String[] args)
	{
		// All setup runs on the event thread, because the constructor builds and shows AWT
		// components.
		EventQueue.invokeLater(new Runnable() {
			public void run()
			{
				String strType = (args.length > 0) ? args[0] : null;
				if (strType == null)
				{
					String[] astrTypes = new FileManager(null, null).enumTypes();
					if (astrTypes.length == 0)
					{
						Debug.println("*** no session type found in data or jar");
						// abortApplication exits the JVM, so the index below is never reached with
						// an empty array.
						abortApplication(1);
					}
					strType = astrTypes[0];
				}
				// The player name defaults to the user.name system property, and the language to
				// null.
				new NetShell(strType, (args.length > 1) ? args[1] : System.getProperty("user.name"),
					(args.length > 2) ? args[2] : null);
			}
		});
	}

	NetShell(String strType, String strName, String strLanguage)
	{
		// Set first, so getShell returns this shell during the rest of construction.
		s_netshell = this;
		m_fm = new FileManager(strType, strLanguage);
		Chunk chunk = new Chunk();
		try
		{
			InputStream in = m_fm.getInputStream("netshell.ns");
			chunk.read(in);
			in.close();
		}
		catch (Exception e)
		{
			Debug.println("*** cannot read netshell.ns for type " + strType);
			// Nothing can be built without the tree, so any failure to read it ends the
			// application.
			abortApplication(1);
		}
		m_settings = new Settings(chunk);
		// The same root chunk serves as both the settings and the top-level layout.
		m_layout = new Layout(this, chunk);
		// strType must be a decimal number here, or parseInt throws NumberFormatException.
		m_type = new SessionType(Integer.parseInt(strType));
		m_transport = new Transport(true);
		m_anet = new ANet(this);
		try
		{
			try
			{
				// First tries to create the session as host.
				m_session = new Session(strName, "", m_type.getSessionType(), 1, false, false);
				m_session.setANetSession(m_anet.create(m_session.getANetSession(), strName));
			}
			catch (BindException e)
			{
				// A BindException while creating makes this player join the existing session under
				// the same name instead.
				m_session = new Session(m_anet.join(strName));
			}
		}
		catch (IOException e)
		{
			Debug.println("*** cannot enter the session: " + e.getMessage());
			// Any other IOException from creating or joining ends the application.
			abortApplication(1);
		}
		// Adds the players ANet already knows about; addPlayer makes the local one m_player.
		ANet.Player[] aplayer = m_anet.getPlayers();
		for (int i = 0; i < aplayer.length; i++)
			addPlayer(aplayer[i]);

		byte[] abTitle = m_fm.getBytes("name.txt", null, true);
		// A missing name.txt leaves the title empty; the bytes are decoded in the default charset.
		setTitle((abTitle == null) ? "" : new String(abTitle).trim());
		Panel panel = new Panel(null);
		Rectangle rect = new Rectangle();
		// Tries the type-specific class first (for type "7", "PregamePanel_7"), then the generic
		// PregamePanel.
		Screen screen = createScreen("PregamePanel_" + strType, m_layout, PREGAME);
		if (screen == null)
			screen = createScreen("PregamePanel", m_layout, PREGAME);
		panel.add(screen);
		// rect grows to the union of the children's bounds. A screen at (10,20,300,200) gives a
		// preferred size of 310 by 220, measured from the origin.
		rect.add(screen.getBounds());
		// The players card is only built when a class named PlayersPanel2_<type> exists.
		if (m_settings.getClass("PlayersPanel2_" + strType) != null)
		{
			CardPanel card = new CardPanel(m_layout, PLAYERSCARD, null);
			card.addCard(card.getNSLayout(), PLAYERSPANEL,
				createScreen("PlayersPanel2_" + strType, card.getNSLayout(), PLAYERSPANEL));
			panel.add(card);
			rect.add(card.getBounds());
		}
		panel.setPreferredSize(new Dimension(rect.x + rect.width, rect.y + rect.height));
		add(panel);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				leave();
			}
		});
		pack();
		setVisible(true);
		// Sent once the frame is visible, with the local player as its object.
		execute(new Command(215055916, 208471673, m_player));
	}

	/**
	 * A screen of the given class, made through its (Layout, char) constructor; null when the
	 * class does not exist.
	 */
	Screen createScreen(String strClass, Layout parent, char id)
	{
		// A failed constructor ends the application, so callers only get null when the class is
		// missing.
		Class c = m_settings.getClass(strClass);
		if (c == null)
			return null;
		try
		{
			// The class must extend Screen and have a public (Layout, char) constructor.
			Screen screen = (Screen)c.getConstructor(Layout.class, char.class).newInstance(parent, id);
			m_screens.addElement(screen);
			return screen;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Debug.println("*** cannot make " + strClass);
			abortApplication(1);
			return null;
		}
	}

	public static NetShell getShell()
	{
		return s_netshell;
	}

	public static void abortApplication(int nCode)
	{
		System.exit(nCode);
	}

	public SessionType getSessionType() { return m_type; }
	public Settings getSettings() { return m_settings; }
	public Transport getTransport() { return m_transport; }
	public Player getPlayer() { return m_player; }

	public Player[] getPlayers()
	{
		// Each call returns a new array, so later changes to the list don't show in it.
		Player[] aplayer = new Player[m_players.size()];
		m_players.copyInto(aplayer);
		return aplayer;
	}

	public Player[] getSelectedPlayers()
	{
		Player[] aplayer = new Player[m_selected.size()];
		m_selected.copyInto(aplayer);
		return aplayer;
	}

	/**
	 * Hands the command to every screen.
	 */
	void execute(Command cmd)
	{
		for (int i = 0; i < m_screens.size(); i++)
			((Screen)m_screens.elementAt(i)).execute(cmd);
	}

	/**
	 * Carries a command out later on the AWT event thread. "&SELECT" names the local player for
	 * tag 208471673 and the session for the others; "&ALL" names every player.
	 */
	public void queue(final int nCommand, final int nTag, final Object object, final Object value,
		final Object param)
	{
		EventQueue.invokeLater(new Runnable() {
			public void run()
			{
				doCommand(nCommand, nTag, object, value, param);
			}
		});
	}

	void doCommand(int nCommand, int nTag, Object object, Object value, Object param)
	{
		// Each branch is chosen by its command and tag pair; pairs that match no branch are
		// ignored.
		if (nCommand == 31358 && nTag == 208471673)
		{
			boolean f = ((Boolean)param).booleanValue();
			// "&ALL" sets the flag on every player; any other object sets it on the local player
			// only.
			Player[] aplayer = "&ALL".equals(object) ? getPlayers() : new Player[] { m_player };
			for (int i = 0; i < aplayer.length; i++)
			{
				if ("READY".equals(value))
					aplayer[i].setReady(f);
				else if ("PRIVATE".equals(value))
					aplayer[i].setPrivate(f);
				execute(new Command(31358, 208471673, aplayer[i]));
			}
			// Only the local player's ready flag is sent and checked for launch, and only when the
			// object is "&SELECT".
			if ("READY".equals(value) && "&SELECT".equals(object))
			{
				send(new byte[] { READY, (byte)(f ? 1 : 0) });
				checkLaunch();
			}
		}
		else if (nCommand == 31358 && nTag == -207894470 && "ARGUMENTS".equals(value))
			m_session.setArguments((String)param);
		else if (nCommand == 31358 && nTag == 511986 && "MAXPLAYERS".equals(value))
			m_session.setMaxPlayers(((Integer)param).intValue());
		else if (nCommand == 595756 && nTag == -207894470)
		{
			// The screen text goes out as the SCREEN byte followed by the string's default-charset
			// bytes: "ab" becomes 3 bytes.
			byte[] abBody = ((String)value).getBytes();
			byte[] ab = new byte[abBody.length + 1];
			ab[0] = SCREEN;
			System.arraycopy(abBody, 0, ab, 1, abBody.length);
			send(ab);
		}
		else if (nCommand == 215055916 && nTag == 511986)
			leave();
		else if (nCommand == -1187011332 && nTag == 208471673)
		{
			// Removing before adding keeps a single entry and moves a reselected player to the
			// end; false only deselects.
			m_selected.removeElement(object);
			if (((Boolean)param).booleanValue())
				m_selected.addElement(object);
			execute(new Command(nCommand, nTag, object, param));
		}
	}

	/**
	 * Carries out a slash command on the selected players.
	 */
	public void queue(final String strCommand, boolean f)
	{
		EventQueue.invokeLater(new Runnable() {
			public void run()
			{
				Player[] aplayer = getSelectedPlayers();
				String strInfo = "";
				for (int i = 0; i < aplayer.length; i++)
				{
					Player player = aplayer[i];
					// Ping and kick skip the local player, and kick needs the local player to be
					// host.
					if (strCommand.equals("/ping") && !player.isLocal())
						m_anet.ping(player.getANetPlayer());
					else if (strCommand.equals("/info"))
						strInfo += player.toString() + "\n";
					else if (strCommand.equals("/mute") || strCommand.equals("/unmute"))
					{
						player.setMuted(strCommand.equals("/mute"));
						execute(new Command(31358, 208471673, player));
					}
					else if (strCommand.equals("/kick") && m_player.isHost() && !player.isLocal())
						m_anet.kick(player.getANetPlayer());
				}
				// One dialog lists every selected player, one per line; with none selected it
				// still opens, with empty text.
				if (strCommand.equals("/info"))
					new InfoDialog(m_layout, INFODIALOG, strInfo);
			}
		});
	}

	void send(byte[] ab)
	{
		m_anet.send(ab);
	}

	/**
	 * Sends a shared value to the other players.
	 */
	void sendValue(int nVar, String strValue)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Layout: the VALUE byte, a 4-byte big-endian int, then a length-prefixed modified
			// UTF-8 string.
			out.writeByte(VALUE);
			out.writeInt(nVar);
			out.writeUTF(strValue);
			send(bytes.toByteArray());
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Starts the game once every player is ready.
	 */
	void checkLaunch()
	{
		// Counts every player, the local one included; the first player not yet ready stops the
		// check.
		for (int i = 0; i < m_players.size(); i++)
			if (!((Player)m_players.elementAt(i)).isReady())
				return;
		launch();
	}

	/**
	 * Writes the options file in the application's working folder and starts the application
	 * there with that file and the session's arguments.
	 */
	void launch()
	{
		ANet.InstalledApp app = m_type.getANetInstalledApp();
		File fileCwd = new File(app.getCwd());
		Vector command = new Vector();
		command.addElement(new File(app.getPath()).getAbsolutePath());
		try
		{
			Class c = m_settings.getClass("Options_" + m_type.getSessionType());
			if (c != null)
			{
				// Named by the local player's id, for example "player3.opt". Only the file name is
				// passed, because the game runs in that same folder.
				File file = new File(fileCwd, "player" + m_player.getId() + ".opt");
				PrintWriter w = new PrintWriter(new FileWriter(file));
				// The options class needs a static getOptions(NetShell) and an instance method
				// writeOptions(PrintWriter).
				Object options = c.getMethod("getOptions", NetShell.class).invoke(null, this);
				c.getMethod("writeOptions", PrintWriter.class).invoke(options, w);
				w.close();
				command.addElement(file.getName());
			}
			// The session's arguments are split on whitespace into separate command-line
			// arguments.
			StringTokenizer st = new StringTokenizer(m_session.getArguments());
			while (st.hasMoreTokens())
				command.addElement(st.nextToken());
			Debug.println("Launching " + command);
			// The game shares the shell's console, and the shell does not wait for it to end.
			new ProcessBuilder(command).directory(fileCwd).inheritIO().start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Debug.println("*** cannot launch " + app.getPath());
		}
	}

	/**
	 * Leaves the session and closes the shell.
	 */
	void leave()
	{
		m_anet.close();
		dispose();
		abortApplication(0);
	}

	Player addPlayer(ANet.Player aplayer)
	{
		Player player = Player.newPlayer(aplayer);
		// A player is host when its id equals ANet's host id.
		player.setHost(aplayer.getId() == m_anet.getHostId());
		if (aplayer.getLocal())
			m_player = player;
		m_players.addElement(player);
		return player;
	}

	Player findPlayer(ANet.Player aplayer)
	{
		for (int i = 0; i < m_players.size(); i++)
			if (((Player)m_players.elementAt(i)).getId() == aplayer.getId())
				return (Player)m_players.elementAt(i);
		return null;
	}

	// ANet's events, brought onto the AWT event thread

	public void playerJoined(final ANet.Player aplayer)
	{
		EventQueue.invokeLater(new Runnable() {
			public void run()
			{
				// Screens can tell the three events apart by object and value: joined sends (null,
				// new player), left sends (player, null), changed sends (player, player).
				execute(new Command(221385637, 208471673, null, addPlayer(aplayer)));
				// The host resends every shared value so the newcomer has them, and a ready local
				// player repeats its flag so the newcomer counts it.
				if (m_player.isHost())
					Shared.sendAllValues();
				if (m_player.isReady())
					send(new byte[] { READY, 1 });
			}
		});
	}

	public void playerLeft(final ANet.Player aplayer)
	{
		EventQueue.invokeLater(new Runnable() {
			public void run()
			{
				Player player = findPlayer(aplayer);
				m_players.removeElement(player);
				m_selected.removeElement(player);
				execute(new Command(221385637, 208471673, player, null));
			}
		});
	}

	public void playerChanged(final ANet.Player aplayer)
	{
		EventQueue.invokeLater(new Runnable() {
			public void run()
			{
				Player player = findPlayer(aplayer);
				execute(new Command(221385637, 208471673, player, player));
			}
		});
	}

	public void received(final ANet.Player from, final byte[] ab)
	{
		EventQueue.invokeLater(new Runnable() {
			public void run()
			{
				// Packets shorter than two bytes are dropped, so a SCREEN body always has at least
				// one byte.
				if (ab.length < 2)
					return;
				if (ab[0] == SCREEN)
				{
					byte[] abBody = new byte[ab.length - 1];
					System.arraycopy(ab, 1, abBody, 0, abBody.length);
					execute(new Command(-257121389, 0, new Packet(abBody)));
				}
				else if (ab[0] == READY)
				{
					Player player = findPlayer(from);
					player.setReady(ab[1] != 0);
					execute(new Command(31358, 208471673, player));
					checkLaunch();
				}
				else if (ab[0] == VALUE)
				{
					try
					{
						DataInputStream in = new DataInputStream(new ByteArrayInputStream(ab, 1, ab.length - 1));
						// A value for an unknown id is read and dropped. setLocalValue is used
						// instead of setValue, so a received value is not sent on again.
						Shared shared = Shared.find(in.readInt());
						String strValue = in.readUTF();
						if (shared != null)
							shared.setLocalValue(strValue);
					}
					catch (IOException e)
					{
					}
				}
			}
		});
	}

	public void sessionClosed()
	{
		// Runs on ANet's own thread, without going through the event queue, and ends the
		// application with code 0.
		Debug.println("The session has ended.");
		abortApplication(0);
	}
}
