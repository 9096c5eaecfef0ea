/*
 * Shows each address from the given address list as a table row with a Block checkbox, ticked when
 * the given block list contains that address. The constructor builds the widgets first, then
 * stores both lists and fills the table; that order matters because filling the table uses the
 * table created by initComponents. Update clears the caller's block list object and refills it
 * from the ticked rows, so the caller sees the change through its own reference. Exit, or the
 * window's close control, only disposes the frame and does not apply edits.
 */
package org.calvelin.service.gui;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;

/**
 * <p>AddressBlockUnblockJFrame lists user addresses and lets each one be
 * marked as blocked. Update rewrites the block list from the table.
 * </p>
 */
public class AddressBlockUnblockJFrame extends JFrame {

    /**
     * Shared by all instances and used only to log failures caught while updating the block list.
     */
    private static Logger logger = LoggerHandler.getLogger(AddressBlockUnblockJFrame.class.getName());
    static {
        logger.setDebug(false);
    }
   
    /**
     * Source of the table rows; it is only read, never changed here.
     */
    private ArrayList<String> addressList;
    /**
     * The caller's own list, stored without copying; updateBlockUnblock empties and rebuilds it in
     * place.
     */
    private ArrayList<String> blockList;

    /**
     * Needs both lists assigned and the table created, which the constructor ensures before
     * calling it.
     */
    private void initialise(){
        displayAddresses();
    }

     /**
      * setDataVector swaps in the new rows with a two-column header and rebuilds the table's
      * columns. That drops any widths, editors or renderers set earlier, so these must be set
      * again after each call.
      */
     private void resetAddressReferencesTable(Vector rows){
        Vector head=new Vector();
        head.add("User Address");
        head.add("Block");

        ((DefaultTableModel)jTableAddressList.getModel()).setDataVector(rows, head);
        jTableAddressList.getColumnModel().getColumn(0) .setPreferredWidth(500);
        jTableAddressList.getColumnModel().getColumn(1) .setPreferredWidth(50);

        
        // The model reports column 1 as Object, so without the Boolean editor and renderer the
        // Block values would show as plain text instead of checkboxes.
        jTableAddressList.getColumnModel().getColumn(1).setCellEditor(jTableAddressList.getDefaultEditor(Boolean.class));
        jTableAddressList.getColumnModel().getColumn(1).setCellRenderer(jTableAddressList.getDefaultRenderer(Boolean.class));

     }
     
     /**
      * Builds one row per entry in addressList, in list order; duplicate addresses give duplicate
      * rows and an empty list gives an empty table. For addressList [a, b] and blockList [b], the
      * rows are (a, false) and (b, true).
      */
     private void displayAddresses(){
         String address;
         boolean block;
         Vector rows=new Vector();
         Vector tableRow;
         for (int i=0;i<addressList.size();i++){
             address=addressList.get(i);
             tableRow=new Vector();
             tableRow.add(address);
             // contains compares with equals, so the address must match a block list entry exactly
             // to start ticked.
             block=blockList.contains(address);
             tableRow.add(new Boolean(block));
             rows.add(tableRow);
         }
         resetAddressReferencesTable(rows);
     }
     
     /**
      * Reads every table row back and keeps the ticked addresses. For rows (a, true), (b, false),
      * (c, true) the block list becomes [a, c]. The table itself is left as it is and the frame
      * stays open.
      */
     private void updateBlockUnblock(){
         try{
             DefaultTableModel model=((DefaultTableModel)this.jTableAddressList.getModel());
             Vector rows=model.getDataVector();
             Vector row;
             String address;
             boolean block;
             // Clearing first means an unticked row drops out of the list. If a row throws later,
             // the error is logged and not rethrown, so the list keeps only the addresses read
             // before that row.
             blockList.clear();
             for (int i=0;i<rows.size();i++){
                 row=(Vector)rows.get(i);
                 address=(String)row.get(0);
                 // Expects a Boolean in column 1; displayAddresses always puts one there, and the
                 // checkbox editor keeps it Boolean.
                 block=((Boolean)row.get(1)).booleanValue();
                 if (block)
                 blockList.add(address);
                 
             }
             
         }
         catch(Exception e){
              ExceptionHandler.handleException(logger, "Error", "updateBlockUnblock", null,e);
         }
     }


    /**
     * Disposes the frame without touching blockList, so ticks not yet sent with Update are lost.
     */
    private void closeForm() {
        this.dispose();
    }
    /** Creates new form AddressBlockUnblockJFrame */
    public AddressBlockUnblockJFrame(ArrayList<String> addressList,ArrayList<String> blockList) {
        // Must run before initialise, which fills jTableAddressList.
        initComponents();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Image image = toolkit.createImage("resources/licas.png");
        this.setIconImage(image);
         // Stored as given, so later changes by either side are seen by both.
         this.addressList=addressList;
         this.blockList=blockList;
         initialise();
        
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelAddressList = new JPanel();
        jScrollPaneAddressList = new JScrollPane();
        jTableAddressList = new JTable();
        jPanelButtons = new JPanel();
        jButtonExit = new JButton();
        jButtonUpdate = new JButton();

        // Closing this window by its frame control disposes it, as the Exit button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Supplies the title and button texts by key for this class.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance().getContext().getResourceMap(AddressBlockUnblockJFrame.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setAlwaysOnTop(true);
        setName("Form"); // NOI18N
        setResizable(false);

        jPanelAddressList.setName("jPanelAddressList"); // NOI18N

        jScrollPaneAddressList.setName("jScrollPaneAddressList"); // NOI18N

        // The four empty rows and the Address heading are placeholders; displayAddresses replaces
        // them before the constructor returns.
        jTableAddressList.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "Address", "Block"
            }
        ) {
            // Column 0 is String and column 1 is Object, which is why the Boolean editor and
            // renderer are attached later.
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.Object.class
            };
            // Only the Block column can be edited, so address text cannot be changed from the
            // table.
            boolean[] canEdit = new boolean [] {
                false, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // With auto resize off, the preferred widths of 500 and 50 set later are kept, and the
        // scroll pane scrolls sideways when the columns are wider than the view.
        jTableAddressList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTableAddressList.setName("jTableAddressList"); // NOI18N
        jScrollPaneAddressList.setViewportView(jTableAddressList);

        GroupLayout jPanelAddressListLayout = new GroupLayout(jPanelAddressList);
        jPanelAddressList.setLayout(jPanelAddressListLayout);
        // The scroll pane prefers a width of 569 and can grow without limit, with container gaps
        // on each side.
        jPanelAddressListLayout.setHorizontalGroup(
            jPanelAddressListLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAddressListLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneAddressList, GroupLayout.DEFAULT_SIZE, 569, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The scroll pane prefers a height of 192 and takes any extra height.
        jPanelAddressListLayout.setVerticalGroup(
            jPanelAddressListLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelAddressListLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneAddressList, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanelButtons.setName("jPanelButtons"); // NOI18N

        jButtonExit.setText(resourceMap.getString("jButtonExit.text")); // NOI18N
        jButtonExit.setToolTipText(resourceMap.getString("jButtonExit.toolTipText")); // NOI18N
        jButtonExit.setName("jButtonExit"); // NOI18N
        jButtonExit.setPreferredSize(new Dimension(100, 20));
        jButtonExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonExitActionPerformed(evt);
            }
        });

        jButtonUpdate.setText(resourceMap.getString("jButtonUpdate.text")); // NOI18N
        jButtonUpdate.setName("jButtonUpdate"); // NOI18N
        jButtonUpdate.setPreferredSize(new Dimension(100, 20));
        jButtonUpdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonUpdateActionPerformed(evt);
            }
        });

        GroupLayout jPanelButtonsLayout = new GroupLayout(jPanelButtons);
        jPanelButtons.setLayout(jPanelButtonsLayout);
        // Update sits at the left, Exit at the right, with a flexible gap between them.
        jPanelButtonsLayout.setHorizontalGroup(
            jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelButtonsLayout.createSequentialGroup()
                .addComponent(jButtonUpdate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonExit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        jPanelButtonsLayout.setVerticalGroup(
            jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelButtonsLayout.createSequentialGroup()
                .addGroup(jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonExit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonUpdate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelAddressList, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelButtons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The address panel takes the spare height while the button panel stays at its preferred
        // height below it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelAddressList, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the frame to the layout's preferred sizes; as it is not resizable, that size
        // stays.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonExitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonExitActionPerformed
        // Closes without saving, the same as the window's close control.
        closeForm();
    }//GEN-LAST:event_jButtonExitActionPerformed

    private void jButtonUpdateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonUpdateActionPerformed
        // Writes the ticks into the shared block list and leaves the frame open.
        updateBlockUnblock();
    }//GEN-LAST:event_jButtonUpdateActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonExit;
    private JButton jButtonUpdate;
    private JPanel jPanelAddressList;
    private JPanel jPanelButtons;
    private JScrollPane jScrollPaneAddressList;
    private JTable jTableAddressList;
    // End of variables declaration//GEN-END:variables
}
