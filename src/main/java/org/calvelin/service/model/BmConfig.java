/*
 * Holds a refresh interval, a time-period label and an ordered list of GraphModel entries,
 * starting at 0, null and empty. getGraphModels returns the live list, so callers can add, remove
 * or reorder graphs through it.
 */
package org.calvelin.service.model;

import java.util.ArrayList;

public class BmConfig {

    private int refreshTime;

    private String timePeriod;

    private ArrayList<GraphModel> graphModels;

    public BmConfig() {
        initialise();
    }

    private void initialise() {
        refreshTime = 0;
        timePeriod = null;
        graphModels = new ArrayList<>();
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public void addGraphModel(GraphModel graphModel) {
        graphModels.add(graphModel);
    }

    public ArrayList<GraphModel> getGraphModels() {
        return graphModels;
    }
}
