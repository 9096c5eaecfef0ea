/*
 * Groups "Base" services whose link lists connect into synthetic "Cluster" ServiceMeta entries,
 * and renders those clusters as text. clusterView first keeps only Base services. It builds index
 * groups from pairs that overlap, then merges groups that share an index until none change. For
 * each group, the first member is cloned as the cluster entry, and every member's identity and
 * links are gathered into it. Those links are then converted into Child_Service_Meta children.
 * Services left unclustered follow the clusters in the returned list. getClusterDescription reads
 * those child entries back as a comma-separated line per cluster.
 */
package org.calvelin.service.control;

import java.util.ArrayList;
import java.util.Vector;

import org.calvelin.call.Handle;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.server.LocalServer;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;

public class BehaviourMediatorView {
    
	/**
	 * Returns an empty list for an empty input; the caller's list itself is never modified.
	 */
	public ArrayList<ServiceMeta> clusterView(ArrayList<ServiceMeta> services) throws Exception {
		int counter = 1;
		ArrayList<ServiceMeta> theServices = new ArrayList<ServiceMeta>();
		
		try {
			if(services.size() > 0) {
				ArrayList<ArrayList> clusters = new ArrayList<ArrayList>();
				ArrayList<Integer> cluster;
				ServiceMeta meta, temp;
				boolean rtValue = true;
				ServiceMeta newMeta;
				ArrayList<String> links;
    			
				// A shallow copy, so the removals and null markers below do not touch the caller's
				// list; the ServiceMeta objects are still shared.
				services = (ArrayList)services.clone();
				
				// keep only base services
				for(int i2 = 0; i2 < services.size();) {
					meta = services.get(i2);
					
					if(meta != null && meta.serviceGrade.equals("Base")) {
						i2++;
					} else {
						services.remove(i2);
					}
				}
				
				for(int i = 0; i < services.size(); i++) {
					meta = services.get(i);
					cluster = new ArrayList<Integer>();
					
					// Records i together with every later index it overlaps. For example, links
					// 0–1 and 1–2 give the groups [0,1] and [1,2].
					for(int i1 = i+1; i1 < services.size(); i1++) {
						temp = services.get(i1);
						
						if(overlap(meta, temp)) {
							if(!cluster.contains(i)) {
								cluster.add(i);
							}
							
							if(!cluster.contains(i1)) {
								cluster.add(i1);
							}
						}
					}
					
					if(!cluster.isEmpty()) {
						clusters.add(cluster);
					}
				}

				if(!clusters.isEmpty()) {
					// merge overlapping clusters until none change
					while(rtValue) {
						rtValue = false;
						ArrayList<Integer> clusterOne, clusterTwo;
						
						for(int n = 0; n < clusters.size(); n++) {
							clusterOne = clusters.get(n);
							
							for(int n1 = n+1; n1 < clusters.size(); n1++) {
								clusterTwo = clusters.get(n1);
								
								if(overlap(clusterOne, clusterTwo)) {
									int index;
									
									for(int n2 = 0; n2 < clusterTwo.size(); n2++) {
										index = clusterTwo.get(n2);
										
										if(!clusterOne.contains(index)) {
											clusterOne.add(index);
										}
									}
									
									clusterTwo.clear();
									rtValue = true;
								}
							}
						}
					}
					
					// Drops the groups emptied by merging, so each remaining group is a distinct
					// cluster.
					for(int i4 = 0; i4 < clusters.size();) {
						cluster = clusters.get(i4);
						
						if(cluster.isEmpty()) {
						    clusters.remove(i4);
						} else {
							i4++;
						}
					}
					
					for(int i3 = 0; i3 < clusters.size(); i3++) {
						newMeta = null;
						cluster = clusters.get(i3);
						
						for(int i5 = 0; i5 < cluster.size(); i5++) {
							int index = cluster.get(i5);
							meta = services.get(index);
							
							if(i5 == 0) {
							    newMeta = (ServiceMeta)meta.clone();
							    theServices.add(newMeta);
							    
							    // Ids run Cluster1, Cluster2 and so on, counting afresh on each
							    // call.
							    String uuid = "Cluster" + String.valueOf(counter++);
							    newMeta.uuid = uuid;
							    newMeta.serviceType = "Cluster";
							    newMeta.serviceUri = Handle.addToHandle(Handle.createNewUrlHandle(LocalServer.getServerURL()), Handle.asHandleElement(uuid));
							
							    if(newMeta.linkServiceMeta == null)
							    	newMeta.linkServiceMeta = XMLFactory.getInstance().createElement("Link_Service_Meta"); 
							}
							
							addAllLinkMeta(newMeta, meta);
							// Marks the member as consumed without shifting indices, so the final
							// loop skips it while other groups' indices stay valid.
							services.set(index, null);
						}
						
						links = newMeta.getLinkServices();
						
						if(!links.isEmpty()) {
							String link;
							Element child, childChild;
							// The gathered links are moved into UUID children: parsed XML where
							// the link parses, otherwise plain text.
							newMeta.linkServiceMeta = null;
							newMeta.childServiceMeta = XMLFactory.getInstance().createElement("Child_Service_Meta");
							
							for(int i5 = 0; i5 < links.size(); i5++) {
								link = links.get(i5);
								child = XMLFactory.getInstance().createElement("UUID");
								newMeta.childServiceMeta.addChild(child);
								
								try {
									childChild = XmlHandler.stringToElement(link);
									child.addChild(childChild);
								} catch (Exception e1) {
								    // must be string value
								    child.setText(link);
								}
							}
						}
					}
				}
				
				for(int i6 = 0; i6 < services.size(); i6++) {
					meta = services.get(i6);
					
					if(meta != null) {
					    theServices.add(meta);
					}
				}
			}
		} catch (Exception e1) {
		    e1.printStackTrace();
			throw e1;
		}
		
		return theServices;
	}
	
	@SuppressWarnings("unchecked")
	private void addAllLinkMeta(ServiceMeta newMeta, ServiceMeta meta) throws Exception {
		String uuid1;
		try {
			// A service's identity is its serialised serviceUri, falling back to uuid if
			// serialisation throws; overlap uses the same rule.
			uuid1 = XmlHandler.xmlToString(meta.serviceUri);
		} catch (Exception e) {
		    uuid1 = meta.uuid;
		}
		
		ArrayList<String> list1 = newMeta.getLinkServices();
		ArrayList<String> list2 = meta.getLinkServices();
		Element el;
		
		if (!list1.contains(uuid1)) {
			el = createLinkMeta(uuid1);
			newMeta.linkServiceMeta.addChild(el);
		}
		
		for(int i = 0; i < list2.size(); i++) {
			String link = list2.get(i);
			
			if (!list1.contains(link)) {
				el = createLinkMeta(link);
				newMeta.linkServiceMeta.addChild(el);
			}
		}
	}
	
	/**
	 * Stores the link as a child element when it parses as XML, otherwise as the Link's text.
	 */
	private Element createLinkMeta(String linkMeta) {
		Element el = XMLFactory.getInstance().createElement("Link");

		try {
			Element child = XmlHandler.stringToElement(linkMeta);
			el.addChild(child);
		} catch (Exception e) {
			el.setText(linkMeta);
		}

		return el;
	}

	/**
	 * Two services overlap when either lists the other's identity among its links, or when they
	 * share any link.
	 */
	private boolean overlap(ServiceMeta meta1, ServiceMeta meta2) throws Exception {
		String uuid1;
		try {
			uuid1 = XmlHandler.xmlToString(meta1.serviceUri);
		} catch (Exception e) {
		    uuid1 = meta1.uuid;
		}
		
		String uuid2;
		try {
			uuid2 = XmlHandler.xmlToString(meta2.serviceUri);
		} catch (Exception e) {
		    uuid2 = meta2.uuid;
		}
		
		ArrayList<String> list1 = meta1.getLinkServices();
		ArrayList<String> list2 = meta2.getLinkServices();
		
		if(list1.contains(uuid2) || list2.contains(uuid1)) {
			return true;
		}
		
		String element2;
		
		for(int i = 0; i < list2.size(); i++) {
			element2 = list2.get(i);
			
			if(list1.contains(element2)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Two clusters overlap when they hold any common service index.
	 */
	private boolean overlap(ArrayList cluster1, ArrayList cluster2) throws Exception {
		for(int i = 0; i < cluster2.size(); i++) {
			if(cluster1.contains((Integer)cluster2.get(i))) {
				return true;
			}
		}
		
		return false;
	}
	
	public String getClusterDescription(ArrayList<ServiceMeta> services, boolean abbrev) throws Exception {
		String theText = "";
		
		try {
			if(services != null) {
				ServiceMeta meta;
				
				for(int i = 0; i < services.size(); i++) {
					meta = services.get(i);
					
					// Only cluster entries are described; other services are skipped.
					if(meta.serviceType.equalsIgnoreCase("Cluster")) {
						theText += meta.uuid + ":\n";
						
						if(meta.childServiceMeta != null) {
							Vector v = meta.childServiceMeta.getChildren();
							Element child;
							String uuid;
							
							if(!v.isEmpty()) {
								for(int i1 = 0; i1 < v.size(); i1++) {
									child = (Element)v.get(i1);
									
									try {
										child = child.getElementChildAtIndex(0);
										uuid = XmlHandler.xmlToString(child);
									} catch (Exception e) {
									    uuid = child.getText();
									}
									
									theText += formatUUID(uuid, abbrev) + ", ";
								}
							}
						}
						
						// Drops the trailing separator, e.g. "a, b, " becomes "a, b"; a cluster with
						// no children has none.
						if(theText.endsWith(", "))
							theText = theText.substring(0, theText.lastIndexOf(","));
						
						theText += "\n\n";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return theText.trim();
	}
	
	/**
	 * After Handle.toShort, abbrev strips up to two colon prefixes and then everything up to the
	 * first slash. For example, "a:b:c/d" becomes "b:c/d", then "c/d", then "d".
	 */
	private String formatUUID(String UUID, boolean abbrev) {
		String uuid = Handle.toShort(UUID);
		
		if(abbrev) {
			int index;
			
			if((index = uuid.indexOf(":")) >= 0) {
				uuid = uuid.substring(index + 1);
				
				if((index = uuid.indexOf(":")) >= 0) {
					uuid = uuid.substring(index + 1);
				}
			}
			
			if((index = uuid.indexOf("/")) >= 0) {
			    uuid = uuid.substring(index + 1);
			}
		}
		
		return uuid;
	}

}
