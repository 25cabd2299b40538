/*
 * Holds one catalogue item as a mutable bean: descriptive text, flags and counts kept as strings,
 * an image, a category, a list of media resources and two int codes. Every getter returns the
 * stored field as is and every setter overwrites it with no check or conversion, so callers must
 * parse string flags, counts and prices themselves.
 */
package com.lordato.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class BookListingModel {

    private String isbn;
    private String previewURL;
    /**
     * Kept as a plain string; its URL form is not checked.
     */
    private String status;
    private String author;
    private String isGuestAllowed;
    private String description;
    private ImageListingModel Image;
    private String ProductID;
    private String id;
    /**
     * IsFeatured, IsFavourite, IsLiked and isGuestAllowed are strings, not booleans, and their
     * encoding is not checked here.
     */
    private String IsFeatured;
    private String IsFavourite;
    private String PriceCurrency;
    /**
     * Duration is a string with no unit fixed here.
     */
    private String TotalDuration;
    private String ResourceFormat;
    /**
     * Primitive int, so an item whose media type was never set reads back as 0.
     */
    private int MediaType;
    /**
     * LikeCount and CommentCount are strings, unlike the int MediaType and Language.
     */
    private String LikeCount;
    /**
     * The getter returns this same list and the setter stores the caller's list, so edits through
     * either side change the model.
     */
    private ArrayList<MediaResourcesModel> MediaResources;
    /**
     * Also a primitive int code; an unset value reads as 0.
     */
    private int Language;
    private String name;
    private String samplePDF;
    private String publisher;
    /**
     * Uses CategoryListingModel, the same class that maps a category table row in this package.
     */
    private CategoryListingModel Category;
    private String CommentCount;
    private String IsLiked;
    /**
     * Price and PriceCurrency are separate strings; any formatting or arithmetic needs both,
     * parsed by the caller.
     */
    private String Price;

    public String getPriceCurrency() {
        return PriceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        PriceCurrency = priceCurrency;
    }

    public String getTotalDuration() {
        return TotalDuration;
    }

    public void setTotalDuration(String totalDuration) {
        TotalDuration = totalDuration;
    }

    public int getMediaType() {
        return MediaType;
    }

    /**
     * The BookMediaType marker on the parameter is source-only and empty, so any int is accepted
     * and stored.
     */
    public void setMediaType(@BookMediaType int mediaType) {
        MediaType = mediaType;
    }

    public String getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(String likeCount) {
        LikeCount = likeCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPreviewURL() {
        return previewURL;
    }

    public void setPreviewURL(String previewURL) {
        this.previewURL = previewURL;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getIsFeatured() {
        return IsFeatured;
    }

    public void setIsFeatured(String isFeatured) {
        this.IsFeatured = isFeatured;
    }

    public String getIsFavourite() {
        return IsFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.IsFavourite = isFavourite;
    }

    public String getResourceFormat() {
        return ResourceFormat;
    }

    public void setResourceFormat(String resourceFormat) {
        this.ResourceFormat = resourceFormat;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public CategoryListingModel getCategory() {
        return Category;
    }

    public void setCategory(CategoryListingModel category) {
        Category = category;
    }

    public String getIsGuestAllowed() {
        return isGuestAllowed;
    }

    public void setIsGuestAllowed(String isGuestAllowed) {
        this.isGuestAllowed = isGuestAllowed;
    }

    public String getSamplePDF() {
        return samplePDF;
    }

    public void setSamplePDF(String samplePDF) {
        this.samplePDF = samplePDF;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ImageListingModel getImage() {
        return Image;
    }

    public void setImage(ImageListingModel image) {
        this.Image = image;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<MediaResourcesModel> getMediaResources() {
        return MediaResources;
    }

    public void setMediaResources(ArrayList<MediaResourcesModel> mediaResources) {
        MediaResources = mediaResources;
    }

    public int getLanguage() {
        return Language;
    }

    public void setLanguage(int language) {
        Language = language;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }

    public String getIsLiked() {
        return IsLiked;
    }

    public void setIsLiked(String isLiked) {
        IsLiked = isLiked;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }


    /**
     * Empty annotation with SOURCE retention: it is discarded at compile time, lists no allowed
     * values and enforces nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BookMediaType
    {
    }

}
