/*
 * A tree node that wraps a TreeBean, keeps its children in a map sorted by string key, and keeps a
 * link to its parent. addNode attaches a child and sets that child's parent. removeSelf detaches a
 * node from its parent using the bean ID as the key, so children must be keyed by their bean IDs
 * for removal to work. Display names and paths recurse up to the top ancestor and append on the
 * way back down, skipping the ID_ROOT node. The JSON builders recurse down through the children,
 * and every access to the child map locks on the map.
 */
package com.fr.fs.cache;

import com.fr.data.dao.TreeBean;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 树结点
 */
public class TreeNode implements Serializable {

    /**
     * The node whose bean ID equals ID_ROOT contributes nothing to display names or paths.
     */
    public final static String ID_ROOT = "-1";
    public final static String ID_ROOT_PARENT = "-2";

    private TreeBean bean;
    private TreeNode parent = null;
    /**
     * TreeMap orders children by key string, so getNodes and the JSON output list "10" before "2".
     */
    private Map<String, TreeNode> nodeMap = new TreeMap<String, TreeNode>();

    public TreeNode(TreeBean bean) {
        this.setBean(bean);
    }

    public void addNode(String key, TreeNode node) {
        synchronized (nodeMap) {
            nodeMap.put(key, node);
        }
        // This parent link is what removeSelf, getShowName and getPath follow upwards.
        node.setParent(this);
    }

    private void setParent(TreeNode node) {
        parent = node;
    }

    protected void removeSelf() {
        if (parent == null) {
            return;
        }
        // A node with no parent does nothing here. Otherwise it is found only if it was added
        // under its own bean ID.
        parent.removeNode(this.getBean().getId());
    }
    
    public String getShowName(String splitter) {
    	StringBuffer sb = new StringBuffer();
    	this.apName(sb, splitter);
    	return sb.toString();
    }
    
    /**
     * The recursion reaches the top ancestor first, so names come out from root to leaf. For root
     * (ID_ROOT) > Sales > East with splitter "/", East gives "Sales/East". The splitter is only
     * added once sb holds text, so there is no leading splitter, and a null splitter joins the
     * names directly.
     */
    private void apName(StringBuffer sb, String splitter) {
    	if (parent != null) {
    		parent.apName(sb, splitter);
    	}
    	if (!ComparatorUtils.equals(getBean().getId(), ID_ROOT)) {
			if (splitter != null && sb.length() > 0) {
				sb.append(splitter);
			}
			sb.append(getBean().getText());
		}
    }
    
    public String[] getPath() {
    	List<String> pathList = new ArrayList<String>();
    	this.apPath(pathList);
    	return pathList.toArray(new String[pathList.size()]);
    }
    
    /**
     * Same top-down order as apName, collecting bean IDs instead of texts. For the Sales > East
     * example, the path holds Sales's ID then East's, without ID_ROOT.
     */
    private void apPath(List<String> pathList) {
    	if (parent != null) {
    		parent.apPath(pathList);
    	}
    	if (!ComparatorUtils.equals(getBean().getId(), ID_ROOT)) {
			pathList.add(new String(getBean().getId()));
		}
    }
    
    /**
     * 从子节点对应的Map中移除
     * @param key 子节点的键
     */
    private void removeNode(String key) {
        synchronized (nodeMap) {
            nodeMap.remove(key);
        }
    }

    public TreeNode[] getNodes() {
        return (TreeNode[]) getNodes(false);
    }

    protected String[] getNodeIDs() {
        return (String[]) getNodes(true);
    }

    /**
     * One snapshot routine serves both views. The flag chooses keys or nodes and sizes the array
     * type to match, so the casts in getNodes() and getNodeIDs() succeed. The copy is taken under
     * the lock, so callers iterate it without holding the map.
     */
    private Object[] getNodes(boolean isReturnID) {
        synchronized (nodeMap) {
            Iterator<Map.Entry<String, TreeNode>> it = nodeMap.entrySet().iterator();
            List<Object> nodeList = new ArrayList<Object>(nodeMap.size());
            while (it.hasNext()) {
                Map.Entry<String, TreeNode> entry = it.next();
                if (isReturnID) {
                    nodeList.add(entry.getKey());
                } else {
                    nodeList.add(entry.getValue());
                }
            }

            return isReturnID ? nodeList.toArray(new String[nodeList.size()]) : nodeList.toArray(new TreeNode[nodeList.size()]);
        }
    }

    /**
     * The child flags and ChildNodes are added only when at least one child exists, so a leaf gets
     * just its bean's JSON. Recursion covers the whole subtree.
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject nodeJO = getBean().createJSONConfig();
        TreeNode[] nodes = getNodes();
        if (!ArrayUtils.isEmpty(nodes)) {
            nodeJO.put("hasChildren", true);
            nodeJO.put("showcheck", true);
            nodeJO.put("isEnable", true);
            JSONArray ja = new JSONArray();
            for (int i = 0; i < nodes.length; i++) {
                ja.put(nodes[i].createJSONConfig());
            }
            nodeJO.put("ChildNodes", ja);
        }
        return nodeJO;
    }
    
    /**
     * Exclusion is by prefix. With ids2Exclude {"3"}, children "3", "31" and "3-1" are all
     * dropped, together with their subtrees, because they are never recursed into. isexpand is set
     * on every node and is true whenever expandID is non-empty, whichever node it names.
     */
    public JSONObject createJSONConfig(String[] ids2Exclude, String expandID) throws JSONException {
    	JSONObject nodeJO = getBean().createJSONConfig();
    	TreeNode[] nodes = getNodes();
    	List<TreeNode> nodeList = new ArrayList<TreeNode>();
        for (int i = 0; i < nodes.length; i++) {
            // ID以任一排除前缀开头的子节点不显示
        	TreeNode node = nodes[i];
        	boolean isExclude = false;
        	for(String id : ids2Exclude){
        		if(node.getBean().getId().startsWith(id)){
        			isExclude = true;
        			break;
        		}
        	}
        	if(!isExclude) {
        		nodeList.add(node);
        	}
        }
        if (!nodeList.isEmpty()) {
            nodeJO.put("hasChildren", true);
            nodeJO.put("showcheck", true);
            nodeJO.put("isEnable", true);
            JSONArray ja = new JSONArray();
            for (TreeNode node : nodeList) {
                ja.put(node.createJSONConfig(ids2Exclude, expandID));
            }
            nodeJO.put("ChildNodes", ja);
        }
        nodeJO.put("isexpand", StringUtils.isNotEmpty(expandID));
        
        return nodeJO;
    }

    /**
     * The parent is hashed by identity and the child map by content, matching how equals compares
     * them. Because the children take part, the hash changes whenever a child is added or removed.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = result * getBean().hashCode();
        result = prime * result + System.identityHashCode(parent);
        result = prime * result + nodeMap.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TreeNode other = (TreeNode) obj;
        if (!getBean().equals4Properties(other.getBean())) {
            return false;
        }
        // Comparing parents by reference keeps equals from climbing the tree, while nodeMap.equals
        // still descends through every child's equals.
        if (parent != other.parent) {
            return false;
        }
        if (!nodeMap.equals(other.nodeMap)) {
            return false;
        }
        return true;
    }

    /**
	 * 返回 bean.
	 * @return bean
	 */
	public TreeBean getBean() {
		return bean;
	}

	/**
	 * 设置 bean.
	 * @param bean
	 */
	public void setBean(TreeBean bean) {
		this.bean = bean;
	}

}
