/*
 * Runs a Swing window for building graph views over query results, showing each view as a tab and
 * controlling how often the views refresh. setQueryTemplate parses a query description into the
 * current queryModel. Add then pairs that query with the chosen view type and tab name in a
 * GraphModel, creates the matching View, shows its scroll pane in a new tab and registers the view
 * with the BehaviourMediatorInterface. The BmConfig graph model list is kept in the same order as
 * the tabs that follow the two fixed ones, so the selected tab index minus two is the model and
 * view index used when removing, drawing or showing a tab's settings. Start, Stop and the refresh
 * buttons drive the interface's refresh cycle, configs are loaded from and saved to XML, and
 * metaView turns service metadata into the cluster text shown on the Main View tab.
 */
package org.calvelin.service.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.FileLoader;
import org.calvelin.def.gui.DrawGuiDef;
import org.calvelin.def.gui.MainGuiDef;
import org.calvelin.def.gui.ServiceGuiDef;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.service.DynamicJFrame;
import org.calvelin.service.QCInterface;
import org.calvelin.service.QueryJFrame;
import org.calvelin.service.ServiceFactory;
import org.calvelin.service.control.BehaviourMediatorInterface;
import org.calvelin.service.control.BehaviourMediatorView;
import org.calvelin.service.gui.behaviour.AggregateView;
import org.calvelin.service.gui.behaviour.HistPlotView;
import org.calvelin.service.gui.behaviour.LinePlotView;
import org.calvelin.service.gui.behaviour.ScatterPlotView;
import org.calvelin.service.gui.behaviour.View;
import org.calvelin.service.model.BmConfig;
import org.calvelin.service.model.GraphModel;
import org.calvelin.service.parser.BehaviourMediatorParser;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.ThreadHandler;
import org.calvelin.util.TimeConst;
import org.calvelin_text.parser.QueryParser;
import org.calvelin_text.query.model.PatternElement;
import org.calvelin_text.query.model.QueryModel;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;

public class BehaviourMediatorJFrame extends DynamicJFrame implements ServiceGuiDef, QCInterface, DrawGuiDef {

    /**
     * One logger is shared by all instances, and the static block below turns its debug output off
     * once, when the class loads.
     */
    private static Logger logger = LoggerHandler.getLogger(BehaviourMediatorJFrame.class.getName());
    static {
        logger.setDebug(false);
    }

    /**
     * Number of fixed tabs that initComponents creates: "Text" at index 0 and "Main View" at index
     * 1. Graph tabs start at this index, so the selected index minus this value gives the graph
     * model index; for example, tab 3 maps to model 1.
     */
    private static final int DEFTABCOUNT = 2;
    /**
     * Index of the last fixed tab, so any index above it is a graph tab. The same value is also
     * passed as an argument to toStringDescription, hideTab and addTabbedPane.
     */
    private static final int DEFTABINDEX = 1;

    /**
     * Stays null until initialiseAndOpen runs. Methods that reach it earlier either check for null
     * first or end in their catch block with an error dialog.
     */
    private BehaviourMediatorInterface serviceInterface;
    /**
     * Holds the refresh settings and the graph models. Its list stays index-aligned with the graph
     * tabs, and loadConfig replaces the whole object rather than editing it.
     */
    private BmConfig bmConfig;
    /**
     * The query that the next Add uses. setQueryTemplate sets it, and showing a tab's settings or
     * rebuilding a tab from a model overwrites it. While it is null, Add creates nothing.
     */
    private QueryModel queryModel;

    /**
     * Raw map from tab title to that tab's scroll pane, kept in insertion order. A repeated title
     * replaces the earlier entry, although both tabs stay in the display.
     */
    private LinkedHashMap tabbedPanes;
    /**
     * Cluster-ordered metadata from the last call to metaView that got this far. updateMetaView
     * reuses it when the address check box changes.
     */
    private ArrayList<ServiceMeta> clusters;

    /**
     * Produces the cluster order and the description text shown on the Main View tab.
     */
    private BehaviourMediatorView bmv;

    /**
     * initComponents has to run first, because initialise fills the combo boxes and text fields
     * that it creates.
     */
    public BehaviourMediatorJFrame() throws Exception {
        initComponents();
        initialise();
    }

    private void initialise() throws Exception {
        // The icon path is relative, so it is resolved against the process working directory.
        this.setIconImage(Toolkit.getDefaultToolkit().createImage("resources/iconBehaviour.png"));
        // Sets GraphStream's UI property to Swing before this frame creates any view.
        System.setProperty("org.graphstream.ui", "swing");
        // Replaces the generated placeholder items with an empty model, so only the entries added
        // below appear.
        jComboBoxGraphicDisplay.removeAllItems();
        jComboBoxGraphicDisplay.setModel(new DefaultComboBoxModel());
        jComboBoxTimePeriod.setModel(new DefaultComboBoxModel());

        // The placeholder is inserted at index 0, so it is the first entry selected.
        // addNewTabbedPane compares the selection against this exact text, so the two strings must
        // stay identical.
        ArrayList displayTypes = ServiceFactory.getInstance().getBehaviourViewTypes();
        displayTypes.add(0, "Select View ...");
        for (int i = 0; i < displayTypes.size(); i++) {
            ((DefaultComboBoxModel) (jComboBoxGraphicDisplay.getModel())).addElement(displayTypes.get(i));
        }

        // Offers only the periods TimeConst gives for the range "Second" to "Hour". The selected
        // period later turns the refresh count into milliseconds in calculateTimePeriod.
        ArrayList timeTypes = TimeConst.getTimePeriods("Second", "Hour");
        for (int i = 0; i < timeTypes.size(); i++) {
            ((DefaultComboBoxModel) (jComboBoxTimePeriod.getModel())).addElement(timeTypes.get(i));
        }

        tabbedPanes = new LinkedHashMap();
        // The default refresh count is 10, in units of the selected period. The field is not
        // editable, so only the +/- buttons or a loaded config change it afterwards.
        jTextFieldRefreshTime.setText("10");
        jTextAreaText.setText("");

        // Starts with an empty config and no query, so Add creates nothing until a query template
        // has been set.
        bmConfig = new BmConfig();
        bmv = new BehaviourMediatorView();
        queryModel = null;
    }

    /**
     * Binds the frame to one service. The service name becomes the title and the ID, mainGui is
     * kept for view registration, and the interface is created with this frame so it can call back
     * into it. The window is centred on screen and shown before setID runs.
     */
    public void initialiseAndOpen(String serviceName, String serviceType, String servicePassword, String adminKey, Element serviceHandle, String serverPassword, MainGuiDef mainGui) throws Exception {
        setTitle(serviceName);

        // mainGui is not declared in this class. It has to be set here before Register or
        // Unregister is used, because both of those call it directly.
        this.mainGui = mainGui;
        serviceInterface = new BehaviourMediatorInterface(this, serviceName, serviceType, servicePassword, adminKey);
        serviceInterface.setServiceDetails(serviceHandle, serverPassword);

        setLocationRelativeTo(null);
        setVisible(true);
        setID(serviceName);
    }

    /************************** JTabbedPane functions ***************************/
    /**
     * Add a tab to the display; the pane is also stored by name when overRide is positive.
     *
     * @param name the tab title.
     * @param overRide store the pane by name when greater than zero.
     * @param graphScrollPane the pane to show in the tab.
     */
    protected void addTabbedPane(String name, int overRide, JScrollPane graphScrollPane) {
        // Every call in this class passes DEFTABINDEX (1), so the pane is always stored. A value
        // of zero or below would add the tab without adding a map entry.
        if (overRide > 0) {
            tabbedPanes.put(name, graphScrollPane);
        }

        // The new tab goes after the existing ones, and then the Text tab is selected. That
        // selection fires the change listener, but drawGraphic only revalidates when index 0 is
        // selected.
        jTabbedPaneDisplay.addTab(name, graphScrollPane);
        jTabbedPaneDisplay.setSelectedIndex(0);
    }

    /**
     * Reset all of the JScrollPane tabs.
     */
    private void resetTabbedPanes() {
        // Clears only the title map and the display. The bmConfig list and the interface's views
        // are left as they are.
        tabbedPanes.clear();

        // Removing index DEFTABCOUNT again and again drops the first graph tab each time, until
        // only the two fixed tabs remain.
        while (jTabbedPaneDisplay.getTabCount() > DEFTABCOUNT) { //at least two default tabs
            jTabbedPaneDisplay.remove(DEFTABCOUNT);
        }
    }

    private void resetMainView() {
        jTextAreaMainView.setText("");
    }

    /**
     * Apply the loaded config settings and add a tab for each graph model.
     */
    private void loadBmConfig() {
        try {
            // A stored refresh time of zero or less keeps the current field value. A null time
            // period keeps the current combo selection, and for a non-editable JComboBox a period
            // that is not in the list also leaves the selection unchanged.
            if (bmConfig.getRefreshTime() > 0) {
                jTextFieldRefreshTime.setText(String.valueOf(bmConfig.getRefreshTime()));
            }

            if (bmConfig.getTimePeriod() != null) {
                jComboBoxTimePeriod.setSelectedItem(bmConfig.getTimePeriod());
            }

            GraphModel graphModel;
            // Uses the one-argument addNewTabbedPane, which builds the tab and view but does not
            // append to bmConfig, so the loaded list is not duplicated. That overload also catches
            // its own errors, so a failing model shows a dialog and the loop goes on to the next
            // one.
            for (int i = 0; i < bmConfig.getGraphModels().size(); i++) {
                graphModel = bmConfig.getGraphModels().get(i);
                addNewTabbedPane(graphModel);
            }

            // This success dialog appears even after a per-tab error, because addNewTabbedPane
            // handles those errors itself.
            JOptionPane.showMessageDialog(this, "Graph configuration loaded.",
                    "Load Config", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not add the config settings.",
                    "Load Config Error", JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage(logger, "Error", "loadBmConfig", e.getMessage());
        }
    }

    /**
     *
     * Add a new JScrollPane tab to display the graph to a JTabbedPane.
     * 
     */
    private void addNewTabbedPane() {
        try {
            // There are three outcomes. With no selection, the user is asked to select a view.
            // With the placeholder selected, an information dialog appears. With a real view type
            // but no queryModel, the method returns without a tab and without a message.
            String graphType = (String) jComboBoxGraphicDisplay.getSelectedItem();
            if (graphType != null) {
                if (!graphType.equals("Select View ...")) {
                    if (queryModel != null) {
                        String tabName = jTextFieldTabName.getText().trim();
                        String sectionElement = jTextFieldSectionElement.getText().trim();

                        // The model holds the same QueryModel object as the field. Pressing Add
                        // right after selecting a tab therefore reuses that tab's query object.
                        GraphModel graphModel = new GraphModel();
                        graphModel.setGraphType(graphType);
                        graphModel.setGraphTitle(tabName);
                        graphModel.setQueryModel(queryModel);
                        
                        // An empty section name leaves the query term unset on the model. trim
                        // never returns null, so the null check never matches here.
                        if (sectionElement != null && !sectionElement.trim().equals("")) {
                            graphModel.setQueryTerm(sectionElement);
                        }

                        // The tab and view are created first, and then the model is appended to
                        // bmConfig. Because the list follows tab order, the model ends up at the
                        // new tab's index minus two.
                        addNewTabbedPane(graphModel);
                        bmConfig.addGraphModel(graphModel);
                    }
                } else {
                    JOptionPane.showMessageDialog(this, "Add the Reply Section details first.",
                            "Add View Tab", JOptionPane.INFORMATION_MESSAGE);
                }
            } else {
                JOptionPane.showMessageDialog(this, "Select a view type and enter the details.",
                        "Add View Tab", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not add a tab to display the view.",
                    "View Error", JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage(logger, "Error", "addNewTabbedPane", e.getMessage());
        }
    }

    /**
     *
     * Add a new JScrollPane tab to display the graph to a JTabbedPane.
     *
     */
    private void addNewTabbedPane(GraphModel graphModel) {
        try {
            // Four view types are matched by exact text, and any other type adds nothing. Each
            // branch does the same steps: it builds the view on the shared description panel,
            // names its graphic panel after the tab, passes in the query and section element, adds
            // the tab and registers the view.
            String graphType = graphModel.getGraphType();
            String tabName = graphModel.getGraphTitle();
            String sectionElement = graphModel.getQueryTerm();
            // Moving the frame's current query to this model means a following Add, with no new
            // template, reuses the query of the tab added last.
            queryModel = graphModel.getQueryModel();

            if (graphType.equals("Aggregate View")) {
                View view = new AggregateView(jPanelGraphDescription);
                // The graphic panel takes the tab title as its name. Removal later refers to the
                // view by that same title.
                view.getGraphicPanel().setName(tabName);
                view.setQueryModel(queryModel, sectionElement);

                // DEFTABINDEX is positive, so addTabbedPane also records the pane in tabbedPanes
                // under the tab title.
                addTabbedPane(tabName, DEFTABINDEX, view.getGraphicScrollPane());
                // The view is registered only after its tab exists. The interface then holds one
                // view for each graph tab, in the same order.
                serviceInterface.addView(view);
            } else if (graphType.equals("Line Plot")) {
                View view = new LinePlotView(jPanelGraphDescription);
                view.getGraphicPanel().setName(tabName);
                view.setQueryModel(queryModel, sectionElement);

                addTabbedPane(tabName, DEFTABINDEX, view.getGraphicScrollPane());
                serviceInterface.addView(view);
            } else if (graphType.equals("Scatter Plot")) {
                View view = new ScatterPlotView(jPanelGraphDescription);
                view.getGraphicPanel().setName(tabName);
                view.setQueryModel(queryModel, sectionElement);

                addTabbedPane(tabName, DEFTABINDEX, view.getGraphicScrollPane());
                serviceInterface.addView(view);
            } else if (graphType.equals("Histogram Plot")) {
                View view = new HistPlotView(jPanelGraphDescription);
                view.getGraphicPanel().setName(tabName);
                view.setQueryModel(queryModel, sectionElement);

                addTabbedPane(tabName, DEFTABINDEX, view.getGraphicScrollPane());
                serviceInterface.addView(view);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not add a tab to display the view.",
                    "View Error", JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage(logger, "Error", "addNewTabbedPane", e.getMessage());
        }
    }

    /**
     *
     * Remove a graph JScrollPane that is the JTabbedPane at the selected index.
     * 
     */
    private void removeTabbedPane() {
        try {
            // Only graph tabs (index 2 and up) can be removed. When a fixed tab is selected, the
            // method does nothing and shows no message.
            int selectedIndex = jTabbedPaneDisplay.getSelectedIndex();
            if (selectedIndex > DEFTABINDEX) { //cannot remove the default tabs
                // The title is read before removeTabAt, because after the removal the same index
                // points to a different tab.
                String tabName = jTabbedPaneDisplay.getTitleAt(selectedIndex);
                tabbedPanes.remove(tabName);
                jTabbedPaneDisplay.removeTabAt(selectedIndex);
                // selectedIndex - DEFTABINDEX - 1 equals selectedIndex - 2. For example, removing
                // tab 2 removes model 0, which keeps the list aligned with the tabs that remain.
                bmConfig.getGraphModels().remove(selectedIndex - DEFTABINDEX - 1);
                // The view is dropped from the interface by its tab title. The earlier removeTabAt
                // can move the selection, which fires drawGraphic for the newly selected tab.
                serviceInterface.removeView(tabName);

                JOptionPane.showMessageDialog(this, "View Removed.",
                        "Remove View", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error removing the tabbed pane.",
                    "Remove View Error", JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage(logger, "Error", "removeTabbedPane", e.getMessage());
        }
    }

    /************************** Button functions ***************************/
    /**
     *
     * Start the display.
     *
     */
    private void startDisplay() {
        try {
            if (serviceInterface != null) {
                // Text that is not a number throws NumberFormatException here. Control then goes
                // to the catch dialog before the interface is touched.
                int refreshTime = Integer.parseInt(jTextFieldRefreshTime.getText().trim());
                // The refresh interval in milliseconds is set before the display starts or
                // resumes, so the first cycle already uses it.
                serviceInterface.setRefreshTime(calculateTimePeriod(refreshTime));

                // Stop only sets the flag, so after a Stop the same run is resumed here by
                // clearing it. Otherwise start() is called.
                if (serviceInterface.isStopped()) {
                    serviceInterface.setStopped(false);
                } else {
                    serviceInterface.start();
                }

                JOptionPane.showMessageDialog(this, "Display started.",
                        "Start Display", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not start the display, " +
                    "please check the values.", "Start Display Error", JOptionPane.INFORMATION_MESSAGE);
            LoggerHandler.logMessage(logger, "Error", "startDisplay", e.getMessage());
        }
    }

    /**
     *
     * Stop the display.
     *
     */
    private void stopDisplay() {
        try {
            if (serviceInterface != null) {
                // Pausing only sets a flag. The interface and its views remain, so Start can
                // resume them later.
                serviceInterface.setStopped(true);
                JOptionPane.showMessageDialog(this, "Display temporarily stopped.",
                        "Stop Display", JOptionPane.INFORMATION_MESSAGE);
            } else {
                // This branch runs before initialiseAndOpen has created the interface.
                JOptionPane.showMessageDialog(this, "Display not started yet.",
                        "Stop Display", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not stop the behaviour display.",
                    "Stop Behaviour Display Error", JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage(logger, "Error", "stopDisplay", e.getMessage());
        }
    }

    /**
     *
     *
     * Open the query description form to add a new graph query description.
     *
     */
    private void openQueryForm() {
        try {
            // Each press opens a new query form that is given this frame. The form's tab at
            // DEFTABINDEX is hidden after the form is shown.
            QueryJFrame queryGui = new QueryJFrame(this);
            queryGui.setVisible(true);
            queryGui.hideTab(DEFTABINDEX);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error: could not load a query template from a file.",
                    "Load Query Template Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "openQueryForm",
                    null, e);
        }
    }

    /*************************** Set query methods ******************************/
    /**
     *
     * Set the default query template that will be the default query description used.
     *
     * @param queryTemplate
     */
    public void setQueryTemplate(Element queryTemplate) {
        try {
            QueryParser queryParser = new QueryParser();
            // Only the template's first child element is parsed. A failure anywhere in this block
            // ends in the catch, which clears queryModel.
            queryModel = (QueryModel) queryParser.parse(queryTemplate.getElementChildAtIndex(0));
            // Takes the first pattern of the query and counts its nested patterns. That count is
            // then used as the index into the nested patterns, so a count of 2 reads
            // getPatternNestedAt(2), and the name found there fills the Section Element field.
            PatternElement patternE = (PatternElement) queryModel.getQueryPattern().get(0);
            int index = queryModel.getTotalNestedPatternCount(patternE);
            String sectionElement = queryModel.getPatternNestedAt(index).getName();

            // The readable description of the query is shown in the query path area. The user
            // checks it there before pressing Add.
            String queryPath = queryParser.toStringDescription(DEFTABINDEX, queryModel);
            jTextAreaQueryPath.setText(queryPath);
            // A null name leaves the field as it was, so it can still show the name from an
            // earlier query.
            if (sectionElement != null) {
                jTextFieldSectionElement.setText(sectionElement);
            }

        } catch (Exception e) {
            // Clearing the query means Add creates no tab from a query that was only partly
            // parsed.
            queryModel = null;
            JOptionPane.showMessageDialog(this, "Error: could not process the query description.",
                    "Set Query Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "setQueryTemplate",
                    null, e);
        }
    }

    /************************** DrawGuiDef functions ***************************/
    /**
     * Register the view adaptor to the main GUI. This now sets the view adaptor active
     * and will display graphics instead of the default text output of the system.
     */
    private void registerToView() {
        // Passing true makes the main GUI use this frame for its graphic. The Main View text is
        // cleared so the next metaView output starts on an empty area.
        mainGui.registerView(this, true);
        resetMainView();
        JOptionPane.showMessageDialog(this, "This mediator is now registered to draw the main GUI graphic.",
                "View Register", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Unregister the view adapter to draw to the main GUI. The main GUI will
     * continue to draw its default gui view.
     */
    private void unregisterToView() {
        // Passing false hands drawing back to the main GUI. The Main View text is cleared as well.
        mainGui.registerView(this, false);
        resetMainView();
        JOptionPane.showMessageDialog(this, "This mediator is now unregistered and the main GUI will draw its own graphic.",
                "View Register", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Produce a view of the underlying cluster structure contained within the list
     * of service meta data.
     *
     * @param nodes a list of service meta data.
     *
     * @return the meta data list in cluster order, or the original list on error.
     */
    public ArrayList<ServiceMeta> metaView(ArrayList<ServiceMeta> nodes) {
        // The caller's list is the fallback return value if anything below throws.
        ArrayList<ServiceMeta> sortedList = nodes;
        try {
            // clusterView gets a shallow copy, so the caller's list order is left alone. Its
            // result is kept in clusters so updateMetaView can redraw without clustering again.
            clusters = bmv.clusterView((ArrayList<ServiceMeta>) nodes.clone());
            // The Remove Address check box decides whether addresses appear in the text.
            // updateMetaView reads the same flag.
            jTextAreaMainView.setText(bmv.getClusterDescription(clusters, jCheckBoxRemoveAddress.isSelected()));
            // Returns a shallow copy, so the caller can change the list without changing clusters.
            // The ServiceMeta objects inside are shared by both lists.
            sortedList = (ArrayList<ServiceMeta>) clusters.clone();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error processing the metadata, the original list has been returned.",
                    "Meta View Error", JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage(logger, "Error", "metaView", e.getMessage());
        }

        // After an error this is the original list, unchanged. clusters then holds whatever was
        // last assigned to it.
        return sortedList;
    }

    /**
     * Update the meta data view. Take into account the user selections made.
     */
    protected void updateMetaView() {
        try {
            // Redraws the text from the stored clusters using the current check box state. No new
            // clustering is done.
            jTextAreaMainView.setText(bmv.getClusterDescription(clusters, jCheckBoxRemoveAddress.isSelected()));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error processing the metadata.",
                    "Update Meta View Error", JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage(logger, "Error", "updateMetaView", e.getMessage());
        }
    }

    /**************************** Save text functions ******************************/
    /**
     * Save the text output to a file.
     */
    private void saveTextAs() {
        try {
            // Empty text is dropped inside saveTextFile, so no chooser opens and no message
            // appears.
            String text = jTextAreaText.getText();
            if (text != null) {
                saveTextFile(text);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not save the text output.",
                    "Save Text Error", JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage(logger, "Error", "saveTextAs", e.getMessage());
        }
    }

    /**
     * Save the main text to a file.
     */
    private void saveMainAs() {
        try {
            // Saves the Main View text in the same way as saveTextAs, including the rule for empty
            // text.
            String text = jTextAreaMainView.getText();
            if (text != null) {
                saveTextFile(text);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not save the text output.",
                    "Save Text Error", JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage(logger, "Error", "saveMainAs", e.getMessage());
        }
    }

    /**
     * Save non-empty text to a .txt file chosen by the user.
     *
     * @param text the text to save.
     * @throws Exception if the file could not be written.
     */
    private void saveTextFile(String text) throws Exception {
        // Null or empty text returns at once, without opening a file chooser.
        if (text != null && !text.equals("")) {
            JFileChooser fCh = new JFileChooser();
            FileNameExtensionFilter filter = new FileNameExtensionFilter("Text files | .txt", "txt");
            fCh.setFileFilter(filter);

            // The chooser starts in SCRIPTSDIR only if that directory exists. Otherwise it keeps
            // the chooser's default directory.
            File file = new File(ServiceConst.SCRIPTSDIR);
            if (file.exists()) {
                fCh.setCurrentDirectory(file);
            }

            // With a null parent the dialog is not tied to this frame. Cancelling skips the write
            // and the message.
            int returnValue = fCh.showSaveDialog(null);
            if (returnValue == JFileChooser.APPROVE_OPTION) {
                file = fCh.getSelectedFile();
                // The suffix check is case-sensitive. "notes" becomes "notes.txt", and "notes.TXT"
                // becomes "notes.TXT.txt".
                if (!file.getPath().endsWith(".txt")) {
                    file = new File(file.getPath() + ".txt");
                }
                // FileOutputStream overwrites any existing file. getBytes without a charset
                // encodes the text in the platform default charset.
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(text.getBytes());
                fos.close();
                JOptionPane.showMessageDialog(this, "Text output saved.",
                        "Save Text", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**************************** Load/Save behaviour config functions ******************************/
    /**
     * Load a graph config file.
     */
    private void loadConfig() {
        try {
            // Uses the same XML filter and starting directory rule as saving. Cancelling leaves
            // the config and the tabs unchanged.
            JFileChooser fCh = new JFileChooser();
            FileNameExtensionFilter filter = new FileNameExtensionFilter("XML files | .xml", "xml");
            fCh.setFileFilter(filter);

            File file = new File(ServiceConst.SCRIPTSDIR);
            if (file.exists()) {
                fCh.setCurrentDirectory(file);
            }

            int returnValue = fCh.showOpenDialog(null);
            if (returnValue == JFileChooser.APPROVE_OPTION) {
                // The file is read and parsed before anything is replaced. If reading or parsing
                // throws, the current tabs and config stay as they are.
                Element configElement = XmlHandler.stringToElement(FileLoader.getInputStream(fCh.getSelectedFile().getAbsolutePath()));
                BehaviourMediatorParser parser = new BehaviourMediatorParser();
                // bmConfig is replaced before the old tabs are removed. The old graph models go
                // with the old object, so the loop below does not touch any list.
                bmConfig = parser.parse(configElement);
                // Removes every tab after Main View, always at index 2. The title is read before
                // each removal, because that index then refers to the next tab.
                while (jTabbedPaneDisplay.getTabCount() > DEFTABINDEX + 1) {
                    tabbedPanes.remove(jTabbedPaneDisplay.getTitleAt(DEFTABINDEX + 1));
                    serviceInterface.removeView(jTabbedPaneDisplay.getTitleAt(DEFTABINDEX + 1));
                    jTabbedPaneDisplay.removeTabAt(DEFTABINDEX + 1);
                }
                // Rebuilds the tabs and refresh settings from the new config. It shows its own
                // success or error dialog.
                loadBmConfig();
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not load the graph config.",
                    "Load Config Error", JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage(logger, "Error", "loadConfig", e.getMessage());
        }
    }

    /**
     * Save a mediator config file.
     */
    private void saveConfigAs() {
        try {
            JFileChooser fCh = new JFileChooser();
            FileNameExtensionFilter filter = new FileNameExtensionFilter("XML files | .xml", "xml");
            fCh.setFileFilter(filter);

            File file = new File(ServiceConst.SCRIPTSDIR);
            if (file.exists()) {
                fCh.setCurrentDirectory(file);
            }

            int returnValue = fCh.showSaveDialog(null);
            if (returnValue == JFileChooser.APPROVE_OPTION) {
                file = fCh.getSelectedFile();
                // Uses the same case-sensitive suffix rule as the text save: "graphs" becomes
                // "graphs.xml".
                if (!file.getPath().endsWith(".xml")) {
                    file = new File(file.getPath() + ".xml");
                }

                BehaviourMediatorParser parser = new BehaviourMediatorParser();
                // Copies the refresh count and period from the controls into bmConfig before
                // serializing. The graph models are already kept up to date by Add, Remove and
                // Load.
                updateConfig();
                String xmlString = XmlHandler.xmlToFormattedString(parser.serialize(bmConfig));
                // Prepends the declaration unless the formatted text already starts with exactly
                // this string.
                if (!xmlString.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")) {
                    xmlString = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "\n" + xmlString;
                }

                FileOutputStream fos = new FileOutputStream(file);
                // Writes the bytes as UTF-8, which matches the encoding named in the declaration.
                fos.write(xmlString.getBytes("UTF-8"));
                fos.close();
                JOptionPane.showMessageDialog(this, "Mediator configuration saved.",
                        "Save Config", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not save the graph config.",
                    "Save Config Error", JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage(logger, "Error", "saveConfigAs", e.getMessage());
        }
    }

    /************************** Refresh time functions ***************************/
    /**
     *
     * Increase the refresh time.
     *
     */
    private void incTime() {
        try {
            // Adds one to the shown count with no upper bound, for example 10 becomes 11. The
            // field is updated before the interface call, so if that call throws the field already
            // shows the new value.
            int refreshTime = Integer.parseInt(jTextFieldRefreshTime.getText().trim());
            refreshTime++;
            jTextFieldRefreshTime.setText(String.valueOf(refreshTime));

            refreshTime = calculateTimePeriod(refreshTime);
            serviceInterface.setRefreshTime(refreshTime);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not read the refresh time, please check this.",
                    "Refresh Time Error", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     *
     * Decrease the refresh time, down to a minimum of 1.
     *
     */
    private void decTime() {
        try {
            int refreshTime = Integer.parseInt(jTextFieldRefreshTime.getText().trim());

            // Never goes below 1: 2 becomes 1, and 1 becomes 0, which is clamped back to 1.
            refreshTime--;
            if (refreshTime < 1) {
                refreshTime = 1;
            }
            jTextFieldRefreshTime.setText(String.valueOf(refreshTime));

            // The interval is converted with the period selected now, so changing the period alone
            // has no effect until the next +/- or Start.
            refreshTime = calculateTimePeriod(refreshTime);
            serviceInterface.setRefreshTime(refreshTime);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not read the refresh time, please check this.",
                    "Refresh Time Error", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Convert the refresh time to milliseconds using the selected time period.
     *
     * @param refreshTime the refresh time in units of the selected period.
     * @return the refresh time in milliseconds.
     */
    private int calculateTimePeriod(int refreshTime) {
        // The selected period's name and the count go to TimeConst, and the result is cast to int.
        String timePeriod = (String) jComboBoxTimePeriod.getSelectedItem();
        return (int) TimeConst.getMilliseconds(timePeriod, refreshTime);
    }

    /**************** Update config ****************/
    /**
     * Update the config settings.
     */
    private void updateConfig() {
        // Integer.parseInt throws NumberFormatException both for null and for non-numeric text.
        // Ignoring it leaves the config's earlier refresh time in place.
        String refreshTime = jTextFieldRefreshTime.getText();
        if (refreshTime != null) {
            refreshTime = refreshTime.trim();
        }
        try {
            bmConfig.setRefreshTime(Integer.parseInt(refreshTime));
        } catch (NumberFormatException e) {
        }

        // The period is stored as selected, including null when nothing is selected.
        String timePeriod = (String) jComboBoxTimePeriod.getSelectedItem();
        bmConfig.setTimePeriod(timePeriod);
    }

    /**
     * Show the query details of the graph in the selected tab.
     */
    private void updateTabSettings() {
        try {
            int selectedIndex = jTabbedPaneDisplay.getSelectedIndex();
            // For example, tab 3 gives model 1. The value is computed before the range check but
            // used only for graph tabs.
            int modelIndex = selectedIndex-DEFTABCOUNT;
            if (selectedIndex > DEFTABINDEX) {
                // The fields are cleared first, so a failed lookup does not leave the previous
                // tab's details showing.
                jTextAreaQueryPath.setText("");
                jTextFieldSectionElement.setText("");

                GraphModel graphModel = bmConfig.getGraphModels().get(modelIndex);
                // The frame's current query becomes this tab's query, so a following Add reuses
                // it.
                queryModel = graphModel.getQueryModel();
                String queryPath = new QueryParser().toStringDescription(DEFTABINDEX, queryModel);
                jTextAreaQueryPath.setText(queryPath);

                if (graphModel.getQueryTerm() != null) {
                    jTextFieldSectionElement.setText(graphModel.getQueryTerm());
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not update the graph config.",
                    "Update Config Error", JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage(logger, "Error", "updateTabSettings", e.getMessage());
        }
    }

    /**************** Update selected view details ****************/
    /**
     *
     * Refresh the view description for the view selected from the view combo box.
     *
     */
    private void updateGraphDetails() {
        // Runs whenever the combo fires an action. A null selection leaves the description field
        // unchanged.
        String graphType = (String) jComboBoxGraphicDisplay.getSelectedItem();
        if (graphType != null) {
            String viewDescr = ServiceFactory.getInstance().getBehaviourViewDescr(graphType);
            jTextFieldGraphDescription.setText(viewDescr);
        }
    }

    /**************** Text output/Draw graphic functions ****************/
    /**
     * Return the text area of the BehaviourMediatorJFrame GUI for text output.
     * 
     * @return the JTextArea, or null if the text display is suspended.
     */
    public JTextArea getTextArea() {
        // While "Suspend Text Display" is ticked, null is returned instead of the area, so callers
        // have to allow for null.
        if (!jCheckBoxTextOutput.isSelected()) {
            return jTextAreaText;
        }

        return null;
    }

    /**
     * Call the gui to draw to a specified JPanel the graphic.
     */
    public void drawGraphic() {
        try {
            // Only graph tabs are drawn. For the two fixed tabs, only the finally block runs.
            if (jTabbedPaneDisplay.getSelectedIndex() > DEFTABINDEX) {
                // The side panel is updated first, so it shows the query of the tab being drawn.
                updateTabSettings();
                if(serviceInterface !=  null) {
                    // selectedIndex - 2 is the same index the bmConfig list and the interface's
                    // views use.
                    serviceInterface.drawGraphic(jTabbedPaneDisplay.getSelectedIndex()-DEFTABCOUNT);
                }
                jTabbedPaneDisplay.validate();
                jTabbedPaneDisplay.repaint();
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "There was a problem drawing the behaviour view graphic.",
                    "Draw Graphic Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            // The finally block runs on every call, including errors and fixed tabs, so the frame
            // is always revalidated and pending GUI events are processed.
            this.revalidate();
            forceGuiEvents();
        }
    }

    protected void forceGuiEvents() {
        try {
            // Exceptions are swallowed, so a failure while processing events never interrupts
            // drawing.
            ThreadHandler.notifyEvents();
        } catch (Exception e) {
        }
    }

    /**************** Close/Open functions ****************/
    /**
     * Shut down the current service interface thread.
     * @throws Throwable
     */
    @Override
    public void finalize() throws Throwable {
        // Each cleanup step has its own try, so a failure in one step does not skip the others.
        // The order is: stop and shut down the interface, then stopDisplay, then clear the graph
        // tabs.
        super.finalize();

        try {
            serviceInterface.setStopped(true);
            serviceInterface.shutDown();
        } catch (Exception e) {
        }

        try {
            stopDisplay();
        } catch (Exception e) {
        }
        try {
            resetTabbedPanes();
        } catch (Exception e) {
        }
    }

    /************************** JPanel/GUI functions ***************************/
    /**
     *
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Creates every component before any layout is built. The layouts below only place
        // components that already exist.
        jPanelControls = new JPanel();
        jLabelRefreshTime = new JLabel();
        jTextFieldRefreshTime = new JTextField();
        jButtonStart = new JButton();
        jButtonStop = new JButton();
        jButtonMinusTime = new JButton();
        jButtonPlusTime = new JButton();
        jComboBoxGraphicDisplay = new JComboBox<>();
        jLabelGraphicDisplay = new JLabel();
        jComboBoxTimePeriod = new JComboBox<>();
        jCheckBoxTextOutput = new JCheckBox();
        jButtonAddNewTab = new JButton();
        jButtonReplySection = new JButton();
        jScrollPaneQueryPath = new JScrollPane();
        jTextAreaQueryPath = new JTextArea();
        jTextFieldTabName = new JTextField();
        jLabelTabName = new JLabel();
        jLabelSectionElement = new JLabel();
        jTextFieldSectionElement = new JTextField();
        jButtonRemoveView = new JButton();
        jTextFieldGraphDescription = new JTextField();
        jPanelDisplay = new JPanel();
        jTabbedPaneDisplay = new JTabbedPane();
        jLayeredPaneTextView = new JLayeredPane();
        jScrollPaneText = new JScrollPane();
        jTextAreaText = new JTextArea();
        jLayeredPaneClusterView = new JLayeredPane();
        jPanelClusterView = new JPanel();
        jButtonViewRegister = new JButton();
        jButtonViewUnregister = new JButton();
        jLabelClusterView = new JLabel();
        jCheckBoxRemoveAddress = new JCheckBox();
        jScrollPaneMainView = new JScrollPane();
        jTextAreaMainView = new JTextArea();
        jPanelGraphDescription = new JPanel();
        jMenuBar1 = new JMenuBar();
        jMenuFile = new JMenu();
        jMenuItemLoadConfig = new JMenuItem();
        jMenuItemSaveConfigAs = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        jMenuItemSaveText = new JMenuItem();
        jMenuItemSaveMain = new JMenuItem();
        jMenuItemExit = new JMenuItem();

        // Closing disposes of this window only, not the whole application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Behaviour Display");

        // The control column is held at 180 pixels wide, and its height can grow.
        jPanelControls.setMaximumSize(new Dimension(180, 32767));
        jPanelControls.setMinimumSize(new Dimension(180, 100));
        jPanelControls.setPreferredSize(new Dimension(180, 278));

        jLabelRefreshTime.setText("Refresh time (secs):");

        // Because the field is read-only, only the +/- buttons, initialise and loadBmConfig set
        // its text, and they always set an integer.
        jTextFieldRefreshTime.setEditable(false);
        jTextFieldRefreshTime.setHorizontalAlignment(JTextField.RIGHT);
        jTextFieldRefreshTime.setMargin(new Insets(2, 3, 2, 3));
        jTextFieldRefreshTime.setMaximumSize(new Dimension(35, 23));
        jTextFieldRefreshTime.setMinimumSize(new Dimension(35, 23));
        jTextFieldRefreshTime.setPreferredSize(new Dimension(35, 23));

        jButtonStart.setText("Start");
        jButtonStart.setPreferredSize(new Dimension(100, 20));
        jButtonStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonStartActionPerformed(evt);
            }
        });

        jButtonStop.setText("Stop");
        jButtonStop.setPreferredSize(new Dimension(100, 20));
        jButtonStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonStopActionPerformed(evt);
            }
        });

        jButtonMinusTime.setFont(new Font("Tahoma", 1, 18));
        jButtonMinusTime.setText("-");
        jButtonMinusTime.setMargin(new Insets(2, 2, 2, 2));
        jButtonMinusTime.setMaximumSize(new Dimension(25, 23));
        jButtonMinusTime.setMinimumSize(new Dimension(25, 23));
        jButtonMinusTime.setPreferredSize(new Dimension(25, 23));
        jButtonMinusTime.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonMinusTimeActionPerformed(evt);
            }
        });

        jButtonPlusTime.setFont(new Font("Tahoma", 1, 18));
        jButtonPlusTime.setText("+");
        jButtonPlusTime.setMargin(new Insets(2, 2, 2, 2));
        jButtonPlusTime.setMaximumSize(new Dimension(25, 23));
        jButtonPlusTime.setMinimumSize(new Dimension(25, 23));
        jButtonPlusTime.setPreferredSize(new Dimension(25, 23));
        jButtonPlusTime.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonPlusTimeActionPerformed(evt);
            }
        });

        // These generated placeholder items are replaced in initialise.
        jComboBoxGraphicDisplay.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Each selection change refreshes the view description field below the combo.
        jComboBoxGraphicDisplay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxGraphicDisplayActionPerformed(evt);
            }
        });

        jLabelGraphicDisplay.setText("Graphic display type:");

        // These placeholders are replaced in initialise with the TimeConst periods.
        jComboBoxTimePeriod.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        // getTextArea reads this box to decide whether to return the text area.
        jCheckBoxTextOutput.setText("Suspend Text Display");

        jButtonAddNewTab.setText("Add ");
        jButtonAddNewTab.setMargin(new Insets(2, 3, 2, 3));
        jButtonAddNewTab.setMaximumSize(new Dimension(75, 20));
        jButtonAddNewTab.setMinimumSize(new Dimension(75, 20));
        jButtonAddNewTab.setPreferredSize(new Dimension(75, 20));
        jButtonAddNewTab.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddNewTabActionPerformed(evt);
            }
        });

        jButtonReplySection.setText("Reply Section");
        jButtonReplySection.setPreferredSize(new Dimension(55, 20));
        jButtonReplySection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonReplySectionActionPerformed(evt);
            }
        });

        // Read-only. setQueryTemplate and updateTabSettings fill it.
        jTextAreaQueryPath.setEditable(false);
        jTextAreaQueryPath.setColumns(2);
        jTextAreaQueryPath.setFont(new Font("Arial", 0, 10));
        jTextAreaQueryPath.setRows(5);
        jScrollPaneQueryPath.setViewportView(jTextAreaQueryPath);

        jLabelTabName.setText("Tab ID:");

        jLabelSectionElement.setText("Section Element Name:");

        jButtonRemoveView.setText("Remove");
        jButtonRemoveView.setMargin(new Insets(2, 3, 2, 3));
        jButtonRemoveView.setMaximumSize(new Dimension(75, 20));
        jButtonRemoveView.setMinimumSize(new Dimension(75, 20));
        jButtonRemoveView.setPreferredSize(new Dimension(75, 20));
        jButtonRemoveView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemoveViewActionPerformed(evt);
            }
        });

        jTextFieldGraphDescription.setEditable(false);

        // Every control sits in a single 180-pixel column. The vertical group below sets their
        // order from top to bottom.
        GroupLayout jPanelControlsLayout = new GroupLayout(jPanelControls);
        jPanelControls.setLayout(jPanelControlsLayout);
        jPanelControlsLayout.setHorizontalGroup(
            jPanelControlsLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(jScrollPaneQueryPath, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                .addComponent(jButtonReplySection, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelSectionElement, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextFieldSectionElement, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelGraphicDisplay, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jComboBoxGraphicDisplay, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                .addGroup(jPanelControlsLayout.createSequentialGroup()
                    .addComponent(jLabelRefreshTime, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
                .addGroup(jPanelControlsLayout.createSequentialGroup()
                    .addComponent(jTextFieldRefreshTime, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonMinusTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jButtonPlusTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanelControlsLayout.createSequentialGroup()
                    .addComponent(jButtonAddNewTab, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonRemoveView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(jTextFieldTabName, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelTabName, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanelControlsLayout.createSequentialGroup()
                    .addGroup(jPanelControlsLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jCheckBoxTextOutput, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButtonStop, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButtonStart, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jComboBoxTimePeriod, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jTextFieldGraphDescription, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))
                    .addGap(0, 0, Short.MAX_VALUE))
        );
        jPanelControlsLayout.setVerticalGroup(
            jPanelControlsLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanelControlsLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jLabelGraphicDisplay)
                    .addGap(3, 3, 3)
                    .addComponent(jComboBoxGraphicDisplay, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jTextFieldGraphDescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jLabelTabName)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jTextFieldTabName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(8, 8, 8)
                    .addGroup(jPanelControlsLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jButtonAddNewTab, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButtonRemoveView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(34, 34, 34)
                    .addComponent(jLabelRefreshTime)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanelControlsLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jButtonMinusTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButtonPlusTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jTextFieldRefreshTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jComboBoxTimePeriod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jButtonStart, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jButtonStop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(7, 7, 7)
                    .addComponent(jCheckBoxTextOutput)
                    .addGap(49, 49, 49)
                    .addComponent(jButtonReplySection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPaneQueryPath, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
                    .addGap(20, 20, 20)
                    .addComponent(jLabelSectionElement)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jTextFieldSectionElement, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
        );

        jTabbedPaneDisplay.setMinimumSize(new java.awt.Dimension(0, 0));
        // Every change of selection, including those caused by adding or removing tabs, calls
        // drawGraphic.
        jTabbedPaneDisplay.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jTabbedPaneDisplayStateChanged(evt);
            }
        });

        jScrollPaneText.setAutoscrolls(true);
        jScrollPaneText.setMinimumSize(new java.awt.Dimension(0, 0));

        jTextAreaText.setEditable(false);
        jTextAreaText.setColumns(20);
        jTextAreaText.setFont(new Font("Monospaced", 0, 11));
        jTextAreaText.setLineWrap(true);
        jTextAreaText.setRows(5);
        jTextAreaText.setWrapStyleWord(true);
        jTextAreaText.setMinimumSize(new Dimension(0, 0));
        jScrollPaneText.setViewportView(jTextAreaText);

        jLayeredPaneTextView.setLayer(jScrollPaneText, JLayeredPane.DEFAULT_LAYER);

        GroupLayout jLayeredPaneTextViewLayout = new GroupLayout(jLayeredPaneTextView);
        jLayeredPaneTextView.setLayout(jLayeredPaneTextViewLayout);
        jLayeredPaneTextViewLayout.setHorizontalGroup(
            jLayeredPaneTextViewLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(jScrollPaneText, GroupLayout.DEFAULT_SIZE, 761, Short.MAX_VALUE)
        );
        jLayeredPaneTextViewLayout.setVerticalGroup(
            jLayeredPaneTextViewLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(jScrollPaneText, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 524, Short.MAX_VALUE)
        );

        // The first fixed tab, at index 0.
        jTabbedPaneDisplay.addTab("Text", jLayeredPaneTextView);

        jButtonViewRegister.setText("Register");
        jButtonViewRegister.setPreferredSize(new Dimension(100, 20));
        jButtonViewRegister.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonViewRegisterActionPerformed(evt);
            }
        });

        jButtonViewUnregister.setText("Unregister");
        jButtonViewUnregister.setPreferredSize(new Dimension(100, 20));
        jButtonViewUnregister.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonViewUnregisterActionPerformed(evt);
            }
        });

        jLabelClusterView.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelClusterView.setText("Cluster View:");
        jLabelClusterView.setPreferredSize(new Dimension(75, 14));

        jCheckBoxRemoveAddress.setText("Remove Address");
        // Toggling the box redraws the cluster text from the stored clusters.
        jCheckBoxRemoveAddress.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxRemoveAddressActionPerformed(evt);
            }
        });

        GroupLayout jPanelClusterViewLayout = new GroupLayout(jPanelClusterView);
        jPanelClusterView.setLayout(jPanelClusterViewLayout);
        jPanelClusterViewLayout.setHorizontalGroup(
            jPanelClusterViewLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanelClusterViewLayout.createSequentialGroup()
                    .addComponent(jLabelClusterView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(jButtonViewRegister, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jButtonViewUnregister, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(jCheckBoxRemoveAddress)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelClusterViewLayout.setVerticalGroup(
            jPanelClusterViewLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanelClusterViewLayout.createSequentialGroup()
                    .addGap(8, 8, 8)
                    .addGroup(jPanelClusterViewLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabelClusterView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButtonViewRegister, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButtonViewUnregister, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jCheckBoxRemoveAddress))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jScrollPaneMainView.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        jTextAreaMainView.setColumns(20);
        jTextAreaMainView.setFont(new Font("Monospaced", 0, 11));
        jTextAreaMainView.setLineWrap(true);
        jTextAreaMainView.setRows(5);
        jTextAreaMainView.setWrapStyleWord(true);
        jScrollPaneMainView.setViewportView(jTextAreaMainView);

        jLayeredPaneClusterView.setLayer(jPanelClusterView, JLayeredPane.DEFAULT_LAYER);
        jLayeredPaneClusterView.setLayer(jScrollPaneMainView, JLayeredPane.DEFAULT_LAYER.intValue());

        GroupLayout jLayeredPaneClusterViewLayout = new GroupLayout(jLayeredPaneClusterView);
        jLayeredPaneClusterView.setLayout(jLayeredPaneClusterViewLayout);
        jLayeredPaneClusterViewLayout.setHorizontalGroup(
            jLayeredPaneClusterViewLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(jPanelClusterView, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jScrollPaneMainView, GroupLayout.DEFAULT_SIZE, 761, Short.MAX_VALUE)
        );
        jLayeredPaneClusterViewLayout.setVerticalGroup(
            jLayeredPaneClusterViewLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(jLayeredPaneClusterViewLayout.createSequentialGroup()
                    .addComponent(jPanelClusterView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPaneMainView, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE))
        );

        // The second fixed tab, at index 1. Together with Text it makes up the DEFTABCOUNT tabs
        // that are never removed.
        jTabbedPaneDisplay.addTab("Main View", jLayeredPaneClusterView);

        // Every View is built on this panel. The layout below keeps it in the strip under the
        // tabbed pane.
        jPanelGraphDescription.setMinimumSize(new Dimension(0, 0));

        GroupLayout jPanelDisplayLayout = new GroupLayout(jPanelDisplay);
        jPanelDisplay.setLayout(jPanelDisplayLayout);
        jPanelDisplayLayout.setHorizontalGroup(
            jPanelDisplayLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(jTabbedPaneDisplay, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanelDisplayLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanelDisplayLayout.createSequentialGroup()
                        .addComponent(jPanelGraphDescription, GroupLayout.PREFERRED_SIZE, 669, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 57, Short.MAX_VALUE)))
        );
        // The tabbed pane ends 68 pixels above the bottom. The 69-pixel description panel is
        // aligned to the bottom edge, in the space below the tabs.
        jPanelDisplayLayout.setVerticalGroup(
            jPanelDisplayLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanelDisplayLayout.createSequentialGroup()
                    .addComponent(jTabbedPaneDisplay, GroupLayout.DEFAULT_SIZE, 0, Short.MAX_VALUE)
                    .addGap(68, 68, 68))
                .addGroup(jPanelDisplayLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(Alignment.TRAILING, jPanelDisplayLayout.createSequentialGroup()
                        .addGap(0, 551, Short.MAX_VALUE)
                        .addComponent(jPanelGraphDescription, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)))
        );

        jPanelGraphDescription.getAccessibleContext().setAccessibleParent(jPanelDisplay);

        jMenuFile.setText("File");

        // Load replaces the whole config and its tabs, while Save writes the current config, with
        // the control values, to an XML file.
        jMenuItemLoadConfig.setText("Load Config");
        jMenuItemLoadConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemLoadConfigActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemLoadConfig);

        jMenuItemSaveConfigAs.setText("Save Config As ...");
        jMenuItemSaveConfigAs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemSaveConfigAsActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemSaveConfigAs);
        jMenuFile.add(jSeparator1);

        jMenuItemSaveText.setText("Save Text As ...");
        jMenuItemSaveText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemSaveTextActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemSaveText);

        jMenuItemSaveMain.setText("Save Main As ...");
        jMenuItemSaveMain.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemSaveMainActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemSaveMain);

        jMenuItemExit.setText("Exit");
        // closeGui is not declared in this class.
        jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemExitActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemExit);

        jMenuBar1.add(jMenuFile);

        setJMenuBar(jMenuBar1);

        // The control column keeps its preferred width on the left, and the display panel takes
        // the rest.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanelControls, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jPanelDisplay, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jPanelControls, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                        .addComponent(jPanelDisplay, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );

        // pack sizes the window from the preferred sizes before initialise and initialiseAndOpen
        // run.
        pack();
    }// </editor-fold>                        

    /**
     * Each handler from here on forwards its event to one private method and does no other work.
     */
    private void jButtonMinusTimeActionPerformed(java.awt.event.ActionEvent evt) {
        decTime();
    }

    private void jButtonPlusTimeActionPerformed(java.awt.event.ActionEvent evt) {
        incTime();
    }

    private void jButtonStartActionPerformed(java.awt.event.ActionEvent evt) {
        startDisplay();
    }

    private void jButtonStopActionPerformed(java.awt.event.ActionEvent evt) {
        stopDisplay();
    }

    private void jComboBoxGraphicDisplayActionPerformed(java.awt.event.ActionEvent evt) {
        updateGraphDetails();
    }

    private void jButtonReplySectionActionPerformed(java.awt.event.ActionEvent evt) {
        openQueryForm();
    }

    private void jButtonAddNewTabActionPerformed(java.awt.event.ActionEvent evt) {
        addNewTabbedPane();
    }

    private void jButtonRemoveViewActionPerformed(java.awt.event.ActionEvent evt) {
        removeTabbedPane();
    }

    private void jMenuItemSaveTextActionPerformed(java.awt.event.ActionEvent evt) {
        saveTextAs();
    }

    private void jMenuItemExitActionPerformed(java.awt.event.ActionEvent evt) {
        closeGui();
    }

    /**
     * Runs on every tab selection change, so switching to a graph tab redraws it and shows its
     * query.
     */
    private void jTabbedPaneDisplayStateChanged(ChangeEvent evt) {
        drawGraphic();
    }

    private void jMenuItemLoadConfigActionPerformed(java.awt.event.ActionEvent evt) {
        loadConfig();
    }

    private void jMenuItemSaveConfigAsActionPerformed(java.awt.event.ActionEvent evt) {
        saveConfigAs();
    }

    private void jButtonViewRegisterActionPerformed(java.awt.event.ActionEvent evt) {
        registerToView();
    }

    private void jButtonViewUnregisterActionPerformed(java.awt.event.ActionEvent evt) {
        unregisterToView();
    }

    private void jMenuItemSaveMainActionPerformed(java.awt.event.ActionEvent evt) {
        saveMainAs();
    }

    /**
     * Redraws the cluster text from the stored clusters with the new check box state.
     */
    private void jCheckBoxRemoveAddressActionPerformed(java.awt.event.ActionEvent evt) {
        updateMetaView();
    }

    // Variables declaration - do not modify                     
    private JButton jButtonAddNewTab;
    private JButton jButtonMinusTime;
    private JButton jButtonPlusTime;
    private JButton jButtonRemoveView;
    private JButton jButtonReplySection;
    private JButton jButtonStart;
    private JButton jButtonStop;
    private JButton jButtonViewRegister;
    private JButton jButtonViewUnregister;
    private JCheckBox jCheckBoxRemoveAddress;
    private JCheckBox jCheckBoxTextOutput;
    /**
     * A raw type whose items are Strings. The code casts the selected item to String wherever it
     * reads it.
     */
    private JComboBox jComboBoxGraphicDisplay;
    private JComboBox<String> jComboBoxTimePeriod;
    private JLabel jLabelClusterView;
    private JLabel jLabelGraphicDisplay;
    private JLabel jLabelRefreshTime;
    private JLabel jLabelSectionElement;
    private JLabel jLabelTabName;
    private JLayeredPane jLayeredPaneClusterView;
    private JLayeredPane jLayeredPaneTextView;
    private JMenuBar jMenuBar1;
    private JMenu jMenuFile;
    private JMenuItem jMenuItemExit;
    private JMenuItem jMenuItemLoadConfig;
    private JMenuItem jMenuItemSaveConfigAs;
    private JMenuItem jMenuItemSaveMain;
    private JMenuItem jMenuItemSaveText;
    private JPanel jPanelClusterView;
    private JPanel jPanelControls;
    private JPanel jPanelDisplay;
    private JPanel jPanelGraphDescription;
    private JScrollPane jScrollPaneMainView;
    private JScrollPane jScrollPaneQueryPath;
    private JScrollPane jScrollPaneText;
    private JPopupMenu.Separator jSeparator1;
    /**
     * Holds the two fixed tabs followed by one tab for each graph model, in list order.
     */
    private JTabbedPane jTabbedPaneDisplay;
    private JTextArea jTextAreaMainView;
    private JTextArea jTextAreaQueryPath;
    private JTextArea jTextAreaText;
    private JTextField jTextFieldGraphDescription;
    /**
     * Holds the refresh count in units of the selected period. Its text is always a whole number
     * of at least 1 once the +/- buttons have been used.
     */
    private JTextField jTextFieldRefreshTime;
    private JTextField jTextFieldSectionElement;
    private JTextField jTextFieldTabName;
    // End of variables declaration                   

}
