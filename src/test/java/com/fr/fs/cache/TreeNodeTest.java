package com.fr.fs.cache;

import com.fr.data.dao.TreeBean;
import com.fr.json.JSONObject;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TreeNodeTest {

    /**
     * The node is added to its parent under its own id. With a null parent the node stays a
     * detached root.
     */
    private static TreeNode node(TreeNode parent, String id, String text) {
        TreeNode node = new TreeNode(new Bean(id, text));
        if (parent != null) {
            parent.addNode(id, node);
        }
        return node;
    }

    @Test
    void namesPathsAndJSONRunFromTheRootAndExcludeByPrefix() throws Exception {
        TreeNode root = node(null, TreeNode.ID_ROOT, "root");
        TreeNode a = node(root, "a", "A");
        TreeNode b = node(a, "a1", "B");
        node(a, "x1", "X");
        // Show names and paths leave out the root: "A/B", not "root/A/B".
        assertEquals("A/B", b.getShowName("/"));
        assertArrayEquals(new String[]{"a", "a1"}, b.getPath());

        // The prefix "x" excludes x1, so only a1 is left under A.
        JSONObject jo = root.createJSONConfig(new String[]{"x"}, null);
        JSONObject ja = jo.getJSONArray("ChildNodes").getJSONObject(0);
        assertEquals(1, ja.getJSONArray("ChildNodes").length());
        assertEquals("a1", ja.getJSONArray("ChildNodes").getJSONObject(0).getString("id"));
        assertFalse(jo.getBoolean("isexpand"));

        // removeSelf detaches B from A, leaving x1 as A's only child.
        b.removeSelf();
        assertEquals(1, a.getNodes().length);
        assertEquals("x1", a.getNodes()[0].getBean().getId());
    }

    @Test
    void twinNodesUnderOneParentAreEqualAndHash() {
        TreeNode root = node(null, TreeNode.ID_ROOT, "root");
        TreeNode a = node(root, "a", "A");
        TreeNode twin = new TreeNode(new Bean("a", "A"));
        // The twin is stored under another key, "a2", but carries a bean with the same id and
        // text.
        root.addNode("a2", twin);
        assertEquals(a, twin);
        assertEquals(a.hashCode(), twin.hashCode());

        TreeNode other = node(node(null, TreeNode.ID_ROOT, "root"), "a", "A");
        // An equal bean under a different root is not equal, so the parent takes part in equality.
        assertNotEquals(a, other);

        Set<TreeNode> set = new HashSet<TreeNode>();
        set.add(root);
        set.add(a);
        // The set finds the twin through equal hash and equals.
        assertTrue(set.contains(twin));
    }

    private static class Bean implements TreeBean {
        private final String id;
        private final String text;

        Bean(String id, String text) {
            this.id = id;
            this.text = text;
        }

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public JSONObject createJSONConfig() {
            JSONObject jo = new JSONObject();
            jo.put("id", id);
            jo.put("text", text);
            return jo;
        }

        /**
         * Only id and text decide equality. hashCode uses the same two fields, so equal beans hash
         * alike.
         */
        public boolean equals4Properties(Object other) {
            return other instanceof Bean && id.equals(((Bean) other).id) && text.equals(((Bean) other).text);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, text);
        }
    }
}
