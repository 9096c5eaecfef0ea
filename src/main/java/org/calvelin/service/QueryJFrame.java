package org.calvelin.service;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;

/**
 * The query form. Its tabs: "Element", a path of element names separated by '/', each nested in the
 * one before; "Text", a text the innermost element (any element without a path) must contain; "Reply
 * Part", the part of a web-service reply to keep (a Query_Part child). A caller hides the tabs it has
 * no use for. "Set Query" hands the caller <Query_Template><Query_Model>...</Query_Model></Query_Template>
 * (the QueryParser form) from the tabs still shown, and closes the form.
 */
public class QueryJFrame extends JFrame
{
	private final JTabbedPane tabs = new JTabbedPane();
	private final JTextField path = new JTextField(24);
	private final JTextField text = new JTextField(24);
	/**
	 * The selected item's text itself becomes the Query_Part text.
	 */
	private final JComboBox<String> part = new JComboBox<String>(new String[] {"From sub-sub-element", "From sub-element", "Whole reply"});

	public QueryJFrame(final QCInterface qc)
	{
		setTitle("Query");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		tabs.addTab("Element", tab("Element path (a/b/c):", path));
		tabs.addTab("Text", tab("Containing the text:", text));
		tabs.addTab("Reply Part", tab("Reply part:", part));
		final JButton set = new JButton("Set Query");
		set.addActionListener(e -> {
			qc.setQueryTemplate(getQueryTemplate());
			dispose();
		});
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(set, BorderLayout.SOUTH);
		pack();
	}

	private static JPanel tab(final String label, final Component field)
	{
		// Two rows: the label above its field.
		final JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.add(new JLabel(label));
		panel.add(field);
		return panel;
	}

	/**
	 * The index is the tab's current position: after hideTab(0) "Text" is 0 and "Reply Part" is 1.
	 */
	public void hideTab(final int index)
	{
		tabs.remove(index);
	}

	private boolean shown(final Component field)
	{
		// Each field's parent is its tab panel, so a removed tab's field is left out of the
		// template.
		return tabs.indexOfComponent(field.getParent()) >= 0;
	}

	private Element getQueryTemplate()
	{
		final XMLFactory xml = XMLFactory.getInstance();
		final Element model = xml.createElement("Query_Model");
		Element parent = model;
		// A hidden path tab gives no Pattern; empty segments are skipped, so "a//b/" gives a and
		// b.
		for(String name : (shown(path) ? path.getText() : "").split("/"))
		{
			if(name.trim().isEmpty()) continue;
			final Element pattern = xml.createElement("Pattern");
			pattern.setAttribute("Name", name.trim());
			parent.addContent(pattern);
			// Each Pattern goes inside the one before: "a/b" gives <Pattern Name="a"><Pattern
			// Name="b"/></Pattern>.
			parent = pattern;
		}
		if(shown(text) && text.getText().trim().isEmpty() == false)
		{
			// Without a path the text goes on a bare Pattern of its own.
			if(parent == model) model.addContent(parent = xml.createElement("Pattern"));
			parent.setAttribute("Text", text.getText().trim());
		}
		if(shown(part))
		{
			final Element queryPart = xml.createElement("Query_Part");
			queryPart.setText((String)part.getSelectedItem());
			// The Query_Part comes after the Patterns.
			model.addContent(queryPart);
		}
		final Element template = xml.createElement("Query_Template");
		template.addContent(model);
		return template;
	}
}
