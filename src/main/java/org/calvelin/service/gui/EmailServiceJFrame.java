/*
 * Swing frame that configures email accounts, starts and stops a periodic monitor of them, shows
 * the results, deletes messages and sends mail, all by handing calls to an EmailInterface through
 * CallPool objects. initialiseAndOpen must run after construction, because it creates the
 * EmailInterface, parses the config file into esConfig and fills the combo boxes, table and list
 * models that the other methods cast and read. Monitoring starts in startMonitor, which builds one
 * monitorEmail call per ticked account, runs them on a new thread and names updateEmailMonitorList
 * as the callback that rebuilds the list rows and the shared emailDetails entries in step. Popup,
 * delete and safe-list actions map the selected row index back to emailDetails, and every config
 * or spam change is saved by rewriting the whole esConfig through EmailServiceParser.
 */
package org.calvelin.service.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javafx.application.Platform;

import javax.swing.AbstractListModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

import net.java.balloontip.BalloonTip;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.FileLoader;
import org.jlog2.util.StringHandler;
import org.calvelin.call.CallPool;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.MethodInfo;
import org.calvelin.def.gui.MainGuiDef;
import org.calvelin.def.gui.ServiceGuiDef;
import org.calvelin.service.DynamicJFrame;
import org.calvelin.service.control.EmailInterface;
import org.calvelin.service.control.EmailMonitor;
import org.calvelin.service.model.EmailInfo;
import org.calvelin.service.model.EsConfig;
import org.calvelin.service.parser.EmailServiceParser;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.util.TypeConst;
import org.calvelin_internet.ConnectionManager;
import org.calvelin_xml.abs.Element;

/**
 * The gui for the email monitor service. It has four tabs:
 *   1. A monitor tab where you can control the monitoring of the email accounts and where the
 *      latest updates are shown. You can select an item and delete it, delete all the emails
 *      of its account, or add its sender to the safe list.
 *   2. A details tab where you can see the details for the selected email in the previous tab.
 *   3. A send tab. This has three areas: a profile area, a message editor and a bottom area with
 *      some buttons.
 *   4. A config tab. This lets you configure new accounts and delete existing accounts.
 *
 * The monitor updates are run on the JavaFX thread.
 */
public class EmailServiceJFrame extends DynamicJFrame implements ServiceGuiDef {
	/**
	 * Selector values passed to updateConfigDetails to say which combo box changed; PROFILE and
	 * USERID have their own branches and any other value, VENDOR included, takes the
	 * vendor-defaults branch.
	 */
	private static final int VENDOR = 0;
	private static final int USERID = 1;
	private static final int PROFILE = 2;
	/**
	 * One logger shared by all instances, with debug output switched off in the static block
	 * below; every catch block in this class hands it to ExceptionHandler.
	 */
	private static Logger logger = LoggerHandler.getLogger(EmailServiceJFrame.class.getName());
	static { logger.setDebug(false); }
	/**
	 * Parsed configuration: account settings keyed by address in emailSettings, the spam lists,
	 * vendor defaults in defaultConfigs, daysOld and monitorInterval. It is null until
	 * initialiseAndOpen, and every save writes the whole object back to the config file.
	 */
	private EsConfig esConfig;
	/**
	 * Target object for the monitorEmail and sendEmail calls and for deleteEmail; a new one is
	 * created on each call to initialiseAndOpen with that call's service name and passwords.
	 */
	private EmailInterface emailInterface;
	/**
	 * The current monitor or test pool. startMonitor and testMonitor replace it, so
	 * updateEmailMonitorList and testMonitorReply read the results of whichever pool was built
	 * last.
	 */
	private CallPool monitorCallPool;
	/**
	 * Entries are String arrays whose element 0 is the summary shown as a list row and whose
	 * element 1 is the full text for the Details tab; entry i belongs to row i. Being static, it
	 * is shared by every instance of this frame.
	 */
	private static ArrayList emailDetails;
	/**
	 * At most one spam list window is kept; openSpamGui disposes the previous one before opening
	 * another.
	 */
	private EmailSpamListJFrame spamGui;
	/**
	 * The AWT popup last attached to the result list, kept so it can be detached before the next
	 * one is built.
	 */
	private PopupMenu popMenu;
	/**
	 * Balloon for email updates (ebt) and for safe spam matches (sbt); each is closed before it is
	 * replaced and both are closed by stopMonitor.
	 */
	private BalloonTip ebt;
	private BalloonTip sbt;
	/**
	 * Password set on every MethodInfo built here, for monitor, test, send and callback calls
	 * alike.
	 */
	private String servicePassword;
	/**
	 * True until the first non-empty result has been pushed to the data hub; it stops the update
	 * balloon appearing for that first batch and stopMonitor sets it back to true.
	 */
	private boolean firstDataSet;
	/**
	 * Guards startMonitor so that pressing Start while a monitor runs only saves the settings and
	 * starts nothing new.
	 */
	private boolean monitoring;
	/**
	 * False while initialiseAndOpen fills the combo boxes; in that state the first vendor-combo
	 * event only sets it to true and skips writing the vendor defaults over the server fields.
	 */
	private boolean isInitialised;
	
    /**
     * Creates new form EmailServiceJFrame
     * @throws Exception 
     */
    public EmailServiceJFrame() throws Exception {
        // Builds every component with initial models; the real data arrives only in
        // initialiseAndOpen, which also makes the frame visible.
        initComponents();
        initialise();
    }

    private void initialise() throws Exception {
    	// This icon path is resolved against the working directory, unlike the button icons, which
    	// are loaded from the classpath with getResource.
    	this.setIconImage(Toolkit.getDefaultToolkit().createImage("resources/iconEmail.png"));
    	spamGui = null;
    	firstDataSet = true;
    	ebt = null;
    	sbt = null;
    	monitoring = false;
    }
    
    /**
     * We don't show the form until the settings have been set.
     * So open the form here when prompted by the service.
     * 
     * @param serviceName
     * @param serviceType
     * @param servicePassword
     * @param adminKey
     * @param serviceHandle
     * @param serverPassword
     * @param mainGui
     * @throws Exception
     */
    public void initialiseAndOpen(String serviceName, String serviceType, String servicePassword, String adminKey, Element serviceHandle, String serverPassword, MainGuiDef mainGui) throws Exception {
    	// The finally block sets isInitialised to true even if parsing or filling fails, so later
    	// vendor selections always apply defaults.
    	try {
	    	this.setTitle(serviceName);
	    	this.mainGui = mainGui;
	    	// A new EmailInterface each time, so reopening the frame binds it to the service name
	    	// and passwords of this call.
	    	this.emailInterface = new EmailInterface(this, serviceName, serviceType, servicePassword, adminKey);
	    	emailInterface.setServiceDetails(serviceHandle, serverPassword);
	    	this.servicePassword = servicePassword;
	    	isInitialised = false;
	    	
	    	// Clear all items.
	    	jTextFieldTo.setText("");
	       	// Fields and models are cleared before refilling so that reopening never shows entries
	       	// from a previous call; selection changes while clearing reach updateConfigDetails,
	       	// whose null checks make an empty selection harmless.
	       	jTextFieldSubject.setText("");
            jComboBoxSenderEmail.removeAllItems();
            jComboBoxSenderEmail.setModel(new DefaultComboBoxModel<>());
            jComboBoxProfile.removeAllItems();
            jComboBoxProfile.setModel(new DefaultComboBoxModel<>());
            jComboBoxVendor.removeAllItems();
            jComboBoxVendor.setModel(new DefaultComboBoxModel<>());
            jComboBoxMonitorTime.removeAllItems();
            jComboBoxMonitorTime.setModel(new DefaultComboBoxModel<>());
            jComboBoxMonitorDate.removeAllItems();
            jComboBoxMonitorDate.setModel(new DefaultComboBoxModel<>());
            // The list needs a DefaultListModel because updateEmailMonitorList, startMonitor,
            // refreshPanelView and selectDeleteEmail all cast getModel() to that class.
            jListMonitorOutput.setModel(new DefaultListModel<>());
			// The renderer width is the list width less 20 pixels, read after pack() in
			// initComponents has sized the list.
			jListMonitorOutput.setCellRenderer(new ListTextCellRenderer(jListMonitorOutput.getWidth() - 20));
            // A fresh DefaultTableModel, which setEmailsTable casts in order to install the
            // account rows.
            jTableMonitorEmails.setModel(new DefaultTableModel());
            
            // Setup the list of choices.
            esConfig = new EmailServiceParser().parsefromFile();
            esConfig.newUpdates();
            // Vendors are sorted before filling, so the vendor combo lists them alphabetically.
            ArrayList vendors = ServicesConst.getEmailVendors();
        	Collections.sort(vendors);
        	DefaultComboBoxModel model = (DefaultComboBoxModel) jComboBoxVendor.getModel();
        	for (int i = 0; i < vendors.size(); i++) model.addElement((String) vendors.get(i));
        	// Must follow the parse, since the table is built from esConfig.emailSettings.
        	this.setEmailsTable();

        	// Monitor loop minutes and email age in days.
			model = (DefaultComboBoxModel) jComboBoxMonitorTime.getModel();
        	// Loop interval choices are the strings 1 to 60 minutes; startMonitor converts the
        	// chosen one to milliseconds.
        	for (int i = 1; i <= 60; i++) model.addElement(String.valueOf(i));
        	model = (DefaultComboBoxModel) jComboBoxMonitorDate.getModel();
        	// Age choices are the strings 1 to 7 days.
        	for (int i = 1; i <= 7; i++) model.addElement(String.valueOf(i));
            // A non-editable combo ignores setSelectedItem for a value not in its list, so a saved
            // daysOld of 10 leaves the first choice, 1, selected.
            jComboBoxMonitorDate.setSelectedItem(String.valueOf(esConfig.daysOld));
            jComboBoxMonitorTime.setSelectedItem(String.valueOf(esConfig.monitorInterval));
        	
        	// Configured email accounts.
        	ArrayList keys = new ArrayList<String>(esConfig.emailSettings.keySet());
        	Collections.sort(keys);
        	model = (DefaultComboBoxModel) jComboBoxSenderEmail.getModel();
        	for (int i = 0; i < keys.size(); i++) model.addElement((String) keys.get(i));
        	model = (DefaultComboBoxModel) jComboBoxProfile.getModel();
        	for (int i = 0; i < keys.size(); i++) model.addElement((String) keys.get(i));
        	
        	// Listen for popup menu over the email list box.
        	jListMonitorOutput.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent me) {}
				// The popup trigger is checked on press and on release because platforms differ on
				// which of the two events reports isPopupTrigger.
				public void mousePressed(MouseEvent me) { processMouseClick(me); }

				public void mouseReleased(MouseEvent me) {
					processMouseClick(me);
				}
				
				public void mouseExited(MouseEvent me) {}
				public void mouseEntered(MouseEvent me) {}
        	});
        	
        	// No monitor runs until startMonitor builds a pool.
        	monitorCallPool = null;
        	// Send stays disabled until the Transfer button loads account settings onto the
        	// service through loadEmailSettings.
        	jButtonSend.setEnabled(false);
        	// Fills the Config tab fields from the account selected first in the sender combo.
        	updateConfigDetails(USERID);
        	this.setLocationRelativeTo(null);
        	this.setVisible(true);
        	this.setID(serviceName);
    	} finally {
	        isInitialised = true;
    	}
    }
    
    private void openSpamGui() {
    	// Disposes any open spam window first so that only one editor works on esConfig.spam at a
    	// time.
    	if (spamGui != null) spamGui.dispose();
    	spamGui = new EmailSpamListJFrame(esConfig.spam, this);
    	spamGui.setVisible(true);
    }
    
    /**
     * Listen for mouse clicks.
     * @param me
     */
    protected void processMouseClick(MouseEvent me) {
		// Exceptions while building the menu are swallowed, so a row without a matching entry just
		// shows no menu.
		try {		
			if (me.isPopupTrigger()) {
				createShowPopupMenu(me);
			}
		} catch (Exception e) {}
    }
    
    /**
     * Create a popup menu on the mouse event.
     * @param me
     * @throws Exception
     */
    private void createShowPopupMenu(MouseEvent me) throws Exception {
		// Detaches the previous popup so the list does not collect one PopupMenu per right-click.
		if (popMenu != null) jListMonitorOutput.remove(popMenu);
		// Rows past the end of emailDetails are the trailing status messages; emailDetails.get
		// then throws and processMouseClick swallows it, so no menu appears for them.
		int index = jListMonitorOutput.getSelectedIndex();
		if (index >= 0) {
			String[] email = (String[]) emailDetails.get(index);
			// The sender address decides below whether the menu offers adding to or removing from
			// the safe list.
			String address = senderAddress(email[0]);
			
			// Use an AWT PopupMenu so we can use java.awt.
			popMenu = new PopupMenu();
			MenuItem mi = new MenuItem("Delete");
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
			    	selectDeleteEmail(false);
				}
			});
			popMenu.add(mi);
			
			MenuItem mi2 = new MenuItem("Delete All");
			mi2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
			    	selectDeleteEmail(true);
				}
			});
			popMenu.add(mi2);
			
			// Offers removal when the address is already on the safe list and addition otherwise,
			// so only one of the two items ever appears.
			if (esConfig.spam.includeContains(address)) {
				MenuItem mi4 = new MenuItem("Remove from safe list");
				mi4.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
				    	selectAlwaysAllowRemove();
					}
				});
				popMenu.add(mi4);
			} else {
				MenuItem mi4 = new MenuItem("Add to safe list");
				mi4.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
				    	selectAlwaysAllow();
					}
				});
				popMenu.add(mi4);
			}
			
			jListMonitorOutput.add(popMenu);
			// Shown at the mouse position relative to the list.
			popMenu.show(jListMonitorOutput, me.getX(), me.getY());
		} else {
	    	JOptionPane.showMessageDialog(this, "You need to select a list item.", "Select Email", JOptionPane.INFORMATION_MESSAGE);			
		}
    }
    
    /**
     * Create the properties for the key, if it exists reuse it, and save the properties.
     * 
     * @param showMessage
     */
    protected void saveNewSetting(boolean showMessage) {
    	try {
    		// Copies the Monitor checkboxes from the table into esConfig first, so the saved file
    		// matches the table.
    		this.updateEmailInclude();
        	// Both combos hold numeric strings from their fill loops, so parseInt succeeds for any
        	// listed choice.
        	this.esConfig.daysOld = Integer.parseInt((String) jComboBoxMonitorDate.getSelectedItem());
    		this.esConfig.monitorInterval = Integer.parseInt((String) jComboBoxMonitorTime.getSelectedItem());
        	EmailInfo em;
    		// The sender combo is editable, so a typed address that is not yet a key creates a new
    		// EmailInfo stored under that address.
    		String key = (String) jComboBoxSenderEmail.getSelectedItem();
        	if (esConfig.emailSettings.containsKey(key)) {
        		em = esConfig.emailSettings.get(key);
        	} else {
        		em = new EmailInfo();
        		esConfig.emailSettings.put(key, em);
        	}
        	// The form values overwrite every field of the entry, whether it is new or existing,
        	// and text fields are trimmed first.
        	em.sender = key;
        	em.username = jTextFieldUserName.getText().trim();
        	em.password = jTextFieldUserPassword.getText().trim();
    		em.senderHost = jTextFieldServer.getText().trim();
        	em.senderPort = jTextFieldPort.getText().trim();
        	em.senderHostType = (String) jComboBoxVendor.getSelectedItem();
        	// Boolean.parseBoolean gives true only for the text "true" in any letter case, so
        	// "yes" or "1" is saved as false.
        	em.authenticate = Boolean.parseBoolean(jTextFieldAuthenticate.getText().trim());
        	em.sslRequired = Boolean.parseBoolean(jTextFieldSSL.getText().trim());
        	EmailServiceParser esp = new EmailServiceParser();
        	// The whole config, spam lists and intervals included, is rewritten, not only this
        	// account.
        	esp.writeToFile(esConfig);
        	
        	DefaultComboBoxModel model = (DefaultComboBoxModel) jComboBoxSenderEmail.getModel();
        	// A key the sender combo does not yet contain is added to both combos; getIndexOf
        	// stops a second save adding it twice.
        	if (model.getIndexOf(key) < 0) {
        		model.addElement(key);
        		model = (DefaultComboBoxModel) jComboBoxProfile.getModel();
        		model.addElement(key);
        	}
        	if (showMessage) {
            	JOptionPane.showMessageDialog(null, "New email settings saved to the config file.", "Save Email Config", JOptionPane.INFORMATION_MESSAGE);
        	}
    	} catch (Exception e) {    	
        	// Failures are reported and logged but not rethrown, so callers such as startMonitor
        	// carry on after a failed save.
        	JOptionPane.showMessageDialog(null, "Error: could not save the new email setting: " + e.getMessage(), "Save Email Config Error", JOptionPane.ERROR_MESSAGE);
        	ExceptionHandler.handleException(logger, "Error", "saveNewSetting", "", e);
    	}
    }
    
    /**
     * Called from the monitor tab value change in the jlist.
     */
    public void updateEmailDetails() {
		try {
			int index = jListMonitorOutput.getSelectedIndex();
			// The bounds check skips the trailing status rows, which have no emailDetails entry,
			// and covers the time before the first results arrive.
			if (index >= 0 && emailDetails != null && emailDetails.size() > index) {
				String[] email = (String[]) emailDetails.get(index);
				// Element 1 is the long description shown on the Details tab.
				this.jTextAreaDetails.setText(email[1]);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Error showing the email details: " + e.getMessage(), "Email Details Error", JOptionPane.ERROR_MESSAGE);			
		    ExceptionHandler.handleException(logger, "Error", "updateEmailDetails", "", e);		
		}
    }
    
    /**
     * Delete the existing setting. Remove the key, rewrite the config file and
     * remove the combo box items.
     * 
     * @param showMessage
     */
    private void deleteSetting(boolean showMessage) {
    	try {
	    	String key = (String) jComboBoxSenderEmail.getSelectedItem();
	    	// Removes only a saved key; an unsaved typed address still goes through the rewrite
	    	// and combo removal below.
	    	if (esConfig.emailSettings.containsKey(key)) esConfig.emailSettings.remove(key);
	        EmailServiceParser esp = new EmailServiceParser();
	    	esp.writeToFile(esConfig);
	    	// The table is rebuilt from the remaining keys, so updateEmailInclude never meets a
	    	// row without a config entry.
	    	setEmailsTable();
	        DefaultComboBoxModel model = (DefaultComboBoxModel) jComboBoxSenderEmail.getModel();
	        // The key is removed from both combos so the profile list keeps matching the sender
	        // list.
	        model.removeElement(key);
	    	model = (DefaultComboBoxModel) jComboBoxProfile.getModel();
	    	model.removeElement(key);
	    	if (showMessage) {
		    	JOptionPane.showMessageDialog(null, "New email settings saved to the config file.", "Remove Email Config", JOptionPane.INFORMATION_MESSAGE);
	    	}
    	} catch (Exception e) { 
        	JOptionPane.showMessageDialog(this, "Error: could not delete the email setting: " + e.getMessage(), "Delete Email Config Error", JOptionPane.ERROR_MESSAGE);
        	ExceptionHandler.handleException(logger, "Error", "deleteSetting", "", e);
    	}
    }

    private void testSetting() {
    	try {
	    	String key = (String) jComboBoxSenderEmail.getSelectedItem();
	    	// Only saved accounts can be tested, because the test reads the settings from esConfig
	    	// rather than from the form.
	    	if (esConfig.emailSettings.containsKey(key)) {
	    		EmailInfo em = esConfig.emailSettings.get(key);
	    		// Clears the test area; testSendEmailReply and testMonitorReply append their
	    		// results after this header, in whichever order they finish.
	    		jTextAreaConfigTest.setText("Test email address:\n" + em.sender + "\n\n");
	    		// Loads the account onto the service before sending, as sendEmail does for normal
	    		// messages.
	    		this.loadEmailSettings(em.sender, false);
	    		// The callback names testSendEmailReply on this frame, with no arguments, so the
	    		// result goes to the test area rather than to a dialog.
	    		MethodInfo mi = MethodFactory.createObjectCall("testSendEmailReply", "void", this, null);
	    		// Sends a test message from the account to its own address.
	    		trySendEmail("test", "test message", null, em.sender, mi);
	    		// testMonitor shuts down any running monitor pool and clears the monitoring flag,
	    		// so monitoring has to be started again after a test.
	    		testMonitor();
	    	} else {
		    	JOptionPane.showMessageDialog(this, "New email setting is not currently saved.", "Test Email Config", JOptionPane.INFORMATION_MESSAGE);
	    	}
    	} catch (Exception e) { 
        	JOptionPane.showMessageDialog(this, "Error: could not delete the email setting: " + e.getMessage(), "Delete Email Config Error", JOptionPane.ERROR_MESSAGE);
        	ExceptionHandler.handleException(logger, "Error", "testSetting", "", e);
    	}
    }
    
    /**
     * Populate the data display with the addresses of the accounts and whether they are monitored.
     */
    private void setEmailsTable() {
    	// Each row is a Vector of the address and its include Boolean, in sorted address order.
    	Vector data = new Vector();
    	ArrayList keys = new ArrayList<String>(esConfig.emailSettings.keySet());
    	Collections.sort(keys);
    	for (int i = 0; i < keys.size(); i++) {
    		Vector line = new Vector();
    		line.add((String) keys.get(i));
    		line.add(esConfig.emailSettings.get((String) keys.get(i)).include);
    		data.add(line);
    	}
    	
    	Vector headers = new Vector();
    	headers.add("Email Address");
    	headers.add("Monitor");
    	((DefaultTableModel) jTableMonitorEmails.getModel()).setDataVector(data, headers);
    	// DefaultTableModel reports Object as the class of every column, so the Boolean editor and
    	// renderer are set on column 1 explicitly; without them the include values would show as
    	// text.
    	jTableMonitorEmails.getColumnModel().getColumn(1).setPreferredWidth(50);
    	jTableMonitorEmails.getColumnModel().getColumn(1).setMaxWidth(50);
    	jTableMonitorEmails.getColumnModel().getColumn(1).setCellEditor(jTableMonitorEmails.getDefaultEditor(Boolean.class));
    	jTableMonitorEmails.getColumnModel().getColumn(1).setCellRenderer(jTableMonitorEmails.getDefaultRenderer(Boolean.class));
    }
    
    private void updateEmailInclude() {
    	// Holds syncOn, the same lock startMonitor and deleteEmails use, while the include flags
    	// are copied into esConfig.
    	synchronized (syncOn) {
	    	DefaultTableModel model = (DefaultTableModel) jTableMonitorEmails.getModel();
	    	for (int i = 0; i < model.getRowCount(); i++) {
	    		// Row layout from setEmailsTable: index 0 is the address and index 1 is the
	    		// Boolean include flag.
	    		Vector data = model.getDataVector().get(i);
	    		String sender = (String) data.get(0);
	    		boolean include = (Boolean) data.get(1);
	    		// Assumes every row address still has a config entry, which holds because
	    		// deleteSetting rebuilds the table after removing a key.
	    		esConfig.emailSettings.get(sender).include = include; 
	    	}
    	}
    }
    
    /**
     * Called by the monitor call pool with the results of the monitored accounts.
     */
	public void updateEmailMonitorList() {
		// Balloons are anchored to the monitor time combo box.
		final JComboBox tipAnchor = jComboBoxMonitorTime;
		try {
			// The list and balloon work is posted to the Swing event thread, since this method is
			// invoked by the call pool rather than from a Swing event.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					boolean isEmpty = true;
					boolean noFailure = true;
					String safeEmails = null;
					// ns keeps the previous entry count, or -1 if there were no results yet, so a
					// change in count can be detected further down.
					int ns = -1;
					if (emailDetails != null) ns = emailDetails.size();
					// emailDetails is replaced with a new list and refilled in the same order as
					// the rows, keeping index i of both aligned.
					emailDetails = new ArrayList();
					// Accounts already handled, so that an account with several matching entries
					// appears once in the safe-spam text; for example A, then B twice, gives
					// "A,\nB".
					ArrayList alreadyChecked = new ArrayList();
					DefaultListModel listModel = (DefaultListModel) jListMonitorOutput.getModel(); 
					listModel.clear();
					// The keys are the account addresses put into the map by startMonitor.
					ArrayList accounts = monitorCallPool.getKeys();
					for (int j = 0; j < accounts.size(); j++) {
						String key = (String) accounts.get(j);
						// A null result marks a failed account, and a non-list result is skipped
						// without counting as a failure.
						Object obj = monitorCallPool.getResult(key);
						// A null result means the account failed.
						if (obj != null) {
							if (obj instanceof ArrayList) {
								ArrayList list = (ArrayList) obj;
								for (int i = 0; i < list.size(); i++) {
									Object o = list.get(i);
									if (o != null) {
										try {
											// A String array is one email; entries with an empty
											// summary are neither shown nor stored, so rows and
											// entries stay aligned.
											if (o instanceof String[]) {
												String[] sa = (String[]) o;
												if (!sa[0].equals("")) {
													listModel.addElement (new ListText(sa[0]));
													emailDetails.add(sa);
													isEmpty = false;
												}
											} else if (o instanceof ArrayList) {
												ArrayList ea = (ArrayList) o;
												if (spamHasSafe(ea)) {
													if (safeEmails == null) {
														safeEmails = key;
													} else if (!alreadyChecked.contains(key)) {
														safeEmails += ",\n" + key;
													}
												}
											} else if (o instanceof Exception) {
											}
											// Marks the account as handled after its first entry;
											// an exception from one entry is swallowed so the
											// remaining entries still load.
											alreadyChecked.add(key);
										} catch (Exception e) {}									
									}
								}
							}	
						} else {
							noFailure = false;	
						}
					}
					
					// Status rows are appended after all email rows and have no emailDetails
					// entry, which is why index lookups elsewhere check or catch out-of-range
					// rows.
					if (!noFailure) listModel.addElement (new ListText("\nAt least one email account failed. You could try: stop the monitor, disable certs and restart the monitor.\n"));
					// isEmpty stays true when no account produced a non-blank summary; then no
					// balloon is shown and nothing is sent to the data hub.
					if (isEmpty) {
						listModel.addElement (new ListText("\nThe inbox lists are empty.\n"));
					} else {
						if (safeEmails != null) {
							// The previous safe-spam balloon is closed first so that only one is
							// shown.
							if (sbt != null) {
								sbt.closeBalloon();
								sbt = null;
							}
					    	sbt = new BalloonTip(tipAnchor, "Safe spam emails.");	
					    	refreshView();
						}
						// Pushes only when the entry count changed or on the first data set. For
						// example, 5 entries followed by 5 different ones push nothing, while 5
						// followed by 6 show a balloon and push; the very first run has ns of -1
						// and pushes with no balloon.
						if ((ns >= 0 && ns != emailDetails.size()) || firstDataSet) {   
							try {
								// No update balloon for the first batch, since every email in it
								// would count as new.
								if (!firstDataSet) {
									if (ebt != null) {
										ebt.closeBalloon();
										ebt = null;
									}
							    	ebt = new BalloonTip(tipAnchor, "Email updates");
									refreshView();
								}
								firstDataSet = false;
								// The data hub receives the whole rebuilt list, not only the added
								// entries.
								emailInterface.toDataHub(emailDetails);
							} catch (Exception e) {
								JOptionPane.showMessageDialog(null, "Error sending data to the Data Hub: " + e.getMessage(), "Email Data Error", JOptionPane.ERROR_MESSAGE);		
								ExceptionHandler.handleException(logger, "Error", "updateEmailMonitorList", "", e);
							} 
						}
					}
				}
			});
		} catch (Exception e) {
			// Only failures of invokeLater itself reach here; errors inside run are caught there
			// or skipped.
			JOptionPane.showMessageDialog(this, "Error monitoring the email accounts: " + e.getMessage(), "Monitor Email Account Error", JOptionPane.ERROR_MESSAGE);		
			ExceptionHandler.handleException(logger, "Error", "updateEmailMonitorList", "", e);
		}
	}
	
	private boolean spamHasSafe(ArrayList values) {		
		for (int i = 0; i < esConfig.spam.alwaysInclude.size(); i++) {
			String include = esConfig.spam.alwaysInclude.get(i).toLowerCase();
			for (int j = 0; j < values.size(); j++) {
				if ((((String) values.get(j)).toLowerCase()).contains(include)) return true;
			}
		}	
		return false;
	}
	
	/**
	 * Reads the ticked rows straight from the table, in table order.
	 */
	private ArrayList getToMonitor() {
		ArrayList toMonitor = new ArrayList();
    	DefaultTableModel model = (DefaultTableModel) jTableMonitorEmails.getModel();
    	for (int i = 0; i < model.getRowCount(); i++) {
    		Vector data = model.getDataVector().get(i);
    		boolean monitor = (Boolean) data.get(1);
    		if (monitor) toMonitor.add((String) data.get(0)); 
    	}
    	return toMonitor;
	}
    
    /**
     * Send the configured accounts to the service and start monitoring. Save the current settings
     * as default first so that we monitor the latest settings.
     */
    private void startMonitor() {
    	try {
    		// Saves first so esConfig and the file match the form; saveNewSetting handles its own
    		// errors, so monitoring goes ahead even if the save fails.
    		saveNewSetting(false);
    		// While monitoring is true only the save above happens; Stop has to be pressed before
    		// new settings take effect.
    		if (!monitoring) {
	    		monitoring = true;
	    		DefaultListModel listModel = (DefaultListModel) jListMonitorOutput.getModel();
	    		int daysOld = Integer.parseInt((String) jComboBoxMonitorDate.getSelectedItem());
	    		// Minutes to milliseconds: 5 gives 5 * 60 * 1000 = 300000, and the largest choice,
	    		// 60, gives 3600000, well inside int range.
	    		final int ti = Integer.parseInt((String) jComboBoxMonitorTime.getSelectedItem()) * 60 * 1000; 
	        	listModel.clear();
	        	// Maps each account address to its monitorEmail call; these keys are the ones
	        	// updateEmailMonitorList reads back from the pool.
	        	final HashMap map = new HashMap();
	        	
	        	// Holds syncOn while the old pool is shut down and the new one built, the same
	        	// lock updateEmailInclude and deleteEmails take.
	        	synchronized (syncOn) {
		    		// A pool left by testMonitor or an earlier start is shut down before it is
		    		// replaced.
		    		if (monitorCallPool != null) {
		    			monitorCallPool.shutDown();
		    			monitorCallPool = null;
		    		}
		    		ArrayList toMonitor = getToMonitor();
		    		for (int i = 0; i < toMonitor.size(); i++) {
		    			String key = (String) toMonitor.get(i);
		    			// Table rows without a config entry are skipped.
		    			if (esConfig.emailSettings.containsKey(key)) {
		    				EmailInfo em = esConfig.emailSettings.get(key);
		    				try {
			    				MethodInfo mi;
			    				// Argument order is the account, the spam config or null, then the
			    				// age in days; the null keeps daysOld in third place when spam
			    				// searching is off.
			    				ArrayList values = new ArrayList();
			    				values.add(em);
		    					if (jCheckBoxSearchSpam.isSelected()) {
			    					values.add(esConfig.spam);
			    				} else {
			    					values.add(null);
			    				}
			    				values.add(daysOld);
			    				mi = MethodFactory.createObjectCall("monitorEmail", TypeConst.ARRAYLIST, emailInterface, values);
			    				mi.setPassword(servicePassword);
				    			// Each account call gets a 30000 ms timeout.
				    			mi.setCallTimeout(30000);
			        			// An account whose call cannot be built is left out silently, so
			        			// it gets no key in the pool and no row in the results.
			        			map.put(key, mi);
			    			} catch (Exception e) {}
		    			}
		    		}
		    		// The callback descriptor names this frame's updateEmailMonitorList, with a
		    		// void return, the same timeout and the service password.
		    		MethodInfo mi = new MethodInfo();
		    		mi.setServiceURI(this);
		    		mi.setName("updateEmailMonitorList");
		    		mi.setRtnType("void");
		    		mi.setCallTimeout(30000);
		    		mi.setPassword(servicePassword);
	
		    		monitorCallPool = new CallPool(map, mi);
		    		// executeLoop runs on its own thread with the interval in milliseconds, so
		    		// this Start handler returns to the event thread at once.
		    		new Thread(new Runnable() {
							public void run() {
								monitorCallPool.executeLoop(ti);
							}
					}).start();
	        	}
    		}
    	} catch (Exception e) {
    	    // Clears the flag so that a failed start can be retried.
    	    monitoring = false;
			JOptionPane.showMessageDialog(this, "Error monitoring the email accounts: " + e.getMessage(), "Monitor Email Account Error", JOptionPane.ERROR_MESSAGE);		
		    ExceptionHandler.handleException(logger, "Error", "startMonitor", "", e);
    	}
    }
    
    private void stopMonitor() {
    	try {
    		// Both balloons are closed so none stays on screen after stopping.
    		if (ebt != null) {
    			ebt.closeBalloon();
				ebt = null;    			
    		}
    		if (sbt != null) {
    			sbt.closeBalloon();
    			sbt = null;
    		}
	    	// The stopped pool stays referenced, so its last results remain readable; firstDataSet
	    	// is reset so the next start's first batch shows no balloon.
	    	if (monitorCallPool != null) {
	    		monitorCallPool.shutDown();
	    		firstDataSet = true;
	    	}
	    	JOptionPane.showMessageDialog(this, "Service stopped.", "Email Monitoring", JOptionPane.INFORMATION_MESSAGE);		
    	} finally {
    	    // The finally block clears the flag even if closing a balloon or the dialog throws.
    	    monitoring = false;    		    		    		
    	}
    }
    
    private void testMonitor() {
    	try {
    		// A test replaces any running monitor pool and clears the monitoring flag.
    		if (monitorCallPool != null) {
    			monitorCallPool.shutDown();
    			monitorCallPool = null;
    			monitoring = false;
    		}
        	final HashMap map = new HashMap();
    		String key = (String) jComboBoxSenderEmail.getSelectedItem();
    		if (esConfig.emailSettings.containsKey(key)) {
    			EmailInfo em = esConfig.emailSettings.get(key);
    			// Builds a separate EmailInfo for an IMAP receive test rather than changing the
    			// saved account.
    			EmailInfo test = new EmailInfo();
        		test.senderHostType = "imap";
    			test.senderHost = em.toImap();
    			// Accounts whose vendor defaults to SSL use EmailInfo's SSL port; the rest keep
    			// their own port.
    			if (EmailInfo.defaultSslSecure(em.senderHostType)) {
    				test.senderPort = String.valueOf(EmailInfo.getSslPort());
    			} else {
	    			test.senderPort = em.senderPort;
    			}
    			test.sender = em.sender;
    			test.password = em.password;
    			test.sslRequired = em.sslRequired;
    			test.subject = "INBOX";
    			try {
    				MethodInfo mi;
    				ArrayList values = new ArrayList();
    				values.add(test);
    				// No spam config and an age of 0 days for the test call.
    				values.add(null);
    				values.add(0);
    				mi = MethodFactory.createObjectCall("monitorEmail", TypeConst.ARRAYLIST, emailInterface, values);
    				mi.setPassword(servicePassword);
        			// When the key has no entry the map stays empty; testMonitorReply handles the
        			// empty-key case by reporting the receive test as not OK.
        			map.put(key, mi);
    			} catch (Exception e) {}
    		}
    		// The callback names testMonitorReply, and no call timeout is set here, unlike in
    		// startMonitor.
    		MethodInfo mi = new MethodInfo();
    		mi.setServiceURI(this);
    		mi.setName("testMonitorReply");
    		mi.setRtnType("void");
    		mi.setPassword(servicePassword);
	    	monitorCallPool = new CallPool(map, mi);
    		new Thread(new Runnable() {
						public void run() {
							// One run only, on its own thread, unlike the loop that startMonitor
							// starts.
							monitorCallPool.executeOnce();
						}
				}).start();
    	} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Error monitoring the email accounts: " + e.getMessage(), "Monitor Email Account Error", JOptionPane.ERROR_MESSAGE);		
		    ExceptionHandler.handleException(logger, "Error", "testMonitor", "", e);
    	}
    }
    
    /**
     * Send an email using the settings of the selected sender, loading them onto the service first.
     */
    private void sendEmail() {
    	try {
    		String sender = (String) jComboBoxSenderEmail.getSelectedItem();
    		// Nothing is sent, and nothing is shown, when the selected sender has no saved
    		// settings.
    		if (sender != null && esConfig.emailSettings.get(sender) != null) {
    			// Loads the sender's settings onto the service before every send, without showing
    			// the confirmation dialog.
    			loadEmailSettings(sender, false);
    			String subject = jTextFieldSubject.getText().trim();
        		String message = jTextAreaSendMessage.getText().trim();
        		String attachment = jTextFieldAttachment.getText().trim();
        		// An empty attachment field becomes null so no attachment is passed; trySendEmail
        		// repeats the same check for its other callers.
        		if (attachment != null && attachment.equals("")) attachment = null;
        		MethodInfo mi = MethodFactory.createObjectCall("sendEmailReply", "void", this, null);
        		// The To text is passed untrimmed and split on semicolons in trySendEmail.
        		trySendEmail (subject, message, attachment, jTextFieldTo.getText(), mi);
    		}
    	} catch (Exception e) {
	    	JOptionPane.showMessageDialog(this, "Error sending the email message.", "Send Email Error", JOptionPane.ERROR_MESSAGE);
	    	ExceptionHandler.handleException(logger, "Error", "sendEmail", null, e);
    	}
    }
    
    /**
     * Send the contents of the gui to a call pool to be sent to the service and checked for errors.
     * 
     * @param subject
     * @param message
     * @param attachment
     * @param to
     * @param callback
     * @throws Exception
     */
    private void trySendEmail (String subject, String message, String attachment, String to, MethodInfo callback) throws Exception {
		if (attachment != null && attachment.equals("")) attachment = null;
		ArrayList to_list = StringHandler.tokenize(to, ";", false);
		ArrayList values = new ArrayList();
		// Argument order for sendEmail is recipients, subject, message, then attachment path or
		// null.
		values.add(to_list);
		values.add(subject);
		values.add(message);
		values.add(attachment);
		MethodInfo mi = MethodFactory.createObjectCall("sendEmail", "void", emailInterface, values);
		mi.setPassword(servicePassword);
		HashMap map = new HashMap();
		map.put("send", mi);
		// Each send gets its own local pool with the single key "send", so sending never replaces
		// or stops the monitor pool.
		final CallPool sCallPool = new CallPool(map, callback);
		new Thread(new Runnable() {
						public void run() {
							sCallPool.executeOnce();
						}
				}).start();
    }
    
    /**
     * Called after the send thread has finished.
     */
    public void sendEmailReply () {
		// The outcome is read from emailInterface, not from the pool: true or false gives a
		// dialog, an Exception is shown and logged, and any other value shows nothing.
		Object obj = emailInterface.getSendEmailResult();
		if (obj instanceof Boolean) {
			if (((Boolean) obj).booleanValue()) {
		    	JOptionPane.showMessageDialog(this, "Email message sent.", "Send Email", JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(this, "Error sending the email message. Please check this.", "Send Email", JOptionPane.ERROR_MESSAGE);
			}
		} else if (obj instanceof Exception) {
	    	JOptionPane.showMessageDialog(this, "Error sending the email message.", "Send Email Error", JOptionPane.ERROR_MESSAGE);
	    	ExceptionHandler.handleException(logger, "Error", "sendEmail", null, (Exception) obj);
		}
    }

    public void testSendEmailReply () {
		// Same outcome handling as sendEmailReply, but results are appended to the Config tab test
		// area; a result that is neither Boolean nor Exception appends nothing.
		Object obj = emailInterface.getSendEmailResult();
		if (obj instanceof Boolean) {
			if (((Boolean) obj).booleanValue()) {
				jTextAreaConfigTest.append("Send test OK.\n");
			} else {
				jTextAreaConfigTest.append("Send test Not OK.\n");
			}
		} else if (obj instanceof Exception) {
			jTextAreaConfigTest.append("Send test Not OK.\n");
		}
    }

    public void testMonitorReply () {
    	// Reads whichever pool is current; after testMonitor it holds at most one key.
    	ArrayList keys = monitorCallPool.getKeys();
    	if (keys != null && !keys.isEmpty()) {
    		Object obj = monitorCallPool.getResult((String) keys.get(0));
    		// A non-null, non-String result counts as success; null or a String counts as failure.
    		if (obj != null && !(obj instanceof String)) {
    			jTextAreaConfigTest.append("Receive test OK.\n");
    		} else {
    			jTextAreaConfigTest.append("Receive test Not OK.\n");
    		}
    	} else {
			jTextAreaConfigTest.append("Receive test Not OK.\n");
    	}
    }
    
    /**
     * Ask to add the sender of the selected email to the safe list.
     */
    private void selectAlwaysAllow() {
		try {		
			int index = jListMonitorOutput.getSelectedIndex();
			if (index >= 0) {
				// The selected row index picks the matching emailDetails entry.
				String[] email = (String[]) emailDetails.get(index);
				String address = senderAddress(email[0]);
				int ans = JOptionPane.showConfirmDialog(this, "Click OK to add '" + address + "' to a list that is not spam.", "Allow Email", JOptionPane.OK_CANCEL_OPTION);
				// addAlwaysAllow reads the selection again, so the row must still be selected when
				// OK is pressed.
				if (ans == JOptionPane.OK_OPTION) addAlwaysAllow();
			} else {
		    	JOptionPane.showMessageDialog(this, "You need to select a list item.", "Select Email", JOptionPane.INFORMATION_MESSAGE);			
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Error retrieving the email details: " + e.getMessage(), "Include Address Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "selectAlwaysAllow", "", e);		
		}	    	
    }
    
    private void addAlwaysAllow() {
		int index = jListMonitorOutput.getSelectedIndex();
		if (index >= 0) {
			String[] email = (String[]) emailDetails.get(index);
			String address = senderAddress(email[0]);
			// After adding, saveNewSetting(true) writes the spam lists to file; it also saves
			// whatever Config tab fields are shown under the selected sender.
			esConfig.spam.addToAlwaysInclude(address);
			saveNewSetting(true);
		}    	
    }
    
    /**
     * Get the from address from the second line of the email summary.
     * 
     * @param email
     * @return
     */
    private String senderAddress(String email) {
    	// Takes the second line of the summary; a summary with fewer than two lines makes get(1)
    	// throw, which callers catch.
    	String line = (String) StringHandler.tokenize(email, "\n", false).get(1);
    	// The result of addressPart with false is trimmed and used as the sender's address for the
    	// safe-list checks.
    	return EmailMonitor.addressPart(line, false).trim();    		
    }
    
    private void selectAlwaysAllowRemove() {
		try {		
			int index = jListMonitorOutput.getSelectedIndex();
			if (index >= 0) {
				String[] email = (String[]) emailDetails.get(index);
				String address = senderAddress(email[0]);
				int ans = JOptionPane.showConfirmDialog(this, "Click OK to remove '" + address + "' from a list that is not spam.", "Allow Email", JOptionPane.OK_CANCEL_OPTION);
				if (ans == JOptionPane.OK_OPTION) {
					// Like addAlwaysAllow, the removal is made permanent by a full config save.
					esConfig.spam.removeFromAlwaysInclude(address);
					saveNewSetting(true);
				}
			} else {
		    	JOptionPane.showMessageDialog(this, "You need to select a list item.", "Select Email", JOptionPane.INFORMATION_MESSAGE);			
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Error retrieving the email details: " + e.getMessage(), "Remove Address Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "selectAlwaysAllowRemove", "", e);		
		}	    	
	}
	
	/**
	 * Delete the selected email, or all emails of its account, from the inbox or the spam folder
	 * depending on its account line.
	 * @param deleteAll
	 */
	private void selectDeleteEmail(boolean deleteAll) {
		try {		
			int index = jListMonitorOutput.getSelectedIndex();
			if (index >= 0) {
				String accountLine = null;
				String fromLine = null;
				DefaultListModel listModel = (DefaultListModel) jListMonitorOutput.getModel();
				boolean inbox = true;
				// The summary is split into lines; a "SPAM ACCOUNT: " line selects the spam
				// folder, otherwise the inbox is used, and the last matching line of each kind
				// wins.
				ArrayList emails = StringHandler.tokenize(((String[]) emailDetails.get(index))[0], "\n", false);		
				for (int i = 0; i < emails.size(); i++) {
					String line = (String) emails.get(i);
					if (line.startsWith("ACCOUNT: ")) {
						accountLine = line;
					} else if (line.startsWith("SPAM ACCOUNT: ")) {
						accountLine = line;
						inbox = false;
					}
					if (line.startsWith("FROM: ")) {
						fromLine = line;
					}
				}
				String account;
				// Without any account line accountLine is null and substring throws, which the
				// outer catch reports as a delete error.
				if (inbox) {
					account = accountLine.substring("ACCOUNT: ".length());
				} else {
					account = accountLine.substring("SPAM ACCOUNT: ".length());
				}
				account = account.trim();
				
				// ans starts at 0, which equals JOptionPane.OK_OPTION, so a single delete proceeds
				// without a prompt and only Delete All asks for confirmation.
				int ans = 0;
				if (deleteAll) {
					if (inbox) {
						ans = JOptionPane.showConfirmDialog(this, "Click OK to permanently delete all inbox emails from the account " + account, "Delete Email", JOptionPane.OK_CANCEL_OPTION);
					} else {
						ans = JOptionPane.showConfirmDialog(this, "Click OK to permanently delete all spam emails from the account " + account, "Delete Email", JOptionPane.OK_CANCEL_OPTION);					
					}
				}
				
				if (ans == JOptionPane.OK_OPTION) {
					try {
						// name and the address part both come from the FROM line; fromLine is
						// reused to hold the address from here on.
						String name = EmailMonitor.addressPart(fromLine, true);
						fromLine = EmailMonitor.addressPart(fromLine, false);					
						// Only single deletes update the spam lists; Delete All leaves them
						// unchanged.
						if (!deleteAll) {
							// A sender on the safe list is taken off both delete lists by name, so
							// deleting one message does not mark it as spam.
							if (esConfig.spam.includeContains(fromLine)) {
								esConfig.spam.removeFromDeleteOnce(name);
								esConfig.spam.removeFromDelete(name);
							}
							// The first single delete of a name adds it to the delete-once list; a
							// second delete asks whether to add it to the spam list (0), the safe
							// list (1), or neither, and then clears the delete-once entry in every
							// case.
							if (esConfig.spam.deleteOnceContains(name)) {
								if (!esConfig.spam.deleteContains(name)) {
									Object[] options = { "Add to Spam", "Add to Safe", "No" };
						    	    int pick = JOptionPane.showOptionDialog(this, "Do you want to move '" + name + "' to your spam filter list?\nMoving '" + fromLine + "' to your safe list will remove this request.", 
											"Spam Filter", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
									if (pick == 0) {
										esConfig.spam.addToDelete(name);
									} else if (pick == 1) {
										// addAlwaysAllow still finds this email through the
										// selected index because the row is removed only in the
										// finally block below.
										addAlwaysAllow();
									}
								}
								esConfig.spam.removeFromDeleteOnce(name);
							} else {
								esConfig.spam.addToDeleteOnce(name);
							}
						}
					} finally {
		    			// Row and entry are removed together to keep them aligned, the service
		    			// delete follows, and saveNewSetting(false) saves any spam-list changes;
		    			// all of this runs even if the spam-list handling throws.
		    			emailDetails.remove(index);
				    	listModel.removeElementAt(index);
						deleteEmail(account, fromLine, inbox, deleteAll);
						saveNewSetting(false);
					}
				}
			} else {
		    	JOptionPane.showMessageDialog(this, "You need to select a list item.", "Select Email", JOptionPane.INFORMATION_MESSAGE);			
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Error deleting the email details: " + e.getMessage(), "Delete Email Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "deleteEmail", "", e);		
		}	    	
	}
	
	/**
	 * Delete the emails in the list and the keyword matches from every configured account.
	 * @param deleteList
	 * @param keywords
	 */
	protected void deleteEmails(final ArrayList deleteList, final ArrayList keywords) {
		// The lock covers only taking the snapshot and posting the task; the deletions themselves
		// run later on the JavaFX thread through Platform.runLater, outside the lock.
		synchronized (syncOn) {
			try {		
				// Snapshot of the accounts at call time; accounts added or removed afterwards are
				// not seen by the posted task.
				final ArrayList emailInfos = new ArrayList(esConfig.emailSettings.values());
				Platform.runLater(new Runnable() {
					public void run() {
						boolean valid = true;
						for (int i = 0; i < emailInfos.size(); i++) {
							try {
								EmailInfo em = (EmailInfo) emailInfos.get(i);
								// Each account gets its own clone of both lists, and a failure on
								// one account does not stop the others.
								emailInterface.deleteEmail(em, (ArrayList) deleteList.clone(), (ArrayList) keywords.clone(), true, true);
							} catch (Exception e) { valid = false; }
						}
				    	
						// Any failed account produces one shared message rather than one per
						// account.
						if (!valid) {
							JOptionPane.showMessageDialog(null, "There may be an error deleting from one or more email accounts.", "Delete Emails", JOptionPane.INFORMATION_MESSAGE);
						}	    		
					}
				});
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "Error deleting the email list. The service may be down.", "Delete Emails Error", JOptionPane.ERROR_MESSAGE);
				ExceptionHandler.handleException(logger, "Error", "deleteEmails", "", e);		
			}	    	
		}
	}
	
	/**
	 * Originator is the account and fromAddress is the delete on 'from'.
	 * 
	 * @param originator
	 * @param fromAddress
	 * @param inbox
	 * @param deleteAll
	 */
	private void deleteEmail(String originator, String fromAddress, boolean inbox, boolean deleteAll) {
		try {		
			ArrayList from;
			// A null sender list is used for Delete All; otherwise the list holds just the one
			// address.
			if (deleteAll) {
				from = null;
			} else {
				from = new ArrayList();
				from.add(fromAddress);
			}
			
			// Only the account matching the originator deletes.
	    	ArrayList emailInfos = new ArrayList(esConfig.emailSettings.values());
			for (int i = 0; i < emailInfos.size(); i++) {
				EmailInfo em = (EmailInfo) emailInfos.get(i);
				// Case-insensitive match on the sender address; an originator matching no account
				// deletes nothing and raises no error.
				if (em.sender.equalsIgnoreCase(originator)) {
					emailInterface.deleteEmail(em, from, null, inbox, false);
				}
			}		
		} catch (Exception e) {		
			JOptionPane.showMessageDialog(null, "Error deleting the email. The service may be down.", "Delete Email Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "deleteEmail", null, e);		
		}
	}
    
	/**
	 * If it is changed on the gui, then set the service to match.
	 * 
	 * @param sender
	 * @param showUpdates
	 */
    private void loadEmailSettings(String sender, boolean showUpdates) {
    	try {
    		String key = sender;
    		if (key != null) {
    			EmailInfo em = esConfig.emailSettings.get(key);
    			if (em != null) {
        			// The clone keeps the saved entry's host unchanged while the copy loaded onto
        			// the service gets the host from toSmtp().
        			EmailInfo o = (EmailInfo) em.clone();
    				o.senderHost = o.toSmtp();
    				emailInterface.loadEmailSettings(o);
    			}
    			// Only the Transfer button passes true, and that is the only place Send is
    			// enabled; it is enabled even when the key has no saved entry, in which case
    			// sendEmail then does nothing.
    			if (showUpdates) {
    				jButtonSend.setEnabled(true);
			    	JOptionPane.showMessageDialog(this, "Email settings from the config panel loaded onto the service.\nIf you send a message through the GUI, this will update the settings to what you send the message with.\n ", "Load Email Config", JOptionPane.INFORMATION_MESSAGE);
    			}
    		}
    	} catch (Exception e) {
    		JOptionPane.showMessageDialog(this, "Error loading the email settings onto the service.", "Load Email Config Error", JOptionPane.ERROR_MESSAGE);
    		ExceptionHandler.handleException(logger, "Error", "loadEmailSettings", null, e);
    	}
    }
    
    private void loadToList() {
    	File file = null;
    	String toList = null;
    	try {
    		JFileChooser jfc = new JFileChooser();
    		int retVal = jfc.showOpenDialog(null);
    		if (retVal == JFileChooser.APPROVE_OPTION) {  
    		      file = jfc.getSelectedFile();
    		      if (file != null) {
    	    		    // The whole file becomes the To text after trimming; trySendEmail splits
    	    		    // that text on semicolons only.
    	    		    toList = FileLoader.getInputStream(file.getAbsolutePath());
    	    		    jTextFieldTo.setText(toList.trim());
    		      }
    		}
    	} catch (Exception e) {
    		JOptionPane.showMessageDialog(this, "Error loading the to list email addreses.", "Load To List Error", JOptionPane.ERROR_MESSAGE);
    		ExceptionHandler.handleException(logger, "Error", "loadToList", null, e);
    	}
    }
    
    private void browseAttachmentFile() {
    	File file = null;
    	try {
    		JFileChooser jfc = new JFileChooser();
    		int retVal = jfc.showOpenDialog(null);
    		if (retVal == JFileChooser.APPROVE_OPTION) {  
    		      file = jfc.getSelectedFile();
    		      if (file != null) {
    	    		  // Only the absolute path is stored; trySendEmail passes it as the fourth
    	    		  // sendEmail argument.
    	    		  jTextFieldAttachment.setText(file.getAbsolutePath());
    		      }
    		}
    	} catch (Exception e) {
    		JOptionPane.showMessageDialog(this, "Error loading the to list email addreses.", "Load To List Error", JOptionPane.ERROR_MESSAGE);
    		ExceptionHandler.handleException(logger, "Error", "loadToList", null, e);
    	}

    	
    }
    
    /**
     * Fill in the fields for the combo box that changed: profile, sender email or vendor.
     */
    private void updateConfigDetails(int comboLoader) {
    	EmailInfo em = null;
    	// Profile branch: shows the profile's vendor and selects the same key in the sender combo,
    	// whose action listener then fills the Config tab through the USERID branch.
    	if (comboLoader == PROFILE) {
	    	String key = (String) jComboBoxProfile.getSelectedItem();
	    	if (key != null) {
	    		em = esConfig.emailSettings.get(key);
				if (em != null) jTextFieldProfileVendor.setText(em.senderHostType);
				jComboBoxSenderEmail.setSelectedItem(key);
	    	}    		
    	} else if (comboLoader == USERID) {
	    	String key = (String) jComboBoxSenderEmail.getSelectedItem();
	    	if (key != null) {
	    		em = esConfig.emailSettings.get(key);
				if (em != null) {
		         	jTextFieldUserName.setText(em.username);
		         	jTextFieldUserPassword.setText(em.password);
					// The vendor is set before server, port and flags because its listener writes
					// the vendor defaults; the account's own values written next replace them.
					jComboBoxVendor.setSelectedItem(em.senderHostType);
					jTextFieldServer.setText(em.senderHost);
					jTextFieldPort.setText(em.senderPort);
		         	jTextFieldAuthenticate.setText(String.valueOf(em.authenticate));
		         	jTextFieldSSL.setText(String.valueOf(em.sslRequired));
				}
	    	}
    	} else {
    		// Vendor branch: applies the vendor's default server, port and flags once
    		// initialisation is done; an unknown vendor typed into the editable combo finds no
    		// default and changes nothing.
    		if (isInitialised) {
		    	String key = (String) jComboBoxVendor.getSelectedItem();
		    	if (key != null) {
		    		em = esConfig.defaultConfigs.get(key);
		    	}
				if (em != null) {
					jTextFieldServer.setText(em.senderHost);
					jTextFieldPort.setText(em.senderPort);
		         	jTextFieldAuthenticate.setText(String.valueOf(em.authenticate));
		         	jTextFieldSSL.setText(String.valueOf(em.sslRequired));
				}    			
    		} else {
    			// The first vendor event during initialisation only sets the flag, so it cannot
    			// overwrite the fields loaded for the selected account.
    			isInitialised = true;
    		}
    	}
    }
    
    /**
     * Empty the list and rebuild it from the last email details.
     */
    private void refreshPanelView() {
		// Rebuilds the rows locally from emailDetails without contacting the service; only the
		// empty-inbox message is restored, not the failure message.
		DefaultListModel listModel = (DefaultListModel) jListMonitorOutput.getModel();
    	listModel.clear();
    	if (emailDetails == null || emailDetails.isEmpty()) {
    		listModel.addElement (new ListText("\nThe inbox lists are empty.\n"));
    	} else {
	    	for (int i = 0; i < emailDetails.size(); i++) {
	    		try {
					String[] sa = (String[]) emailDetails.get(i);
					// Blank summaries are skipped as in updateEmailMonitorList, and bad entries
					// are ignored, so the rows keep matching emailDetails.
					if (!sa[0].equals(""))
						listModel.addElement (new ListText(sa[0]));
	    		} catch (Exception e) {}
	    	}
    	}
    }

    private void refreshView() {
    	// Revalidates the layout and then forces a repaint so that a new balloon appears at once.
    	this.revalidate();
    	forceGuiEvents();
    }
    
	/**
	 * Accept all certs as valid while the cert toggle is selected; deselecting it restores the checks.
	 */
	protected void addRemoveCerts() {
		try {
			// Selected toggle calls ConnectionManager.overrideTLS_Certs; deselecting calls
			// ConnectionManager.setSSL_Certs. Errors are swallowed, so the toggle state may not
			// match the connection setting after a failure.
			if (jToggleButtonCert.isSelected()) {
				acceptAll();
			} else {
				ConnectionManager.setSSL_Certs();
			}
		} catch (Exception e) {}
	}
	
	private void acceptAll() throws Exception {
		ConnectionManager.overrideTLS_Certs();
	}

    /**
     * Sometimes it pays to force events.
     */
    protected void forceGuiEvents() {
    	try {
    		// Paints the components at once with the frame's current Graphics; exceptions, such as
    		// a null Graphics before the frame is shown, are ignored.
    		paintComponents(getGraphics());
    		// When the event being handled is itself a Runnable it is posted again to run later on
    		// the event queue.
    		if (EventQueue.getCurrentEvent() != null && EventQueue.getCurrentEvent() instanceof Runnable) {
    			EventQueue.invokeLater((Runnable) EventQueue.getCurrentEvent());
    		}
    	} catch (Exception e) {}
    }
    
    /**
     * Take over the finalize method in case it is not properly closed.
     * Make sure all resources are closed.
     */
    @Override protected void finalize() throws Throwable {
    	try {
    		if (monitorCallPool != null) {
	    		// The interval is set to 0 before shutdown; exceptions are ignored so that
	    		// super.finalize always runs.
	    		monitorCallPool.resetTimeInterval(0);
	    		monitorCallPool.shutDown();
    		}
    	} catch (Exception e) {
    	}
    	monitorCallPool = null;
        super.finalize();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jPopupMenuEmailList = new JPopupMenu();
        jMenuItemDeleteEmail = new JMenuItem();
        jTabbedPaneEmail = new JTabbedPane();
        jLayeredPaneMonitor = new JLayeredPane();
        jPanelMonitor = new JPanel();
        jPanelMonitorControls = new JPanel();
        jLabelMonitorTime = new JLabel();
        jComboBoxMonitorTime = new JComboBox<>();
        jButtonMonitorStart = new JButton();
        jButtonMonitorStop = new JButton();
        jScrollPaneMonitorEmails = new JScrollPane();
        jTableMonitorEmails = new JTable();
        jLabelMonitorHelp = new JLabel();
        jLabelMonitorDate = new JLabel();
        jComboBoxMonitorDate = new JComboBox<>();
        jButtonSpam = new JButton();
        jButtonRefresh = new JButton();
        jPanelMonitorOutput = new JPanel();
        jScrollPaneMonitorOutput = new JScrollPane();
        jListMonitorOutput = new JList<>();
        jCheckBoxSearchSpam = new JCheckBox();
        jLayeredPaneDetails = new JLayeredPane();
        jPanelDetailsControls = new JPanel();
        jLabelDetails = new JLabel();
        jPanelDetailsText = new JPanel();
        jScrollPaneDetails = new JScrollPane();
        jTextAreaDetails = new JTextArea();
        jLayeredPaneSend = new JLayeredPane();
        jPanelProfile = new JPanel();
        jLabelProfile = new JLabel();
        jComboBoxProfile = new JComboBox<>();
        jTextFieldTo = new JTextField();
        jLabelTo = new JLabel();
        jTextFieldSubject = new JTextField();
        jLabelSubject = new JLabel();
        jButtonBrowseToList = new JButton();
        jTextFieldProfileVendor = new JTextField();
        jTextFieldAttachment = new JTextField();
        jLabelAttachment = new JLabel();
        jButtonBrowseAttachment = new JButton();
        jPanelMessage = new JPanel();
        jScrollPaneSendMessage = new JScrollPane();
        jTextAreaSendMessage = new JTextArea();
        jPanelBottom = new JPanel();
        jButtonTransfer = new JButton();
        jButtonSend = new JButton();
        jLayeredPaneConfig = new JLayeredPane();
        jPanelConfig = new JPanel();
        jLabelServer = new JLabel();
        jLabelPort = new JLabel();
        jLabelAuthenticate = new JLabel();
        jLabelSSL = new JLabel();
        jTextFieldAuthenticate = new JTextField();
        jTextFieldSSL = new JTextField();
        jTextFieldPort = new JTextField();
        jTextFieldServer = new JTextField();
        jLabelSenderEmail = new JLabel();
        jComboBoxSenderEmail = new JComboBox<>();
        jComboBoxVendor = new JComboBox<>();
        jLabelVendor = new JLabel();
        jTextFieldUserName = new JTextField();
        jTextFieldUserPassword = new JTextField();
        jLabelUserName = new JLabel();
        jLabelUserPassword = new JLabel();
        jButtonShowConfig = new JButton();
        jButtonDeleteSetting = new JButton();
        jScrollPaneConfigTest = new JScrollPane();
        jTextAreaConfigTest = new JTextArea();
        jButtonConfigTest = new JButton();
        jPanelConfigButtons = new JPanel();
        jButtonExitText = new JButton();
        jButtonSaveConfig = new JButton();
        jToggleButtonCert = new JToggleButton();

        jMenuItemDeleteEmail.setText("Delete");
        jMenuItemDeleteEmail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemDeleteEmailActionPerformed(evt);
            }
        });
        jPopupMenuEmailList.add(jMenuItemDeleteEmail);

        // Closing the window disposes only this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The window is fixed-size because the layouts below use fixed pixel widths and heights.
        setResizable(false);

        jLabelMonitorTime.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelMonitorTime.setText("Loop (mins):");

        // These initial combo values and the table and list contents below are replaced by
        // initialiseAndOpen.
        jComboBoxMonitorTime.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2", "3" }));

        jButtonMonitorStart.setIcon(new ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/start_32.png"))); // NOI18N
        jButtonMonitorStart.setToolTipText("Start Monitoring");
        jButtonMonitorStart.setPreferredSize(new Dimension(50, 50));
        jButtonMonitorStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonMonitorStartActionPerformed(evt);
            }
        });

        jButtonMonitorStop.setIcon(new ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/stop_32.png"))); // NOI18N
        jButtonMonitorStop.setToolTipText("Stop Monitoring");
        jButtonMonitorStop.setPreferredSize(new Dimension(50, 50));
        jButtonMonitorStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonMonitorStopActionPerformed(evt);
            }
        });

        // Table columns are replaced by setEmailsTable with Email Address and a Boolean Monitor
        // column.
        jTableMonitorEmails.setModel(new DefaultTableModel(new Object [][] {{null, null}, {null, null}, {null, null}, {null, null}}, new String [] { "Title 1", "Title 2" }));
        jScrollPaneMonitorEmails.setViewportView(jTableMonitorEmails);

        jLabelMonitorHelp.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelMonitorHelp.setText("Stop and re-start to change settings.");

        jLabelMonitorDate.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelMonitorDate.setText("Age (days):");

        jComboBoxMonitorDate.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2", "3" }));

        jButtonSpam.setIcon(new ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/mail-spam_32.png"))); // NOI18N
        jButtonSpam.setToolTipText("Configure Spam");
        jButtonSpam.setMinimumSize(new Dimension(5, 23));
        jButtonSpam.setPreferredSize(new Dimension(50, 50));
        jButtonSpam.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSpamActionPerformed(evt);
            }
        });

        jButtonRefresh.setIcon(new ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/mail-refresh_32.png"))); // NOI18N
        jButtonRefresh.setToolTipText("Refresh the View");
        jButtonRefresh.setPreferredSize(new Dimension(50, 50));
        jButtonRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRefreshActionPerformed(evt);
            }
        });

        GroupLayout jPanelMonitorControlsLayout = new GroupLayout(jPanelMonitorControls);
        jPanelMonitorControls.setLayout(jPanelMonitorControlsLayout);
        jPanelMonitorControlsLayout.setHorizontalGroup(
            jPanelMonitorControlsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelMonitorControlsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneMonitorEmails, GroupLayout.PREFERRED_SIZE, 307, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanelMonitorControlsLayout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(jPanelMonitorControlsLayout.createSequentialGroup()
                        .addComponent(jLabelMonitorHelp, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanelMonitorControlsLayout.createSequentialGroup()
                        .addGroup(jPanelMonitorControlsLayout.createParallelGroup(Alignment.TRAILING)
                            .addGroup(jPanelMonitorControlsLayout.createSequentialGroup()
                                .addComponent(jLabelMonitorDate, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jComboBoxMonitorDate, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                                .addGap(12, 12, 12)
                                .addComponent(jLabelMonitorTime, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jComboBoxMonitorTime, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanelMonitorControlsLayout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addComponent(jButtonSpam, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(8, 8, 8)
                                .addComponent(jButtonRefresh, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(14, 14, 14)
                                .addComponent(jButtonMonitorStart, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(8, 8, 8)
                                .addComponent(jButtonMonitorStop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addGap(518, 518, 518))))
        );
        jPanelMonitorControlsLayout.setVerticalGroup(
            jPanelMonitorControlsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanelMonitorControlsLayout.createSequentialGroup()
                .addGroup(jPanelMonitorControlsLayout.createParallelGroup(Alignment.TRAILING, false)
                    .addComponent(jScrollPaneMonitorEmails, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanelMonitorControlsLayout.createSequentialGroup()
                        .addComponent(jLabelMonitorHelp)
                        .addGap(18, 18, 18)
                        .addGroup(jPanelMonitorControlsLayout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jComboBoxMonitorDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jComboBoxMonitorTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelMonitorTime)
                            .addComponent(jLabelMonitorDate))
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanelMonitorControlsLayout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(jButtonMonitorStart, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jButtonRefresh, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jButtonSpam, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jButtonMonitorStop, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addGap(2, 2, 2))
        );

        // This list model is replaced by a DefaultListModel in initialiseAndOpen before any result
        // is shown.
        jListMonitorOutput.setModel(new AbstractListModel<String>() {
			String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public String getElementAt(int i) { return strings[i]; }
        });
        // Single selection means one index identifies exactly one emailDetails entry.
        jListMonitorOutput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Each selection change copies the entry's full text to the Details tab.
        jListMonitorOutput.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                jListMonitorOutputValueChanged(evt);
            }
        });
        jScrollPaneMonitorOutput.setViewportView(jListMonitorOutput);

        jCheckBoxSearchSpam.setText("Search Spam");
        // When ticked, startMonitor passes the spam config to each monitorEmail call; otherwise
        // null is passed.
        jCheckBoxSearchSpam.setToolTipText("Search the spam folder for keywords");

        GroupLayout jPanelMonitorOutputLayout = new GroupLayout(jPanelMonitorOutput);
        jPanelMonitorOutput.setLayout(jPanelMonitorOutputLayout);
        jPanelMonitorOutputLayout.setHorizontalGroup(
            jPanelMonitorOutputLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelMonitorOutputLayout.createSequentialGroup()
                .addGap(241, 241, 241)
                .addComponent(jCheckBoxSearchSpam)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanelMonitorOutputLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanelMonitorOutputLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPaneMonitorOutput, GroupLayout.DEFAULT_SIZE, 551, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        jPanelMonitorOutputLayout.setVerticalGroup(
            jPanelMonitorOutputLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanelMonitorOutputLayout.createSequentialGroup()
                .addGap(0, 233, Short.MAX_VALUE)
                .addComponent(jCheckBoxSearchSpam))
            .addGroup(jPanelMonitorOutputLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanelMonitorOutputLayout.createSequentialGroup()
                    .addComponent(jScrollPaneMonitorOutput, GroupLayout.PREFERRED_SIZE, 229, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 27, Short.MAX_VALUE)))
        );

        GroupLayout jPanelMonitorLayout = new GroupLayout(jPanelMonitor);
        jPanelMonitor.setLayout(jPanelMonitorLayout);
        jPanelMonitorLayout.setHorizontalGroup(
            jPanelMonitorLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanelMonitorOutput, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelMonitorControls, GroupLayout.PREFERRED_SIZE, 571, GroupLayout.PREFERRED_SIZE)
        );
        jPanelMonitorLayout.setVerticalGroup(
            jPanelMonitorLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelMonitorLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanelMonitorControls, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanelMonitorOutput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jLayeredPaneMonitor.setLayer(jPanelMonitor, JLayeredPane.DEFAULT_LAYER);

        GroupLayout jLayeredPaneMonitorLayout = new GroupLayout(jLayeredPaneMonitor);
        jLayeredPaneMonitor.setLayout(jLayeredPaneMonitorLayout);
        jLayeredPaneMonitorLayout.setHorizontalGroup(
            jLayeredPaneMonitorLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanelMonitor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jLayeredPaneMonitorLayout.setVerticalGroup(
            jLayeredPaneMonitorLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanelMonitor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // The tabs are added in the order Monitor, Details, Send, Config.
        jTabbedPaneEmail.addTab("Monitor", jLayeredPaneMonitor);

        jLabelDetails.setText("Longer description of the selected email details.");

        GroupLayout jPanelDetailsControlsLayout = new GroupLayout(jPanelDetailsControls);
        jPanelDetailsControls.setLayout(jPanelDetailsControlsLayout);
        jPanelDetailsControlsLayout.setHorizontalGroup(
            jPanelDetailsControlsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelDetailsControlsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelDetails, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanelDetailsControlsLayout.setVerticalGroup(
            jPanelDetailsControlsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanelDetailsControlsLayout.createSequentialGroup()
                .addGap(0, 11, Short.MAX_VALUE)
                .addComponent(jLabelDetails))
        );

        // Read-only, word-wrapped view of element 1 of the selected entry.
        jTextAreaDetails.setEditable(false);
        jTextAreaDetails.setColumns(20);
        jTextAreaDetails.setFont(new Font("Arial", 0, 12)); // NOI18N
        jTextAreaDetails.setLineWrap(true);
        jTextAreaDetails.setRows(5);
        jTextAreaDetails.setWrapStyleWord(true);
        jScrollPaneDetails.setViewportView(jTextAreaDetails);

        GroupLayout jPanelDetailsTextLayout = new GroupLayout(jPanelDetailsText);
        jPanelDetailsText.setLayout(jPanelDetailsTextLayout);
        jPanelDetailsTextLayout.setHorizontalGroup(
            jPanelDetailsTextLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelDetailsTextLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneDetails, GroupLayout.PREFERRED_SIZE, 551, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelDetailsTextLayout.setVerticalGroup(
            jPanelDetailsTextLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelDetailsTextLayout.createSequentialGroup()
                .addComponent(jScrollPaneDetails, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
                .addContainerGap())
        );

        jLayeredPaneDetails.setLayer(jPanelDetailsControls, JLayeredPane.DEFAULT_LAYER);
        jLayeredPaneDetails.setLayer(jPanelDetailsText, JLayeredPane.DEFAULT_LAYER);

        GroupLayout jLayeredPaneDetailsLayout = new GroupLayout(jLayeredPaneDetails);
        jLayeredPaneDetails.setLayout(jLayeredPaneDetailsLayout);
        jLayeredPaneDetailsLayout.setHorizontalGroup(
            jLayeredPaneDetailsLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanelDetailsControls, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelDetailsText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jLayeredPaneDetailsLayout.setVerticalGroup(
            jLayeredPaneDetailsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jLayeredPaneDetailsLayout.createSequentialGroup()
                .addComponent(jPanelDetailsControls, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanelDetailsText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPaneEmail.addTab("Details", jLayeredPaneDetails);

        jLayeredPaneSend.setLayout(new BorderLayout());

        jLabelProfile.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelProfile.setText("Profile:");

        jComboBoxProfile.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxProfile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxProfileActionPerformed(evt);
            }
        });

        jLabelTo.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelTo.setText("To:");

        jLabelSubject.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelSubject.setText("Subject:");

        jButtonBrowseToList.setText("Get List");
        jButtonBrowseToList.setPreferredSize(new Dimension(100, 20));
        jButtonBrowseToList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBrowseToListActionPerformed(evt);
            }
        });

        jTextFieldProfileVendor.setEditable(false);
        jTextFieldProfileVendor.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        jTextFieldProfileVendor.setHorizontalAlignment(SwingConstants.CENTER);

        jLabelAttachment.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelAttachment.setText("Attachment:");

        jButtonBrowseAttachment.setText("Browse ...");
        jButtonBrowseAttachment.setPreferredSize(new Dimension(75, 20));
        jButtonBrowseAttachment.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBrowseAttachmentActionPerformed(evt);
            }
        });

        GroupLayout jPanelProfileLayout = new GroupLayout(jPanelProfile);
        jPanelProfile.setLayout(jPanelProfileLayout);
        jPanelProfileLayout.setHorizontalGroup(
            jPanelProfileLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanelProfileLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelProfileLayout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jLabelSubject, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelTo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelProfile, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelAttachment, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanelProfileLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jTextFieldAttachment)
                    .addComponent(jTextFieldSubject)
                    .addComponent(jTextFieldTo, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)
                    .addGroup(Alignment.TRAILING, jPanelProfileLayout.createSequentialGroup()
                        .addComponent(jComboBoxProfile, 0, 175, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jTextFieldProfileVendor, GroupLayout.DEFAULT_SIZE, 176, Short.MAX_VALUE)))
                .addGroup(jPanelProfileLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanelProfileLayout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(jButtonBrowseAttachment, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE))
                    .addGroup(Alignment.TRAILING, jPanelProfileLayout.createSequentialGroup()
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jButtonBrowseToList, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanelProfileLayout.setVerticalGroup(
            jPanelProfileLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelProfileLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelProfileLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jTextFieldProfileVendor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelProfile)
                    .addComponent(jComboBoxProfile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanelProfileLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jTextFieldTo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonBrowseToList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelTo))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanelProfileLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jTextFieldSubject, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelSubject))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanelProfileLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jTextFieldAttachment, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelAttachment)
                    .addComponent(jButtonBrowseAttachment, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLayeredPaneSend.add(jPanelProfile, BorderLayout.NORTH);

        jPanelMessage.setPreferredSize(new Dimension(571, 175));

        jTextAreaSendMessage.setColumns(20);
        jTextAreaSendMessage.setRows(5);
        jScrollPaneSendMessage.setViewportView(jTextAreaSendMessage);

        jButtonTransfer.setIcon(new ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/run.png"))); // NOI18N
        jButtonTransfer.setToolTipText("Load account settings onto service");
        jButtonTransfer.setPreferredSize(new Dimension(80, 50));
        jButtonTransfer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonTransferActionPerformed(evt);
            }
        });

        jButtonSend.setIcon(new ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/send-email_32.png"))); // NOI18N
        jButtonSend.setToolTipText("Send message using account");
        jButtonSend.setPreferredSize(new Dimension(50, 50));
        jButtonSend.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSendActionPerformed(evt);
            }
        });

        GroupLayout jPanelBottomLayout = new GroupLayout(jPanelBottom);
        jPanelBottom.setLayout(jPanelBottomLayout);
        jPanelBottomLayout.setHorizontalGroup(
            jPanelBottomLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelBottomLayout.createSequentialGroup()
                .addGap(182, 182, 182)
                .addComponent(jButtonTransfer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(56, 56, 56)
                .addComponent(jButtonSend, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(203, Short.MAX_VALUE))
        );
        jPanelBottomLayout.setVerticalGroup(
            jPanelBottomLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(jButtonTransfer, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jButtonSend, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        GroupLayout jPanelMessageLayout = new GroupLayout(jPanelMessage);
        jPanelMessage.setLayout(jPanelMessageLayout);
        jPanelMessageLayout.setHorizontalGroup(
            jPanelMessageLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanelMessageLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jScrollPaneSendMessage, GroupLayout.PREFERRED_SIZE, 551, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(Alignment.TRAILING, jPanelMessageLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jPanelBottom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        jPanelMessageLayout.setVerticalGroup(
            jPanelMessageLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelMessageLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneSendMessage, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jPanelBottom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLayeredPaneSend.add(jPanelMessage, BorderLayout.CENTER);

        jTabbedPaneEmail.addTab("Send", jLayeredPaneSend);

        jLabelServer.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelServer.setText("Server:");

        jLabelPort.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelPort.setText("Port:");

        jLabelAuthenticate.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelAuthenticate.setText("Use authentication:");

        jLabelSSL.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelSSL.setText("SSL required:");

        jLabelSenderEmail.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelSenderEmail.setText("Email address:");

        // Editable so a new address can be typed and saved as a new account key.
        jComboBoxSenderEmail.setEditable(true);
        jComboBoxSenderEmail.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxSenderEmail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxSenderEmailActionPerformed(evt);
            }
        });

        // Editable, so a vendor name can be typed even when defaultConfigs has no entry for it.
        jComboBoxVendor.setEditable(true);
        jComboBoxVendor.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxVendor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxVendorActionPerformed(evt);
            }
        });

        jLabelVendor.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelVendor.setText("Vendor:");

        jLabelUserName.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelUserName.setText("User name (optional):");

        jLabelUserPassword.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelUserPassword.setText("Email password:");

        jButtonShowConfig.setText("Show");
        jButtonShowConfig.setPreferredSize(new Dimension(100, 20));
        jButtonShowConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonShowConfigActionPerformed(evt);
            }
        });

        jButtonDeleteSetting.setText("Delete");
        jButtonDeleteSetting.setPreferredSize(new Dimension(100, 20));
        jButtonDeleteSetting.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteSettingActionPerformed(evt);
            }
        });

        jTextAreaConfigTest.setColumns(20);
        jTextAreaConfigTest.setFont(new Font("Monospaced", 0, 12)); // NOI18N
        jTextAreaConfigTest.setRows(5);
        jScrollPaneConfigTest.setViewportView(jTextAreaConfigTest);

        jButtonConfigTest.setText("Test");
        jButtonConfigTest.setPreferredSize(new Dimension(100, 20));
        jButtonConfigTest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonConfigTestActionPerformed(evt);
            }
        });

        GroupLayout jPanelConfigLayout = new GroupLayout(jPanelConfig);
        jPanelConfig.setLayout(jPanelConfigLayout);
        jPanelConfigLayout.setHorizontalGroup(
            jPanelConfigLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelConfigLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelConfigLayout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(jPanelConfigLayout.createSequentialGroup()
                        .addGroup(jPanelConfigLayout.createParallelGroup(Alignment.TRAILING, false)
                            .addComponent(jLabelUserPassword, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelUserName, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelVendor, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelSenderEmail, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelAuthenticate, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)
                            .addComponent(jLabelSSL, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelPort, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelServer, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanelConfigLayout.createParallelGroup(Alignment.TRAILING, false)
                            .addComponent(jTextFieldAuthenticate, Alignment.LEADING)
                            .addComponent(jTextFieldPort, Alignment.LEADING)
                            .addComponent(jTextFieldServer, Alignment.LEADING)
                            .addComponent(jComboBoxVendor, Alignment.LEADING, 0, 310, Short.MAX_VALUE)
                            .addComponent(jTextFieldUserName, Alignment.LEADING)
                            .addComponent(jComboBoxSenderEmail, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jTextFieldSSL)
                            .addComponent(jTextFieldUserPassword, Alignment.LEADING)))
                    .addComponent(jScrollPaneConfigTest))
                .addGap(18, 18, 18)
                .addGroup(jPanelConfigLayout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jButtonDeleteSetting, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonConfigTest, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonShowConfig, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelConfigLayout.setVerticalGroup(
            jPanelConfigLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanelConfigLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelConfigLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabelSenderEmail)
                    .addComponent(jComboBoxSenderEmail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonShowConfig, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanelConfigLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jTextFieldUserName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelUserName)
                    .addComponent(jButtonDeleteSetting, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanelConfigLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jTextFieldUserPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelUserPassword))
                .addGap(18, 18, 18)
                .addGroup(jPanelConfigLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jComboBoxVendor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelVendor))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPanelConfigLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabelServer)
                    .addComponent(jTextFieldServer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPanelConfigLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabelPort)
                    .addComponent(jTextFieldPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPanelConfigLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabelAuthenticate)
                    .addComponent(jTextFieldAuthenticate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanelConfigLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabelSSL)
                    .addComponent(jTextFieldSSL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(31, 31, 31)
                .addGroup(jPanelConfigLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jScrollPaneConfigTest, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanelConfigLayout.createSequentialGroup()
                        .addGap(93, 93, 93)
                        .addComponent(jButtonConfigTest, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // JLayeredPane has no layout manager by default, so the config panel is placed with
        // explicit bounds.
        jLayeredPaneConfig.add(jPanelConfig);
        jPanelConfig.setBounds(0, 0, 570, 400);

        jTabbedPaneEmail.addTab("Config", jLayeredPaneConfig);

        jButtonExitText.setIcon(new ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/exit_32.png"))); // NOI18N
        jButtonExitText.setToolTipText("Exit");
        jButtonExitText.setPreferredSize(new Dimension(50, 40));
        jButtonExitText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonExitTextActionPerformed(evt);
            }
        });

        jButtonSaveConfig.setIcon(new ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/save_32.jpg"))); // NOI18N
        jButtonSaveConfig.setToolTipText("Save Config");
        jButtonSaveConfig.setPreferredSize(new Dimension(50, 40));
        jButtonSaveConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSaveConfigActionPerformed(evt);
            }
        });

        jToggleButtonCert.setIcon(new ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/cert.png"))); // NOI18N
        jToggleButtonCert.setToolTipText("Disable the security certificate check");
        jToggleButtonCert.setPreferredSize(new Dimension(50, 40));
        // The selected icon shows when the certificate toggle is on.
        jToggleButtonCert.setSelectedIcon(new ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/cert-off.png"))); // NOI18N
        jToggleButtonCert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonCertActionPerformed(evt);
            }
        });

        GroupLayout jPanelConfigButtonsLayout = new GroupLayout(jPanelConfigButtons);
        jPanelConfigButtons.setLayout(jPanelConfigButtonsLayout);
        jPanelConfigButtonsLayout.setHorizontalGroup(jPanelConfigButtonsLayout.createParallelGroup(
          Alignment.LEADING)
          .addGroup(Alignment.TRAILING,   jPanelConfigButtonsLayout.createSequentialGroup().addComponent(
            this.jButtonSaveConfig,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE).addPreferredGap(
            ComponentPlacement.RELATED,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE).addComponent(
            this.jToggleButtonCert,GroupLayout.PREFERRED_SIZE,47,GroupLayout.PREFERRED_SIZE).addGap(18,18,18).addComponent(
            this.jButtonExitText,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)));
        jPanelConfigButtonsLayout.setVerticalGroup(jPanelConfigButtonsLayout.createParallelGroup(
          Alignment.LEADING)
          .addGroup(jPanelConfigButtonsLayout.createSequentialGroup().addGroup(jPanelConfigButtonsLayout.createParallelGroup(
            Alignment.LEADING).addComponent(this.jButtonSaveConfig,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE).addComponent(
            this.jButtonExitText,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE).addComponent(
            this.jToggleButtonCert,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        // The tabs sit above a shared bottom bar holding Save, the certificate toggle and Exit,
        // which act whatever tab is shown.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jTabbedPaneEmail, GroupLayout.PREFERRED_SIZE, 576, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelConfigButtons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jTabbedPaneEmail, GroupLayout.PREFERRED_SIZE, 424, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jPanelConfigButtons, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // pack() gives the list its width, which initialiseAndOpen later reads to size the cell
        // renderer.
        pack();
    }

    private void jComboBoxVendorActionPerformed(ActionEvent evt) {
        // Vendor changes apply that vendor's defaults once initialisation has finished.
        this.updateConfigDetails(VENDOR);
    }

    private void jComboBoxSenderEmailActionPerformed(ActionEvent evt) {
        this.updateConfigDetails(USERID);
    }

    private void jButtonShowConfigActionPerformed(ActionEvent evt) {
    	// Reloads the Config fields from the saved entry, discarding unsaved edits in the form.
    	this.updateConfigDetails(USERID);
    }

    private void jButtonTransferActionPerformed(ActionEvent evt) {
    	// Loads the Config tab's selected sender onto the service, shows a confirmation and
    	// enables Send.
    	this.loadEmailSettings((String) jComboBoxSenderEmail.getSelectedItem(), true);
    }

    private void jButtonSendActionPerformed(ActionEvent evt) {
        this.sendEmail();
    }

    private void jComboBoxProfileActionPerformed(ActionEvent evt) {
    	// Choosing a profile also selects the same address as the Config tab sender.
    	this.updateConfigDetails(PROFILE);
    }

    private void jButtonDeleteSettingActionPerformed(ActionEvent evt) {
    	this.deleteSetting(true);
    }

    private void jButtonBrowseToListActionPerformed(ActionEvent evt) {
    	this.loadToList();
    }

    private void jButtonBrowseAttachmentActionPerformed(ActionEvent evt) {
   	    this.browseAttachmentFile();
    }

    private void jButtonMonitorStartActionPerformed(ActionEvent evt) {
    	// Saves the settings, then starts the monitor unless one is already running.
    	this.startMonitor();
    }

    private void jButtonMonitorStopActionPerformed(ActionEvent evt) {
        this.stopMonitor();
    }

    private void jButtonConfigTestActionPerformed(ActionEvent evt) {
    	// Runs a send test and a receive test for the selected saved account, stopping any running
    	// monitor.
    	this.testSetting();
    }

    private void jListMonitorOutputValueChanged(ListSelectionEvent evt) {
    	this.updateEmailDetails();
    }

    private void jMenuItemDeleteEmailActionPerformed(ActionEvent evt) {
        // Deletes the selected email alone, as the popup's Delete item does.
        this.selectDeleteEmail(false);
    }

    private void jButtonSpamActionPerformed(ActionEvent evt) {
    	this.openSpamGui();
    }

    private void jButtonRefreshActionPerformed(ActionEvent evt) {
    	// Redraws the list from the stored entries only, without a new poll.
    	this.refreshPanelView();
    }

    private void jButtonExitTextActionPerformed(ActionEvent evt) {
		this.closeGui();
    }

    private void jButtonSaveConfigActionPerformed(ActionEvent evt) {
		// Saves the form and spam lists to file and shows a confirmation.
		this.saveNewSetting(true);
    }

	private void jToggleButtonCertActionPerformed(ActionEvent evt) {
        // Switches between the two certificate settings in ConnectionManager according to the
        // toggle state.
        this.addRemoveCerts();
	}    // Variables declaration - do not modify
    private JButton jButtonBrowseAttachment;
    private JButton jButtonBrowseToList;
    private JButton jButtonConfigTest;
    private JButton jButtonDeleteSetting;
    private JButton jButtonExitText;
    private JButton jButtonMonitorStart;
    private JButton jButtonMonitorStop;
    private JButton jButtonRefresh;
    private JButton jButtonSaveConfig;
    private JButton jButtonSend;
    private JButton jButtonShowConfig;
    private JButton jButtonSpam;
    private JButton jButtonTransfer;
    private JCheckBox jCheckBoxSearchSpam;
    private JComboBox<String> jComboBoxMonitorDate;
    private JComboBox<String> jComboBoxMonitorTime;
    private JComboBox jComboBoxProfile;
    private JComboBox jComboBoxSenderEmail;
    private JComboBox jComboBoxVendor;
    private JLabel jLabelAttachment;
    private JLabel jLabelAuthenticate;
    private JLabel jLabelDetails;
    private JLabel jLabelMonitorDate;
    private JLabel jLabelMonitorHelp;
    private JLabel jLabelMonitorTime;
    private JLabel jLabelPort;
    private JLabel jLabelProfile;
    private JLabel jLabelSSL;
    private JLabel jLabelSenderEmail;
    private JLabel jLabelServer;
    private JLabel jLabelSubject;
    private JLabel jLabelTo;
    private JLabel jLabelUserName;
    private JLabel jLabelUserPassword;
    private JLabel jLabelVendor;
    private JLayeredPane jLayeredPaneConfig;
    private JLayeredPane jLayeredPaneDetails;
    private JLayeredPane jLayeredPaneMonitor;
    private JLayeredPane jLayeredPaneSend;
    /**
     * Rows are summaries followed by status messages; index i of an email row is index i in
     * emailDetails.
     */
    private JList<String> jListMonitorOutput;
    private JMenuItem jMenuItemDeleteEmail;
    private JPanel jPanelBottom;
    private JPanel jPanelConfig;
    private JPanel jPanelConfigButtons;
    private JPanel jPanelDetailsControls;
    private JPanel jPanelDetailsText;
    private JPanel jPanelMessage;
    private JPanel jPanelMonitor;
    private JPanel jPanelMonitorControls;
    private JPanel jPanelMonitorOutput;
    private JPanel jPanelProfile;
    private JPopupMenu jPopupMenuEmailList;
    private JScrollPane jScrollPaneConfigTest;
    private JScrollPane jScrollPaneDetails;
    private JScrollPane jScrollPaneMonitorEmails;
    private JScrollPane jScrollPaneMonitorOutput;
    private JScrollPane jScrollPaneSendMessage;
    private JTabbedPane jTabbedPaneEmail;
    /**
     * Table rows are address and Monitor flag; getToMonitor and updateEmailInclude read them
     * straight from its model.
     */
    private JTable jTableMonitorEmails;
    private JTextArea jTextAreaConfigTest;
    private JTextArea jTextAreaDetails;
    private JTextArea jTextAreaSendMessage;
    private JTextField jTextFieldAttachment;
    private JTextField jTextFieldAuthenticate;
    private JTextField jTextFieldPort;
    private JTextField jTextFieldProfileVendor;
    private JTextField jTextFieldSSL;
    private JTextField jTextFieldServer;
    private JTextField jTextFieldSubject;
    private JTextField jTextFieldTo;
    private JTextField jTextFieldUserName;
    private JTextField jTextFieldUserPassword;
    private JToggleButton jToggleButtonCert;
    // End of variables declaration
}
