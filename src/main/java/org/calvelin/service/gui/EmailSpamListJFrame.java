/*
 * Shows and edits the spam settings held in a shared EmailSpam object, in two tabs: one lists
 * keywords and sender addresses, the other lists query terms. The constructor builds the widgets,
 * stores the EmailSpam and the owning EmailServiceJFrame, and then fills both lists from the
 * EmailSpam. Each edit (adding or removing a keyword, an address or a query term) changes the
 * EmailSpam lists in place, asks the main window to save through saveNewSetting(false), and
 * rebuilds or trims the affected list. orderAddresses rebuilds the address list from scratch
 * whenever the search text, the order buttons or the keyword set change. The delete button passes
 * the senders and keywords to the main window's deleteEmails and then disposes of this window.
 */
package org.calvelin.service.gui;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.StringHandler;
import org.calvelin.service.control.EmailMonitor;
import org.calvelin.service.model.EmailSpam;
import org.calvelin.service.model.MessageCommInfo;

/**
 * The dialog to manage List of all addresses to delete from the Inboxes.
 * Based on a list of received delete requests.
 */
public class EmailSpamListJFrame extends javax.swing.JFrame 
{
    /**
     * Shared by every instance of this window. Here it is used only by ExceptionHandler in the
     * catch blocks of selectDeleteQueryTerm, addKeyword and addQueryTerm. The static block below
     * turns its debug output off when the class loads.
     */
    private static Logger logger = LoggerHandler.getLogger(EmailSpamListJFrame.class.getName());
    
    static {
        //set new logger default debug status
        logger.setDebug(false);
    }
    
    /**
     * Spam settings that are edited in place. The keywords, delete (entries with sender and
     * timeStamp) and query lists are read to fill the display and are changed directly by the add
     * and remove actions, so whoever passed this object in sees every change without any
     * copy-back.
     */
    private EmailSpam spam;
    /**
     * Owning main window. It is called to save after every change to spam, and it runs the actual
     * inbox deletion when the Delete button is used.
     */
    private EmailServiceJFrame mainGui;
    
    /**
     * The most recently built popup menu, shared by both lists. It is kept only so it can be
     * detached from a list before the next menu is built.
     */
    private PopupMenu popMenu;
    
    /**
     * Creates new form EmailSpamListJFrame.
     */
    public EmailSpamListJFrame(EmailSpam spam, EmailServiceJFrame mainGui) 
    {
        // This must run first, because it creates every widget field that initialise and the order
        // methods go on to use.
        initComponents();
        
        // spam is assigned before initialise runs, because initialise ends by calling
        // orderAddresses and orderQueryTerms, which read it. Calling initialise earlier would
        // dereference a null spam.
        this.spam = spam;
        this.mainGui = mainGui;
        
        // Replaces the generated placeholder models, wires the mouse and key listeners, and does
        // the first fill of both lists.
        initialise();
    }

    /**
     * Initialise the form GUI.
     */
    private void initialise()
    {
        //set form icon
        setIconImage(Toolkit.getDefaultToolkit().createImage("resources/iconEmail.png"));

        //clear existing list and set list triggers
        jListAddresses.setModel(new DefaultListModel());
        // Press and release are both checked for the popup trigger, as platforms flag one or the
        // other. A click never opens the menu.
        jListAddresses.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent event) {
            }
            public void mousePressed(MouseEvent event) {
                processMouseClickS(event);
            }
            public void mouseReleased(MouseEvent event) {
                processMouseClickS(event);
            }
            public void mouseExited(MouseEvent event) {
            }
            public void mouseEntered(MouseEvent event) {
            }
        });
        
        //clear existing list and set list triggers
        jListQueryTerms.setModel(new DefaultListModel());
        // Uses the same press-and-release arrangement as the address list, but routes to
        // processMouseClickQ so that the popup acts on the query terms list.
        jListQueryTerms.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent event) {
            }
            public void mousePressed(MouseEvent event) {
                processMouseClickQ(event);
            }
            public void mouseReleased(MouseEvent event) {
                processMouseClickQ(event);
            }
            public void mouseExited(MouseEvent event) {
            }
            public void mouseEntered(MouseEvent event) {
            }
        });
        
        //add a key listener to the search text
        jTextFieldSearch.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent event) {
                // Each typed key re-runs orderAddresses(), which reads the field's current text,
                // once the key has reached the field.
                SwingUtilities.invokeLater(() -> orderAddresses());
            }
            public void keyPressed(KeyEvent event) {
            }
            public void keyReleased(KeyEvent event) {
            }
        });
        
        // The first fill runs after the DefaultListModel swap above. Both order methods cast the
        // list model to DefaultListModel, so with the generated AbstractListModel placeholders
        // still in place the cast would throw ClassCastException. initComponents selects neither
        // radio button, so this first fill uses name order.
        orderAddresses();
        orderQueryTerms();
    }
    
    /**
     * Process mouse click on the spam list.
     */
    protected void processMouseClickS(MouseEvent event)
    {
        // Any exception from building or showing the menu is swallowed here. A failed right-click
        // leaves the list as it was and shows no message.
        try {
            // isPopupTrigger decides whether this particular press or release is the platform's
            // menu gesture. Every other press and release falls through and does nothing.
            if (event.isPopupTrigger()) {
                //show popup menu
                createShowPopupMenuS(event);
            }
        }
        catch (Exception e) {
            //errors are ignored
        }
    }
    
    /**
     * Process mouse click on the query terms list.
     */
    protected void processMouseClickQ(MouseEvent event)
    {
        // Same handling as processMouseClickS, applied to the query terms list; exceptions from
        // the menu code are swallowed.
        try {
            if (event.isPopupTrigger()) {
                //show popup menu
                createShowPopupMenuQ(event);
            }
        }
        catch (Exception e) {
            //errors are ignored
        }
    }
    
    /**
     * Create the popup menu at the click point with the correct options for the address list.
     */
    private void createShowPopupMenuS(MouseEvent event) throws Exception
    {
        //remove existing popup view
        if (popMenu != null) {
            // An AWT PopupMenu has to be added to the component it is shown over. The previous
            // menu is therefore detached first, so that menus do not collect as children of the
            // list each time one is opened.
            jListAddresses.remove(popMenu);
        }

        // The menu acts on the current selection, not on the row under the pointer.
        // getSelectedIndex returns -1 when no row is selected, and that case shows the information
        // dialog instead of a menu.
        if (jListAddresses.getSelectedIndex() >= 0) {
            //selected a valid list item

            //create a new popup menu
            popMenu = new PopupMenu();

            //allow an item to be removed from the list
            MenuItem menuItem = new MenuItem("Remove");
            // This action runs later, when the user picks Remove. removeSelectedAddress then reads
            // the selection again at that moment.
            menuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    removeSelectedAddress();
                }
            });
            popMenu.add(menuItem);

            //show the new menu
            jListAddresses.add(popMenu);
            // The event coordinates are relative to jListAddresses, which is also the origin
            // passed here, so the menu opens at the pointer.
            popMenu.show(jListAddresses, event.getX(), event.getY());
        }
        else {
            //select a list item warning
            JOptionPane.showMessageDialog(this, "You need to select a list item.", "Select Spam Keyword", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Create the popup menu at the click point with the correct options for the query terms list.
     */
    private void createShowPopupMenuQ(MouseEvent event) throws Exception
    {
        //remove existing popup view
        if (popMenu != null) {
            // The shared popMenu is detached from this list before a new one is built, for the
            // same reason as in createShowPopupMenuS.
            jListQueryTerms.remove(popMenu);
        }

        // A selected row is required here as well. Without one, the user gets the same information
        // dialog, with the same title as on the address list.
        if (jListQueryTerms.getSelectedIndex() >= 0) {
            //selected a valid list item

            //create a new popup menu
            popMenu = new PopupMenu();

            //allow an item to be removed from the list
            MenuItem menuItem = new MenuItem("Remove");
            // Picking Remove hands over to selectDeleteQueryTerm, which checks the selection again
            // and asks for confirmation.
            menuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    selectDeleteQueryTerm();
                }
            });
            popMenu.add(menuItem);

            //show the new menu
            jListQueryTerms.add(popMenu);
            // The menu is shown over jListQueryTerms at the event coordinates, which are relative
            // to that list.
            popMenu.show(jListQueryTerms, event.getX(), event.getY());
        }
        else {
            //select a list item warning
            JOptionPane.showMessageDialog(this, "You need to select a list item.", "Select Spam Keyword", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Remove the selected row from the spam list.
     * Either a keyword or an email address.
     */
    private void removeSelectedAddress()
    {
        // The index is read once and used both to fetch the row text and to remove the row. A
        // value of -1 means nothing is selected, and the method then does nothing.
        int i = jListAddresses.getSelectedIndex();
        DefaultListModel listModel = (DefaultListModel)jListAddresses.getModel();

        if (i >= 0) {
            //get the selected value
            String address = (String)listModel.get(i);
            
            // Rows are told apart only by this prefix: orderAddresses writes "Keyword: " in front
            // of each keyword, and every other row holds a sender string exactly as stored in
            // spam.delete. Example: the row "Keyword: cheap pills" becomes " cheap pills" after
            // replaceFirst, and then "cheap pills" after trim, which is the value removed from
            // spam.keywords.
            if (address.startsWith("Keyword:")) {
                //Keyword - just remove from the list
                
                //remove keyword label and end spaces
                String keyword = (StringHandler.replaceFirst(address, "Keyword:", "")).trim();

                //confirm keyword delete
                if (JOptionPane.showConfirmDialog(this, "Permanently remove the keyword from the delete emails list?", "Remove Keyword", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    //remove keyword from spam list
                    listModel.remove(i);
                    
                    //remove the keyword from spam info
                    spam.keywords.remove(keyword);
                    
                    //save updated spam info
                    mainGui.saveNewSetting(false);			//don't warn on save errors
                    
                    //refresh spam addresses list
                    orderAddresses();       //refresh remaining list items
                }
            }
            else {
                //Address
                
                //confirm address delete
                if (JOptionPane.showConfirmDialog(this, "Permanently remove the address from the delete emails list?", "Remove Address", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    //remove selected address from spam list
                    listModel.remove(i);

                    //delete from local list
                    for (int j=0 ; j<spam.delete.size() ; j++) {
                        //check for address match
                        if (spam.delete.get(j).sender.equals(address)) {
                            //match so delete and stop loop
                            spam.delete.remove(j);

                            //save updated spam info
                            mainGui.saveNewSetting(false);			//don't warn on save errors

                            //refresh spam addresses list
                            orderAddresses();       //refresh remaining list items
                            // Only the first spam.delete entry whose sender equals the row text is
                            // removed, and the save and refresh happen only when such an entry is
                            // found; the display row has already been removed either way. Stopping
                            // here also matters because remove(j) shifts the later entries down
                            // one place.
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Start the deletion of the selected query term.
     */
    private void selectDeleteQueryTerm()
    {
        int i ;
        DefaultListModel listModel ;

        // Any exception from the lookup, the removal or the save is reported in an error dialog
        // and logged, instead of escaping into the popup menu's action handling.
        try {
            i = jListQueryTerms.getSelectedIndex();
            // This method reads the selection afresh rather than receiving it from the popup, so
            // the no-selection case is handled again here with its own dialog.
            if (i < 0) {
                //to select a list item warning

                JOptionPane.showMessageDialog(this, "You need to select a list item.", "Select Query Term", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // The cast relies on the DefaultListModel set in initialise. No orderQueryTerms
            // refresh follows the removal: deleting one row from an already sorted model keeps the
            // remaining rows in order.
            listModel = (DefaultListModel)jListQueryTerms.getModel();

            //get confirmation of query term delete
            if (JOptionPane.showConfirmDialog(this, "Click OK to permanently delete the query term.", "Delete Query Term", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                //get the selected value
                String term = (String)listModel.get(i);
                
                //remove query term from spam list
                listModel.removeElementAt(i);
                
                //delete the query term from spam info
                spam.query.remove(term);
                
                //save settings
                mainGui.saveNewSetting(false);			//don't warn on save errors
            }
        }
        catch (Exception e) {
            //could not delete the query term
            JOptionPane.showMessageDialog(this, "Error deleting the query term: " + e.getMessage(), "Delete Query Term", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "selectDeleteQueryTerm", "", e);
        }
    }
    
    /**
     * Delete all spam emails from inboxes.
     */
    private void deleteEmails()
    {
        //send a message to main form to start the delete task
        ArrayList<String> senders = new ArrayList<>();
        // Each stored sender goes through EmailMonitor.addressPart(..., true) before it is handed
        // over, and spam.delete itself is left unchanged. If spam.delete is empty, the senders
        // list is empty, but the main window's deleteEmails is still called with spam.keywords,
        // which is passed as the same list object. This window then closes in every case.
        for (int i=0 ; i<spam.delete.size() ; i++) {
            senders.add(EmailMonitor.addressPart(spam.delete.get(i).sender, true));
        }
        
        //run spam delete operation
        mainGui.deleteEmails(senders, spam.keywords);
        
        //close this window
        closeForm();
    }
    
    /**
     * Order the contents of the delete address list and show in the selected order.
     * Then key word list is added at the beginning.
     */
    private void orderAddresses()
    {
        // Rebuilds the whole address list on every call from spam and the current state of the
        // controls: sorted keywords come first with a "Keyword: " prefix, followed by senders
        // either newest first or sorted by name, all filtered by the search text.
        ArrayList<String> list;
        boolean orderOnTime;
        String keyword;
        String search;
        
        //get search criteria
        search = jTextFieldSearch.getText().trim();
        // Blank text becomes null, meaning no filter. Otherwise the search is lower-cased once, so
        // every test below is a case-insensitive substring match. For example, a search of "Shop"
        // becomes "shop" and matches any sender containing "SHOP" in any case.
        if (search != null && search.trim().equals("")) search = null;
        if (search != null) search = search.toLowerCase();
        
        //clear the display list and get the selected order
        DefaultListModel listModel = (DefaultListModel)jListAddresses.getModel();
        // Clearing first means no stale rows survive; every call rebuilds entirely from spam and
        // the current controls.
        listModel.clear();
        // Only the Date button is tested. If Name is selected, or neither button is selected, name
        // order is used.
        orderOnTime = jRadioButtonTime.isSelected();

        //add the key words first
        list = (ArrayList<String>)spam.keywords.clone();
        Collections.sort(list);
        for (int i=0 ; i<list.size() ; i++) {
            keyword = list.get(i);
            // Keywords are lower-cased like the search text, so keyword matching ignores case.
            if (search == null || keyword.toLowerCase().contains(search)) {
                //matching spam keyword	 to search condition
                listModel.addElement("Keyword: " + keyword);
            }
        }

        //create list to order
        list = new ArrayList<>();
        if (orderOnTime) {
            //order so latest is first

            ArrayList<MessageCommInfo> deleteList = (ArrayList<MessageCommInfo>)spam.delete.clone();

            // Repeated selection of the newest remaining entry from a clone of spam.delete. Each
            // pass scans the clone, removes the entry with the largest timeStamp, and appends its
            // sender if it matches the search, so the work grows with the square of the list size.
            // Example: timestamps [5, 9, 9, 2] come out in the order 9 (the first one), 9, 5, 2.
            while (!deleteList.isEmpty()) {
                long maxTime = 0;
                int n = -1;
                for (int i=0 ; i<deleteList.size() ; i++) {
                    //get latest email info
                    MessageCommInfo commInfo = deleteList.get(i);
                    // n < 0 makes the first entry of each pass the starting candidate, so entries
                    // whose timeStamp is zero or negative are still picked even though maxTime
                    // starts at 0. The strict greater-than keeps the earlier entry first when
                    // timestamps tie.
                    if (n < 0 || commInfo.timeStamp > maxTime) {
                        //new max time so save position
                        maxTime = commInfo.timeStamp;
                        n = i;
                    }
                }
                // n is always set while the clone is non-empty, so each pass removes exactly one
                // entry and the loop ends after spam.delete.size() passes. Filtering happens after
                // the removal, so entries that do not match are still consumed.
                if (n >= 0) {
                    //max item found so add to ordered list
                    MessageCommInfo commInfo = deleteList.remove(n);
                    if (search == null || commInfo.sender.toLowerCase().contains(search)) {
                        //matching spam sender to search condition
                        list.add(commInfo.sender);
                    }
                }
            }
        }
        else {
            //order on sender name
            for (int i=0 ; i<spam.delete.size() ; i++) {
                // Name order filters first and then sorts the matching senders in case-sensitive
                // natural String order. Duplicate senders appear as separate rows in both orders.
                MessageCommInfo commInfo = spam.delete.get(i);
                if (search == null || commInfo.sender.toLowerCase().contains(search)) {
                    //matching spam sender to search condition
                    list.add(commInfo.sender);
                }
            }
            Collections.sort(list);
        }
        
        //add the ordered list to the display list
        for (int i=0 ; i<list.size() ; i++) {
            // Senders are appended after the keyword rows, so keywords always stay at the top
            // whatever order is chosen.
            listModel.addElement(list.get(i));
        }
    }
    
    /**
     * Order the contents of the query term list and show in sorted order.
     */
    private void orderQueryTerms()
    {
        ArrayList<String> list;
        
        // Query terms ignore the search field. The list is rebuilt in full, in case-sensitive
        // sorted order from a clone, which leaves spam.query in its original order.
        DefaultListModel listModel = (DefaultListModel)jListQueryTerms.getModel();
        listModel.clear();
        
        //add query terms
        list = (ArrayList<String>)spam.query.clone();
        Collections.sort(list);
        for (int i=0 ; i<list.size() ; i++) {
            listModel.addElement(list.get(i));
        }
    }
    
    /**
     * Add a new Key Word.
     */
    private void addKeyword()
    {
        String keyword;
        
        // Errors from the dialog, the list change or the save are shown to the user and logged;
        // the keyword may already have been added if the save step is the one that failed.
        try {
            //start key word entry
            keyword = JOptionPane.showInputDialog(this, "Add a keyword to remove all emails with it in their subject field.\nNote that all listed Sender domain addresses are also deleted when you run the operation.");

            // showInputDialog returns null on Cancel, so nothing changes. Pressing OK with an
            // empty field returns an empty string, which is not null and is added unless it is
            // already present. The duplicate check is an exact, case-sensitive match. The refresh
            // goes through orderAddresses because keywords are shown in the address list.
            if (keyword != null && !spam.keywords.contains(keyword)) {
                //keyword entered and not a previously entered keyword 

                //add to group spam list
                spam.keywords.add(keyword);
                
                //save settings
                mainGui.saveNewSetting(false);			//don't warn on save errors
                
                //refresh addresses on this form
                orderAddresses();
            }
        }
        catch (Exception e) {
            //could not add keyword alert
            JOptionPane.showMessageDialog(this, "Error: could not add the keyword: " + e.getMessage(), "Add Keyword Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "addKeyword", "", e);
        }
    }
    
    /**
     * Add a new Query Term.
     */
    private void addQueryTerm()
    {
        String term;
        
        // Uses the same error handling as addKeyword, including the same dialog text and log
        // label.
        try {
            //query term entry
            term = JOptionPane.showInputDialog(this, "Add a query term to find anywhere in the spam email.\nMatching spam email will then be listed, as well as the Inbox emails.");
            // Same rules as addKeyword: Cancel gives null and changes nothing, an empty entry is
            // accepted, and duplicates are checked by exact match. Only orderQueryTerms is rerun,
            // because terms appear only on the Search tab.
            if (term != null && !spam.query.contains(term)) {
                //term entered and not a previously entered term
                
                //add to spam info
                spam.query.add(term);
                
                //save settings
                mainGui.saveNewSetting(false);			//don't warn on save errors
                
                //refresh query terms on this form
                orderQueryTerms();
            }
        }
        catch (Exception e) {
            //could not add keyword alert
            JOptionPane.showMessageDialog(this, "Error: could not add the keyword: " + e.getMessage(), "Add Keyword Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "addKeyword", "", e);
        }
    }
    
    /**
     * Close the form GUI.
     */
    private void closeForm()
    {
        // Both Exit buttons and the delete action end here. Nothing is saved at this point,
        // because each edit was already saved when it was made.
        this.dispose();
    }

    /**
     * This method is called from within the constructor to initialise the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds every widget and the GroupLayout of both tabs. It must finish before any other
        // method touches the widget fields.
        buttonGroupOrder = new javax.swing.ButtonGroup();
        jTabbedPaneSpam = new javax.swing.JTabbedPane();
        jLayeredPaneSpamKeywords = new javax.swing.JLayeredPane();
        jPanelDescription = new javax.swing.JPanel();
        jLabelDescription = new javax.swing.JLabel();
        jRadioButtonAddress = new javax.swing.JRadioButton();
        jRadioButtonTime = new javax.swing.JRadioButton();
        jTextFieldSearch = new javax.swing.JTextField();
        jButtonKeywords = new javax.swing.JButton();
        jLabelSearch = new javax.swing.JLabel();
        jPanelList = new javax.swing.JPanel();
        jScrollPaneList = new javax.swing.JScrollPane();
        jListAddresses = new javax.swing.JList<String>();
        jPanelButtons = new javax.swing.JPanel();
        jButtonDelete = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jLayeredPaneSpamSearch = new javax.swing.JLayeredPane();
        jPanelDescriptionQ = new javax.swing.JPanel();
        jLabelDescriptionQ = new javax.swing.JLabel();
        jButtonKeywordsQ = new javax.swing.JButton();
        jPanelListQ = new javax.swing.JPanel();
        jScrollPaneListQ = new javax.swing.JScrollPane();
        jListQueryTerms = new javax.swing.JList<String>();
        jPanelButtonsQ = new javax.swing.JPanel();
        jButtonCancelQ = new javax.swing.JButton();

        // Closing from the title bar disposes only this frame, the same as closeForm, rather than
        // exiting the program.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Delete Emails List");
        // Keeps this window above other windows while the lists are being edited. The fixed size
        // below pairs with the pack call at the end.
        setAlwaysOnTop(true);
        setResizable(false);

        jLabelDescription.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelDescription.setText("Click the 'Delete Emails' button to delete all matching emails from the inboxes");

        // Both radio buttons share one ButtonGroup, so selecting one clears the other. Each
        // button's action simply reruns orderAddresses with the current search text.
        buttonGroupOrder.add(jRadioButtonAddress);
        jRadioButtonAddress.setText("Name");
        jRadioButtonAddress.setToolTipText("Order on name");
        jRadioButtonAddress.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonAddressActionPerformed(evt);
            }
        });

        buttonGroupOrder.add(jRadioButtonTime);
        jRadioButtonTime.setText("Date");
        jRadioButtonTime.setToolTipText("Order on date");
        jRadioButtonTime.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonTimeActionPerformed(evt);
            }
        });

        // The New Keyword button leads to addKeyword. The dialog text there also explains that the
        // listed senders are deleted alongside the keywords.
        jButtonKeywords.setText("New Keyword");
        jButtonKeywords.setMargin(new java.awt.Insets(2, 5, 2, 5));
        jButtonKeywords.setPreferredSize(new java.awt.Dimension(115, 20));
        jButtonKeywords.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonKeywordsActionPerformed(evt);
            }
        });

        jLabelSearch.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSearch.setText("Search:");
        jLabelSearch.setPreferredSize(new java.awt.Dimension(40, 14));

        // The top panel has the description label across its width, then one row holding the
        // search label, the search field (96 wide), the New Keyword button and the two order
        // buttons.
        javax.swing.GroupLayout jPanelDescriptionLayout = new javax.swing.GroupLayout(jPanelDescription);
        jPanelDescription.setLayout(jPanelDescriptionLayout);
        jPanelDescriptionLayout.setHorizontalGroup(
            jPanelDescriptionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDescriptionLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelDescriptionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelDescription, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanelDescriptionLayout.createSequentialGroup()
                        .addComponent(jLabelSearch, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldSearch, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jButtonKeywords, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jRadioButtonAddress, javax.swing.GroupLayout.PREFERRED_SIZE, 55, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jRadioButtonTime, javax.swing.GroupLayout.PREFERRED_SIZE, 55, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanelDescriptionLayout.setVerticalGroup(
            jPanelDescriptionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDescriptionLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelDescription)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 23, Short.MAX_VALUE)
                .addGroup(jPanelDescriptionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jRadioButtonAddress)
                    .addComponent(jRadioButtonTime)
                    .addComponent(jTextFieldSearch, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonKeywords, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelSearch, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
            )
        );

        // Placeholder model only. initialise replaces it with a DefaultListModel, which the remove
        // and order methods rely on when they cast the model.
        jListAddresses.setModel(new javax.swing.AbstractListModel<String>() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public String getElementAt(int i) { return strings[i]; }
        });
        jScrollPaneList.setViewportView(jListAddresses);

        javax.swing.GroupLayout jPanelListLayout = new javax.swing.GroupLayout(jPanelList);
        jPanelList.setLayout(jPanelListLayout);
        jPanelListLayout.setHorizontalGroup(
            jPanelListLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelListLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneList, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanelListLayout.setVerticalGroup(
            jPanelListLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelListLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneList, javax.swing.GroupLayout.DEFAULT_SIZE, 283, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanelButtons.setPreferredSize(new java.awt.Dimension(420, 55));

        // The button icons are loaded from the classpath through getResource. The frame icon in
        // initialise, by contrast, is read by Toolkit.createImage as a file path relative to the
        // working directory.
        jButtonDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/run.png"))); // NOI18N
        jButtonDelete.setToolTipText("Delete Emails");
        jButtonDelete.setPreferredSize(new java.awt.Dimension(80, 40));
        // The Delete button runs deleteEmails, which hands the work to the main window and then
        // closes this one.
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });

        jButtonCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/exit_32.png"))); // NOI18N
        jButtonCancel.setToolTipText("Exit");
        jButtonCancel.setPreferredSize(new java.awt.Dimension(40, 40));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelButtonsLayout = new javax.swing.GroupLayout(jPanelButtons);
        jPanelButtons.setLayout(jPanelButtonsLayout);
        jPanelButtonsLayout.setHorizontalGroup(
            jPanelButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelButtonsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButtonDelete, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 280, Short.MAX_VALUE)
                .addComponent(jButtonCancel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanelButtonsLayout.setVerticalGroup(
            jPanelButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelButtonsLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonDelete, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonCancel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // All three panels sit on the default layer. Their placement comes entirely from the
        // GroupLayout below, not from layering.
        jLayeredPaneSpamKeywords.setLayer(jPanelDescription, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPaneSpamKeywords.setLayer(jPanelList, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPaneSpamKeywords.setLayer(jPanelButtons, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout jLayeredPaneSpamKeywordsLayout = new javax.swing.GroupLayout(jLayeredPaneSpamKeywords);
        jLayeredPaneSpamKeywords.setLayout(jLayeredPaneSpamKeywordsLayout);
        jLayeredPaneSpamKeywordsLayout.setHorizontalGroup(
            jLayeredPaneSpamKeywordsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanelDescription, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanelButtons, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGroup(jLayeredPaneSpamKeywordsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPaneSpamKeywordsLayout.createSequentialGroup()
                    .addComponent(jPanelList, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 3, Short.MAX_VALUE))
            )
        );
        // Vertically, the description panel is at the top and the buttons panel at the bottom. The
        // list panel is placed 71 pixels down in a parallel group, so it fills the gap between
        // them.
        jLayeredPaneSpamKeywordsLayout.setVerticalGroup(
            jLayeredPaneSpamKeywordsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPaneSpamKeywordsLayout.createSequentialGroup()
                .addComponent(jPanelDescription, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 307, Short.MAX_VALUE)
                .addComponent(jPanelButtons, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            )
            .addGroup(jLayeredPaneSpamKeywordsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPaneSpamKeywordsLayout.createSequentialGroup()
                    .addGap(71, 71, 71)
                    .addComponent(jPanelList, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(57, Short.MAX_VALUE))
            )
        );

        // The first tab holds the keyword and address list, with its search and order controls.
        jTabbedPaneSpam.addTab("Keywords", jLayeredPaneSpamKeywords);

        jPanelDescriptionQ.setPreferredSize(new java.awt.Dimension(420, 71));

        jLabelDescriptionQ.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelDescriptionQ.setText("Click the 'Query Term' button to add a query term");

        // This button opens addQueryTerm. Its label is shown exactly as set here.
        jButtonKeywordsQ.setText("Query Tern");
        jButtonKeywordsQ.setMargin(new java.awt.Insets(2, 5, 2, 5));
        jButtonKeywordsQ.setPreferredSize(new java.awt.Dimension(115, 20));
        jButtonKeywordsQ.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonKeywordsQActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelDescriptionQLayout = new javax.swing.GroupLayout(jPanelDescriptionQ);
        jPanelDescriptionQ.setLayout(jPanelDescriptionQLayout);
        jPanelDescriptionQLayout.setHorizontalGroup(
            jPanelDescriptionQLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDescriptionQLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelDescriptionQLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelDescriptionQ, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanelDescriptionQLayout.createSequentialGroup()
                        .addComponent(jButtonKeywordsQ, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanelDescriptionQLayout.setVerticalGroup(
            jPanelDescriptionQLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDescriptionQLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelDescriptionQ)
                .addGap(18, 18, 18)
                .addComponent(jButtonKeywordsQ, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 8, Short.MAX_VALUE))
        );

        // Placeholder model again, replaced in initialise before orderQueryTerms first casts it.
        jListQueryTerms.setModel(new javax.swing.AbstractListModel<String>() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public String getElementAt(int i) { return strings[i]; }
        });
        jScrollPaneListQ.setViewportView(jListQueryTerms);

        javax.swing.GroupLayout jPanelListQLayout = new javax.swing.GroupLayout(jPanelListQ);
        jPanelListQ.setLayout(jPanelListQLayout);
        jPanelListQLayout.setHorizontalGroup(
            jPanelListQLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelListQLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneListQ, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanelListQLayout.setVerticalGroup(
            jPanelListQLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelListQLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneListQ, javax.swing.GroupLayout.DEFAULT_SIZE, 283, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanelButtonsQ.setPreferredSize(new java.awt.Dimension(420, 55));

        // The Exit button on the Search tab loads the same icon and closes the window through
        // closeForm.
        jButtonCancelQ.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/calvelin/service/gui/resources/exit_32.png"))); // NOI18N
        jButtonCancelQ.setToolTipText("Exit");
        jButtonCancelQ.setPreferredSize(new java.awt.Dimension(40, 40));
        jButtonCancelQ.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelQActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelButtonsQLayout = new javax.swing.GroupLayout(jPanelButtonsQ);
        jPanelButtonsQ.setLayout(jPanelButtonsQLayout);
        jPanelButtonsQLayout.setHorizontalGroup(
            jPanelButtonsQLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelButtonsQLayout.createSequentialGroup()
                .addContainerGap(370, Short.MAX_VALUE)
                .addComponent(jButtonCancelQ, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanelButtonsQLayout.setVerticalGroup(
            jPanelButtonsQLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelButtonsQLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jButtonCancelQ, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jLayeredPaneSpamSearch.setLayer(jPanelDescriptionQ, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPaneSpamSearch.setLayer(jPanelListQ, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPaneSpamSearch.setLayer(jPanelButtonsQ, javax.swing.JLayeredPane.DEFAULT_LAYER);

        // Same arrangement as the Keywords tab: the description at the top, the Exit button at the
        // bottom, and the list panel starting 71 pixels down between them.
        javax.swing.GroupLayout jLayeredPaneSpamSearchLayout = new javax.swing.GroupLayout(jLayeredPaneSpamSearch);
        jLayeredPaneSpamSearch.setLayout(jLayeredPaneSpamSearchLayout);
        jLayeredPaneSpamSearchLayout.setHorizontalGroup(
            jLayeredPaneSpamSearchLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPaneSpamSearchLayout.createSequentialGroup()
                .addGroup(jLayeredPaneSpamSearchLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanelDescriptionQ, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelButtonsQ, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, Short.MAX_VALUE))
            .addGroup(jLayeredPaneSpamSearchLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanelListQ, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jLayeredPaneSpamSearchLayout.setVerticalGroup(
            jLayeredPaneSpamSearchLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPaneSpamSearchLayout.createSequentialGroup()
                .addComponent(jPanelDescriptionQ, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 307, Short.MAX_VALUE)
                .addComponent(jPanelButtonsQ, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            )
            .addGroup(jLayeredPaneSpamSearchLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jLayeredPaneSpamSearchLayout.createSequentialGroup()
                    .addContainerGap(71, Short.MAX_VALUE)
                    .addComponent(jPanelListQ, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(57, Short.MAX_VALUE))
            )
        );

        // Second tab. Both tabs live in one JTabbedPane, which the content pane holds at a fixed
        // width of 422.
        jTabbedPaneSpam.addTab("Search", jLayeredPaneSpamSearch);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jTabbedPaneSpam, javax.swing.GroupLayout.PREFERRED_SIZE, 422, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPaneSpam)
        );

        // Sizes the frame to the components' preferred sizes. setResizable(false) above keeps it
        // at that size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The Exit button on the Keywords tab closes the window without any further save.
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        closeForm();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDeleteActionPerformed
        deleteEmails();
    }//GEN-LAST:event_jButtonDeleteActionPerformed

    /**
     * Both order buttons rebuild the list through orderAddresses. The search text and keywords are
     * kept, and only the sender order changes.
     */
    private void jRadioButtonAddressActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonAddressActionPerformed
        orderAddresses();
    }//GEN-LAST:event_jRadioButtonAddressActionPerformed

    private void jRadioButtonTimeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTimeActionPerformed
        orderAddresses();
    }//GEN-LAST:event_jRadioButtonTimeActionPerformed

    /**
     * The New Keyword button leads to addKeyword, which saves and refreshes the address list.
     */
    private void jButtonKeywordsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonKeywordsActionPerformed
        //start add keyword entry
        addKeyword();
    }//GEN-LAST:event_jButtonKeywordsActionPerformed

    /**
     * The query term button leads to addQueryTerm, which saves and refreshes only the query term
     * list.
     */
    private void jButtonKeywordsQActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonKeywordsQActionPerformed
        //start add query term entry
        addQueryTerm();
    }//GEN-LAST:event_jButtonKeywordsQActionPerformed

    private void jButtonCancelQActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelQActionPerformed
        closeForm();
    }//GEN-LAST:event_jButtonCancelQActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupOrder;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonCancelQ;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JButton jButtonKeywords;
    private javax.swing.JButton jButtonKeywordsQ;
    private javax.swing.JLabel jLabelDescription;
    private javax.swing.JLabel jLabelDescriptionQ;
    private javax.swing.JLabel jLabelSearch;
    private javax.swing.JLayeredPane jLayeredPaneSpamKeywords;
    private javax.swing.JLayeredPane jLayeredPaneSpamSearch;
    /**
     * Rows are either "Keyword: ..." labels or raw sender strings. removeSelectedAddress tells
     * them apart by that prefix.
     */
    private javax.swing.JList<String> jListAddresses;
    private javax.swing.JList<String> jListQueryTerms;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JPanel jPanelButtonsQ;
    private javax.swing.JPanel jPanelDescription;
    private javax.swing.JPanel jPanelDescriptionQ;
    private javax.swing.JPanel jPanelList;
    private javax.swing.JPanel jPanelListQ;
    private javax.swing.JRadioButton jRadioButtonAddress;
    private javax.swing.JRadioButton jRadioButtonTime;
    private javax.swing.JScrollPane jScrollPaneList;
    private javax.swing.JScrollPane jScrollPaneListQ;
    private javax.swing.JTabbedPane jTabbedPaneSpam;
    /**
     * Read on every orderAddresses call. The key listener in initialise reruns the filter after
     * each typed key.
     */
    private javax.swing.JTextField jTextFieldSearch;
    // End of variables declaration//GEN-END:variables
    
}
