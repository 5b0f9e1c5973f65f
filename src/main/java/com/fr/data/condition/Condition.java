package com.fr.data.condition;

import com.fr.stable.xml.XMLable;

/**
 * A test on the values of a row.
 */
public interface Condition extends XMLable {
}
