/*
 * Returns the named folder inside the platform's shared public Pictures directory; the context is
 * ignored, and creating the File object does not create anything on disk.
 */
package com.dravilio.mimi.talkphoto;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(Context mContext, String fileName) {
		return new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				fileName);
	}

}
