package com.fenriro.sdk.core;

import java.io.File;

/**
 * Interface for Recording completion callback
 */
public interface IRecordingCompleted {
  /**
   *
   * @param status - status of video successfully recording or not
   * @param file - recorded video file
   */
  void sendRecordingCompleted(boolean status, File file);
}
