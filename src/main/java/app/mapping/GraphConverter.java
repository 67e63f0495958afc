/*
 * Flattens a three-level tree of graph, subgraph and view nodes into AttributeGroup, AttributeSet2
 * and RankedItem objects. Each node holds only an index into the matching table of the common
 * data, and that index is resolved at every level. The nested loops keep input order at every
 * level.
 */
package app.mapping;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCICoordType;
import de.talnolor.hci.model.HCIGraph;
import de.talnolor.hci.model.HCIGraphNode;
import de.talnolor.hci.model.HCISubGraph;
import de.talnolor.hci.model.HCISubGraphNode;
import de.talnolor.hci.model.HCIView;
import de.talnolor.hci.model.HCIViewNode;

import java.util.ArrayList;
import java.util.List;

import app.journey2.AttributeGroup;
import app.journey2.AttributeSet2;
import app.journey2.RankedItem;

/**
 * HCIGraph-Knoten zu AttributeGroup-Listen konvertieren
 * 
 *
 */
public class GraphConverter {

	/**
	 * A null common gives an empty list. Otherwise graphNodeL must be non-null, and any index
	 * outside its table throws IndexOutOfBoundsException to the caller.
	 */
	public static List<AttributeGroup> convertGraphNodes(List<HCIGraphNode> graphNodeL,  HCICommon common) {
		
   		List<AttributeGroup> attributeGroupL = new ArrayList();
		
		if ( common != null )	{
			List<HCIGraph>graphL = common.getGraphL();

			for ( HCIGraphNode graphNode: graphNodeL ) {
				
				HCIGraph			graph =	graphL.get(graphNode.getGraphX());
				List<HCISubGraphNode> subGraphNodes = graphNode.getSubGraphNodes();
		   		// The group index is copied into every set and item below it, and the set index
		   		// into its items, so each item can be traced back to its parents.
		   		int groupIdx = graph.getIndex();
		   		
		   		List<AttributeSet2> attributeSetL = new ArrayList();
		   		List<HCISubGraph> subGraphL = common.getSubGraphL();
		   		
		   		for ( HCISubGraphNode subGraphNode: subGraphNodes ) {
		   			
					HCISubGraph subGraph = subGraphL.get(subGraphNode.getSubGraphX());
					List<HCIViewNode> views = subGraphNode.getViewNodes();
			   		int setIdx = subGraph.getIndex();
			   		
			   		List<RankedItem> rankedItemL = new ArrayList();
					List<HCIView> viewL	 = common.getViewL();
					
					for ( HCIViewNode viewNode: views )	{
						
						HCIView view = viewL.get(viewNode.getViewX());
						
						String id = view.getId();
				   		int itemIdx = view.getIndex();
				   		String name = view.getName();
						String tileId = view.getTile();
						int tileType;

						// The three listed coordinate types map to 0, 1 and 2 in listed order, and
						// any other type maps to -1; a null type throws from the switch.
						HCICoordType type = view.getType();
						switch (type)
						{
							case HAFASGEO:	
								tileType = 0;
								break;
							case PLANAR: 
								tileType = 1;
								break;
							case WGS_84: 
								tileType = 2;
								break;
							default:
								tileType = -1;
						}
								
						RankedItem attribute = new RankedItem(id,itemIdx,name,tileId,tileType,groupIdx,setIdx);
						rankedItemL.add(attribute);
					}						


					String setId = subGraph.getId();
			   		// setIndex holds the same value as setIdx read above, since both come from the
			   		// same subgraph.
			   		int setIndex = subGraph.getIndex();
					String setName = subGraph.getName();
					
					AttributeSet2 attributeSet = new AttributeSet2(setId, setIndex, setName, rankedItemL,groupIdx);
					attributeSetL.add(attributeSet);
		   		}
		   		
				String groupId = graph.getId();
		   		int groupIndex = graph.getIndex();
				String groupName = graph.getName();
				
				AttributeGroup attributeGroup = new AttributeGroup(groupId, groupIndex, groupName, attributeSetL);
				attributeGroupL.add(attributeGroup);
			}
		}
		
		return attributeGroupL;
	}
}
