package com.fr.fs.web;

/**
 * Constants of the platform.
 */
public class FSConstants {

    /**
     * Holds constants only, so it is never made.
     */
    private FSConstants() {
    }

    /**
     * Names of company role 0: every department (department 0) with every post (post 0).
     */
    public static class COMPANYROLE {

        /**
         * Shown for department 0.
         */
        public static final String DEPARTMENT_ALL_NAME = "All Departments";

        /**
         * Shown for post 0.
         */
        public static final String POST_ALL_NAME = "All Posts";

        private COMPANYROLE() {
        }
    }
}
