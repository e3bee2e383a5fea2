/**
 * Diagnostic output, to standard output.
 */
public class Debug
{
	public static void println(String str)
	{
		System.out.println(str);
	}

	public static void logln(String str)
	{
		System.out.println(str);
	}
}
