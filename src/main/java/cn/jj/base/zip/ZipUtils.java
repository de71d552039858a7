/*
 * Writes a file, or a whole directory tree, into a zip archive at the given compression level. zip
 * opens the archive and closes it whether or not adding succeeds. addDir walks a directory
 * recursively and adds an entry ending in "/" for each subfolder. addFile copies one file's bytes
 * into its own entry.
 */
package cn.jj.base.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/**
	 * 压缩文件或目录(递归)到zipFile
	 * @param src 源文件或目录
	 * @param zipFile 压缩文件路径
	 * @param level 压缩级别
	 */
	public static void zip(String src, String zipFile, int level) throws IOException {
		File srcFile = new File(src);
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			// The level follows Deflater: 0 to 9, or -1 for the default. Other values throw
			// IllegalArgumentException after the output file has already been created.
			zos.setLevel(level);
			if (srcFile.isDirectory()) {
				// The root directory's own name is left out, so its contents sit at the top of the
				// archive: dir/a.txt is stored as a.txt.
				addDir(zos, srcFile, "");
			} else {
				addFile(zos, srcFile, srcFile.getName());
			}
		} finally {
			zos.close();
		}
	}

	private static void addDir(ZipOutputStream zos, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		// listFiles gives null when a directory can't be listed, and that folder is then skipped
		// without an error.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// This explicit entry keeps empty subfolders in the archive.
				zos.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
				zos.closeEntry();
				addDir(zos, f, prefix + f.getName() + "/");
			} else {
				addFile(zos, f, prefix + f.getName());
			}
		}
	}

	private static void addFile(ZipOutputStream zos, File file, String name) throws IOException {
		zos.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				zos.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		zos.closeEntry();
	}
}
