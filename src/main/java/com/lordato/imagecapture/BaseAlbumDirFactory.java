package com.lordato.imagecapture;

import com.lordato.application.EndorsementApplication;

import java.io.File;

final public class BaseAlbumDirFactory extends AlbumStorageDirFactory 
{
	// Standard storage location for digital camera files.
	private static final String CAMERA_DIR = "/dcim/";

	/**
	 * Album directory under the app's private files directory.
	 * @param albumName Album name as specified
	 */

	@Override
	public File getAlbumStorageDir(String albumName) 
	{
		// For album "D2" this is <filesDir>/dcim/D2. It is app-private storage, so no storage
		// permission is needed.
		return new File (EndorsementApplication.getInstance().getFilesDir().getPath() + CAMERA_DIR + albumName);
	}
}
