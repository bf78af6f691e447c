/*
 * Recursive file-tree helpers: one deletes a directory's contents depth-first before the directory
 * itself, and the other sums the lengths of all files under a folder.
 */
package com.sellavan.common;

import java.io.File;

/**
 * 文件工具类
 * 
 */
public final class FileUtils {
	/**
	 * 递归删除文件
	 * 
	 * @param file
	 */
	public static boolean deleteRecursively(File file) {
		if(file != null && file.isDirectory()) {
			String[] children = file.list();
			for(int i = 0; i < children.length; i++) {
				// Stops at the first child that fails to delete and returns false, leaving the
				// rest in place; a directory can only be deleted once it is empty.
				boolean success = deleteRecursively(new File(file, children[i]));
				if(!success) {
					return false;
				}
			}
		}
		return file.delete();
	}

	/**
	 * 获取文件大小
	 * 
	 * @param file
	 * @throws Exception
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		// Any exception, such as listFiles returning null for a non-directory, is logged, and the
		// size summed so far is returned.
		try {
			File[] fileList = file.listFiles();
			for(int i = 0; i < fileList.length; i++) {
				if(fileList[i].isDirectory()) {
					size += getFolderSize(fileList[i]);
				} else {
					size += fileList[i].length();
				}
			}
		} catch (Exception ex) {
			MiscUtils.logException(ex);
		}
		return size;
	}

}
