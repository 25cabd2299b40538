/*
 * Describes one past deal or ticket order: barcode, quantity, prices and totals, status, deal
 * type, event title, ticket data, the related offer and several date strings. Apart from the
 * accessors, getLocalDate converts a date string for display and toString builds a text summary.
 */
package com.lordato.model;

import com.lordato.utils.GetCurrentDate;

public class DealsHistoryModel {
	private String Barcode;
	private int Quantity;
	private String OrderID;
	private String UpdatedOn;
	/**
	 * Whole-number amounts. TotalAmount is stored separately and is not computed here from
	 * UnitPrice and Quantity.
	 */
	private int UnitPrice;
	private OfferDto Offer;
	private int Status;
	/**
	 * Dates are kept as the raw strings received; getLocalDate turns one into display form on
	 * request.
	 */
	private String ExpiryDate;
	private String TicketType;
	private int DealType;
	private String CreatedOn;
	private String EventTitle;
	private int TotalAmount;
	private String TicketNumber;
	/**
	 * The one field that toString leaves out.
	 */
	private String RedeemDate;
	public String getRedeemDate() {
		return RedeemDate;
	}

	public void setRedeemDate(String redeemDate) {
		RedeemDate = redeemDate;
	}

	public String getBarcode() {
	    return Barcode;
	}

	public void setBarcode(String Barcode) {
	    this.Barcode = Barcode;
	}
	
	
	
	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

    public String getOrderID ()
    {
        return OrderID;
    }

    public void setOrderID (String OrderID)
    {
        this.OrderID = OrderID;
    }

    public String getUpdatedOn ()
    {
        return UpdatedOn;
    }

    public void setUpdatedOn (String UpdatedOn)
    {
        this.UpdatedOn = UpdatedOn;
    }


    public int getUnitPrice ()
    {
        return UnitPrice;
    }

    public void setUnitPrice (int UnitPrice)
    {
        this.UnitPrice = UnitPrice;
    }

    public OfferDto getOffer ()
    {
        return Offer;
    }

    public void setOffer (OfferDto Offer)
    {
        this.Offer = Offer;
    }

    public int getStatus ()
    {
        return Status;
    }

    public void setStatus (int Status)
    {
        this.Status = Status;
    }

    public String getExpiryDate ()
    {
        return ExpiryDate;
    }

    public void setExpiryDate (String ExpiryDate)
    {
        this.ExpiryDate = ExpiryDate;
    }

    public String getTicketType ()
    {
        return TicketType;
    }

    public void setTicketType (String TicketType)
    {
        this.TicketType = TicketType;
    }

    public int getDealType ()
    {
        return DealType;
    }

    public void setDealType (int DealType)
    {
        this.DealType = DealType;
    }

    public String getCreatedOn ()
    {
        return CreatedOn;
    }

    public void setCreatedOn (String CreatedOn)
    {
        this.CreatedOn = CreatedOn;
    }

    

    public String getEventTitle ()
    {
        return EventTitle;
    }

    public void setEventTitle (String EventTitle)
    {
        this.EventTitle = EventTitle;
    }

   
    public int getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(int totalAmount) {
		TotalAmount = totalAmount;
	}

	public String getTicketNumber ()
    {
        return TicketNumber;
    }

    public void setTicketNumber (String TicketNumber)
    {
        this.TicketNumber = TicketNumber;
    }


	/**
	 * Uses none of this object's fields; the caller passes the string to convert.
	 * GetCurrentDate.getLocalDate parses it with the "yyyy-MM-dd HH:mm:ss" pattern, and
	 * getDateString formats the resulting Date as "dd/MM/yyyy". That keeps only the day, month and
	 * year, so hours and minutes are not shown.
	 */
	public String getLocalDate(String date){
		return GetCurrentDate.getDateString(GetCurrentDate.getLocalDate(date,"yyyy-MM-dd HH:mm:ss"), "dd/MM/yyyy");
	}
    @Override
    public String toString()
    {
        // Lists every field except RedeemDate; Offer is printed through its own toString, or as
        // "null" when unset.
        return "ClassPojo [Barcode = "+Barcode+", Quantity = "+Quantity+", OrderID = "+OrderID+", UpdatedOn = "+UpdatedOn+", UnitPrice = "+UnitPrice+", Offer = "+Offer+", Status = "+Status+", ExpiryDate = "+ExpiryDate+", TicketType = "+TicketType+", DealType = "+DealType+", CreatedOn = "+CreatedOn+", EventTitle = "+EventTitle+", TotalAmount = "+TotalAmount+", TicketNumber = "+TicketNumber+"]";
    }
}
