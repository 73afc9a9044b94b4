/*
 * An empty serializable bean: it declares no fields, methods or constructors.
 */
package com.mirevo.web.beans;

import java.io.Serializable;

public class DetailDef implements Serializable {
}
