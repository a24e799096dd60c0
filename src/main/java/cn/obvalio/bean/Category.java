/*
 * Holds a category's code and display name; both are read only through getters.
 */
package cn.obvalio.bean;

/**
 * A service category.
 */
public class Category {

    private String catCode;
    private String catName;

    public String getCatCode() {
        return catCode;
    }

    public String getCatName() {
        return catName;
    }
}
