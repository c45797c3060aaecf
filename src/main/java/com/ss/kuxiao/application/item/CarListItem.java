/*
 * Returns brands grouped under initial letters, each group a DataBean with its own brands list;
 * the innermost BrandsBean carries ORMLite annotations, so it serves as both a parsed value and a
 * stored row.
 */
package com.ss.kuxiao.application.item;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

public class CarListItem {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String brandInitials;
        private List<BrandsBean> brands;

        public String getBrandInitials() {
            return brandInitials;
        }

        public List<BrandsBean> getBrands() {
            return brands;
        }

        /**
         * A brand from the server, and also a row of the local brand table (db.DatabaseHelper).
         */
        @DatabaseTable
        public static class BrandsBean {
            /**
             * generatedId lets the database assign id on insert; the Long stays null on an object
             * that has not been stored yet.
             */
            @DatabaseField(generatedId = true)
            private Long id;
            @DatabaseField
            private int brandId;
            /**
             * Fixes the column name to brandName; the other annotated fields take their field
             * names as column names.
             */
            @DatabaseField(columnName = "brandName")
            private String brandName;
            @DatabaseField
            private String brandLogo;

            /**
             * ORMLite needs this no-argument constructor to create objects when reading rows.
             */
            public BrandsBean() {
            }

            public int getBrandId() {
                return brandId;
            }

            public String getBrandName() {
                return brandName;
            }

            public String getBrandLogo() {
                return brandLogo;
            }
        }
    }
}
