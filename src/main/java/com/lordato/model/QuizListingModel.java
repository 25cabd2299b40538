/*
 * Holds one quiz with its question, options, reward, images, dates and submit state, and converts
 * it to and from JSON with Gson. Gson's default mapping uses the field names as keys, so renaming
 * a field changes the JSON it reads and writes. getJsonString serializes with Gson and then passes
 * the text through org.json, and fromJsonString is the reverse path. The three inner classes are
 * non-static, so each one created with new needs an enclosing QuizListingModel instance. Dates
 * stay as unparsed strings.
 */
package com.lordato.model;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizListingModel {

	private ImageListingModel Image;
	private ImageListingModel WidgetThumbnail;
	private LastActivityModel LastActivity;
	/**
	 * isChanged is an ordinary field, so Gson writes it under the key isChanged and reads it back
	 * under the same key.
	 */
	private boolean isChanged;
	private boolean IsSubmitted;
	private String EndDate;
	private QuizRewardModel Reward;
	private String StartDate;
	private boolean IsActive;
	private QuizQuestionModel Question;
	private boolean CanSubmit;
	private String CreatedBy;
	private String CreatedUTCDateTime;
	private String LastUpdatedUTCDateTime;
	private String ImageUrl;
	private String Id;
	private String ThumbnailUrl;
	/**
	 * Options is stored and returned as the same array reference, so changing an option through it
	 * changes this quiz's data.
	 */
	private QuizOptionsModel[] Options;

	public ImageListingModel getImage() {
		return Image;
	}

	public void setImage(ImageListingModel image) {
		Image = image;
	}

	public ImageListingModel getWidgetThumbnail() {
		return WidgetThumbnail;
	}

	public void setWidgetThumbnail(ImageListingModel widgetThumbnail) {
		WidgetThumbnail = widgetThumbnail;
	}

	public String getThumbnailUrl() {
		return ThumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		ThumbnailUrl = thumbnailUrl;
	}

	public LastActivityModel getLastActivity() {
		return LastActivity;
	}

	public void setLastActivity(LastActivityModel lastActivity) {
		LastActivity = lastActivity;
	}

	public boolean getIsSubmitted() {
		return IsSubmitted;
	}

	public void setIsSubmitted(boolean isSubmitted) {
		IsSubmitted = isSubmitted;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public QuizRewardModel getReward() {
		return Reward;
	}

	public void setReward(QuizRewardModel reward) {
		Reward = reward;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public boolean getIsActive() {
		return IsActive;
	}

	public void setIsActive(boolean isActive) {
		IsActive = isActive;
	}

	public QuizQuestionModel getQuestion() {
		return Question;
	}

	public void setQuestion(QuizQuestionModel question) {
		Question = question;
	}

	public boolean getCanSubmit() {
		return CanSubmit;
	}

	public void setCanSubmit(boolean canSubmit) {
		CanSubmit = canSubmit;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public String getCreatedUTCDateTime() {
		return CreatedUTCDateTime;
	}

	public void setCreatedUTCDateTime(String createdUTCDateTime) {
		CreatedUTCDateTime = createdUTCDateTime;
	}

	public String getLastUpdatedUTCDateTime() {
		return LastUpdatedUTCDateTime;
	}

	public void setLastUpdatedUTCDateTime(String lastUpdatedUTCDateTime) {
		LastUpdatedUTCDateTime = lastUpdatedUTCDateTime;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public QuizOptionsModel[] getOptions() {
		return Options;
	}

	public void setOptions(QuizOptionsModel[] options) {
		Options = options;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	public static String getJsonString(QuizListingModel quizListingModel) {
		// A new Gson with default settings is made on each call, so no custom adapters or naming
		// policies apply, and null fields are left out of the output.
		Gson gsonBuilder = new Gson();
		String jsonFromPojo = gsonBuilder.toJson(quizListingModel);
		JSONObject object = null;
		try {
			// Parsing the Gson text into a JSONObject checks that it is a JSON object and returns
			// org.json's own rendering of it. For a null argument Gson produces the text null,
			// which JSONObject rejects, so the method then returns null.
			object = new JSONObject(jsonFromPojo);
			return object.toString();
		} catch (JSONException e) {
			// The exception is only printed, so callers receive null and must handle that case.
			e.printStackTrace();
		}
		return null;
	}

	public static QuizListingModel fromJsonString(String response) {
		// Gson returns null for a null or empty response. Malformed JSON makes it throw
		// JsonSyntaxException, which is not caught here.
		Gson gsonBuilder = new Gson();
		QuizListingModel checkInListModel = gsonBuilder.fromJson(response,
				QuizListingModel.class);
		return checkInListModel;
	}

	/**
	 * Reward text for a quiz, with QuizId and Id held as strings.
	 */
	public class QuizRewardModel {
		private String LongDescription;
		private String Description;
		private String QuizId;
		private String Id;
		private String LanguageId;
		private String Title;

		public String getLongDescription() {
			return LongDescription;
		}

		public void setLongDescription(String longDescription) {
			LongDescription = longDescription;
		}

		public String getDescription() {
			return Description;
		}

		public void setDescription(String description) {
			Description = description;
		}

		public String getQuizId() {
			return QuizId;
		}

		public void setQuizId(String quizId) {
			QuizId = quizId;
		}

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public String getLanguageId() {
			return LanguageId;
		}

		public void setLanguageId(String languageId) {
			LanguageId = languageId;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		@Override
		public String toString() {
			// Lists all six fields in a ClassPojo [...] form.
			return "ClassPojo [LongDescription = " + LongDescription
					+ ", Description = " + Description + ", QuizId = " + QuizId
					+ ", Id = " + Id + ", LanguageId = " + LanguageId
					+ ", Title = " + Title + "]";
		}
	}

	/**
	 * One answer choice whose Id is an int, unlike the string ids in the sibling classes, so a
	 * missing Id reads as 0.
	 */
	public class QuizOptionsModel {
		private String Description;
		private String QuizId;
		private int Id;
		private String LanguageId;
		/**
		 * IsSelected starts false, is changed through setSelected, and is written to JSON like the
		 * other fields.
		 */
		private boolean IsSelected;

		public String getDescription() {
			return Description;
		}

		public void setDescription(String description) {
			Description = description;
		}

		public String getQuizId() {
			return QuizId;
		}

		public void setQuizId(String quizId) {
			QuizId = quizId;
		}

		public int getId() {
			return Id;
		}

		public void setId(int id) {
			Id = id;
		}

		public String getLanguageId() {
			return LanguageId;
		}

		public void setLanguageId(String languageId) {
			LanguageId = languageId;
		}

		@Override
		public String toString() {
			// IsSelected is not included in this text.
			return "ClassPojo [Description = " + Description + ", QuizId = "
					+ QuizId  + ", Id = " + Id + ", LanguageId = "
					+ LanguageId  + "]";
		}

		public boolean isSelected() {
			return IsSelected;
		}

		public void setSelected(boolean selected) {
			IsSelected = selected;
		}
	}

	/**
	 * Question text, with LongDescription held alongside the short Description.
	 */
	public class QuizQuestionModel {
		private String Description;
		private String QuizId;
		private String Id;
		private String LanguageId;
		private String LongDescription;

		public String getLongDescription() {
			return LongDescription;
		}

		public void setLongDescription(String longDescription) {
			LongDescription = longDescription;
		}

		public String getDescription() {
			return Description;
		}

		public void setDescription(String description) {
			Description = description;
		}

		public String getQuizId() {
			return QuizId;
		}

		public void setQuizId(String quizId) {
			QuizId = quizId;
		}

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public String getLanguageId() {
			return LanguageId;
		}

		public void setLanguageId(String languageId) {
			LanguageId = languageId;
		}

		@Override
		public String toString() {
			// This text leaves out LongDescription.
			return "ClassPojo [Description = " + Description + ", QuizId = "
					+ QuizId + ", Id = " + Id + ", LanguageId = " + LanguageId
					+ "]";
		}

	}

}
