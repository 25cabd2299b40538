// Stand-in for the Luban image compressor (not served): scales a photo down and saves it as JPEG in the cache.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
