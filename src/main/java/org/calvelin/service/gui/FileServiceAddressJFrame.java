/*
 * Shows a Swing window for viewing and editing entries in an address book that is shared with a
 * parent window. The server combo is filled with the book's addresses, sorted. Choosing a server
 * reloads the service ID combo from the book, and choosing an ID copies that entry's stored
 * passwords and admin key into the text fields. Adding an entry checks the fields, fills blank
 * secrets with "anon", asks before overwriting an existing key, and checks the URL. It then stores
 * the entry in the shared book, writes the whole book to a file and asks the parent to refresh.
 * Problems are shown in dialogs and logged, not rethrown.
 */
package org.calvelin.service.gui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.calvelin.service.model.AddressBook;
import org.calvelin.service.model.AddressInfo;
import org.calvelin.service.parser.AddressBookParser;
import org.calvelin.service.util.ServicesConst;

/**
 * This form displays the services address book
 */
public class FileServiceAddressJFrame extends JFrame {
    /**
     * One static logger, named after the class, is shared by all instances of this window.
     */
    private static Logger logger = LoggerHandler.getLogger( FileServiceAddressJFrame.class.getName() );
    static {
        // Debug output for this class's logger is switched off once, when the class loads.
        logger.setDebug(false);
    }
    // Parent form
    private FileServiceJFrame parentGui;

    // Book of address details
    private AddressBook addressBook;

    /**
     * Initialises the form
     */
    public FileServiceAddressJFrame( FileServiceJFrame parentGui, AddressBook addressBook ) {
        // Builds the widgets and wires their listeners first, so that initialise() finds the
        // combos and fields already in place.
        initComponents();

        // Used only after a successful add, to tell the parent that the book has changed.
        this.parentGui = parentGui;
        // The book is not copied. addAddress changes this same object, so any other holder of the
        // reference sees the new entry.
        this.addressBook = addressBook;

        // Must run after addressBook is assigned. Adding the first IP to an empty combo model
        // selects it, which fires the server combo's listener and so runs updateAddressLists, and
        // that method reads addressBook.
        initialise();
    }

    /**
     * Initialises the form
     */
    private void initialise() {
        // The image file name is resolved against the process's working directory, not the
        // classpath.
        setIconImage( Toolkit.getDefaultToolkit().createImage( "resources/iconFileService.png" ) );

        // Replaces the "Item 1".."Item 4" placeholder model that initComponents installed with an
        // empty one, before listeners can see real data.
        jComboBoxServerIP.setModel( new DefaultComboBoxModel<String>() );
        jComboBoxServerIP.removeAllItems();
        // The ID combo also starts empty. It is filled by updateAddressLists once a server is
        // selected.
        jComboBoxUserID.setModel( new DefaultComboBoxModel<String>() );
        jComboBoxUserID.removeAllItems();

        // The raw cast holds because a DefaultComboBoxModel was installed just above.
        DefaultComboBoxModel modelIP = (DefaultComboBoxModel) jComboBoxServerIP.getModel();
        ArrayList<String> ipAddresses = addressBook.getIPAddresses();
        Collections.sort( ipAddresses );
        for ( int ix = 0; ix < ipAddresses.size(); ix++ ) {
            // Only the first addElement changes the selection, because an empty model selects its
            // first item. That single event refills the ID list for the lowest-sorted address.
            // Later adds leave the selection alone.
            modelIP.addElement( ipAddresses.get( ix ) );
        }
    }

    /**
     * Sets the initial server address IP
     */
    public void setAddress( String serverIP ) {
        // A null or empty argument keeps the current selection, which is the first sorted address
        // if the user has chosen nothing yet.
        if ( serverIP == null || serverIP.equals( "" ) ) return ;

        // The combo is editable, so an address not in the book is still accepted and shown. The
        // change of selection fires the listener, which reloads the ID list for that address.
        jComboBoxServerIP.setSelectedItem( serverIP );
    }

    /**
     * Adds a new address to the address book
     */
    private void addAddress() {
        // Every failure below, including file writing and the parent refresh, ends in the catch at
        // the bottom, so this method never throws to the button handler.
        try {
            // The combo is editable, so this can be typed text that is not yet in the list.
            String serviceID = (String) jComboBoxUserID.getSelectedItem();
            // An ID made only of spaces counts as empty, because it is trimmed before the test.
            if (serviceID == null || serviceID.trim().equals("")) {
                // Notify user
                JOptionPane.showMessageDialog(this,
                        "Please enter a unique name for the user.",
                        "Add Address Error",
                        JOptionPane.INFORMATION_MESSAGE);
                // Stops before any field is read, so the book is left unchanged.
                return ;
            }

            // Starts as YES so that a new key is stored without a confirmation dialog. Only an
            // existing key lowers it to the user's answer.
            int result = JOptionPane.YES_OPTION;
            // The trimmed ID is what gets stored, shown in the list and used in the key.
            serviceID = serviceID.trim();
            String serverURL = ((String)jComboBoxServerIP.getSelectedItem()).trim();
            // Surrounding spaces in the three secret fields are dropped before they are stored.
            String serverPassword = jTextFieldServerPassword.getText().trim();
            String servicePassword = jTextFieldServicePassword.getText().trim();
            String serviceAdminKey = jTextFieldServiceAdminKey.getText().trim();

            // Ensure the URL is fully qualified, e.g., http://localhost:8080/DecServer
            if ( serverURL == null || serverURL.equals("") ) {
                // Notify user
                JOptionPane.showMessageDialog(this,
                                              "The server URL field is empty, please enter an IP address.",
                                              "Add Address Error",
                                              JOptionPane.INFORMATION_MESSAGE);
                // An empty server field stops the add with nothing stored.
                return ;
            }


            // Password can be empty
            if ( servicePassword == null || servicePassword.equals("") ) {
                // A blank service password is stored as "anon", the same text the field shows when
                // the form opens. The add then goes on.
                servicePassword = "anon";

                // Notify user
                JOptionPane.showMessageDialog(this,
                                              "The service password has been set to the default 'anon' value.",
                                              "Default Password",
                                              JOptionPane.INFORMATION_MESSAGE);
            }

            // Admin key can be empty
            if ( serviceAdminKey == null || serviceAdminKey.equals("") ) {
                // The same default applies to the admin key. Up to three of these notices can
                // appear one after another, in the order service password, admin key, server
                // password.
                serviceAdminKey = "anon";

                // Notify user
                JOptionPane.showMessageDialog(this,
                                              "The service admin key is only required for file uploads.",
                                              "Default Admin Key",
                                              JOptionPane.INFORMATION_MESSAGE);
            }

            // Password can be empty
            if ( serverPassword == null || serverPassword.equals("") ) {
                // The server password is checked last, so its notice, if any, is the last one
                // shown before any overwrite prompt.
                serverPassword = "anon";

                // Notify user
                JOptionPane.showMessageDialog(this,
                                              "The server password has been set to the default 'anon' value.",
                                              "Default Password",
                                              JOptionPane.INFORMATION_MESSAGE);
            }

            // Setup new address details
            AddressInfo addressInfo = new AddressInfo();
            // The entry holds the trimmed and defaulted values, not the raw field text.
            addressInfo.serviceID = serviceID;
            addressInfo.servicePassword = servicePassword;
            addressInfo.serviceAdminKey = serviceAdminKey;
            addressInfo.serverURL = serverURL;
            addressInfo.serverPassword = serverPassword;

            // User name already exists?, prompt that user will be overwritten
            if ( addressBook.isUserName( addressInfo.serviceKey() ) ) {
                // Shown only when the key is already in the book. Choosing No, or closing the
                // dialog, gives a value other than YES_OPTION, so nothing is stored or written.
                result =
                    JOptionPane.showConfirmDialog( this,
                                                   "Add or update the address details for " + serviceID + "?\n",
                                                   "Change Address Details",
                                                   JOptionPane.YES_NO_OPTION,
                                                   JOptionPane.QUESTION_MESSAGE );
            }

            // Update or add new address
            if ( result == JOptionPane.YES_OPTION ) {
                // The in-memory book is changed before the file is written. If the write or the
                // parent refresh throws, the entry stays in memory, and the outer catch shows and
                // logs the error; the inner catch is only for a malformed URL.
                try {
                    new URL( serverURL );
                    // Add this address and update the GUI
                    addressBook.addAddress( addressInfo.serviceKey(), addressInfo );

                    // Write address book to file
                    AddressBookParser parser = new AddressBookParser( true, ServicesConst.FSADDRESSBOOKFILE );
                    // Writes the whole book, not just the new entry, to the configured address
                    // book file.
                    parser.writeToFile( addressBook );
                    // The parent is refreshed with the server URL that was just saved.
                    parentGui.updateAddressBook( serverURL );

                    // Add new username else just set to current selection
                    DefaultComboBoxModel modelID = (DefaultComboBoxModel) jComboBoxUserID.getModel();
                    // A missing ID is added at the end of the list. An existing one is not added
                    // twice.
                    if ( modelID.getIndexOf( serviceID )<0 ) {
                        modelID.addElement( serviceID );
                    }
                    // Selecting the ID fires its listener, so updateAddressDetails reloads the
                    // fields from the book and shows the values that were actually stored, "anon"
                    // defaults included.
                    jComboBoxUserID.setSelectedItem( serviceID );

                    // Notify user
                    JOptionPane.showMessageDialog(this,
                                                  "The new address has been added to your address book.",
                                                  "Add Address",
                                                  JOptionPane.INFORMATION_MESSAGE);
                }
                catch ( MalformedURLException e ) {
                    // Notify user
                    JOptionPane.showMessageDialog(this,
                                                  "The server URL format is incorrect, please check this.",
                                                  "Add Address Error",
                                                  JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
        catch ( Exception e ) {
            // Notify user
            JOptionPane.showMessageDialog(this,
                                          "Error: could not change the address to the new values: " + e.getMessage(),
                                          "Add Address Error",
                                          JOptionPane.ERROR_MESSAGE);
            // Only the exception message is logged, so a null message leaves no detail in the log.
            LoggerHandler.logMessage( logger, "Error", "addAddress", e.getMessage() );
        }
    }

    /**
     * Updates the details for this address
     */
    public void updateAddressDetails() {
        // Runs whenever the ID combo fires, including during list refills. Errors are reported
        // here and not passed to the combo.
        try {
            // May be null if no server is chosen. It is passed to the key builder as it is.
            String serverIP = (String) jComboBoxServerIP.getSelectedItem();
            String userID = (String) jComboBoxUserID.getSelectedItem();
            // With no ID chosen there is nothing to look up, and the fields keep whatever they
            // show.
            if ( userID != null && !userID.equals("") ) {
                // Create service key and look up in address book
                String serviceKey = AddressInfo.serviceKey( serverIP, userID );
                AddressInfo addressInfo = addressBook.getAddress( serviceKey );
                // An unknown pair, such as a newly typed ID, leaves the fields showing the
                // previous entry's values. Those values are what an add would then store.
                if ( addressInfo != null ) {
                    jTextFieldServicePassword.setText( addressInfo.servicePassword );
                    jTextFieldServiceAdminKey.setText( addressInfo.serviceAdminKey );
                    jTextFieldServerPassword.setText( addressInfo.serverPassword );
                }
            }
        }
        catch ( Exception e ) {
            // Notify user
            JOptionPane.showMessageDialog(this,
                                          "Error: could not update the address details: " + e.getMessage(),
                                          "Address Details Error",
                                          JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage( logger, "Error", "updateAddressDetails", e.getMessage() );
        }
    }

    /**
     * IP has changed, so update the lists
     */
    public void updateAddressLists() {
        // Runs whenever the server combo fires, which also happens from setAddress and from the
        // first element added in initialise.
        try {
            // Lookup user names corresponding to this IP
            String serverURL = (String) jComboBoxServerIP.getSelectedItem();
            // The model reference is taken before clearing. removeAllItems empties this same model
            // rather than replacing it, so the reference stays valid for the adds below.
            DefaultComboBoxModel modelID = (DefaultComboBoxModel) jComboBoxUserID.getModel();
            // For an empty or null server the ID list is left as it was, not cleared.
            if ( serverURL != null && !serverURL.equals("") ) {
                // Gets the IDs the book holds for this exact server text, so a typed variant of an
                // address matches no entries.
                ArrayList<String> userIDs = addressBook.getAddressNames( serverURL );

                // Add new usernames
                jComboBoxUserID.removeAllItems();
                // Adding the first ID to the now empty model selects it, which fires the ID
                // listener. The text fields are then loaded for that ID. If the server has no IDs,
                // the list stays empty and the fields are left alone.
                for ( int ix = 0; ix < userIDs.size(); ix++ ) {
                    modelID.addElement( userIDs.get( ix ) );
                }
            }
        }
        catch ( Exception e ) {
            // Notify user
            JOptionPane.showMessageDialog(this,
                                          "Error: could not update the address lists details: " + e.getMessage(),
                                          "Address Lists Error",
                                          JOptionPane.ERROR_MESSAGE);
            LoggerHandler.logMessage( logger, "Error", "updateAddressLists", e.getMessage() );
        }
    }

    /**
     * Closes this form
     */
    private void closeForm() {
        // Releases only this window. The shared book and the parent window keep their state.
        dispose();
    }

    // ==================================================================
    // Generated form code
    // ==================================================================
  
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds and lays out every widget. The constructor runs it before any field other than
        // the logger is used.
        jPanelAddresses = new JPanel();
        jLabelUserID = new JLabel();
        jLabelUserAddress = new JLabel();
        jTextFieldServicePassword = new JTextField();
        jLabelServicePassword = new JLabel();
        jTextFieldServerPassword = new JTextField();
        jLabelServerPassword = new JLabel();
        jComboBoxUserID = new JComboBox<>();
        jComboBoxServerIP = new JComboBox<>();
        jTextFieldServiceAdminKey = new JTextField();
        jLabelServiceAdminKey = new JLabel();
        jPanelButtons = new JPanel();
        jButtonAdd = new JButton();
        jButtonExit = new JButton();

        // Closing from the title bar disposes the window, just as the Close button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Address Book");
        setResizable(false);
        jLabelUserID.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelUserID.setText("Service ID:");

        jLabelUserAddress.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelUserAddress.setText("Server IP:");

        // The field starts with "anon", the same value addAddress uses for a blank entry.
        jTextFieldServicePassword.setText("anon");

        jLabelServicePassword.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelServicePassword.setText("Password:");

        jTextFieldServerPassword.setText("anon");

        jLabelServerPassword.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelServerPassword.setText("Server password:");

        // Editable, so the user can type a new ID to add as well as pick an existing one.
        jComboBoxUserID.setEditable(true);
        // Placeholder items that initialise() replaces with an empty model.
        jComboBoxUserID.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Fires when the selection changes or when Enter is pressed in the editor, and each time
        // it runs updateAddressDetails.
        jComboBoxUserID.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jComboBoxUserIDActionPerformed(evt);
            }
        });

        // Editable, so a server not yet in the book can be typed in and added.
        jComboBoxServerIP.setEditable(true);
        jComboBoxServerIP.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxServerIP.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jComboBoxServerIPActionPerformed(evt);
            }
        });

        // The admin key field also starts with the "anon" default.
        jTextFieldServiceAdminKey.setText("anon");

        jLabelServiceAdminKey.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelServiceAdminKey.setText("Admin key:");

        GroupLayout jPanelAddressesLayout = new GroupLayout(jPanelAddresses);
        jPanelAddresses.setLayout(jPanelAddressesLayout);
        // Two columns: right-aligned labels, then the inputs, which prefer 286 pixels and can
        // stretch.
        jPanelAddressesLayout.setHorizontalGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAddressesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelAddressesLayout.createSequentialGroup()
                        .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jLabelUserAddress, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelServerPassword, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jComboBoxServerIP, 0, 286, Short.MAX_VALUE)
                            .addComponent(jTextFieldServerPassword, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanelAddressesLayout.createSequentialGroup()
                        .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelAddressesLayout.createSequentialGroup()
                                .addComponent(jLabelUserID, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addComponent(jLabelServicePassword, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelServiceAdminKey, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jTextFieldServiceAdminKey)
                            .addComponent(jTextFieldServicePassword)
                            .addComponent(jComboBoxUserID, 0, 286, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Rows from top to bottom: server IP, server password, service ID, service password, admin
        // key. Each row is aligned on the text baseline.
        jPanelAddressesLayout.setVerticalGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAddressesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelUserAddress)
                    .addComponent(jComboBoxServerIP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldServerPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelServerPassword))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelUserID)
                    .addComponent(jComboBoxUserID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldServicePassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelServicePassword))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAddressesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldServiceAdminKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelServiceAdminKey))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jButtonAdd.setText("Add Address");
        jButtonAdd.setMargin(new Insets(2, 3, 2, 3));
        // Fixes the Add button's preferred size at 100 by 20 pixels, with narrow margins so the
        // label fits.
        jButtonAdd.setPreferredSize(new Dimension(100, 20));
        jButtonAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        // This panel holds only the Add button, pinned to its left edge.
        GroupLayout jPanelButtonsLayout = new GroupLayout(jPanelButtons);
        jPanelButtons.setLayout(jPanelButtonsLayout);
        jPanelButtonsLayout.setHorizontalGroup(jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelButtonsLayout.createSequentialGroup()
                .addComponent(jButtonAdd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelButtonsLayout.setVerticalGroup(jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelButtonsLayout.createSequentialGroup()
                .addComponent(jButtonAdd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jButtonExit.setText("Close");
        jButtonExit.setPreferredSize(new Dimension(100, 20));
        jButtonExit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonExitActionPerformed(evt);
            }
        });

        // The address panel sits on top. Below it, the Add panel fills the left side and Close
        // sits at the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelAddresses, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelButtons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonExit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanelAddresses, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonExit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );
        // Sizes the window to its preferred layout. Resizing is disabled, so this is its final
        // size.
        pack();
    }//GEN-END:initComponents

    /**
     * The Close button only disposes the window. It does not save anything.
     */
    private void jButtonExitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonExitActionPerformed
        closeForm();
    }//GEN-LAST:event_jButtonExitActionPerformed

    /**
     * The Add button runs the whole check, store and write sequence in addAddress.
     */
    private void jButtonAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonAddActionPerformed
        addAddress();
    }//GEN-LAST:event_jButtonAddActionPerformed

    /**
     * A change of ID reloads the secret fields from the book.
     */
    private void jComboBoxUserIDActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxUserIDActionPerformed
        updateAddressDetails();
    }//GEN-LAST:event_jComboBoxUserIDActionPerformed

    /**
     * A change of server reloads the ID list, which in turn reloads the fields.
     */
    private void jComboBoxServerIPActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxServerIPActionPerformed
        updateAddressLists();
    }//GEN-LAST:event_jComboBoxServerIPActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonAdd;
    private JButton jButtonExit;
    /**
     * Raw type holding Strings. The methods cast getSelectedItem() to String, including typed text
     * from the editable editor.
     */
    private JComboBox jComboBoxServerIP;
    /**
     * Raw type as well. Its items are the service IDs of the selected server.
     */
    private JComboBox jComboBoxUserID;
    private JLabel jLabelServerPassword;
    private JLabel jLabelServiceAdminKey;
    private JLabel jLabelServicePassword;
    private JLabel jLabelUserAddress;
    private JLabel jLabelUserID;
    private JPanel jPanelAddresses;
    private JPanel jPanelButtons;
    private JTextField jTextFieldServerPassword;
    private JTextField jTextFieldServiceAdminKey;
    private JTextField jTextFieldServicePassword;
    // End of variables declaration//GEN-END:variables

}
