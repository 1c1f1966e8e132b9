/*
 * Builds an album folder path by joining the storage directory that FDFileUtil gives for this
 * context, the "/dcim/" folder and the given folder name.
 */
package com.dravilio.mimi.talkphoto;

import android.content.Context;

import com.dravilio.fastdevelop.utils.FDFileUtil;

import java.io.File;

public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

	// Standard storage location for digital camera files
	private static final String CAMERA_DIR = "/dcim/";

	@Override
	public File getAlbumStorageDir(Context mContext, String fileName) {
		return new File(FDFileUtil.getStorageDir(mContext, null) + CAMERA_DIR
				+ fileName);
	}
}
