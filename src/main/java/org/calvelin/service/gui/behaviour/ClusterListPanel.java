/*
 * Shows one cluster as a fixed-size white panel: a centred, bordered title label across the top
 * and a scrollable list of strings filling the rest. The constructor sizes and lays out the panel
 * and then builds its children, so addClusterList can be called once the panel exists.
 */
package org.calvelin.service.gui.behaviour;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;

public class ClusterListPanel extends JPanel {

	private static Logger logger=LoggerHandler.getLogger(ClusterListPanel.class.getName());
	
	private JLabel clusterLabel;
	private JList clusterList;  
	private JScrollPane scrollPaneCluster;

	static{
		logger.setDebug(false);
	}
		
	/**
	 * Width and height set both the preferred and the current size, and the title label takes a
	 * fixed 28 pixels of that height.
	 */
	public ClusterListPanel(String name, int width, int height)throws Exception{
		this.setPreferredSize(new Dimension(width,height));
		this.setSize(new Dimension(width,height));
		this.setLayout(new BorderLayout());
		this.setBackground(Color.WHITE);
		this.setAlignmentY(JList.TOP_ALIGNMENT);
		initialiseValues(name,width,height);
	}
	
	private void initialiseValues(String name, int width, int height) throws Exception{
		clusterLabel=new JLabel(name);
		clusterLabel.setPreferredSize(new Dimension(width,28));
		clusterLabel.setMinimumSize(new Dimension(width,28));
		clusterLabel.setMaximumSize(new Dimension(width,28));
		clusterLabel.setHorizontalAlignment(JLabel.CENTER);
		clusterLabel.setBorder(new LineBorder(Color.BLACK));
		this.add(clusterLabel,BorderLayout.NORTH);
		clusterList=new JList();
		clusterList.setModel(new DefaultListModel());
		clusterList.setAlignmentY(JList.TOP_ALIGNMENT);
		clusterList.setBorder(new LineBorder(Color.BLACK));
		clusterList.setVisibleRowCount(0);
		scrollPaneCluster=new JScrollPane(clusterList);
		scrollPaneCluster.setAutoscrolls(true);
		this.add(scrollPaneCluster,BorderLayout.CENTER);		
	}
		
	/**
	 * Clears the model first, so each call replaces the list rather than appending to it, and an
	 * empty vector leaves an empty list. Each entry is cast to String, so a non-String entry
	 * throws ClassCastException after the earlier entries are already in the list.
	 */
	protected void addClusterList(Vector objectsToAdd){	
		((DefaultListModel)clusterList.getModel()).removeAllElements();
		for(int i=0;i<objectsToAdd.size();i++)
			((DefaultListModel)clusterList.getModel()).addElement((String)objectsToAdd.elementAt(i));
		// Revalidating the list, the scroll pane and this panel lets the layout and scroll bars
		// pick up the new row count.
		clusterList.validate();
		scrollPaneCluster.revalidate();
		revalidate();
	}

}
