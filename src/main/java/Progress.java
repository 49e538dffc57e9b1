/*
 * Keeps the saved game in record 1 of the record store "7s_Progress". The constructor fills the
 * static language, LevelCounter.maxReached and the score table, plus this object's stageScores.
 * write serialises the same fields in the same order: language, maxReached, four stage scores,
 * then for each table entry a name length, its glyphs and a score. Reading and writing must keep
 * that order. Exceptions are only logged, so a failed read keeps defaults for every field not yet
 * read.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved game, one record: the language, the highest level reached, the scores of levels 1 to
 * 4 of the run and the score table of four names (glyph arrays) and scores, highest first.
 */
public final class Progress {
    public static int language = 0;
    /**
     * Default names, as glyph numbers, paired by index with tableScores in descending order.
     */
    public static short[][] tableNames = {
        {33, 35, 37},
        {51, 43, 57},
        {42, 37, 52},
        {47, 55, 44}
    };
    public static int[] tableScores = { 20000, 15000, 10000, 5000 };
    public final int[] stageScores = new int[4];

    public Progress() {
        try {
            final RecordStore store = RecordStore.openRecordStore("7s_Progress", true);
            // An empty store means no save yet, so the defaults stand.
            if (store.getNumRecords() > 0) {
                final DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                language = in.readInt();
                LevelCounter.maxReached = in.readInt();
                for (int i = 0; i < 4; ++i) {
                    stageScores[i] = in.readInt();
                }
                for (int i = 0; i < 4; ++i) {
                    // Each name's length is stored with it, so names of any length round-trip.
                    tableNames[i] = new short[in.readInt()];
                    for (int j = 0; j < tableNames[i].length; ++j) {
                        tableNames[i][j] = in.readShort();
                    }
                    tableScores[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("progress " + ex);
        }
    }

    // Records the score of the level just finished, while it is below 5, and writes everything.
    public void save() {
        // Levels 1 to 4 map to indexes 0 to 3, so level 3 goes to stageScores[2]; higher levels
        // store nothing of their own.
        if (MissileGameScreen.level < 5) {
            stageScores[MissileGameScreen.level - 1] = PlayScreen.lastScore;
        }
        write();
    }

    /**
     * Only the stage scores are zeroed; language, maxReached and the table are written back
     * unchanged.
     */
    public void clear() {
        for (int i = 0; i < 4; ++i) {
            stageScores[i] = 0;
        }
        write();
    }

    private void write() {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(language);
            out.writeInt(LevelCounter.maxReached);
            for (int i = 0; i < 4; ++i) {
                out.writeInt(stageScores[i]);
            }
            for (int i = 0; i < 4; ++i) {
                out.writeInt(tableNames[i].length);
                for (int j = 0; j < tableNames[i].length; ++j) {
                    out.writeShort(tableNames[i][j]);
                }
                out.writeInt(tableScores[i]);
            }
            final byte[] record = bytes.toByteArray();
            final RecordStore store = RecordStore.openRecordStore("7s_Progress", true);
            // The first record added to an empty store gets id 1, which both reading and updating
            // use.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("progress " + ex);
        }
    }
}
