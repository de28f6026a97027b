/*
 * Empty serializable class with a fixed serialization version identifier.
 */
package com.pellemex.yingba.resume.bean;

import java.io.Serializable;

public class Testsest  implements Serializable {
	private static final long serialVersionUID = -65920514295981910L;
}
