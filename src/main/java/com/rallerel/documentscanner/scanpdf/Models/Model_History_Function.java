package com.rallerel.documentscanner.scanpdf.Models;

/**
 * Holds a found flag as an int plus the matching url. Both fields are public and mutable, so the
 * getters are not the only way in.
 */
public class Model_History_Function {
    public String urlFounded;
    public int isFounded;
    public Model_History_Function(int founded, String urlFounded){
        this.urlFounded=urlFounded;
        this.isFounded=founded;
    }
    public int getIsFoundedInt() {
        return isFounded;
    }
    public String getUrlFoundedStr(){
        return urlFounded;
    }
}
