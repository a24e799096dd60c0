/*
 * Read-only store record: codes, address parts from province down to region and two phone numbers,
 * all Strings; being Serializable, it can be put in an Intent or Bundle.
 */
package cn.obvalio.bean;

import java.io.Serializable;

/**
 * The store's profile: the keys of getBaseStoreInfo's dataValue (Gson fills it by field name).
 */
public class Store implements Serializable {

    private String storeCode;
    private String vendorId;
    private String address;
    private String provinceName;
    private String cityName;
    /**
     * regionCode and regionName are separate fields, and nothing here checks that they match.
     */
    private String regionCode;
    private String regionName;
    private String cellPhone;
    private String tel;

    public String getStoreCode() {
        return storeCode;
    }

    public String getVendorId() {
        return vendorId;
    }

    public String getAddress() {
        return address;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getTel() {
        return tel;
    }
}
