/*
 * Reads and writes image rows (ImageListingModel) in a local ORMLite table, mainly to find images
 * still waiting to be uploaded. A single shared instance gets its Dao once from DatabaseHelper,
 * and every method builds a query on that Dao, chaining equality tests with and(). Most queries
 * filter on the isDelete, isUploadedOnS3, isUploadedOnServer and requestType columns. A
 * non-positive id argument drops the id test, so the query spans all rows. Every SQLException is
 * caught and printed, and the method then falls back to an empty list, null, -1 or, for
 * updateImageById, nothing.
 */
package com.lordato.data.managers;

import android.content.Context;

import com.elrirex.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lordato.model.ImageListingModel;

import java.sql.SQLException;
import java.util.ArrayList;

public class ImageDBManager {

    private static ImageDBManager instance = null;
    private Context mContext = null;
    private Dao<ImageListingModel, Integer> mImageDAO = null;
    private DatabaseHelper mDBHelper = null;

    /**
     * Creates the one instance lazily on the first call; the Context passed on later calls is
     * ignored because the stored instance is returned as is.
     */
    public static ImageDBManager getInstance(Context pContext) {
        if (instance == null) {
            instance = new ImageDBManager(pContext);
        }
        return instance;
    }

    /**
     * Loads the Dao eagerly; if DatabaseHelper throws, the trace is printed and construction still
     * completes with the Dao left unset.
     */
    private ImageDBManager(Context pContext) {
        mContext = pContext;
        try {
            loadDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to load the image table Dao object
     */
    private void loadDao() throws SQLException {

        // The null check keeps a Dao that is already loaded, so calling this again does not fetch
        // a new one.
        if (mImageDAO == null) {
            mImageDAO = DatabaseHelper.getDBHelper().getImageDAO();
        }
    }

    /**
     * Returns rows of one request type, with the given delete flag, that are not yet uploaded to
     * S3 or to the server. For example, getListById(0, type, false) omits the RequestId test and
     * returns every non-deleted, unuploaded row of that type across all requests.
     */
    public ArrayList<ImageListingModel> getListById(int pRId, String pRequestType, boolean isDelete) {
        ArrayList<ImageListingModel> mList = new ArrayList<>();
        try {
            QueryBuilder<ImageListingModel, Integer> mQueryBuilder = mImageDAO.queryBuilder();
            Where<ImageListingModel, Integer> mWhere = mQueryBuilder.where();
            // Only a positive request id adds a RequestId test, and the and() after it joins that
            // test with the following one.
            if (pRId > 0) {
                mWhere.eq("RequestId", Integer.valueOf(pRId));
                mWhere.and();
            }
            mWhere.eq("requestType", pRequestType);
            mWhere.and();
            mWhere.eq("isDelete", Boolean.valueOf(isDelete));
            mWhere.and();
            // Both upload flags must be false, so rows already sent to S3 or to the server are
            // excluded.
            mWhere.eq("isUploadedOnS3", Boolean.valueOf(false));
            mWhere.and();
            mWhere.eq("isUploadedOnServer", Boolean.valueOf(false));

            // The list is filled only after the query succeeds; on failure it is returned empty.
            PreparedQuery<ImageListingModel> mPreparedQuery = mQueryBuilder.prepare();
            mList.addAll(mImageDAO.query(mPreparedQuery));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Uses the same filter as getListById, except that requestType may be either of the two listed
     * values instead of a caller-supplied one.
     */
    public ArrayList<ImageListingModel> getReviewImageById(int pRId, boolean isDelete) {
        ArrayList<ImageListingModel> mList = new ArrayList<>();
        try {
            QueryBuilder<ImageListingModel, Integer> mQueryBuilder = mImageDAO.queryBuilder();
            Where<ImageListingModel, Integer> mWhere = mQueryBuilder.where();
            if (pRId > 0) {
                mWhere.eq("RequestId", Integer.valueOf(pRId));
                mWhere.and();
            }
            mWhere.in("requestType", "POST_IMAGE_TYPE", "REVIEW_IMAGE_TYPE");
            mWhere.and();
            mWhere.eq("isDelete", Boolean.valueOf(isDelete));
            mWhere.and();
            mWhere.eq("isUploadedOnS3", Boolean.valueOf(false));
            mWhere.and();
            mWhere.eq("isUploadedOnServer", Boolean.valueOf(false));

            PreparedQuery<ImageListingModel> mPreparedQuery = mQueryBuilder.prepare();
            mList.addAll(mImageDAO.query(mPreparedQuery));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Returns non-deleted rows whose two upload flags equal the given values; for example, (id,
     * true, false) finds images already on S3 but not yet on the server.
     */
    public ArrayList<ImageListingModel> getListByRequestId(
            int pRId, boolean pUploadedOnS3, boolean onServer) {
        ArrayList<ImageListingModel> mList = new ArrayList<>();
        try {
            QueryBuilder<ImageListingModel, Integer> mQueryBuilder = mImageDAO.queryBuilder();
            Where<ImageListingModel, Integer> mWhere = mQueryBuilder.where();
            if (pRId > 0) {
                mWhere.eq("RequestId", Integer.valueOf(pRId));
                mWhere.and();
            }
            mWhere.eq("isDelete", Boolean.valueOf(false));
            mWhere.and();
            mWhere.eq("isUploadedOnS3", Boolean.valueOf(pUploadedOnS3));
            mWhere.and();
            mWhere.eq("isUploadedOnServer", Boolean.valueOf(onServer));
            PreparedQuery<ImageListingModel> mPreparedQuery = mQueryBuilder.prepare();
            mList.addAll(mImageDAO.query(mPreparedQuery));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Returns the first row marked as deleted, or null when there is none or the query fails.
     */
    public ImageListingModel getDeleteList() {
        try {
            QueryBuilder<ImageListingModel, Integer> mQueryBuilder = mImageDAO.queryBuilder();
            mQueryBuilder.where().eq("isDelete", Boolean.valueOf(true));
            PreparedQuery<ImageListingModel> mPreparedQuery = mQueryBuilder.prepare();
            return mImageDAO.queryForFirst(mPreparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts all rows in one Dao call and returns the count the Dao reports as created. A null
     * list becomes empty, so nothing is inserted, and -1 signals a SQL failure.
     */
    public int saveImageList(ArrayList<ImageListingModel> pList) {
        try {
            if (pList == null) {
                pList = new ArrayList();
            }
            return mImageDAO.create(pList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * createOrUpdate inserts the row when its id is not found and updates it otherwise, so this
     * also works for new images.
     */
    public void updateImageById(ImageListingModel pImageModel) {
        try {
            mImageDAO.createOrUpdate(pImageModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Dao's created-row count for one row, or -1 if the insert throws.
     */
    public int createImage(ImageListingModel pImageModel) {
        try {
            return mImageDAO.create(pImageModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Finds the first row that matches both upload flags and the request type, narrowed to one Id
     * only when mImageId is positive; returns null when nothing matches.
     */
    public ImageListingModel getImageById(
            int mImageId, String pRequestType, boolean pUploadedOnS3, boolean pUploadedOnServer) {
        try {
            QueryBuilder<ImageListingModel, Integer> mQueryBuilder = mImageDAO.queryBuilder();
            Where<ImageListingModel, Integer> mWhere = mQueryBuilder.where();
            if (mImageId > 0) {
                mWhere.eq("Id", Integer.valueOf(mImageId));
                mWhere.and();
            }
            mWhere.eq("isUploadedOnS3", Boolean.valueOf(pUploadedOnS3));
            mWhere.and();
            mWhere.eq("isUploadedOnServer", Boolean.valueOf(pUploadedOnServer));
            mWhere.and();
            mWhere.eq("requestType", pRequestType);
            PreparedQuery<ImageListingModel> mPreparedQuery = mQueryBuilder.prepare();
            return mImageDAO.queryForFirst(mPreparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up by Id like getImageById, but accepts either of the two listed request types; this
     * overload returns a single row, not a list.
     */
    public ImageListingModel getReviewImageById(int mImageId, boolean pUploadedOnS3, boolean pUploadedOnServer) {
        try {
            QueryBuilder<ImageListingModel, Integer> mQueryBuilder = mImageDAO.queryBuilder();
            Where<ImageListingModel, Integer> mWhere = mQueryBuilder.where();
            if (mImageId > 0) {
                mWhere.eq("Id", Integer.valueOf(mImageId));
                mWhere.and();
            }
            mWhere.in("requestType", "POST_IMAGE_TYPE", "REVIEW_IMAGE_TYPE");
            mWhere.and();
            mWhere.eq("isUploadedOnS3", Boolean.valueOf(pUploadedOnS3));
            mWhere.and();
            mWhere.eq("isUploadedOnServer", Boolean.valueOf(pUploadedOnServer));
            PreparedQuery<ImageListingModel> mPreparedQuery = mQueryBuilder.prepare();
            return mImageDAO.queryForFirst(mPreparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does the same lookup as getImageById, but keyed on RequestId instead of Id, and returns the
     * first match or null.
     */
    public ImageListingModel getVideoRequestByRId(
            int pRId, String pRequestType, boolean pUploadedOnS3, boolean pUploadedOnServer) {
        try {
            QueryBuilder<ImageListingModel, Integer> mQueryBuilder = mImageDAO.queryBuilder();
            Where<ImageListingModel, Integer> mWhere = mQueryBuilder.where();
            if (pRId > 0) {
                mWhere.eq("RequestId", Integer.valueOf(pRId));
                mWhere.and();
            }
            mWhere.eq("isUploadedOnS3", Boolean.valueOf(pUploadedOnS3));
            mWhere.and();
            mWhere.eq("isUploadedOnServer", Boolean.valueOf(pUploadedOnServer));
            mWhere.and();
            mWhere.eq("requestType", pRequestType);
            PreparedQuery<ImageListingModel> mPreparedQuery = mQueryBuilder.prepare();
            return mImageDAO.queryForFirst(mPreparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns how many rows deleteById removed (1, or 0 when no row has that id), or -1 on a SQL
     * error.
     */
    public int deleteById(int pImageId) {
        try {
            return mImageDAO.deleteById(Integer.valueOf(pImageId));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
