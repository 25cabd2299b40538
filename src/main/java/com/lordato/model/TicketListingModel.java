/*
 * Holds one ticket order as read-only data: nothing has setters, so values come from code that
 * fills the fields reflectively. Every class here is Serializable, so a whole order with its
 * buyer, event, days, venue and tickets can go through Java serialization together; a nested type
 * without that interface would make writing the order fail with NotSerializableException.
 */
package com.lordato.model;

import java.io.Serializable;
import java.util.ArrayList;

/** An order of event tickets: the event, its times and venue, the buyer and the tickets. */
public class TicketListingModel implements Serializable {
    private String orderId;
    /**
     * Kept as received; nothing here parses or checks its format.
     */
    private String orderDate;
    /**
     * The order's currency; each ticket's price is kept apart as text, so showing an amount takes
     * both.
     */
    private String currency;
    private Customer customer;
    private Merchandise merchandise;
    /**
     * Null when the source has no tickets, so it must be checked before iterating.
     */
    private ArrayList<Ticket> tickets;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getCurrency() {
        return currency;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Merchandise getMerchandise() {
        return merchandise;
    }

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }

    /**
     * Only the buyer's name is kept.
     */
    public static class Customer implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Merchandise implements Serializable {
        private String title;
        private String arrangedBy;
        private String companyUrl;
        /**
         * One entry per event day, in the order received.
         */
        private ArrayList<EventTimings> eventTimings;
        private Venue venue;

        public String getTitle() {
            return title;
        }

        public String getArrangedBy() {
            return arrangedBy;
        }

        public String getCompanyUrl() {
            return companyUrl;
        }

        public ArrayList<EventTimings> getEventTimings() {
            return eventTimings;
        }

        public Venue getVenue() {
            return venue;
        }
    }

    /** One day of the event; the times are "yyyy-MM-dd HH:mm:ss". */
    public static class EventTimings implements Serializable {
        private String eventDay;
        private String eventStartTime;
        private String eventEndTime;
        /**
         * Primitive, so an absent flag reads false.
         */
        private boolean fulldayEvent;

        public String getEventDay() {
            return eventDay;
        }

        public String getEventStartTime() {
            return eventStartTime;
        }

        public String getEventEndTime() {
            return eventEndTime;
        }

        public boolean getFulldayEvent() {
            return fulldayEvent;
        }
    }

    public static class Venue implements Serializable {
        private String title;
        private String street;
        private String pobox;
        private String city;
        private String country;
        /**
         * Boxed Double, so a missing coordinate stays null instead of 0.0; unboxing it to a double
         * without a check throws NullPointerException.
         */
        private Double latitude;
        private Double longitude;

        public String getTitle() {
            return title;
        }

        public String getStreet() {
            return street;
        }

        public String getPobox() {
            return pobox;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }
    }

    /** A ticket of the order; status 1 in process, 2 accepted, 3 rejected, 4 cancelled, 5 redeemed, 6 expired, 7 incomplete. */
    public static class Ticket implements Serializable {
        private String ticketNumber;
        private String ticketType;
        /**
         * The type comes both as this number and as the text in ticketType; nothing here keeps the
         * two consistent.
         */
        private int ticketTypeId;
        /**
         * Text, not a number, so totals need parsing.
         */
        private String price;
        private String description;
        private String placement;
        private String row;
        private String seat;
        /**
         * An int, so an absent status reads 0, which is none of the codes listed above.
         */
        private int status;

        public String getTicketNumber() {
            return ticketNumber;
        }

        public String getTicketType() {
            return ticketType;
        }

        public int getTicketTypeId() {
            return ticketTypeId;
        }

        public String getPrice() {
            return price;
        }

        public String getDescription() {
            return description;
        }

        public String getPlacement() {
            return placement;
        }

        public String getRow() {
            return row;
        }

        public String getSeat() {
            return seat;
        }

        public int getStatus() {
            return status;
        }
    }
}
