/*
 * Read-only order record: time, state, paid amount, a type label and a baoyang status and id, all
 * Strings.
 */
package cn.obvalio.bean;

/**
 * A service order of the order list.
 */
public class ServiceOrder {

    private String orderTime;
    private String orderState;
    private String realMoney;
    private String type_str;
    private String baoyang_status;
    private String baoyang_id;

    /**
     * With only getters and no setters or constructor, Java callers can read these values but not
     * set them.
     */
    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getRealMoney() {
        return realMoney;
    }

    public String getType_str() {
        return type_str;
    }

    public String getBaoyang_status() {
        return baoyang_status;
    }

    public String getBaoyang_id() {
        return baoyang_id;
    }
}
