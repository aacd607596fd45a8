/*
 * Maps the "edges" array of Insta_ShortMedia's edge_sidecar_to_children object. Each entry leads
 * to an Insta_Node through Insta_Edge.
 */
package com.rallerel.documentscanner.scanpdf.VideoParser.Insta;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Insta_EdgeChild implements Serializable {

    @SerializedName("edges")
    private List<Insta_Edge> edges;

    public List<Insta_Edge> getEdges() {
        return edges;
    }

    public void setEdges(List<Insta_Edge> edges) {
        this.edges = edges;
    }
}
