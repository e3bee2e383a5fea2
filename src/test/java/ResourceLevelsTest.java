/*
 * Checks that NetShell, started in a separate JVM from a new folder where type 888 exists only as
 * jar/888.jar, shows the same window title and buttons as when it is started from the project
 * folder. It also checks that a language folder data/888_xx replaces a button label. inFolder
 * builds that folder, runs the test body and deletes the folder afterwards. window starts the
 * child JVM on Probe, which prints the window's title and button labels and then halts; the parent
 * keeps only those lines.
 */
import java.awt.*;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The program started as a user would in a new folder, with type 888 packed into jar/888.jar.
 */
public class ResourceLevelsTest
{
	/** Starts NetShell with the arguments, prints the window's title and button labels. */
	public static class Probe
	{
		public static void main(String[] a) throws Exception
		{
			NetShell.main(a);
			// Polls every 50 ms until the shell exists and its window is showing.
			while (NetShell.getShell() == null || !NetShell.getShell().isShowing())
				Thread.sleep(50);
			// Reads the components on the event thread, where the shell builds them.
			EventQueue.invokeAndWait(() -> print(NetShell.getShell()));
			System.out.flush();
			// halt ends the child at once, without shutdown hooks and without closing the window,
			// which is why output is flushed just before it.
			Runtime.getRuntime().halt(0);
		}

		/**
		 * Walks the component tree depth first, so labels come out in component order and nested
		 * panels add their buttons where they sit.
		 */
		static void print(Container c)
		{
			if (c instanceof Frame)
				System.out.println("title " + ((Frame)c).getTitle());
			for (Component x : c.getComponents())
			{
				if (x instanceof Button)
					System.out.println("button " + ((Button)x).getLabel());
				if (x instanceof Container)
					print((Container)x);
			}
		}
	}

	/** The title and button lines of the window that NetShell opens in dir with these arguments. */
	static String window(Path dir, String... args) throws Exception
	{
		// A socket bound to port 0 and closed again yields a free port, which the child gets as
		// anet.address.
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		// The classpath is the compiled program classes plus the location the test classes were
		// loaded from, where Probe is.
		String cp = new File("target/classes").getAbsolutePath() + File.pathSeparator
			+ Paths.get(ResourceLevelsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		java.util.List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
			"-Danet.address=127.0.0.1:" + port, "-cp", cp, "ResourceLevelsTest$Probe"));
		cmd.addAll(Arrays.asList(args));
		File out = File.createTempFile("probe", ".out");
		// Output goes to a temporary file with errors merged in, so the child never blocks on an
		// unread pipe.
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out).start();
		try
		{
			// The test fails if the child has not halted within 20 seconds.
			assertTrue(p.waitFor(20, TimeUnit.SECONDS));
			StringBuilder sb = new StringBuilder();
			// Only the title and button lines count, so stack traces or other output don't affect
			// the comparison.
			for (String line : Files.readAllLines(out.toPath()))
				if (line.startsWith("title ") || line.startsWith("button "))
					sb.append(line).append('\n');
			return sb.toString();
		}
		finally
		{
			// Kills the child if it is still running, for example after the wait timed out.
			p.destroyForcibly();
			out.delete();
		}
	}

	/** Runs the test in a new folder that holds data/default and jar/888.jar, packed from data/888. */
	static void inFolder(Body body) throws Exception
	{
		new FileManager("888", null);	// brings data/888/ns and txt up to date
		Path t = Files.createTempDirectory("levels");
		Files.createDirectories(t.resolve("jar"));
		Files.createDirectories(t.resolve("data"));
		try
		{
			// jar with -C packs the contents of data/888 at the jar's root, so its entries sit at
			// paths like txt/name.txt.
			for (String[] cmd : new String[][] { { "cp", "-r", "data/default", t + "/data/" },
				{ System.getProperty("java.home") + "/bin/jar", "cf", t + "/jar/888.jar", "-C", "data/888", "." } })
				assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
			body.run(t);
		}
		finally
		{
			// Reverse order deletes files before the folders that hold them.
			Files.walk(t).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
	}

	interface Body { void run(Path t) throws Exception; }

	@Test
	public void typeInstalledAsJarOpensTheSameWindow() throws Exception
	{
		inFolder(t -> {
			// With no arguments, NetShell has to find type 888 through jar/888.jar alone.
			String w = window(t);
			assertTrue(w, w.startsWith("title " + new String(Files.readAllBytes(Paths.get("data/888/txt/name.txt"))).trim()
				+ "\n") && w.contains("button Browse\n"));
			// The project folder's window, with type 888 named on the command line, must match
			// line for line.
			assertEquals(window(Paths.get(".").toAbsolutePath(), "888"), w);
		});
	}

	@Test
	public void languageLevelShowsItsLabel() throws Exception
	{
		inFolder(t -> {
			Path inf = Files.createDirectories(t.resolve("data/888_xx/inf")).resolve("netshell.inf");
			// $1 keeps the text between a110 and Browse, so only the label word changes.
			Files.write(inf, new String(Files.readAllBytes(Paths.get("data/888/inf/netshell.inf")))
				.replaceFirst("a110 (.*) Browse", "a110 $1 Fetch").getBytes());
			// The arguments are type, player name and language.
			String w = window(t, "888", "one", "xx");
			assertTrue(w, w.contains("button Fetch\n"));
		});
	}
}
