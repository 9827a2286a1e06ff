/*
 * Runs the program's main end to end and checks the features file it writes. The file must hold
 * one tab-separated line per case, twelve in all, and each feature must have three colon-separated
 * parts: the slot, then the sign, then the value.
 */
package com.dravetor.ferrari.predictor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppTest {

    @Test
    public void writesOneLineOfFeaturesACase() throws Exception {
        File output = new File("features.tsv");
        // Deleting the file first means the read below sees only what this run of main writes.
        output.delete();
        App.main(new String[0]);
        List<String> lines = Files.readAllLines(output.toPath(), StandardCharsets.UTF_8);
        assertEquals(12, lines.size());
        // the count over the card's last seven days (slot 4) grows with the card's cases
        List<String> counts = new ArrayList<String>();
        for (String line : lines) {
            for (String feature : line.split("\t")) {
                String[] parts = feature.split(":");
                assertEquals(3, parts.length);
                if ("4".equals(parts[0])) {
                    counts.add(parts[2]);
                }
            }
        }
        assertEquals(Arrays.asList("1", "1", "2", "1", "3", "2", "2", "4", "3", "3", "5", "4"), counts);
        // The fifth case's line must begin with its slot-2 feature: the sign is the murmur3 hash
        // of "2:2000", and the value is 2000.
        assertTrue(lines.get(4), lines.get(4).startsWith("2:" + FerrariComponentTest.sign("2:2000") + ":2000\t"));
    }
}
