package com.rallerel.documentscanner.scanpdf.Models;

/**
 * Holds the id of the history row a lookup found (-1 when none) plus that row's url. Both fields
 * are public and mutable, so the getters are not the only way in.
 */
public class Model_History_Function {
    public String url;
    public int rowId;
    public Model_History_Function(int rowId, String url){
        this.url=url;
        this.rowId=rowId;
    }
    public int getRowId() {
        return rowId;
    }
    public String getUrl(){
        return url;
    }
}
