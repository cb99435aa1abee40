/*
 * A diagram whose constructor replaces the default class diagram type name with its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

public class UStateChartDiagram extends UDiagram {

    public UStateChartDiagram() {
        setDiagramType("StateChart Diagram");
    }
}
