package org.calvelin.service.gui.behaviour;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;

/**
 * Abstract super-class extended by all view implementations wanting to
 * represent xml nodes behaviourally, whether hierarchical or by association.
 */
public abstract class BehaviourView extends View {
	/** Implementations should either require a link, or an association which may or may not exist */
	protected static final int PERMLINK = 0; 
	protected static final int DYNLINK = 1; 
	protected static final int ASSOCLINK = 2;
	private static Logger logger = LoggerHandler.getLogger(BehaviourView.class.getName());
	static { logger.setDebug(false); }
	/** Identifiable list of link lists associated with the service name*/
	protected HashMap serviceLinkLists;

	/**
	 * Create a new instance
	 * @throws Exception
	 */
	public BehaviourView() throws Exception {
		super();
		initialise();
	}
	
	/**
	 * Initialise the base implementation
	 * @throws Exception
	 */
	private void initialise() throws Exception {
		serviceLinkLists = new HashMap();
     }
	
	/**
	 * Create clusters from the service link lists of the instance,
	 * returning an ArrayList object containing the clusters <code>ArrayList</code>,
	 * @return an <code>ArrayList</code> containing lists of "clusterised" link data
	 */
	protected ArrayList createClusters() throws Exception {		
			// First connect direct links
		try {
			String serviceName;
			ArrayList links;
			ArrayList clusters = new ArrayList();
			// Cluster identification test - for each service, is any link in the links 
			// list in any of the clusters? If a link match is found, add the name entry
			// and then the link list.
			Iterator serviceIterator = serviceLinkLists.keySet().iterator();
			while (serviceIterator.hasNext()) {
				serviceName = (String) serviceIterator.next();
				links = (ArrayList) serviceLinkLists.get(serviceName);
				ArrayList aCluster = null;
				boolean found = false;
				// Is this name part of another cluster?
				int i = 0;
				while (!found && (i < clusters.size())) {
					aCluster = (ArrayList) clusters.get(i);
					// Each cluster list holds service names and link values mixed together.
					found = aCluster.contains(serviceName);
					i++;
				}
				// Is this links part of another cluster?
				if (!found) {
					i = 0;
					while (!found && (i < clusters.size())) {
						aCluster = (ArrayList) clusters.get(i);
						// The first link found in the cluster ends the search.
						for (int j = 0 ; !found && (j < links.size()) ; j++) {
							found = aCluster.contains((String) links.get(j));
						}
						i++;
					}
				}
				// If no cluster found, create a new one (these may be merged later)
				if (found) {
					if (!aCluster.contains(serviceName)) {
						aCluster.add(serviceName);
					}
					for (int j = 0 ; j < links.size() ; j++) {
						String linkName = (String) links.get(j);
						if (!aCluster.contains(linkName)) {
							aCluster.add(linkName);
						}
					}
				}
				else {
					aCluster = new ArrayList();
					clusters.add(aCluster);
					aCluster.add(serviceName);
					// Links are added without a duplicate check, since a new cluster starts empty.
					aCluster.addAll(links);
				}
			}
			ArrayList unifiedLinks = clusters;
			// See now if any of the clusters can be merged, as we will have some error
			// in the single-pass - for each source cluster item, see if any members are
			// present in any target cluster - when the target cluster is found, add 
			// missing members from source to target cluster, by name, discard source.
			clusters = new ArrayList();
			for (int i = 0 ; i < unifiedLinks.size() ; i++) {
				boolean found = false;
				ArrayList aCluster = (ArrayList) unifiedLinks.get(i);
				int j = 0;
				// A source cluster is merged into the first target sharing a member, then the
				// search stops; later targets sharing a member are merged into that one too.
				while (!found && (j < clusters.size())) {
					ArrayList bCluster = (ArrayList) clusters.get(j);
					int k = 0;
					while (!found && (k < aCluster.size())) {
						found = bCluster.contains((String) aCluster.get(k));
						k++;
					}
					if (found) {
						// If found, copy from aCluster the elements not already in bCluster
						for (int l = 0 ; l < aCluster.size() ; l++) {
							String member = (String) aCluster.get(l);
							if (!bCluster.contains(member)) {
								bCluster.add(member);
							}
						}
						joinSharing(bCluster, clusters, j);
					}
					j++;
				}
				// If no bCluster discovered, add aCluster simply
				if (!found) {
					// Only unmerged clusters are kept, so merged ones are not returned on their
					// own.
					clusters.add(aCluster);
				}
			}
			return clusters;
		} catch (Exception e) {
			throw ExceptionHandler.handleException(logger,
					"Error",
					"createClusters", null, e);
		}
	}
}
