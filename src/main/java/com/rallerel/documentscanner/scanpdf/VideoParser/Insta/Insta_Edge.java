/*
 * Wraps the "node" object of one entry in an "edges" array; Insta_EdgeChild holds a list of these.
 */
package com.rallerel.documentscanner.scanpdf.VideoParser.Insta;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Insta_Edge implements Serializable {

    @SerializedName("node")
    private Insta_Node node;

    public Insta_Node getNode() {
        return node;
    }

    public void setNode(Insta_Node node) {
        this.node = node;
    }

}
