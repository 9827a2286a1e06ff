// Stand-in for the address lookup library's AddressSegmentation (outside code that cannot be had
// here): it matches place names of a small gazetteer resource, gazetteer.tsv, inside an address.
package com.dravetor.kg.planetgraph.lib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class AddressSegmentation {
    private static final AddressSegmentation INSTANCE = new AddressSegmentation();
    private final Map<String, RegionAddress> places = new LinkedHashMap<String, RegionAddress>();

    private AddressSegmentation() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                AddressSegmentation.class.getResourceAsStream("gazetteer.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#")) {
                    continue;
                }
                String[] cols = line.split("\t");
                places.put(cols[0], new RegionAddress(Double.parseDouble(cols[1]), Double.parseDouble(cols[2])));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static AddressSegmentation getInstance() {
        return INSTANCE;
    }

    /**
     * The region of the longest gazetteer name found inside the address; null when none is found.
     */
    public RegionAddress segmentRegion(String address) {
        String best = null;
        for (String name : places.keySet()) {
            if (address.contains(name) && (best == null || name.length() > best.length())) {
                best = name;
            }
        }
        return best == null ? null : places.get(best);
    }
}
