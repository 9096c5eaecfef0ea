package org.calvelin.service.gui.behaviour;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;

/**
 * Abstract class to define a structure for Graphical representation of outputs
 */
public abstract class PlotView extends View {
    private static Logger logger = LoggerHandler.getLogger(
            PlotView.class.getName());

    static {
        logger.setDebug(false);
    }

    protected LinkedHashMap serviceValueLists;

    /**
     * Creates a new instance of PlotView
     */
    public PlotView() throws Exception {
        initialise();
    }

    private void initialise()
            throws Exception {

        serviceValueLists = new LinkedHashMap();
    }

    /**
     * Merges each label and its value list into groups that share any member; returns lists of
     * distinct strings.
     */
    protected ArrayList createPlot()
            throws Exception {
        try {
            ArrayList serviceSets = new ArrayList();

            Iterator serviceNames = serviceValueLists.keySet().iterator();

            while (serviceNames.hasNext()) { //Cycle throught he label names to check their contents
                //Find list which containts the label or one of the values
                String label = (String) serviceNames.next();
                ArrayList values = (ArrayList) serviceValueLists.get(label);

                boolean found = false;
                int i = 0;
                ArrayList values_aux = null;

                // First looks for a group that already holds the label itself.
                while (!found && i < serviceSets.size()) { //Search in all the sets
                    values_aux = (ArrayList) serviceSets.get(i);

                    found = values_aux.contains(label); //Check if the set contains the label
                    i++;
                }

                if (!found) {
                    i = 0;

                    // Otherwise looks for a group holding any of the label's values; the first
                    // match wins.
                    while (!found && i < serviceSets.size()) { //Iterate through the set
                        values_aux = (ArrayList) serviceSets.get(i);

                        int j = 0;

                        while (!found && j < values.size()) { //Check if one of the values in the list
                            //is in the set
                            found = values_aux.contains((String) values.get(j));
                            j++;
                        }

                        i++;
                    }
                }

                // values_aux is the last group checked, which is the matching one because the
                // search stops as soon as found is set.
                if (found) { //Add the values to the list that contained some of them
                    if (!values_aux.contains(label)) { //Add the label
                        values_aux.add(label);
                    }

                    int i_aux = 0;

                    for (i_aux = 0; i_aux < values.size(); i_aux++) { //Add the values
                        String value = (String) values.get(i_aux);

                        if (!values_aux.contains(value)) {
                            values_aux.add(value);
                        }
                    }
                } else { //Create new list if no list contained the values
                    ArrayList addValues = new ArrayList();
                    serviceSets.add(addValues);

                    addValues.add(label);
                    // Values are copied as given, so a new group may hold duplicates until the
                    // pass below.
                    addValues.addAll(values);
                }
            }

            //Check if the lists were in fact sets and remove duplicates
            ArrayList uniqueSet = new ArrayList();
            int pos = 0;

            for (pos = 0; pos < serviceSets.size(); pos++) {
                ArrayList commonSet = (ArrayList) serviceSets.get(pos);

                int insert = 0;
                boolean commonValuesFound = false;

                // A second pass joins groups that came to overlap only after later labels were
                // added.
                while (!commonValuesFound && insert < uniqueSet.size()) {
                    ArrayList addSet = (ArrayList) uniqueSet.get(insert);
                    int common = 0;

                    while (!commonValuesFound && common < commonSet.size()) {
                        commonValuesFound = addSet.contains((String) commonSet.get(
                                common));
                        common++;
                    }

                    // Shared members are merged into the earlier group, and later groups sharing
                    // members with it now are merged into it too.
                    if (commonValuesFound) {
                        int add_common = 0;

                        for (add_common = 0; add_common < commonSet.size();
                                add_common++) {
                            String value = (String) commonSet.get(add_common);

                            if (!addSet.contains(value)) {
                                addSet.add(value);
                            }
                        }

                        joinSharing(addSet, uniqueSet, insert);
                    }

                    insert++;
                }

                // Only groups sharing nothing with those already kept are added as new groups.
                if (!commonValuesFound) {
                    uniqueSet.add(commonSet);
                }
            }

            return uniqueSet;
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error",
                    "createPlot", null, e);
        }
    }
}
