/*
 * Tests four pieces. Chunk writes back what it reads and looks up values. FileManager finds files
 * through a type folder, a type jar and data/default, and compiles inf files into ns and name.txt.
 * Settings fills in arguments and looks up classes. SharedPlayerVector reads back its own text
 * form. FileManager resolves paths against the working folder, so the tests write under data/ and
 * jar/ there. clean deletes those paths before and after the class, and it removes jar/ too when
 * jar/ did not exist when the class loaded. The shell from startShell supplies the ns that
 * SharedPlayerVector needs.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

import org.junit.*;

import static org.junit.Assert.*;

/**
 * Chunk, FileManager's levels and compile step, Settings, and the shared player list's text form.
 * FileManager works in the working folder: the types 99xx and data/default/zz exist only here.
 */
public class ResourcesTest extends ShellTest
{
	/**
	 * Read when the class loads, before any test can create jar/.
	 */
	static boolean newJar = !new File("jar").exists();

	@BeforeClass
	public static void startShell() throws Exception
	{
		settings();
		start("888", "one");
	}

	/**
	 * Running both before and after removes leftovers from an earlier run that failed.
	 */
	@BeforeClass
	@AfterClass
	public static void clean() throws IOException
	{
		for (String s : "data/9901 data/9903 data/9904 data/default/zz jar/9901.jar jar/9902.jar".split(" "))
			if (new File(s).exists())
				Files.walk(Paths.get(s)).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		if (newJar)
			new File("jar").delete();
	}

	static void put(String path, String text) throws IOException
	{
		new File(path).getParentFile().mkdirs();
		Files.write(Paths.get(path), text.getBytes());
	}

	static String text(Object o) throws IOException
	{
		// null stays null, a byte array is decoded as it is, and a String is read as a file path.
		return o == null ? null : new String(o instanceof byte[] ? (byte[])o : Files.readAllBytes(Paths.get((String)o)));
	}

	static Chunk chunk(String text) throws IOException
	{
		Chunk c = new Chunk();
		c.read(new ByteArrayInputStream(text.getBytes()));
		return c;
	}

	static String write(Chunk c) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		c.write(out);
		return out.toString();
	}

	@Test
	public void chunkReadsBackWhatItWrites() throws Exception
	{
		// The expected form after reading: the comment line and the blank line are gone, two
		// spaces of indent nest a line under the one above, and 0004 with no value comes back as
		// "0004 " holding an empty string.
		String text = "0001 one\n  0002 two\n    0003 3\n  0004 \n0005 x y\n";
		Chunk c = chunk("# note\n0001 one\n  0002 two\n\n    0003 3\n  0004\n0005 x y\n");
		assertEquals(text, write(c));
		assertEquals(text, write(chunk(text)));
		// A line's key is looked up as a char, so 0003 is found as '\3' inside the chunks of 0001
		// and then 0002.
		assertEquals(3, c.getChunk('\1').getChunk('\2').getInt('\3', 0));
		assertEquals("", c.getChunk('\1').getString('\4', null));
		assertEquals("x y", c.getString('\5', null));
		// "x y" is not a number, so getInt returns the default 7; the missing key 0006 gives the
		// default in both getters.
		assertEquals(7, c.getInt('\5', 7));
		assertEquals(8, c.getInt('\6', 8));
		assertEquals("-", c.getString('\6', "-"));
	}

	@Test
	public void fileManagerResolvesThroughLevels() throws Exception
	{
		put("data/9901/inf/netshell.inf", "");
		put("data/9901/txt/a.txt", "folder");
		put("data/9901/txt/empty.txt", "");
		put("data/9901/zz/y.zz", "type");
		put("data/default/zz/y.zz", "default");
		put("data/default/zz/x.zz", "default");
		new File("jar").mkdirs();
		for (String jar : new String[] { "9901", "9902" })
			try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream("jar/" + jar + ".jar")))
			{
				// Both jars hold txt/a.txt with the text "jar", so the result shows which level
				// won.
				z.putNextEntry(new ZipEntry("txt/a.txt"));
				z.write("jar".getBytes());
			}
		FileManager fm = new FileManager("9901", null);
		// "A.txt" still finds a.txt, and the type folder data/9901 wins over jar/9901.jar.
		assertEquals("folder", text(fm.getBytes("A.txt")));
		assertEquals("folder", text(fm.getBytes("a.txt", "9901")));
		// An empty file still counts as found and gives an empty result.
		assertEquals("", text(fm.getBytes("empty.txt")));
		// Type 9902 has only a jar, so the jar's copy is returned.
		assertEquals("jar", text(new FileManager("9902", null).getBytes("a.txt")));
		assertEquals("type", text(fm.getBytes("y.zz")));
		// x.zz is missing from type 9901, so data/default supplies it; with true as the third
		// argument there is no such fallback and null comes back.
		assertEquals("default", text(fm.getBytes("x.zz")));
		assertEquals("type", text(fm.getBytes("y.zz", null, true)));
		assertNull(fm.getBytes("x.zz", null, true));
		List<String> types = Arrays.asList(fm.enumTypes());
		// Types come from both folders and jars, default is not a type, and 9901, present in both
		// forms, is listed once.
		assertTrue(types.toString(), types.containsAll(Arrays.asList("888", "9901", "9902")));
		assertFalse(types.contains("default"));
		assertEquals(types.size(), new HashSet<>(types).size());
	}

	@Test
	public void compileWritesNsAndNameUnlessCurrent() throws Exception
	{
		String ns = "data/9903/ns/netshell.ns", text = "5114 My Game\n0001 a\n  0002 b\n";
		put("data/9903/inf/netshell.inf", "# x\n" + text);
		put("data/9904/inf/netshell.inf", "0001 a\n");
		new FileManager("9904", null);
		// An inf without a 5114 line gives name.txt the text NetVendor; 9903's 5114 line gives "My
		// Game".
		assertEquals("NetVendor", text("data/9904/txt/name.txt"));
		new FileManager("9903", null);
		assertEquals("My Game", text("data/9903/txt/name.txt"));
		// The compiled ns holds the inf's lines without the comment line.
		assertEquals(text, write(chunk(text(ns))));
		put(ns, "0001 kept\n");
		long now = System.currentTimeMillis();
		// An ns newer than every inf file is left alone, even after other.inf is added.
		new File(ns).setLastModified(now + 10000);
		put("data/9903/inf/other.inf", "");
		new FileManager("9903", null);
		assertEquals("0001 kept\n", text(ns));
		// Once other.inf is newer than the ns, the compile overwrites "kept".
		new File("data/9903/inf/other.inf").setLastModified(now + 20000);
		new FileManager("9903", null);
		assertEquals(text, text(ns));
	}

	@Test
	public void settingsFillArgumentsAndFindClasses() throws Exception
	{
		Settings s = new Settings(chunk("0001 %1 and %2, %1\n"));
		// %1 and %2 are replaced by the first and second arguments, %1 each time it appears.
		assertEquals("a and b, a", s.getString('\1', "a", "b"));
		// An unknown class name gives null rather than an exception.
		assertNull(s.getClass("NoSuchClass"));
		assertSame(Chunk.class, s.getClass("Chunk"));
	}

	@Test
	public void playerListReadsBackAndRefusesMalformedText() throws Exception
	{
		SharedPlayerVector a = new SharedPlayerVector(ns, "TA"), b = new SharedPlayerVector(ns, "TB");
		for (String name : new String[] { "Ann", "Bo, Jr" })
		{
			Player_888 p = new Player_888(name, ns.getPlayer().getANetPlayer());
			// The two players get AI levels 1 and 2.
			p.setAILevel(a.size() + 1);
			a.addElement(p);
		}
		String text = a.getLocalValue();
		Shared.s_table.remove("TA0".hashCode());	// as on another machine, where they are new
		Shared.s_table.remove("TA1".hashCode());
		b.setLocalValue(text);
		assertEquals(text, b.getLocalValue());
		// After the table entries are removed, reading the text makes new player objects rather
		// than reusing a's.
		assertNotSame(a.elementAt(1), b.elementAt(1));
		assertEquals("Bo, Jr", b.elementAt(1).getName());
		assertEquals(2, b.elementAt(1).getAILevel());
		Player_888 first = b.elementAt(0);
		// rec is one player's record, id, AI level and name; head is the hashcode of the element's
		// shared name plus a comma.
		String rec = ns.getPlayer().getId() + ",1,Ann", head = "TA0".hashCode() + ",";
		// Each text breaks the form in one way: not a number, a negative count, a count of 2 with
		// one record, a length of 99 past the record's end, a length that is not a number, and a
		// trailing record whose length is not a number.
		for (String bad : new String[] { "x", "-1", "2," + head + rec.length() + "," + rec, "1," + head + "99," + rec,
			"1," + head + "x," + rec, "2," + head + rec.length() + "," + rec + ",5,x,3,Cy" })
		{
			b.setLocalValue(bad);
			// Every bad text leaves b's text and its first player object as they were.
			assertEquals(bad, text, b.getLocalValue());
			assertSame(first, b.elementAt(0));
		}
	}
}
