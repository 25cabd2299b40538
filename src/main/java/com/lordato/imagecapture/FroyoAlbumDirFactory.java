package com.lordato.imagecapture;

import android.os.Environment;

import java.io.File;

final public class FroyoAlbumDirFactory extends AlbumStorageDirFactory 
{
         
	/**
	 * Album directory under the public Pictures directory.
	 * @param albumName Album name as specified
	 */
	@Override
	public File getAlbumStorageDir(String albumName) 
	{
		// This is the public Pictures directory on external storage, so the files outlive an
		// uninstall.
		return new File (Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), albumName);
	}
}
