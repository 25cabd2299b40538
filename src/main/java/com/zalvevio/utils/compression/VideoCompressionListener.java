package com.zalvevio.utils.compression;

import java.io.File;

/**
 * Told when a video picked for a chat message is compressed and ready to upload.
 */
public interface VideoCompressionListener {
    void onCompressionComplete(File compressFile);
}
