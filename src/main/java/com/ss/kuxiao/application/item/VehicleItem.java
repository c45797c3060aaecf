/*
 * Lists vehicle rows, each describing one car: brand, model and style text, dates, two prices, a
 * distance, int flags and counters, a collect boolean and a status string. Both the holder and its
 * rows are Serializable, so either can be passed on by Java serialization.
 */
package com.ss.kuxiao.application.item;

import java.io.Serializable;
import java.util.List;

public class VehicleItem implements Serializable {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean implements Serializable {
        /**
         * vehicleId and footprintId are both boxed and may be null.
         */
        private Integer vehicleId;
        private Integer footprintId;
        private String brandName;
        private String brandLogo;
        private String modelDesc;
        private String vehicleNo;
        private String vehicleStyle;
        private String vehicleTypeDesc;
        private String year;
        private String releaseDate;
        private String exteriorDecorationDesc;
        private String interiorDecorationDesc;
        private String dischargeStandardDesc;
        /**
         * price and guidancePrice are nullable Doubles, unlike OrderItem where price is a
         * primitive double; unboxing a missing one throws NullPointerException.
         */
        private Double price;
        private Double guidancePrice;
        /**
         * Nullable, so a row without a distance stays apart from one with a distance of 0.
         */
        private Integer distance;
        /**
         * These six int fields read 0 when absent; nothing here limits them to 0 or 1.
         */
        private int specialStyle;
        private int retrofitting;
        private int specialConfiguration;
        private int pdi;
        private int certificates;
        private int ifWarranty;
        /**
         * Read through getCollect rather than an is-style getter; a missing value is false.
         */
        private boolean collect;
        /**
         * views, collection and share are int counters that read 0 when absent.
         */
        private int views;
        private int collection;
        private int share;
        /**
         * updateTime and status are Strings and are not parsed here.
         */
        private String updateTime;
        private String status;

        public Integer getVehicleId() {
            return vehicleId;
        }

        public Integer getFootprintId() {
            return footprintId;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getBrandLogo() {
            return brandLogo;
        }

        public String getModelDesc() {
            return modelDesc;
        }

        public String getVehicleNo() {
            return vehicleNo;
        }

        public String getVehicleStyle() {
            return vehicleStyle;
        }

        public String getVehicleTypeDesc() {
            return vehicleTypeDesc;
        }

        public String getYear() {
            return year;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public String getExteriorDecorationDesc() {
            return exteriorDecorationDesc;
        }

        public String getInteriorDecorationDesc() {
            return interiorDecorationDesc;
        }

        public String getDischargeStandardDesc() {
            return dischargeStandardDesc;
        }

        public Double getPrice() {
            return price;
        }

        public Double getGuidancePrice() {
            return guidancePrice;
        }

        public Integer getDistance() {
            return distance;
        }

        public int getSpecialStyle() {
            return specialStyle;
        }

        public int getRetrofitting() {
            return retrofitting;
        }

        public int getSpecialConfiguration() {
            return specialConfiguration;
        }

        public int getPdi() {
            return pdi;
        }

        public int getCertificates() {
            return certificates;
        }

        public int getIfWarranty() {
            return ifWarranty;
        }

        public boolean getCollect() {
            return collect;
        }

        public int getViews() {
            return views;
        }

        public int getCollection() {
            return collection;
        }

        public int getShare() {
            return share;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getStatus() {
            return status;
        }
    }
}
