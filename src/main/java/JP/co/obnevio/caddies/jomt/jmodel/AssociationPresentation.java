package JP.co.obnevio.caddies.jomt.jmodel;

/** An association: its ends are the model's two connections. */
public class AssociationPresentation extends BinaryRelationPresentation
    implements IAssociationPresentation {
}
