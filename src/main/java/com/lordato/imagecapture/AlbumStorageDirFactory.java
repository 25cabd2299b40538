package com.lordato.imagecapture;

import java.io.File;

/**
 * This class is managing how album image(s)
 * will be stored on the device.
 * 
 */
abstract class AlbumStorageDirFactory 
{
	/**
	 * Only builds the path. The shown implementations never create the directory.
	 */
	public abstract File getAlbumStorageDir(String albumName);
}
