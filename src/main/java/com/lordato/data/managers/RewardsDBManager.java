/*
 * Stores and reads reward activity rows through an ORMLite Dao held by one shared instance and
 * loaded once from DatabaseHelper when that instance is first made. Methods insert a list, read
 * all rows, find the first row for an activity code, or delete every row.
 */
package com.lordato.data.managers;

import com.elrirex.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lordato.model.RewardActivityModel;

import java.sql.SQLException;
import java.util.ArrayList;

public class RewardsDBManager {

    private static RewardsDBManager instance=null ;
    private Dao<RewardActivityModel,Integer> mRewardDAO =null ;
    private DatabaseHelper mDBHelper =null;
    /**
     * Creates the instance lazily on the first call; later calls return the same object.
     */
    public static RewardsDBManager getInstance() {
        if(instance==null ){
            instance=new RewardsDBManager();
        }
        return instance ;
    }
    private RewardsDBManager(){
        try {
            loadDao() ;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to load the reward activity table Dao object
     * @throws SQLException
     */
    private void loadDao() throws SQLException{
        if (mRewardDAO ==null){
            mRewardDAO =DatabaseHelper.getDBHelper().getRewardActivityDAO();
        }
    }

    public void saveRewardActivityList(final  ArrayList<RewardActivityModel> pActivityList){
        try {

            // Inserts each row of the list in one Dao call; a SQLException is printed and not
            // passed on.
            mRewardDAO.create(pActivityList);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public ArrayList<RewardActivityModel> getActivityList(){
        ArrayList<RewardActivityModel> mList=null;
        try {
            // The list is created before the query runs, so a failed query returns an empty list
            // rather than null.
            mList = new ArrayList<>();
            mList.addAll(mRewardDAO.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mList;
    }

    public RewardActivityModel getActivityByCode(String pActivityCode){
        RewardActivityModel activityModel=null;
        try {
            QueryBuilder<RewardActivityModel,Integer> queryBuilder = mRewardDAO.queryBuilder();
            queryBuilder.where().eq("ActivityCode",pActivityCode);
            queryBuilder.prepare();
            // queryForFirst runs the built query and returns null when no row has that code.
            activityModel = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.getErrorCode();
        }
        return activityModel;
    }

    public void deleteActivityList(){
        try {
            DeleteBuilder<RewardActivityModel,Integer> builder = mRewardDAO.deleteBuilder();
            // A DeleteBuilder with no where clause deletes every row in the table.
            builder.delete();
        } catch (SQLException e) {
        }
    }

}
