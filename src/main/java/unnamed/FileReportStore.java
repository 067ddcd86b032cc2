package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A ReportStore in two folders: entryDir holds the entries of the report being built (one file
 * each), reportDir the saved reports, each a JSON object of entry name to entry text.
 */
public class FileReportStore implements ReportStore {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File entryDir;
    private final File reportDir;
    private final StorageWriter writer = new EntryWriter();
    private final FileStore fileStore = new ReportFiles();

    public FileReportStore(File entryDir, File reportDir) {
        this.entryDir = entryDir;
        this.reportDir = reportDir;
        // Both folders are made up front; mkdirs answers false when they already exist, which is
        // not treated as an error.
        entryDir.mkdirs();
        reportDir.mkdirs();
    }

    /**
     * Saves the entries that the type covers (STACK: the crash collector's entry, REPORT: the
     * others, BOTH and ANY: all) as the report name, then drops the entries.
     */
    @Override
    public void saveReport(String name, ReportType type) {
        JSONObject report = new JSONObject();
        // The temporary JSON sits beside entryDir, not inside it, so the loop never reads it as an
        // entry.
        File json = new File(entryDir.getParentFile(), name + ".tmp");
        try {
            for (String entry : entryDir.list()) {
                // Only the entry named CrashCollector.NAME counts as the stack.
                boolean stack = entry.equals(CrashCollector.NAME);
                // BOTH and ANY skip nothing.
                if ((type == ReportType.STACK && !stack) || (type == ReportType.REPORT && stack)) {
                    continue;
                }
                report.put(entry, new String(writer.readBytes(entry), UTF_8));
            }
            // Written whole first, then copied into reportDir under the name, replacing a report
            // already saved there.
            write(json, report.toString().getBytes(UTF_8), false);
            fileStore.putFile(name, json);
        } catch (JSONException | IOException e) {
            // Either way the code goes on to the cleanup, so the entries are dropped whether or
            // not the save worked.
            e.printStackTrace();
        }
        json.delete();
        for (File entry : entryDir.listFiles()) {
            entry.delete();
        }
        entryDir.delete();
    }

    @Override
    public StorageWriter getWriter() {
        return writer;
    }

    @Override
    public FileStore getFileStore() {
        return fileStore;
    }

    private static void write(File file, byte[] content, boolean append) throws IOException {
        // append false truncates the file first; true adds to its end.
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(content);
        } finally {
            out.close();
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            IoUtils.copy(in, out);
        } finally {
            out.close();
        }
    }

    /**
     * Entries are files in entryDir named after the entry. Write failures are printed and leave the
     * entry out.
     */
    private class EntryWriter implements StorageWriter {
        @Override
        public void writeText(String name, String content) {
            try {
                write(new File(entryDir, name), content.getBytes(UTF_8), false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void writeStream(String name, InputStream in) {
            try {
                copy(in, new File(entryDir, name));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void writeFile(String name, File file) throws FileNotFoundException {
            InputStream in = new FileInputStream(file);
            writeStream(name, in);
            // writeStream catches its own IO errors, so the stream is always closed; a missing
            // file throws before anything opens.
            IoUtils.closeQuietly(in);
        }

        @Override
        public void appendText(String name, String content) {
            try {
                write(new File(entryDir, name), content.getBytes(UTF_8), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the entry's bytes, or null when there is no such entry.
         */
        @Override
        public byte[] readBytes(String fileName) {
            try {
                // Any read failure, not only a missing entry, gives null.
                InputStream in = new FileInputStream(new File(entryDir, fileName));
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    IoUtils.copy(in, out);
                    return out.toByteArray();
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                return null;
            }
        }
    }

    /**
     * Saved reports: files in reportDir named by their id.
     */
    private class ReportFiles implements FileStore {
        @Override
        public void putFile(String id, File file) throws IOException {
            InputStream in = new FileInputStream(file);
            try {
                copy(in, new File(reportDir, id));
            } finally {
                in.close();
            }
        }

        /**
         * Returns the saved file, or null when none is saved under id.
         */
        @Override
        public File getFile(String id) {
            File file = new File(reportDir, id);
            // Only existence is checked, not what the file holds.
            return file.exists() ? file : null;
        }
    }
}
