/*
 * Small file helpers: an existence check, and creating an empty file along with any missing parent
 * directories.
 */
package obnonia.qlmobile.tools;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/** 创建文件(含上级目录) */
	public static File createFile(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			// The result of mkdirs is ignored. A failure shows up only as createNewFile throwing.
			parent.mkdirs();
		}
		try {
			// Does nothing to a file that already exists. Errors are only printed, and the File is
			// returned either way.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
