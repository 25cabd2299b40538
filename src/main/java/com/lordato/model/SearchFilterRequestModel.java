/*
 * Collects search and filter choices for a place search and turns some inputs into the text forms
 * the request carries. Page size and page number are taken as ints and stored as strings, and
 * coordinates are cut to five decimals with a fixed '.' separator. The search text is URL-encoded.
 * The list and map filters start empty so callers can add to the returned collections straight
 * away, while Filters starts null. Because the class implements Serializable, every field type it
 * holds must stay serializable.
 */
package com.lordato.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SearchFilterRequestModel implements Serializable
{

	/**
	 * User, Category and Radius are stored exactly as given, with no conversion.
	 */
	private String User,Category;
	private String Radius;
	private String PageSize;
	private String PageNo;
	private String Latitude;
	private String Longitude;
	/**
	 * These collections start empty, so the getters return live objects that callers can fill. A
	 * setter replaces the object rather than copying into it.
	 */
	private ArrayList<Integer> Barometer = new ArrayList<>();
	private ArrayList<String> Rating = new ArrayList<>();
	private ArrayList<String> Parking = new ArrayList<>();
	private ArrayList<String> Price = new ArrayList<>();
	private ArrayList<String> Payment = new ArrayList<>();
	private ArrayList<String> GoodFor = new ArrayList<>();

	private HashMap<Integer, Boolean> RestaurantFeature = new HashMap<>();

	/**
	 * Unlike the other lists, Filters starts null and stays null until setFilters is called.
	 */
	private ArrayList<Integer> Filters;

	private int LanguageId;
	private boolean SemiHalal = false;
	private boolean Halal = false;
	private boolean Pork = false;
	private boolean Alcohol = false;
	private boolean OnlineBooking = false;

	/**
	 * Starts as an empty string, but setSearch turns blank input into null, so readers must handle
	 * both.
	 */
	private String Search = "";

	public int getLanguageId() {
		return LanguageId;
	}

	public void setLanguageId(int languageId) {
		LanguageId = languageId;
	}

	public ArrayList<Integer> getFilters() {
		return Filters;
	}

	public void setFilters(ArrayList<Integer> filters) {
		Filters = filters;
	}

	public String getUser ()
	{
		return User;
	}

	public void setUser (String User)
	{
		this.User = User;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public String getRadius ()
	{
		return Radius;
	}

	public void setRadius (String Radius)
	{
		this.Radius = Radius;
	}

	public String getPageSize ()
	{
		return PageSize;
	}

	/**
	 * Stores the number as text, so 20 becomes "20"; setPageNo does the same.
	 */
	public void setPageSize (int PageSize)
	{
		this.PageSize = String.valueOf (PageSize);
	}

	public String getPageNo ()
	{
		return PageNo;
	}

	public void setPageNo (int PageNo)
	{
		this.PageNo = String.valueOf(PageNo);
	}

	public String getLatitude() {
		return Latitude;
	}



	public String getSearch() {
		return Search;
	}

	/**
	 * Blank or whitespace-only input is stored as null. Other input is UTF-8 URL-encoded from the
	 * untrimmed text, with the '+' that URLEncoder uses for spaces replaced by %20, so "fish and
	 * chips" becomes "fish%20and%20chips". A null argument throws at trim.
	 */
	public void setSearch(String search) {

		try {
			Search = search.trim().length() == 0 ? null :URLEncoder.encode(search, "UTF-8").replace("+","%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Search = search;
		}

	}

	/**
	 * A value of exactly 0 is stored as null, not "0".
	 */
	public void setLatitude(double Latitude) {
		String latitudeString = null;

		if (Latitude != 0) {
			// Locale.ENGLISH with '.' as the decimal separator keeps the output the same on
			// devices whose locale writes decimals with a comma.
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
			symbols.setDecimalSeparator('.');
			// The grouping separator is also '.', but the pattern has no grouping, so it never
			// appears in the output.
			symbols.setGroupingSeparator('.');
			// At most five decimals are kept and trailing zeros are dropped. RoundingMode.DOWN
			// truncates instead of rounding, so 51.1234567 gives "51.12345" and 51.5 gives "51.5".
			DecimalFormat decimalFormat = new DecimalFormat("##.#####",symbols);
			decimalFormat.setRoundingMode(RoundingMode.DOWN);
			latitudeString = decimalFormat.format(Latitude);
		}
		this.Latitude = latitudeString;
	}

	public String getLongitude() {
		return Longitude;
	}

	/**
	 * Follows the same rules as setLatitude: 0 becomes null, and other values are truncated to
	 * five decimals with '.' as the separator.
	 */
	public void setLongitude(double Longitude) {

		String longitudeString = null;

		if (Longitude != 0) {
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
			symbols.setDecimalSeparator('.');
			symbols.setGroupingSeparator('.');


			DecimalFormat decimalFormat = new DecimalFormat("##.#####",symbols);
			decimalFormat.setRoundingMode(RoundingMode.DOWN);

			longitudeString = decimalFormat.format(Longitude);
		}

		this.Longitude = longitudeString;
	}

	public HashMap<Integer, Boolean> getRestaurantFeature() {
		return RestaurantFeature;
	}

	public void setRestaurantFeature(HashMap<Integer, Boolean> restaurantFeature) {
		RestaurantFeature = restaurantFeature;
	}

	public ArrayList<Integer> getBarometer() {
		return Barometer;
	}

	public void setBarometer(ArrayList<Integer> barometer) {
		Barometer = barometer;
	}

	public ArrayList<String> getRating() {
		return Rating;
	}

	public void setRating(ArrayList<String> rating) {
		Rating = rating;
	}

	public boolean isSemiHalal() {
		return SemiHalal;
	}

	public void setSemiHalal(boolean semiHalal) {
		SemiHalal = semiHalal;
	}

	public ArrayList<String> getParking() {
		return Parking;
	}

	public void setParking(ArrayList<String> parking) {
		Parking = parking;
	}

	public ArrayList<String> getPrice() {
		return Price;
	}

	public void setPrice(ArrayList<String> price) {
		Price = price;
	}

	public boolean isOnlineBooking() {
		return OnlineBooking;
	}

	public void setOnlineBooking(boolean onlineBooking) {
		OnlineBooking = onlineBooking;
	}

	public ArrayList<String> getPayment() {
		return Payment;
	}

	public void setPayment(ArrayList<String> payment) {
		Payment = payment;
	}

	public ArrayList<String> getGoodFor() {
		return GoodFor;
	}

	public void setGoodFor(ArrayList<String> goodFor) {
		GoodFor = goodFor;
	}

	public boolean isHalal() {
		return Halal;
	}

	public void setHalal(boolean halal) {
		Halal = halal;
	}

	public boolean isPork() {
		return Pork;
	}

	public void setPork(boolean pork) {
		Pork = pork;
	}

	public boolean isAlcohol() {
		return Alcohol;
	}

	public void setAlcohol(boolean alcohol) {
		Alcohol = alcohol;
	}

	/**
	 * Builds a JSON-like string of the filter fields only, with RestaurantFeature shown under the
	 * key Properties. User, Category, Radius, paging, coordinates, Search, Halal, Pork, Alcohol,
	 * Filters and LanguageId are left out.
	 */
	@Override
	public String toString()
	{
		return "ClassPojo [ \"Barometer\" : " + Barometer + ", \"Rating\" : "+ Rating +", \"SemiHalal\" : "+ SemiHalal+", \"Parking\" : "+ Parking
				+", \"Price\" : "+ Price + ", \"OnlineBooking\" : " + OnlineBooking + ", \"Payment\" : "+ Payment +", \"GoodFor\" : "+ GoodFor
				+", \"Properties\" : " + getRestaurantFeature().toString() + "]";
	}
}
