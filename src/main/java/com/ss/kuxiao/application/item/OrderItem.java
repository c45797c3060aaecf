/*
 * Holds a single order in one data object: order number and times, vehicle description strings,
 * brand name and logo, two prices and two optional flags.
 */
package com.ss.kuxiao.application.item;

public class OrderItem {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * orderId is an int, unlike the boxed ids elsewhere, so it is never null and reads 0 when
         * absent.
         */
        private int orderId;
        private String orderNo;
        private String createTime;
        private String modelDesc;
        private String releaseDate;
        /**
         * pdi and retrofitting are boxed Integers and can be null, unlike the int fields of the
         * same names in VehicleItem.RowsBean.
         */
        private Integer pdi;
        private Integer retrofitting;
        /**
         * guidancePrice is a nullable Double while price is a primitive double reading 0.0 when
         * absent; unboxing a null guidancePrice throws NullPointerException.
         */
        private Double guidancePrice;
        private String dischargeStandardDesc;
        private String exteriorDecorationDesc;
        private String interiorDecorationDesc;
        /**
         * year is a String, not a number.
         */
        private String year;
        private String brandName;
        private String vehicleStyle;
        private String vehicleTypeDesc;
        private double price;
        private String vehicleNo;
        private String brandLogo;

        public int getOrderId() {
            return orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getModelDesc() {
            return modelDesc;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public Integer getPdi() {
            return pdi;
        }

        public Integer getRetrofitting() {
            return retrofitting;
        }

        public Double getGuidancePrice() {
            return guidancePrice;
        }

        public String getDischargeStandardDesc() {
            return dischargeStandardDesc;
        }

        public String getExteriorDecorationDesc() {
            return exteriorDecorationDesc;
        }

        public String getInteriorDecorationDesc() {
            return interiorDecorationDesc;
        }

        public String getYear() {
            return year;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getVehicleStyle() {
            return vehicleStyle;
        }

        public String getVehicleTypeDesc() {
            return vehicleTypeDesc;
        }

        public double getPrice() {
            return price;
        }

        public String getVehicleNo() {
            return vehicleNo;
        }

        public String getBrandLogo() {
            return brandLogo;
        }
    }
}
