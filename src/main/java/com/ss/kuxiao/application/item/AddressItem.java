/*
 * Holds a list of addresses, each row carrying an id, contact name and phone, province, city and
 * county codes with their display names, a street address and a default flag.
 */
package com.ss.kuxiao.application.item;

import java.io.Serializable;
import java.util.List;

public class AddressItem {
    /**
     * Null when the reply had no rows field, so callers must check before iterating.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Only the row type is Serializable, so one address can be passed on by Java serialization
     * without its list holder.
     */
    public static class RowsBean implements Serializable {
        /**
         * Boxed, so a missing id stays null rather than 0.
         */
        private Integer addressId;
        private String name;
        private String mobile;
        private String province;
        private String city;
        private String county;
        private String provinceName;
        private String cityName;
        private String countyName;
        private String address;
        private boolean isDefault;

        public Integer getAddressId() {
            return addressId;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCountyName() {
            return countyName;
        }

        public String getAddress() {
            return address;
        }

        /**
         * Returns isDefault, which is false when the field was absent.
         */
        public boolean isIsDefault() {
            return isDefault;
        }
    }
}
