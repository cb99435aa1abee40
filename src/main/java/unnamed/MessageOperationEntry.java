package unnamed;

/** A candidate of content assist: what it stands for and the text it offers. */
public class MessageOperationEntry {

    private final Object target;

    private final String label;

    public MessageOperationEntry(Object target, String label) {
        this.target = target;
        this.label = label;
    }

    public Object getTarget() {
        return target;
    }

    public String getLabel() {
        return label;
    }
}
