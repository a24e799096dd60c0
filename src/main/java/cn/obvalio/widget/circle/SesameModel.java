/*
 * Mutable holder for a value, its minimum and maximum and a caption text, each with a getter and
 * setter.
 */
package cn.obvalio.widget.circle;

/**
 * Data of the gauge SesameCreditPanel: the value shown, its range and the caption under it.
 */
public class SesameModel {
    private float userTotal;
    /**
     * Min and max start at 0 and are not checked against each other or against userTotal.
     */
    private float totalMin;
    private float totalMax;
    /**
     * The caption starts as an empty String, so getAssess returns non-null until setAssess(null)
     * is called.
     */
    private String assess = "";

    public float getUserTotal() {
        return userTotal;
    }

    public void setUserTotal(float userTotal) {
        this.userTotal = userTotal;
    }

    public float getTotalMin() {
        return totalMin;
    }

    public void setTotalMin(float totalMin) {
        this.totalMin = totalMin;
    }

    public float getTotalMax() {
        return totalMax;
    }

    public void setTotalMax(float totalMax) {
        this.totalMax = totalMax;
    }

    public String getAssess() {
        return assess;
    }

    public void setAssess(String assess) {
        this.assess = assess;
    }
}
