package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/** A state that stands for a nested state chart. */
public class USubmachineState extends UCompositeState {

    private UStateChartDiagram submachine;

    public UStateChartDiagram getSubmachine() {
        return submachine;
    }

    public void setSubmachine(UStateChartDiagram submachine) {
        this.submachine = submachine;
    }
}
