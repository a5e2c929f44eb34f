/*
 * Deletes a directory tree depth-first, children before their parent so each directory is empty
 * when its turn comes; a plain file has no children and is just deleted, unless it is the root.
 */
package com.renroto.yonhu.util;

import java.io.File;

public class OperationFileHelper {
	/** 递归删除目录下的文件；level 为 0 的根目录本身保留 */
	public static void RecursionDeleteFile(File file, int level) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File f : children) {
				RecursionDeleteFile(f, level + 1);
			}
		}
		if (level > 0) {
			file.delete();
		}
	}
}
