/*
 * Type marker for association presentations, adding nothing to binary relations.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface IAssociationPresentation extends IBinaryRelationPresentation {
}
