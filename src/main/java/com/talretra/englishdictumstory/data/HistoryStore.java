// The history of background submissions.
package com.talretra.englishdictumstory.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One line per run (epoch ms), kept in a file in the app's files directory: loadHistory reads the
 * lines, saveHistory adds the current time and writes them back.
 */
public class HistoryStore {
    private final File file;
    /**
     * One entry per line of the file, in file order, with the newest last.
     */
    private final List<String> history = new ArrayList<>();

    public HistoryStore(Context context) {
        this.file = new File(context.getFilesDir(), "history_store.txt");
    }

    public void loadHistory() throws IOException {
        // Cleared first, so loading twice does not double the lines; a missing file leaves the
        // list empty.
        history.clear();
        if (!file.exists()) return;
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                history.add(line);
            }
        } finally {
            reader.close();
        }
    }

    public void saveHistory() throws IOException {
        // Adds the current time, then rewrites the whole file. Without a loadHistory first, the
        // file is replaced: a new instance that only saves leaves one line.
        history.add(String.valueOf(System.currentTimeMillis()));
        // FileWriter without append truncates the file, and each line is written with a trailing
        // newline.
        FileWriter writer = new FileWriter(file);
        try {
            for (String line : history) {
                writer.write(line);
                writer.write('\n');
            }
        } finally {
            writer.close();
        }
    }
}
