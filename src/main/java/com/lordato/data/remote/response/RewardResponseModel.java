/*
 * Holds a reward-program reply: a list of program entries and a point total, added to the fields
 * shared through AbstractApiResponse.
 */
package com.lordato.data.remote.response;

import com.lordato.model.RewardProgramModel;

import java.util.ArrayList;

public class RewardResponseModel extends AbstractApiResponse {

	private ArrayList<RewardProgramModel> Items;
	/**
	 * Starts at 0, so a reply without a point value reads as zero points; Items has no default and
	 * stays null.
	 */
	private int									Points	= 0;

	public ArrayList<RewardProgramModel> getItems() {
		return Items;
	}

	public void setItems(ArrayList<RewardProgramModel> items) {
		Items = items;
	}

	public int getPoints() {
		return Points;
	}

	public void setPoints(int points) {
		Points = points;
	}

}
