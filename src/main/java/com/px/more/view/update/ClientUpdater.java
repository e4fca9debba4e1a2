/*
 * Installs a desktop client update from a RAR package held in memory. updateClient recreates the
 * cupdate folder under the working directory and saves the package there as the version name plus
 * .rar. It extracts the file entries into that folder with doUnRar, then copies what lands in
 * cupdate\data\cjars into the cjars folder. Save, extraction and copy errors are caught and
 * logged, not thrown.
 */
package com.px.more.view.update;

import com.chen.rar.MemoryArchive;
import com.chen.util.AccessOut;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ClientUpdater
{
	private static final String TAG = "ClientUpdater";
	
	public static void updateClient(String version,byte[] clientData)
	{
		// Packages under 10 bytes are only logged and nothing on disk changes.
		if(clientData != null && clientData.length >= 10)
		{
			//init文件夹
			File dir = new File("cupdate");
			// The folder is deleted first so files from an earlier run are not copied along.
			FileTool.deleteDir(dir);
			FileTool.mkdir(dir);
			try
			{
				// A failed save does not stop the update, since extraction reads the bytes in
				// memory.
				FileTool.writeFile(new File("cupdate\\"+version+".rar"), clientData, 0, clientData.length);
			}
			catch(Throwable e)
			{
				Log.e(TAG, "save updateRar fail");
				Log.e(TAG, e);
			}
			doUnRar(clientData, "cupdate\\");
			File cjars = new File("cupdate\\data\\cjars");
			File[] files = cjars.listFiles();
			// listFiles gives null when the folder is missing, and then nothing is copied.
			if(files != null)
			{
				FileTool.mkdir(new File("cjars"));
				for(int i = 0;i < files.length;i++)
				{
					try
					{
						 String src = files[i].getAbsolutePath(),dst = "cjars\\"+files[i].getName();
						 Log.d(TAG, "copy file %s -> %s", src, dst);
						 FileTool.copyFile(src, dst);
					}
					catch(Throwable e)
					{
						// A failed copy is logged and the remaining files are still copied.
						Log.e(TAG, e);						
					}
				}
			}
		}
		else
		{
			Log.e(TAG, "clientData too small");
		}
	}
	
	private static void doUnRar(byte[] data,String pathPre)
	{
		try
		{
			MemoryArchive ma = new MemoryArchive(data);
			Archive rar = new Archive(ma);
			// The memory source gets a link back to the archive reading from it.
			ma.setArchive(rar);
			List<FileHeader> headers = rar.getFileHeaders();
			// One output buffer is reused for all entries and reset after each one.
			AccessOut ao = new AccessOut(1024 * 1024);			
			File baseDir = new File(pathPre);
			for(int i = 0;i < headers.size();i++)
			{
				FileHeader header = headers.get(i);
				Log.d(TAG, "RarFile %d = %s", i, header.getFileNameString());
				if(!header.isDirectory())//文件
				{
					String oPath = pathPre + header.getFileNameString();
					File outFile = new File(oPath);
					// Entries that resolve outside pathPre are skipped, not written.
					if(!isInsideDir(baseDir, outFile))
					{
						Log.e(TAG, "skip RarFile outside target dir: " + header.getFileNameString());
						continue;
					}
					try
					{
						rar.extractFile(header, ao);
					}
					catch(Throwable e)
					{
						Log.e(TAG, e);
						// Reset so partial data from a failed entry does not go into the next
						// file.
						ao.reset();
						continue;
					}
					// Creates any nested folders named in the entry path.
					outFile.getParentFile().mkdirs();
					FileTool.writeFile(outFile, ao);
					ao.reset();
				}
			}
		}
		catch(Throwable e)
		{
			// Any exception caught here, such as a bad archive or a failed write, abandons the
			// remaining entries.
			Log.e(TAG, e);
		}
	}
	
	private static boolean isInsideDir(File baseDir, File file) throws IOException
	{
		// Canonical paths resolve ".." parts. The separator is appended so that a sibling such as
		// cupdate2 does not pass as inside cupdate; e.g. base /app/cupdate/ with entry ..\x
		// resolves to /app/x and fails.
		String base = baseDir.getCanonicalPath();
		if(!base.endsWith(File.separator))
		{
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
}
