/*
 * Mutable grid cell: an int id, a category code, a name, an int serviceDrawable and a checked
 * flag, each with a getter and setter.
 */
package cn.obvalio.bean;

/**
 * A service cell of the service-item grids.
 */
public class ServiceProject {

    private int id;
    private String cateCode;
    private String serviceName;
    private int serviceDrawable;
    /**
     * Starts false; setIschecked changes only this cell, so keeping one or several cells checked
     * is up to the caller.
     */
    private boolean ischecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getServiceDrawable() {
        return serviceDrawable;
    }

    public void setServiceDrawable(int serviceDrawable) {
        this.serviceDrawable = serviceDrawable;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
