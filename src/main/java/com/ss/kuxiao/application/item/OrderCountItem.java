/*
 * Plain mutable container for a response envelope: an int status code, a message string and a
 * nested DataBean of counters, each reached through a matching getter and setter. Nothing here
 * validates or derives values; whatever code fills the object decides what the code means, and
 * getData returns null until setData has been called with a bean.
 */
package com.ss.kuxiao.application.item;

public class OrderCountItem {

    /**
     * Defaults to 0 when never set, so an unset code cannot be told apart from an explicit 0.
     */
    private int code;
    private DataBean data;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Flat set of int totals: buy and sell order totals with matching status totals, contract
     * totals numbered 1 to 4 and vehicle totals numbered 1 to 3. Fields sit in an unsorted order,
     * so look each one up by name, not position.
     */
    public static class DataBean {

        /**
         * Every counter starts at 0 and is an int, so values above Integer.MAX_VALUE cannot be
         * held.
         */
        private int buyOrderTotal;
        private int sellOrderStatusTotal;
        private int sellOrderTotal;
        private int contractTotal1;
        private int buyOrderStatusTotal;
        private int contractTotal3;
        private int vehicleTotal3;
        private int contractTotal2;
        private int vehicleTotal2;
        private int vehicleTotal1;
        /**
         * Only the contract counters have a fourth index; the vehicle counters stop at 3.
         */
        private int contractTotal4;

        public int getBuyOrderTotal() {
            return buyOrderTotal;
        }

        public void setBuyOrderTotal(int buyOrderTotal) {
            this.buyOrderTotal = buyOrderTotal;
        }

        public int getSellOrderStatusTotal() {
            return sellOrderStatusTotal;
        }

        public void setSellOrderStatusTotal(int sellOrderStatusTotal) {
            this.sellOrderStatusTotal = sellOrderStatusTotal;
        }

        public int getSellOrderTotal() {
            return sellOrderTotal;
        }

        public void setSellOrderTotal(int sellOrderTotal) {
            this.sellOrderTotal = sellOrderTotal;
        }

        public int getContractTotal1() {
            return contractTotal1;
        }

        public void setContractTotal1(int contractTotal1) {
            this.contractTotal1 = contractTotal1;
        }

        public int getBuyOrderStatusTotal() {
            return buyOrderStatusTotal;
        }

        public void setBuyOrderStatusTotal(int buyOrderStatusTotal) {
            this.buyOrderStatusTotal = buyOrderStatusTotal;
        }

        public int getContractTotal3() {
            return contractTotal3;
        }

        public void setContractTotal3(int contractTotal3) {
            this.contractTotal3 = contractTotal3;
        }

        public int getVehicleTotal3() {
            return vehicleTotal3;
        }

        public void setVehicleTotal3(int vehicleTotal3) {
            this.vehicleTotal3 = vehicleTotal3;
        }

        public int getContractTotal2() {
            return contractTotal2;
        }

        public void setContractTotal2(int contractTotal2) {
            this.contractTotal2 = contractTotal2;
        }

        public int getVehicleTotal2() {
            return vehicleTotal2;
        }

        public void setVehicleTotal2(int vehicleTotal2) {
            this.vehicleTotal2 = vehicleTotal2;
        }

        public int getVehicleTotal1() {
            return vehicleTotal1;
        }

        public void setVehicleTotal1(int vehicleTotal1) {
            this.vehicleTotal1 = vehicleTotal1;
        }

        public int getContractTotal4() {
            return contractTotal4;
        }

        public void setContractTotal4(int contractTotal4) {
            this.contractTotal4 = contractTotal4;
        }
    }
}
