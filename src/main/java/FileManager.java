/*
 * Resolves named resources by searching up to four sources in a fixed priority order: type plus
 * language, type, default plus language, then default. Each source is a subdirectory of "data" or,
 * failing that, a ".jar" under "jar". The constructor fixes these instance sources and, for each
 * directory source found, calls compile to regenerate ns/netshell.ns when inf holds newer files.
 * getInputStream walks the sources and returns the first match, and getBytes reads that whole
 * match using the length it reports through Size. enumTypes lists the numeric type names present
 * in either folder.
 */
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileManager
{
	/**
	 * Passed with "NetVendor" to chunk.getString when compile writes txt/name.txt.
	 */
	static final char LABEL = '\u5114';

	/**
	 * Either may be null: a null type skips both type slots and a null language skips both
	 * language slots.
	 */
	String m_strType;
	String m_strLanguage;
	File m_fileData;
	File m_fileJar;
	/**
	 * The four slots TL, T, DL and D, searched in that order by getInputStream. The constructor
	 * tries the ZipFile only when getFile returns null, so each slot it fills holds at most one of
	 * the two, and both may stay null.
	 */
	File m_fileTL;
	File m_fileT;
	File m_fileDL;
	File m_fileD;
	ZipFile m_zipTL;
	ZipFile m_zipT;
	ZipFile m_zipDL;
	ZipFile m_zipD;

	/**
	 * Example: type "12" and language "en" try data/12_en, data/12, data/default_en and
	 * data/default, each falling back to jar/<name>.jar. compile runs for every directory found
	 * here, so generated files are refreshed before any lookup.
	 */
	FileManager(String strType, String strLanguage)
	{
		m_strType = strType;
		m_strLanguage = strLanguage;
		// Both folders are relative to the process working directory, which the "data/" prefixed
		// paths in compile also rely on.
		m_fileData = new File("data");
		m_fileJar = new File("jar");
		if (m_strType != null)
		{
			if (m_strLanguage != null)
			{
				m_fileTL = getFile(m_strType + "_" + m_strLanguage);
				if (m_fileTL == null)
					m_zipTL = getZipFile(m_strType + "_" + m_strLanguage);
				else
					compile(m_strType + "_" + m_strLanguage);
			}
			m_fileT = getFile(m_strType);
			if (m_fileT == null)
				m_zipT = getZipFile(m_strType);
			else
				compile(m_strType);
		}
		if (m_strLanguage != null)
		{
			m_fileDL = getFile("default_" + m_strLanguage);
			if (m_fileDL == null)
				m_zipDL = getZipFile("default_" + m_strLanguage);
			else
				compile("default_" + m_strLanguage);
		}
		m_fileD = getFile("default");
		if (m_fileD == null)
			m_zipD = getZipFile("default");
		else
			compile("default");
	}

	/**
	 * Returns the subdirectory only when both "data" and it are directories; a plain file of that
	 * name gives null.
	 */
	File getFile(String strPath)
	{
		File file;

		if ((m_fileData == null) || !m_fileData.exists() || !m_fileData.isDirectory())
			return null;
		file = new File(m_fileData, strPath);
		if ((file == null) || !file.exists() || !file.isDirectory())
			return null;
		return file;
	}

	/**
	 * Here the jar must be a regular file; one that cannot be opened as a zip is reported and
	 * yields null, leaving the slot empty.
	 */
	ZipFile getZipFile(String strPath)
	{
		File fileJar;
		ZipFile zipFile;

		if ((m_fileJar == null) || !m_fileJar.exists() || !m_fileJar.isDirectory())
			return null;
		fileJar = new File(m_fileJar, strPath + ".jar");
		if ((fileJar == null) || !fileJar.exists() || fileJar.isDirectory())
			return null;
		try
		{
			zipFile = new ZipFile(fileJar);
		}
		catch (IOException e)
		{
			Debug.println("*** " + fileJar.getPath() + " is not a valid JAR file");
			return null;
		}
		return zipFile;
	}

	public String[] enumTypes()
	{
		int i, j, n;
		Enumeration nsEnum;
		File directory;
		String strFilename;
		Integer typeId;
		Hashtable typeNames;
		String[] astrFilenames;
		Vector types;
		String[] astrNames;

		typeNames = new Hashtable();
		// Pass 0 scans "jar" and pass 1 scans "data"; a missing folder is skipped.
		for (i = 0; i < 2; i++)
		{
			switch (i)
			{
				case 0:
					directory = m_fileJar;
					break;

				case 1:
					directory = m_fileData;
					break;

				default:
					directory = null;
					break;
			}
			if ((directory == null) || !directory.exists() || !directory.isDirectory())
				continue;
			astrFilenames = directory.list();
			for (j = 0; j < astrFilenames.length; j++)
			{
				// Example: "12_EN.jar" lowercases to "12_en.jar", loses ".jar", then "_en",
				// leaving "12"; "default_en" reduces to "default", which fails parseInt and is
				// dropped.
				strFilename = astrFilenames[j].toLowerCase();
				if (strFilename == null)
					continue;
				if ((n = strFilename.lastIndexOf('.')) >= 0)
					strFilename = strFilename.substring(0, n);
				if ((n = strFilename.lastIndexOf('_')) >= 0)
					strFilename = strFilename.substring(0, n);
				try
				{
					typeId = new Integer(Integer.parseInt(strFilename));
				}
				catch (NumberFormatException e)
				{
					typeId = null;
				}
				if (typeId != null)
					typeNames.put(strFilename, strFilename);
			}
		}
		types = new Vector();
		for (nsEnum = typeNames.elements(); nsEnum.hasMoreElements();)
			types.addElement(nsEnum.nextElement());
		astrNames = new String[types.size()];
		types.copyInto(astrNames);

		return astrNames;
	}

	public InputStream getInputStream(String strFilename)
	{
		return getInputStream(strFilename, null, false, null);
	}

	public InputStream getInputStream(String strFilename, String strType)
	{
		return getInputStream(strFilename, strType, false, null);
	}

	public InputStream getInputStream(String strFilename, String strType, boolean fTextOnly)
	{
		return getInputStream(strFilename, strType, fTextOnly, null);
	}

	/**
	 * Within each slot the directory is checked before the jar; an IOException is swallowed and
	 * the search moves on, and null means no slot holds the entry.
	 */
	InputStream getInputStream(String strFilename, String strType, boolean fTextOnly, Size size)
	{
		int i, start, end;
		String strName;
		String strSubDirectory;
		File fileTL, fileT, file;
		ZipFile zipTL, zipT, zip;

		if (strFilename == null)
			return null;
		strName = strFilename.toLowerCase();
		// Entries live under a folder named after their extension: "Intro.TXT" becomes
		// "txt/intro.txt". A name without a dot gives index 0, so "readme" becomes
		// "readme/readme".
		strSubDirectory = strName.substring(strName.lastIndexOf('.') + 1) + "/" + strName;
		file = null;
		zip = null;
		start = 0;
		// fTextOnly limits the search to slots 0 and 1, the type-specific ones, skipping both
		// default slots.
		end = fTextOnly ? 2 : 4;
		if (strType == null)
		{
			fileT = m_fileT;
			fileTL = m_fileTL;
			zipT = m_zipT;
			zipTL = m_zipTL;
		}
		else
		{
			// An explicit type is looked up fresh on each call and never compiled, and both its
			// directory and its jar are tried.
			fileT = getFile(strType);
			zipT = getZipFile(strType);
			if (m_strLanguage != null)
			{
				fileTL = getFile(strType + "_" + m_strLanguage);
				zipTL = getZipFile(strType + "_" + m_strLanguage);
			}
			else
			{
				zipTL = null;
				fileTL = null;
			}
		}
		for (i = start; i < end; i++)
		{
			switch (i)
			{
				case 0:
					file = fileTL;
					zip = zipTL;
					break;

				case 1:
					file = fileT;
					zip = zipT;
					break;

				case 2:
					file = m_fileDL;
					zip = m_zipDL;
					break;

				case 3:
					file = m_fileD;
					zip = m_zipD;
					break;

				default:
					break;
			}
			if (file != null)
			{
				try
				{
					file = new File(file, strSubDirectory);
					if (file.exists() && !file.isDirectory())
					{
						if (size != null)
							size.m_cb = (int)file.length();
						return new FileInputStream(file);
					}
				}
				catch (IOException e)
				{
				}
			}
			if (zip != null)
			{
				try
				{
					ZipEntry entry;

					entry = zip.getEntry(strSubDirectory);
					if (entry != null)
					{
						if (size != null)
							size.m_cb = (int)entry.getSize();
						return zip.getInputStream(entry);
					}
				}
				catch (IOException e)
				{
				}
			}
		}
		return null;
	}

	/**
	 * Out-parameter through which getInputStream reports the resource length.
	 */
	static class Size
	{
		public int m_cb;
	}

	public byte[] getBytes(String strFilename)
	{
		return getBytes(strFilename, null, false);
	}

	public byte[] getBytes(String strFilename, String strType)
	{
		return getBytes(strFilename, strType, false);
	}

	/**
	 * Returns null when no source holds the file, the stream ends early or a read fails.
	 */
	public byte[] getBytes(String strFilename, String strType, boolean fTextOnly)
	{
		Size size;
		InputStream inputStream;

		if (strFilename == null)
			return null;
		size = new Size();
		inputStream = getInputStream(strFilename, strType, fTextOnly, size);
		if (inputStream == null)
			return null;
		try
		{
			byte[] abResource;
			BufferedInputStream in;
			int i, n, read;

			// A zero-length resource still needs a buffer of at least one byte.
			in = new BufferedInputStream(inputStream, Math.max(size.m_cb, 1));
			n = size.m_cb;
			abResource = new byte[n];
			// read may return fewer bytes than asked, so the loop advances i until all n are in.
			// For n = 0 the loop is skipped and an empty array is returned.
			for (i = 0; i < n; )
			{
				read = in.read(abResource, i, n - i);
				if (read < 0)
					return null;
				i += read;
			}
			in.close();
			return abResource;
		}
		catch (IOException e)
		{
		}
		finally
		{
			// Also closed when the stream ends early or a read fails.
			try { inputStream.close(); } catch (IOException e) { }
		}
		return null;
	}

	/**
	 * Rebuilds data/<type>/ns/netshell.ns and txt/name.txt from inf/netshell.inf, unless the ns
	 * file is current.
	 */
	void compile(String strType)
	{
		Chunk chunk;
		InputStream in = null;
		OutputStream out = null;
		String strInfFilename;
		String strNsFilename;
		String strNotesFilename;

		File fileNetShell, fileInf;
		long lDate;
		int i, n;
		String[] filesInf;

		fileNetShell = new File(m_fileData, strType + "/ns/netshell.ns");
		fileInf = new File(m_fileData, strType + "/inf");
		// Nothing to do if netshell.ns is not older than any file in inf
		if (fileNetShell.exists() && !fileNetShell.isDirectory() &&
					fileInf.exists() && fileInf.isDirectory())
		{
			lDate = fileNetShell.lastModified();
			filesInf = fileInf.list();
			n = filesInf == null ? 0 : filesInf.length;
			// Example: netshell.ns modified at 100 and inf files at 90 and 120; the loop breaks at
			// 120, i stays below n and the files are regenerated.
			for (i = 0; i < n; i++)
				if (new File(fileInf, filesInf[i]).lastModified() > lDate)
					break;
			// When netshell.ns or the inf folder is missing, this check is skipped and
			// regeneration always runs.
			if (i == n)
				return;
		}
		chunk = new Chunk();
		strInfFilename = "data/" + strType + "/inf/netshell.inf";
		strNsFilename = "data/" + strType + "/ns/netshell.ns";
		strNotesFilename = "data/" + strType + "/txt/name.txt";

		Debug.println("Generating " + strNsFilename + "...");
		// A level made by hand may hold only inf; the generated files need their folders.
		new File(m_fileData, strType + "/ns").mkdirs();
		new File(m_fileData, strType + "/txt").mkdirs();
		try
		{
			in = new FileInputStream(strInfFilename);
		}
		catch (FileNotFoundException e)
		{
			Debug.println("Error : Cannot open " + strInfFilename + " - File not found");
			NetShell.abortApplication(1);
		}
		try
		{
			out = new FileOutputStream(strNsFilename);
		}
		catch (IOException e)
		{
			Debug.println("Error : Cannot open " + strNsFilename + " - File protected or in use");
			NetShell.abortApplication(1);
		}
		try
		{
			// The whole inf file is read into the chunk before either output is written.
			chunk.read(in);
			Debug.println("");
			in.close();
		}
		catch (IOException e)
		{
			// A partial netshell.ns would count as up to date at the next start.
			Debug.println("Error : Cannot read " + strInfFilename);
			try { out.close(); } catch (IOException e2) { }
			new File(strNsFilename).delete();
			NetShell.abortApplication(1);
		}
		// name.txt is written before netshell.ns; a failure here is ignored and the ns file is
		// still written.
		try
		{
			FileWriter w = new FileWriter(strNotesFilename);
			String strNotes = chunk.getString(LABEL, "NetVendor");
			w.write(strNotes);
			w.close();
		}
		catch (IOException e)
		{
		}
		try
		{
			chunk.write(out);
			out.close();
		}
		catch (IOException e)
		{
		}
	}
}
