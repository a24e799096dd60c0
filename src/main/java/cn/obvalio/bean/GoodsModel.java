/*
 * Mutable holder for one good: its id, name, price as text and whether it is on the shelf, each
 * with a getter and setter.
 */
package cn.obvalio.bean;

/**
 * A good in the goods list.
 */
public class GoodsModel {

    private String xc_id;
    private String textName;
    /**
     * The price is kept as a String, so callers format or parse it themselves.
     */
    private String txtPrice;
    private boolean isshelves;

    public String getXc_id() {
        return xc_id;
    }

    public void setXc_id(String xc_id) {
        this.xc_id = xc_id;
    }

    public String getTextName() {
        return textName;
    }

    public void setTextName(String textName) {
        this.textName = textName;
    }

    public String getTxtPrice() {
        return txtPrice;
    }

    public void setTxtPrice(String txtPrice) {
        this.txtPrice = txtPrice;
    }

    public boolean isshelves() {
        return isshelves;
    }

    public void setIsshelves(boolean isshelves) {
        this.isshelves = isshelves;
    }
}
