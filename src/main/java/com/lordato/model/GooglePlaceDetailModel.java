package com.lordato.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The details of a Google place (place details or geocode result).
 */
public class GooglePlaceDetailModel implements Serializable {
    private String place_id;
    private String name;
    private String formatted_address;
    private String vicinity;
    private String website;
    private String international_phone_number;
    private Geometry geometry;
    private GoogleOpeningHours opening_hours;
    private ArrayList<Address_components> address_components;
    private ArrayList<String> types;

    public String getPlace_id() {
        return place_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public String getVicinity() {
        return vicinity;
    }

    public String getWebsite() {
        return website;
    }

    public String getInternational_phone_number() {
        return international_phone_number;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public GoogleOpeningHours getOpening_hours() {
        return opening_hours;
    }

    public ArrayList<Address_components> getAddress_components() {
        return address_components;
    }

    public ArrayList<String> getTypes() {
        return types;
    }

    public static class Address_components implements Serializable {
        private String long_name;
        private String short_name;
        private ArrayList<String> types;

        public String getLong_name() {
            return long_name;
        }

        public String getShort_name() {
            return short_name;
        }

        public ArrayList<String> getTypes() {
            return types;
        }
    }

    public static class GoogleOpeningHours implements Serializable {
        private boolean open_now;
        private String[] weekday_text;
        private Periods[] periods;

        public boolean isOpen_now() {
            return open_now;
        }

        public String[] getWeekday_text() {
            return weekday_text;
        }

        public Periods[] getPeriods() {
            return periods;
        }
    }

    /**
     * An opening period: the day and time ("HHmm") it opens and closes; day 0 is Sunday.
     */
    public static class Periods implements Serializable {
        private DayTime open;
        private DayTime close;

        public DayTime getOpen() {
            return open;
        }

        public DayTime getClose() {
            return close;
        }
    }

    public static class DayTime implements Serializable {
        private int day;
        private String time;

        public int getDay() {
            return day;
        }

        public String getTime() {
            return time;
        }
    }
}
