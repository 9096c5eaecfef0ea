/*
 * Maps a BmConfig to and from a Behaviour_Mediator element with optional Time, Period and
 * Graph_Models children, and hands each graph model to BmGraphParser. Unknown child elements are
 * ignored when parsing.
 */
package org.calvelin.service.parser;

import java.util.Vector;

import org.calvelin.service.model.BmConfig;
import org.calvelin.service.model.GraphModel;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;

public class BehaviourMediatorParser
{
	public Element serialize(final BmConfig bmConfig) throws Exception
	{
		final BmGraphParser parser = new BmGraphParser();
		final Element bm = XMLFactory.getInstance().createElement("Behaviour_Mediator");
		
		// Only a positive refresh time is written, so 0 or a negative value leaves Time out, and a
		// later parse keeps whatever a new BmConfig holds.
		if(bmConfig.getRefreshTime() > 0)
		{
			final Element timeE = XMLFactory.getInstance().createElement("Time");
			timeE.setText(String.valueOf(bmConfig.getRefreshTime()));
			bm.addContent(timeE);
		}
		
		if(bmConfig.getTimePeriod() != null)
		{
			final Element periodE = XMLFactory.getInstance().createElement("Period");
			periodE.setText(bmConfig.getTimePeriod());
			bm.addContent(periodE);
		}
		
		// Graph_Models is written only when at least one graph exists, and each graph becomes a
		// Graph_Model child in list order.
		if(bmConfig.getGraphModels().isEmpty() == false)
		{
			final Element graphModels = XMLFactory.getInstance().createElement("Graph_Models");
			bm.addContent(graphModels);
			
			for(int i = 0; i < bmConfig.getGraphModels().size(); ++i)
			{
				graphModels.addContent(parser.serialize(bmConfig.getGraphModels().get(i)));
			}
		}
		
		return bm;
	}
	
	public BmConfig parse(final Element bmElement) throws Exception
	{
		final BmConfig bmConfig = new BmConfig();
		
		Element root = bmElement;
		
		// A root with another name returns a default BmConfig.
		if(root.getName().equals("Behaviour_Mediator") == false)
		{
			return bmConfig;
		}
		
		final BmGraphParser parser = new BmGraphParser();
		final Vector rootChildren = root.getChildren();
		
		for(int i = 0; i < rootChildren.size(); ++i)
		{
			Node node = (Node)rootChildren.get(i);
			
			if(node instanceof Element == false)
			{
				continue;
			}
			
			final Element child = (Element)node;
			
			if(child.getName().equals("Time") == true)
			{
				// Integer.parseInt throws NumberFormatException on non-numeric text such as "10s",
				// and that exception propagates out of parse.
				bmConfig.setRefreshTime(Integer.parseInt(child.getText()));
			}
			else if(child.getName().equals("Period") == true)
			{
				bmConfig.setTimePeriod(child.getText());
			}
			else if(child.getName().equals("Graph_Models") == true)
			{
				final Vector graphModels = child.getChildren();
				
				for(int j = 0; j < graphModels.size(); ++j)
				{
					node = (Node)graphModels.get(j);
					
					if(node instanceof Element == false)
					{
						continue;
					}
					
					root = (Element)node;
					
					// Only Graph_Model children are parsed; root is reused here as the current
					// graph element.
					if(root.getName().equals("Graph_Model") == true)
					{
						final GraphModel graphModel = parser.parse(root);
						bmConfig.addGraphModel(graphModel);
					}
				}
			}
		}
		
		return bmConfig;
	}
}
