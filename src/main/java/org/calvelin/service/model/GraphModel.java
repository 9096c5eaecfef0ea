/*
 * Describes one graph by its type, title, query term and QueryModel. All four start null and are
 * set through plain setters. BmConfig collects these models in an ordered list.
 */
package org.calvelin.service.model;

import org.calvelin_text.query.model.QueryModel;

public class GraphModel {

    private String graphType;

    private String graphTitle;

    private String queryTerm;

    private QueryModel queryModel;

    public GraphModel() {
        initialise();
    }

    private void initialise() {
        graphType = null;
        graphTitle = null;
        queryTerm = null;
        queryModel = null;
    }

    public void setGraphType(String graphType) {
        this.graphType = graphType;
    }

    public String getGraphType() {
        return graphType;
    }

    public void setGraphTitle(String graphTitle) {
        this.graphTitle = graphTitle;
    }

    public String getGraphTitle() {
        return graphTitle;
    }

    public void setQueryTerm(String queryTerm) {
        this.queryTerm = queryTerm;
    }

    public String getQueryTerm() {
        return queryTerm;
    }

    public void setQueryModel(QueryModel queryModel) {
        this.queryModel = queryModel;
    }

    public QueryModel getQueryModel() {
        return queryModel;
    }
}
