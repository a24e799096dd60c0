/*
 * Read-only record of one order line: title, yuyueTime and total amount, all Strings with getters
 * only.
 */
package cn.obvalio.bean;

/**
 * An item of a service order.
 */
public class ServiceOrderItem {

    private String orderTitle;
    private String yuyueTime;
    private String totalMoney;

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getYuyueTime() {
        return yuyueTime;
    }

    public String getTotalMoney() {
        return totalMoney;
    }
}
