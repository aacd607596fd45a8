/*
 * Root object that Gson reads. Its "graphql" key becomes an Insta_Graph, reached through
 * getGraphql even though the field is named insGraph.
 */
package com.rallerel.documentscanner.scanpdf.VideoParser.Insta;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Insta_Main implements Serializable {

    @SerializedName("graphql")
    private Insta_Graph insGraph;

    public Insta_Graph getGraphql() {
        return insGraph;
    }


    public void setGraphql(Insta_Graph insGraph) {
        this.insGraph = insGraph;
    }
}
