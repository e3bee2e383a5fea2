import Activision.ANet;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;

import static org.junit.Assert.assertTrue;

/**
 * Starts shells in this JVM (a fresh JVM for each test class) on a free loopback port and drives
 * them as a user would, on the AWT event thread. Peer is a second player that speaks ANet alone.
 */
public abstract class ShellTest
{
	static NetShell ns;
	static File cwd;
	static volatile Integer exitCode;

	/** Points the settings at a free loopback port and a new working folder. */
	static void settings() throws IOException
	{
		ServerSocket s = new ServerSocket(0);
		System.setProperty("anet.address", "127.0.0.1:" + s.getLocalPort());
		s.close();
		cwd = Files.createTempDirectory("netshell").toFile();
		System.setProperty("anet.cwd", cwd.getPath());
		System.setProperty("anet.app", "/bin/true");
	}

	static NetShell start(String type, String name) throws Exception
	{
		EventQueue.invokeAndWait(() -> new NetShell(type, name, null));
		ns = NetShell.getShell();
		flush();
		return ns;
	}

	/** Catches the shell's exit, so that it can be seen. */
	static void trapExit()
	{
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}
			public void checkExit(int status)
			{
				exitCode = status;
				throw new SecurityException("exit " + status);
			}
		});
	}

	/** Lets the test runner's own exit through. */
	@AfterClass
	public static void untrapExit()
	{
		System.setSecurityManager(null);
	}

	static void flush() throws Exception
	{
		for (int i = 0; i < 3; i++)
			EventQueue.invokeAndWait(() -> {});
	}

	/** Waits for the condition, read on the event thread, as the shell's own state is. */
	static void waitFor(BooleanSupplier condition) throws Exception
	{
		boolean[] met = new boolean[1];
		for (int i = 0; i < 100; i++)
		{
			EventQueue.invokeAndWait(() -> met[0] = condition.getAsBoolean());
			if (met[0])
				return;
			Thread.sleep(50);
			flush();
		}
		assertTrue(met[0]);
	}

	static void onEdt(Runnable r) throws Exception
	{
		EventQueue.invokeLater(r);
		flush();
	}

	/** The showing component of that class whose label or text is str (any, when str is null). */
	static <T extends Component> T find(Container c, Class<T> cls, String str)
	{
		for (Component child : c.getComponents())
		{
			if (cls.isInstance(child) && child.isShowing() && (str == null || str.equals(textOf(child))))
				return cls.cast(child);
			if (child instanceof Container)
			{
				T t = find((Container)child, cls, str);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	static String textOf(Component c)
	{
		if (c instanceof Button)
			return ((Button)c).getLabel();
		if (c instanceof Label)
			return ((Label)c).getText();
		if (c instanceof Checkbox)
			return ((Checkbox)c).getLabel();
		return (c instanceof TextComponent) ? ((TextComponent)c).getText() : null;
	}

	static Dialog dialog()
	{
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing())
				return (Dialog)w;
		return null;
	}

	static void click(Button b) throws Exception
	{
		onEdt(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
	}

	/** Clicks a checkbox: it turns over, then tells its listeners. */
	static void toggle(Checkbox box) throws Exception
	{
		onEdt(() -> {
			box.setState(!box.getState());
			box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(),
				box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		});
	}

	/** Presses a mouse button on a row of the players list. */
	static void mouse(Spreadsheet ss, int row, int button, int modifiers, int clicks) throws Exception
	{
		onEdt(() -> ss.dispatchEvent(new MouseEvent(ss, MouseEvent.MOUSE_PRESSED, 0, modifiers, 20,
			row * 18 + 9, clicks, false, button)));
	}

	static byte[] valuePacket(int var, String value) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(NetShell.VALUE);
		out.writeInt(var);
		out.writeUTF(value);
		return bytes.toByteArray();
	}

	/** A player of the session that is not a shell. */
	static class Peer implements ANet.Listener
	{
		ANet anet = new ANet(this);
		Vector<byte[]> received = new Vector<byte[]>();
		volatile boolean closed;

		static Peer join(String name) throws IOException
		{
			Peer peer = new Peer();
			peer.anet.join(name);
			return peer;
		}

		static Peer host(String name, int type) throws IOException
		{
			Peer peer = new Peer();
			peer.anet.create(new ANet.Session(name, "", type, 1, 0), name);
			return peer;
		}

		boolean got(String body)
		{
			for (byte[] ab : received.toArray(new byte[0][]))
				if (new String(ab, 1, ab.length - 1).equals(body))
					return true;
			return false;
		}

		public void playerJoined(ANet.Player player) {}
		public void playerLeft(ANet.Player player) {}
		public void received(ANet.Player from, byte[] ab) { received.add(ab); }
		public void playerChanged(ANet.Player player) {}
		public void sessionClosed() { closed = true; }
	}
}
