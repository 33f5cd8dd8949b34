package Andar;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files with one extension (compared ignoring case) in a file chooser.
 */
public class ANDARFileFilter extends FileFilter {
	private final String extension;
	private final String description;

	public ANDARFileFilter(String extension, String description) {
		this.extension = "." + extension.toLowerCase();
		this.description = description;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
	}

	public String getDescription() {
		return description;
	}
}
