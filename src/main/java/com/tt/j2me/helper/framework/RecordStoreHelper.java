/*
 * Wraps one MIDP record store that holds strings as records. open must run first; until it
 * succeeds, every other call fails inside its own try. Each failure prints the exception and falls
 * back to a default result instead of throwing. Strings are converted with the platform's default
 * encoding in both directions.
 */
package com.tt.j2me.helper.framework;

import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper {

    private RecordStore store;

    /**
     * Creates the store if it does not exist; on failure store stays null.
     */
    public final void open(String recordStoreName) {
        try {
            store = RecordStore.openRecordStore(recordStoreName, true);
        } catch (Exception e) {
            System.out.println("Exception at opening RecordStore: " + e.toString());
        }
    }

    public final void close() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Exception at closing RecordStore: " + e.toString());
        }
    }

    public final void addRecord(String data) {
        byte[] entry = data.getBytes();

        try {
            store.addRecord(entry, 0, entry.length);
        } catch (Exception e) {
            System.out.println("Exception at adding data into RecordStore: " + e.toString());
        }
    }

    public final void setRecord(int recordIndex, String data) {
        byte[] entry = data.getBytes();

        try {
            store.setRecord(recordIndex, entry, 0, entry.length);
        } catch (Exception e) {
            System.out.println("Exception at adding data into RecordStore: " + e.toString());
        }
    }

    /**
     * Reads record IDs 1 through getNumRecords in order, so it expects IDs to run contiguously
     * from 1. Any failure discards what was read and yields an empty array, never null.
     */
    public final String[] readAllRecords() {
        String data[] = null;
        try {
            // One 5-byte buffer is reused and replaced by a larger one only when a record does not
            // fit. count bounds each string, so leftover bytes from a longer earlier record are
            // not included.
            byte[] buffer = new byte[5];
            data = new String[store.getNumRecords()];
            for (int i = 1; i <= data.length; i++) {
                if (store.getRecordSize(i) > buffer.length) {
                    buffer = new byte[store.getRecordSize(i)];
                }
                int count = store.getRecord(i, buffer, 0);
                data[i - 1] = new String(buffer,
                        0,
                        count);
            }
        } catch (Exception e) {
            System.out.println("Exception at reading all the data from RecordStore = " + e.toString());
            data = new String[0];
        }
        return data;
    }

    /**
     * Uses the same buffer handling as readAllRecords for a single ID, and returns null when the
     * read fails.
     */
    public final String readRecord(int rec) {
        String data = null;
        try {
            byte[] buffer = new byte[5];
            if (store.getRecordSize(rec) > buffer.length) {
                buffer = new byte[store.getRecordSize(rec)];
            }

            int count = store.getRecord(rec, buffer, 0);
            data = new String(buffer, 0, count);
        } catch (Exception e) {
            System.out.println("Exception at reading one row data from RecordStore = " + e.toString());
        }
        return data;
    }
}
