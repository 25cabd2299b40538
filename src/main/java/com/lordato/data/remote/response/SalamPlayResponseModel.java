/*
 * Carries a paged listing reply: a total count, a page number, a request type, a list of user
 * profiles and a list of endorsements, on top of the fields from AbstractApiResponse.
 */
package com.lordato.data.remote.response;

import com.lordato.model.EndorsementListingModel;
import com.lordato.model.UserProfileModel;

import java.util.ArrayList;

public class SalamPlayResponseModel extends AbstractApiResponse {

	private int								Count;

	/**
	 * The page defaults to 1 and requestType to null, so a reply without them reads as the first
	 * page with no type.
	 */
	private int								pageNo				= 1;
	private String							requestType			= null;

	private ArrayList<UserProfileModel>		Users;

	private ArrayList<EndorsementListingModel>	EndorsementList;

	public ArrayList<EndorsementListingModel> getEndorsementList() {
		return EndorsementList;
	}

	public void setEndorsementList(ArrayList<EndorsementListingModel> endorsementList) {
		EndorsementList = endorsementList;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	/**
	 * Writes the Users list that getUserList reads; there is no getData, so these two accessors
	 * pair by field, not by name.
	 */
	public void setData(ArrayList<UserProfileModel> data) {
		Users = data;
	}

	public ArrayList<UserProfileModel> getUserList() {
		return Users;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
}
