/*
 * Describes serializable storage for crash reports. saveReport records a named report of a given
 * type. getWriter writes or appends text, streams and files by name and reads their bytes back.
 * getFileStore keeps files by id.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public interface ReportStore extends Serializable {
	public enum ReportType {
		STACK, REPORT, BOTH, ANY;
	}

	public interface StorageWriter extends Serializable {
		void writeText(String name, String content);

		void writeStream(String name, InputStream in);

		/**
		 * Fails with FileNotFoundException when the source file cannot be opened for copying.
		 */
		void writeFile(String name, File file) throws FileNotFoundException;

		void appendText(String name, String content);

		public byte[] readBytes(String fileName);
	}

	public interface FileStore extends Serializable {
		void putFile(String id, File file) throws IOException;

		File getFile(String id);
	}

	void saveReport(String name, ReportType type);

	StorageWriter getWriter();

	FileStore getFileStore();
}
