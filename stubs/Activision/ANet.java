/*
 * Stand-in for the ANet networking library. The players of one session are shells on
 * this machine: the first one hosts the session at the setting anet.address ("host:port"), the
 * others join it over TCP on loopback. The host relays data, joins, leaves and pings.
 */
package Activision;

import java.io.*;
import java.net.*;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class ANet
{
	public static class Session
	{
		String m_strName, m_strPassword;
		int m_nType, m_nCurPlayers, m_nMaxPlayers, m_dwUser1;

		public Session(String strName, String strPassword, int nType, int nCurPlayers, int dwUser1)
		{
			m_strName = strName; m_strPassword = strPassword; m_nType = nType; m_nCurPlayers = nCurPlayers; m_dwUser1 = dwUser1;
		}
		public String getName() { return m_strName; }
		public String getPassword() { return m_strPassword; }
		public void setPassword(String s) { m_strPassword = s; }
		public int getType() { return m_nType; }
		public int getCurPlayers() { return m_nCurPlayers; }
		public int getMaxPlayers() { return m_nMaxPlayers; }
		public void setMaxPlayers(int n) { m_nMaxPlayers = n; }
		public int getDwUser1() { return m_dwUser1; }
		public int getFlags() { return 0; }
		public int getKarma() { return 0; }
	}

	public static class Player
	{
		int m_nId;
		String m_strName;
		volatile int m_nLatency = 0;
		boolean m_fLocal;

		Player(int nId, String strName, boolean fLocal)
		{
			m_nId = nId; m_strName = strName; m_fLocal = fLocal;
		}
		public int getId() { return m_nId; }
		public String getName() { return m_strName; }
		public int getLatency() { return m_nLatency; }
		public boolean getLocal() { return m_fLocal; }
		public String toString() { return m_strName + " (id " + m_nId + ", " + m_nLatency + " ms)"; }
	}

	public static class InstalledApp
	{
		int m_nSessionType;

		public InstalledApp(int nSessionType) { m_nSessionType = nSessionType; }
		public int getSessionType() { return m_nSessionType; }
		public String getPath() { return System.getProperty("anet.app", "stubs/game"); }
		public String getCwd() { return System.getProperty("anet.cwd", "."); }
	}

	/** Events; called on ANet's own threads (the caller moves them where it needs them). */
	public interface Listener
	{
		void playerJoined(Player player);
		void playerLeft(Player player);
		void received(Player from, byte[] abBody);
		void playerChanged(Player player);
		void sessionClosed();
	}

	// message types
	static final int HELLO = 1, REFUSED = 2, WELCOME = 3, JOINED = 4, LEFT = 5, DATA = 6, PING = 7, PONG = 8;

	/** One TCP connection: to the host (on a client) or to one client (on the host). */
	static class Conn
	{
		Socket m_socket;
		DataInputStream m_in;
		DataOutputStream m_out;
		Player m_player;	// on the host: the player at the other end

		Conn(Socket socket) throws IOException
		{
			m_socket = socket;
			m_in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			m_out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}
		synchronized void write(byte[] abMsg)
		{
			try { m_out.write(abMsg); m_out.flush(); }
			catch (IOException e) { close(); }	// its reader notices the end
		}
		void close() { try { m_socket.close(); } catch (IOException e) { } }
	}

	Listener m_listener;
	Session m_session;
	Vector<Player> m_vPlayers = new Vector<Player>();	// in id order
	Player m_localPlayer;
	int m_nHostId;
	boolean m_fHost;
	volatile boolean m_fClosed;
	// host
	ServerSocket m_serverSocket;
	Hashtable<Integer, Conn> m_htConns = new Hashtable<Integer, Conn>();
	int m_nNextId = 2;
	// client
	Conn m_connHost;

	public ANet(Listener listener) { m_listener = listener; }

	static InetSocketAddress address()
	{
		String str = System.getProperty("anet.address", "127.0.0.1:28888");
		int i = str.lastIndexOf(':');
		return new InetSocketAddress(str.substring(0, i), Integer.parseInt(str.substring(i + 1)));
	}

	static void startThread(Runnable r, String strName)
	{
		Thread t = new Thread(r, strName);
		t.setDaemon(true);
		t.start();
	}

	/** Builds one message: a type byte, then the fields (Integer, Long, String, byte[]). */
	static byte[] message(int nType, Object... aFields)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(nType);
			for (Object o : aFields)
			{
				if (o instanceof Integer)
					out.writeInt((Integer)o);
				else if (o instanceof Long)
					out.writeLong((Long)o);
				else if (o instanceof String)
					out.writeUTF((String)o);
				else
				{
					out.writeInt(((byte[])o).length);
					out.write((byte[])o);
				}
			}
			out.flush();
			return bytes.toByteArray();
		}
		catch (IOException e) { throw new UncheckedIOException(e); }
	}

	static String str(String s) { return s == null ? "" : s; }

	public Session create(Session session, String strPlayer) throws IOException
	{
		ServerSocket serverSocket = new ServerSocket();
		try { serverSocket.bind(address()); }
		catch (IOException e) { serverSocket.close(); throw e; }
		m_serverSocket = serverSocket;
		m_session = session;
		m_fHost = true;
		m_nHostId = 1;
		m_localPlayer = new Player(1, strPlayer, true);
		m_vPlayers.addElement(m_localPlayer);
		session.m_nCurPlayers = 1;
		startThread(new Runnable() { public void run() { acceptLoop(); } }, "ANet accept");
		return session;
	}

	void acceptLoop()
	{
		try
		{
			while (true)
			{
				final Socket socket = m_serverSocket.accept();
				startThread(new Runnable() { public void run() { serveClient(socket); } }, "ANet client");
			}
		}
		catch (IOException e) { }	// the server socket was closed
	}

	/** Host side of one client: the handshake, then its messages until the connection ends. */
	void serveClient(Socket socket)
	{
		Conn conn = null;
		try
		{
			socket.setTcpNoDelay(true);
			conn = new Conn(socket);
			conn.m_in.readByte();	// HELLO
			String strName = conn.m_in.readUTF();
			Player player;
			synchronized (this)
			{
				if (m_fClosed || (m_session.getMaxPlayers() > 0 && m_vPlayers.size() >= m_session.getMaxPlayers()))
				{
					conn.write(message(REFUSED, "session full"));
					conn.close();
					return;
				}
				player = new Player(m_nNextId++, strName, false);
				conn.m_player = player;
				byte[] abJoined = message(JOINED, player.m_nId, player.m_strName);
				for (Conn c : m_htConns.values())
					c.write(abJoined);
				m_vPlayers.addElement(player);
				int n = m_session.m_nCurPlayers = m_vPlayers.size();
				Vector<Object> vFields = new Vector<Object>(Arrays.asList(player.m_nId, m_nHostId, str(m_session.m_strName),
					str(m_session.m_strPassword), m_session.m_nType, m_session.m_nMaxPlayers, m_session.m_dwUser1, n));
				for (Player p : m_vPlayers)
				{
					vFields.addElement(p.m_nId);
					vFields.addElement(p.m_strName);
				}
				m_htConns.put(player.m_nId, conn);
				conn.write(message(WELCOME, vFields.toArray()));
			}
			m_listener.playerJoined(player);
			readLoop(conn);
		}
		catch (Exception e) { }	// the connection ended
		if (conn != null && conn.m_player != null)
			removeClient(conn);
		else
			try { socket.close(); } catch (IOException e) { }
	}

	/** Host: sends a message to every client but the one with id nExceptId. */
	void forward(int nExceptId, byte[] abMsg)
	{
		for (Conn c : conns())
			if (c.m_player.m_nId != nExceptId)
				c.write(abMsg);
	}

	synchronized Vector<Conn> conns() { return new Vector<Conn>(m_htConns.values()); }

	/** Host: closes a client's connection, removes its player (once) and tells everyone. */
	void removeClient(Conn conn)
	{
		conn.close();
		Player player = conn.m_player;
		synchronized (this)
		{
			if (m_htConns.get(player.m_nId) != conn)
				return;
			m_htConns.remove(player.m_nId);
			m_vPlayers.removeElement(player);
			m_session.m_nCurPlayers = m_vPlayers.size();
			byte[] abLeft = message(LEFT, player.m_nId);
			for (Conn c : m_htConns.values())
				c.write(abLeft);
		}
		if (!m_fClosed)
			m_listener.playerLeft(player);
	}

	public Session join(String strPlayer) throws IOException
	{
		InetSocketAddress address = address();
		Socket socket = new Socket();
		try
		{
			try { socket.connect(address, 10000); }
			catch (ConnectException e) { throw new IOException("nobody hosts a session at " + address, e); }
			socket.setTcpNoDelay(true);
			socket.setSoTimeout(10000);
			Conn conn = new Conn(socket);
			conn.write(message(HELLO, strPlayer));
			DataInputStream in = conn.m_in;
			int nType = in.readByte();
			if (nType == REFUSED)
				throw new IOException(in.readUTF());
			int nId = in.readInt();
			m_nHostId = in.readInt();
			Session session = new Session(in.readUTF(), in.readUTF(), in.readInt(), 0, 0);
			session.m_nMaxPlayers = in.readInt();
			session.m_dwUser1 = in.readInt();
			int nPlayers = session.m_nCurPlayers = in.readInt();
			for (int i = 0; i < nPlayers; i++)
			{
				int nPlayerId = in.readInt();
				Player p = new Player(nPlayerId, in.readUTF(), nPlayerId == nId);
				if (p.m_fLocal)
					m_localPlayer = p;
				m_vPlayers.addElement(p);
			}
			m_session = session;
			m_connHost = conn;
			socket.setSoTimeout(0);
		}
		catch (IOException e)
		{
			socket.close();
			throw e;
		}
		startThread(new Runnable() { public void run() { clientLoop(); } }, "ANet host");
		return m_session;
	}

	/** Client: the messages from the host until the connection ends. */
	void clientLoop()
	{
		try { readLoop(m_connHost); }
		catch (IOException e) { }	// the connection ended
		m_connHost.close();
		if (!m_fClosed)
		{
			m_fClosed = true;
			m_listener.sessionClosed();
		}
	}

	/** Reads and handles the messages of one connection until it ends. */
	void readLoop(Conn conn) throws IOException
	{
		DataInputStream in = conn.m_in;
		while (true)
		{
			int nType = in.readByte();
			try
			{
				if (nType == DATA)
				{
					int nFrom = in.readInt();
					byte[] abBody = new byte[in.readInt()];
					in.readFully(abBody);
					Player p = m_fHost ? conn.m_player : getPlayer(nFrom);
					if (m_fHost)
						forward(p.m_nId, message(DATA, p.m_nId, abBody));
					if (p != null)
						m_listener.received(p, abBody);
				}
				else if (nType == PING || nType == PONG)
					handlePing(nType, in.readInt(), in.readInt(), in.readLong());
				else if (nType == JOINED || nType == LEFT)	// only clients get these
				{
					Player p = nType == JOINED ? new Player(in.readInt(), in.readUTF(), false) : getPlayer(in.readInt());
					if (p == null)
						continue;
					synchronized (this)
					{
						if (nType == JOINED)
							m_vPlayers.addElement(p);
						else
							m_vPlayers.removeElement(p);
						m_session.m_nCurPlayers = m_vPlayers.size();
					}
					if (nType == JOINED)
						m_listener.playerJoined(p);
					else
						m_listener.playerLeft(p);
				}
				else
					throw new IOException("bad message " + nType);
			}
			catch (RuntimeException e) { e.printStackTrace(); }	// from a listener
		}
	}

	/** A PING goes from its origin to its target, the PONG back; the host relays both. */
	void handlePing(int nType, int nOrigin, int nTarget, long lTime)
	{
		int nTo = nType == PING ? nTarget : nOrigin;
		if (nTo != m_localPlayer.m_nId)
			sendToward(nTo, message(nType, nOrigin, nTarget, lTime));	// only the host gets these
		else if (nType == PING)
			sendToward(nOrigin, message(PONG, nOrigin, nTarget, lTime));
		else
		{
			Player p = getPlayer(nTarget);
			if (p != null)
			{
				p.m_nLatency = (int)Math.max(0, (System.nanoTime() - lTime) / 1000000);
				m_listener.playerChanged(p);
			}
		}
	}

	/** Sends a message toward a player: directly on the host, through the host on a client. */
	void sendToward(int nId, byte[] abMsg)
	{
		Conn c = m_fHost ? m_htConns.get(nId) : m_connHost;
		if (c != null)
			c.write(abMsg);
	}

	synchronized Player getPlayer(int nId)
	{
		for (Player p : m_vPlayers)
			if (p.m_nId == nId)
				return p;
		return null;
	}

	public synchronized Player[] getPlayers()
	{
		Player[] aPlayers = new Player[m_vPlayers.size()];
		m_vPlayers.copyInto(aPlayers);
		return aPlayers;
	}

	public Player getLocalPlayer() { return m_localPlayer; }

	public int getHostId() { return m_nHostId; }

	public void send(byte[] abBody)
	{
		if (m_fHost)
			forward(m_nHostId, message(DATA, m_nHostId, abBody));
		else if (m_connHost != null)
			m_connHost.write(message(DATA, m_localPlayer.m_nId, abBody));
	}

	public void ping(Player player)
	{
		if (player == null || player.m_nId == m_localPlayer.m_nId)
			return;
		sendToward(player.m_nId, message(PING, m_localPlayer.m_nId, player.m_nId, System.nanoTime()));
	}

	public void kick(Player player)
	{
		Conn c = m_fHost && player != null ? m_htConns.get(player.m_nId) : null;
		if (c != null)
			removeClient(c);
	}

	public void close()
	{
		m_fClosed = true;
		if (m_fHost)
		{
			try { m_serverSocket.close(); } catch (IOException e) { }
			for (Conn c : conns())
				c.close();
		}
		else if (m_connHost != null)
			m_connHost.close();
	}
}
