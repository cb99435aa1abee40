package JP.co.obnevio.caddies.jomt.jcontrol;

/** Creates the tagged value that a tag label with no value yet was edited into. */
public class CreateTaggedValueFromDirectEditCommand extends ChangeTaggedValueCommand {
}
