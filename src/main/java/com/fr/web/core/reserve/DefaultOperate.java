package com.fr.web.core.reserve;

/**
 * Base of the built-in formats' operates.
 */
public abstract class DefaultOperate implements Operate {
}
