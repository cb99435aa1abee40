/*
 * Holds an activity diagram's two swimlane level counts and its minimum width and height, and sets
 * its type name in the constructor. The minimum size setters record undo steps; the level setters
 * keep only the new value.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/** An activity diagram whose swimlanes stand in levels. */
public class UActivityDiagram extends UDiagram {

    private int horizontalMaxLevel;

    private int verticalMaxLevel;

    private double minimumWidth;

    private double minimumHeight;

    public UActivityDiagram() {
        setDiagramType("Activity Diagram");
    }

    public int getHorizontalMaxLevel() {
        return horizontalMaxLevel;
    }

    public void setHorizontalMaxLevel(int level) {
        horizontalMaxLevel = level;
    }

    public int getVerticalMaxLevel() {
        return verticalMaxLevel;
    }

    public void setVerticalMaxLevel(int level) {
        verticalMaxLevel = level;
    }

    public double getMinimumWidth() {
        return minimumWidth;
    }

    public void setMinimumWidth(double width) {
        double old = minimumWidth;
        minimumWidth = width;
        // The undo step captures the previous width, so undoing the change restores it exactly,
        // e.g. 120.0 back after setting 200.0.
        EntityStore.recordUndo(() -> minimumWidth = old);
    }

    public double getMinimumHeight() {
        return minimumHeight;
    }

    public void setMinimumHeight(double height) {
        double old = minimumHeight;
        minimumHeight = height;
        EntityStore.recordUndo(() -> minimumHeight = old);
    }
}
