/*
 * Maps a GraphModel to and from a Graph_Model element. Type, title and query term become optional
 * text children, and the query model is delegated to QueryParser as a nested element.
 */
package org.calvelin.service.parser;

import java.util.Vector;

import org.calvelin.service.model.GraphModel;
import org.calvelin_text.parser.QueryParser;
import org.calvelin_text.query.model.QueryModel;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;

public class BmGraphParser
{
	/**
	 * Text children are written only for non-null fields, and the query model element is always
	 * appended last, whatever the other fields hold.
	 */
	public Element serialize(final GraphModel graphModel) throws Exception
	{
		final QueryParser parser = new QueryParser();
		final Element graph = XMLFactory.getInstance().createElement("Graph_Model");
		
		if(graphModel.getGraphType() != null)
		{
			final Element graphType = XMLFactory.getInstance().createElement("Graph_Type");
			graphType.setText(graphModel.getGraphType());
			graph.addContent(graphType);
		}
		
		if(graphModel.getGraphTitle() != null)
		{
			final Element graphTitle = XMLFactory.getInstance().createElement("Graph_Title");
			graphTitle.setText(graphModel.getGraphTitle());
			graph.addContent(graphTitle);
		}
		
		if(graphModel.getQueryTerm() != null)
		{
			final Element queryTerm = XMLFactory.getInstance().createElement("Query_Term");
			queryTerm.setText(graphModel.getQueryTerm());
			graph.addContent(queryTerm);
		}
		
		graph.addContent(parser.serialize(graphModel.getQueryModel()));
		
		return graph;
	}
	
	public GraphModel parse(final Element graphElement) throws Exception
	{
		final GraphModel graphModel = new GraphModel();
		
		Element root = graphElement;
		
		// A root with another name returns an empty GraphModel.
		if(root.getName().equals("Graph_Model") == false)
		{
			return graphModel;
		}
		
		final QueryParser parser = new QueryParser();
		
		// The query model is read by a direct child lookup for Query_Model before the loop, and
		// the loop then ignores that element; without one, the query model stays unset.
		final Element qModel = root.getChild("Query_Model");
		
		if(qModel != null)
		{
			final QueryModel queryModel = (QueryModel)parser.parse(qModel);
			graphModel.setQueryModel(queryModel);
		}
		
		final Vector rootChildren = root.getChildren();
		
		// Only Graph_Type, Graph_Title and Query_Term are read here; other children are skipped,
		// and a repeated tag overwrites the earlier value.
		for(int i = 0; i < rootChildren.size(); ++i)
		{
			final Node node = (Node)rootChildren.get(i);
			
			if(node instanceof Element == false)
			{
				continue;
			}
			
			final Element child = (Element)node;
			
			if(child.getName().equals("Graph_Type") == true)
			{
				graphModel.setGraphType(child.getText());
			}
			else if(child.getName().equals("Graph_Title") == true)
			{
				graphModel.setGraphTitle(child.getText());
			}
			else if(child.getName().equals("Query_Term") == true)
			{
				graphModel.setQueryTerm(child.getText());
			}
		}
		
		return graphModel;
	}
}
