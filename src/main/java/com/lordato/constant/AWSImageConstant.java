/*
 * Holds shared string keys, type tags, MIME types, worker tags, size limits and directory prefixes
 * used when passing, uploading and storing images and videos.
 */
package com.lordato.constant;

public class AWSImageConstant {

  /**
   * Keys for values put into and read from Intent extras.
   */
  public static final String Intent_AD_AWS_Service = "Intent_AD_AWS_Service";

  public static final String Intent_DESCRIPTION_AWS_Service = "Intent_DESCRIPTION_AWS_Service";
  public static final String Intent_IS_IMAGE_AWS_Service = "Intent_IS_IMAGE_AWS_Service";

  public static final String Intent_IS_VIDEO_AWS_Service = "Intent_IS_VIDEO_AWS_Service";

  public static final String Intent_ID_AWS_Service = "Intent_ID_AWS_Service";

  public static final String Intent_ID_Video_AWS_Service = "Intent_ID_Video_AWS_Service";


  public static final String Intent_CATEGORY_ID_AWS_Service = "Intent_CATEGORY_ID_AWS_Service";



  public static final String SP_POST_CREATION_IMAGE_TYPE = "SP_POST_CREATION_IMAGE_TYPE";
  public static final String SP_POST_CREATION_VIDEO_TYPE = "SP_POST_CREATION_VIDEO_TYPE";



  /**
   * Matching code sees only the string value, which includes IMAGE even though the constant names
   * do not.
   */
  public static final String COMMENT_SERVICE_TYPE = "COMMENT_SERVICE_IMAGE_TYPE";

  public static final String COMMENT_POST_TYPE = "COMMENT_POST_IMAGE_TYPE";


  public static final String LEGACY_POST_IMAGE_TYPE = "POST_IMAGE_TYPE";
  public static final String LEGACY_POST_VIDEO_TYPE = "POST_VIDEO_TYPE";

  public static final String PROFILE_TYPE = "PROFILE_TYPE";
  public static final String REVIEW_TYPE = "REVIEW_IMAGE_TYPE";
  /**
   * The file suffix and its matching MIME type are kept as separate constants because they are
   * used in different places.
   */
  public static final String IMAGE_EXTENSION_TYPE = ".png";
  public static final String IMAGE_EXTENSION_TYPE_TXT = "image/png";

  public static final String VIDEO_EXTENSION_TYPE_TXT = "video/mp4";

  /**
   * Tags for background upload workers; all code that enqueues or looks up those workers must use
   * the same strings.
   */
  public static final String CREATION_IMAGE_WRAPPER_TAGS = "SP_POST_IMAGE_WRAPPER_WORKER_TAGS";
  public static final String CREATION_POST_IMAGE_TAGS = "SP_POST_IMAGE_UPLOADER_WORKER_TAGS";


  public static final String CREATION_VIDEO_UPLOAD_WORKER = "SP_CREATION_VIDEO_UPLOAD_WORKER";


  public static final String CREATION_WORKER_TAGS = "SP_CREATION_WORKER_TAGS";


  /**
   * Width and height bounds of 500.
   */
  public static final int MAX_WIDTH = 500;
  public static final int MAX_HEIGHT = 500;


  /**
   * Each directory prefix ends in a slash, so a file name can be appended directly.
   */
  public static final String DIR_PROFILE = "Profile/";
  public static final String DIR_POST_COMMENT = "Comments/Endorsement/";
  public static final String DIR_SERVICE_COMMENT = "Comments/Services/";
  public static final String DIR_ENDORSE = "Endorsement/";


}
