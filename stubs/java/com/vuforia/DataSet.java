// Stand-in for a Vuforia data set (com.vuforia.DataSet): load reads the image targets named in a
// dataset XML file (<QCARConfig><Tracking><ImageTarget name="..." size="w h"/>...) that has its
// .dat file beside it.
package com.vuforia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataSet {

    /** Storage type of a path given as an absolute file path. */
    public static final int STORAGE_ABSOLUTE = 2;

    private final List<Trackable> trackables = new ArrayList<>();

    volatile boolean active;

    /** Only absolute paths are read. Fails on a missing or unreadable file, or one with no target. */
    public boolean load(String path, int storageType) {
        trackables.clear();
        if (storageType != STORAGE_ABSOLUTE || !path.endsWith(".xml")) {
            return false;
        }
        File dat = new File(path.substring(0, path.length() - ".xml".length()) + ".dat");
        if (!dat.isFile()) {
            return false;
        }
        try {
            NodeList targets = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(path)).getElementsByTagName("ImageTarget");
            for (int i = 0; i < targets.getLength(); i++) {
                String name = ((Element) targets.item(i)).getAttribute("name");
                if (!name.isEmpty()) {
                    trackables.add(new Trackable(name));
                }
            }
        } catch (Exception e) {
            trackables.clear();
            return false;
        }
        return !trackables.isEmpty();
    }

    public boolean isActive() {
        return active;
    }

    public int getNumTrackables() {
        return trackables.size();
    }

    public Trackable getTrackable(int index) {
        return trackables.get(index);
    }
}
