/*
 * Serializable pair of a file name and its local File.
 */
package com.valvibex.aicloud;

import java.io.File;
import java.io.Serializable;

class UploadFile implements Serializable {

	public String filename;
	public File file;
}
