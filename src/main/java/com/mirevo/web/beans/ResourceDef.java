/*
 * A serializable bean with nothing declared in it beyond its type.
 */
package com.mirevo.web.beans;

import java.io.Serializable;

public class ResourceDef implements Serializable {
}
