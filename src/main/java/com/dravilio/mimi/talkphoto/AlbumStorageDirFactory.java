package com.dravilio.mimi.talkphoto;

import android.content.Context;

import java.io.File;

/**
 * Decides which folder album photos are stored under; each subclass picks the storage root.
 */
abstract class AlbumStorageDirFactory {
	/**
	 * 
	 * @param mContext
	 *            上下文
	 * @param fileName
	 *            文件夹名
	 */
	public abstract File getAlbumStorageDir(Context mContext, String fileName);
}
