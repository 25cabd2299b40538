/*
 * Every list and object here is read-only: there are no setters or constructors, so the fields get
 * values only from code that fills them reflectively, and stay null, or false for fullDayEvent,
 * when the source lacks them. Texts arrive as lists of detail entries rather than single strings,
 * so readers index into a list and must check it first.
 */
package com.lordato.model;

import java.util.List;

/** An event as the old event detail screen shows it: texts, organiser, images, days and venue. */
public class SalamEventModel {
    /**
     * Null or empty when absent; title and descriptions have to be taken from an entry after that
     * check.
     */
    private List<MerchandiseDetail> merchandiseDetail;
    private Company company;
    private List<MerchandiseImage> merchandiseImage;
    /**
     * One entry per event day, kept in the order received; nothing here sorts them.
     */
    private List<MerchandiseEventTiming> merchandiseEventTiming;
    private Venue venue;

    public List<MerchandiseDetail> getMerchandiseDetail() {
        return merchandiseDetail;
    }

    public Company getCompany() {
        return company;
    }

    public List<MerchandiseImage> getMerchandiseImage() {
        return merchandiseImage;
    }

    public List<MerchandiseEventTiming> getMerchandiseEventTiming() {
        return merchandiseEventTiming;
    }

    public Venue getVenue() {
        return venue;
    }

    public static class MerchandiseDetail {
        private String title;
        private String shortDescription;
        private String longDescription;

        public String getTitle() {
            return title;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        public String getLongDescription() {
            return longDescription;
        }
    }

    public static class Company {
        private String name;
        private String logoUrl;
        /**
         * The organiser's descriptions come as a list, like the event's own texts, and may be
         * null.
         */
        private List<CompanyDetail> companyDetail;

        public String getName() {
            return name;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public List<CompanyDetail> getCompanyDetail() {
            return companyDetail;
        }
    }

    public static class CompanyDetail {
        private String shortDescription;
        private String longDescription;

        public String getShortDescription() {
            return shortDescription;
        }

        public String getLongDescription() {
            return longDescription;
        }
    }

    public static class MerchandiseImage {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /** One day of the event: the date "yyyy-MM-dd HH:mm:ss", the times "HH:mm:ss". */
    public static class MerchandiseEventTiming {
        /**
         * Includes a time part although it names a day; startTime and endTime carry only times of
         * day, so a full moment needs the date part of this value and one of them.
         */
        private String date;
        private String startTime;
        private String endTime;
        private boolean fullDayEvent;

        public String getDate() {
            return date;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        /**
         * Primitive, so a payload without the flag reads as false, the same as an event with set
         * hours.
         */
        public boolean getFullDayEvent() {
            return fullDayEvent;
        }
    }

    public static class Venue {
        /**
         * The venue name and street come from a list of entries while the city is one object;
         * either can be null.
         */
        private List<VenueDetail> venueDetail;
        private City city;

        public List<VenueDetail> getVenueDetail() {
            return venueDetail;
        }

        public City getCity() {
            return city;
        }
    }

    public static class VenueDetail {
        private String name;
        private String street;

        public String getName() {
            return name;
        }

        public String getStreet() {
            return street;
        }
    }

    public static class City {
        private String name;
        private String countryName;

        public String getName() {
            return name;
        }

        public String getCountryName() {
            return countryName;
        }
    }
}
