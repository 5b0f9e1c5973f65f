package com.fr.fs.control;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.Post;

/**
 * The posts users hold in departments.
 */
public class PostControl {

    private static final PostControl INSTANCE = new PostControl();

    public static PostControl getInstance() {
        return INSTANCE;
    }

    private PostControl() {
    }

    /**
     * The post's name; null for the "all" post or a post that is not stored.
     */
    public String getPostName(long postID) throws Exception {
        // The "all" post is never stored, so there is nothing to look up.
        if (postID == CompanyRoleControl.getInstance().getPostAllID()) {
            return null;
        }
        Post post = FSConfig.getProviderInstance().getControl().getPostDAO().findByID(postID);
        return post == null ? null : post.getPostname();
    }

    /**
     * Stores a new post; false when a post has its name already.
     */
    public boolean addPost(Post post) throws Exception {
        // A taken name saves nothing.
        if (FSConfig.getProviderInstance().getControl().getPostDAO().findByPostName(post.getPostname()) != null) {
            return false;
        }
        FSConfig.getProviderInstance().getControl().getPostDAO().save(post);
        // save is expected to set the id. A negative id means the post was not stored.
        return post.getId() >= 0;
    }
}
